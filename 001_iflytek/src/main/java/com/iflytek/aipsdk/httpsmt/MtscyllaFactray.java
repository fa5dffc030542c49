/*
 * Chooses the IMtscylla implementation: either the shared network-based HttpsMtscylla or the
 * shared mt_scylla-backed Mtscylla.
 */
package com.iflytek.aipsdk.httpsmt;

import android.text.TextUtils;

/**
 * 文件描述：
 * <p>  mt_scylla 实体类和封装类Mtscylla 简单的工厂设计
 */
public class MtscyllaFactray {

  public static IMtscylla createMtscylla(boolean enableSSL) {

    if (enableSSL) {
      return HttpsMtscylla.getInstance();
    } else {
      return Mtscylla.getInstance();
    }
  }

  public static IMtscylla createMtscylla(String url) {

    // "https" is checked first because any string that contains it also contains "http". A url
    // with https gets HttpsMtscylla, while a plain http url, null or an empty string gets
    // Mtscylla.
    if (!TextUtils.isEmpty(url) && url.contains("https")) {
      return HttpsMtscylla.getInstance();
    } else if (!TextUtils.isEmpty(url) && url.contains("http")) {
      return Mtscylla.getInstance();
    } else {
      return Mtscylla.getInstance();
    }
  }

}
