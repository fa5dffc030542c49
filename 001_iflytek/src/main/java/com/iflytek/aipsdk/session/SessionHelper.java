/*
 * Opens a cloud session through the native mt_scylla engine and returns its outcome as a small
 * JSON string. initSession passes params and csid to SCYMTInitSession, which returns the session
 * id and writes its error code into a one-element array. The params and that returned id are then
 * stored on the shared HttpsMtscylla instance before the reply is formatted.
 */
package com.iflytek.aipsdk.session;

import com.iflytek.aipsdk.httpsmt.HttpsMtscylla;
import com.iflytek.mt_scylla.mt_scylla;
import com.iflytek.util.Logs;

/**
 * 用于支持会话和云端进行交互</br>
 */
public class SessionHelper
{
    /**
     * 返回结果的格式
     */
    private final String RC_ERR = "{\"rc\":%s,\"csid\":\"%s\"}";
    private mt_scylla mtScylla = new mt_scylla();
    private long logTime;

    /**
     * 创建会话
     * 
     * @return 包含错误码和csid的JSON字符串
     */
    public String initSession(String params, String csid)
    {
        // The native call writes its error code into slot 0 of this array, which acts as an out
        // parameter.
        final int[] code = new int[1];
        Logs.v("SessionHelper", "SessionHelper---begin:" + System.currentTimeMillis());
        if (null != params)
        {
            Logs.v("SessionHelper", "initSession:params:" + params);
        }
        if (null != csid)
        {
            Logs.v("SessionHelper", "initSession:csid:" + csid);
        }

        logTime = System.currentTimeMillis();
        String result = mtScylla.SCYMTInitSession(params, csid, code);
        HttpsMtscylla.getInstance().setBusid(params);
        HttpsMtscylla.getInstance().setCsid(result);

        if (null != result)
        {
            Logs.v("SessionHelper", "initSession:result:" + result);
        }
        Logs.v("SessionHelper", "SessionHelper---end:" + System.currentTimeMillis());
        Logs.perf(logTime, "LOGHELPER_TIME");
        // For example, code 0 and result abc give {"rc":0,"csid":"abc"}; a null result leaves csid
        // empty instead of printing null.
        return String.format(RC_ERR, code[0], result != null ? result : "");
    }

}
