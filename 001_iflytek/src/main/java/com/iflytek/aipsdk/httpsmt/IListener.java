package com.iflytek.aipsdk.httpsmt;

/**
 * 结果数据回调接口
 *
 */

public interface IListener {

}
