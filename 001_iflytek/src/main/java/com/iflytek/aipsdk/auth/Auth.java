/*
 * Runs face, voice and fusion recognition through mt_scylla calls, each on its own worker thread.
 * init and uninit pass straight through to the mt_scylla initialize and uninitialize calls. Each
 * operation method adds a fixed featureType base string and then the caller's parameters, takes a
 * new sid from IdUtil, starts a thread that makes one mt_scylla call into a 1024-byte buffer, and
 * returns the sid at once. The worker logs the call and hands the trimmed text, the return code,
 * that same sid and the operationType value to the matching IAuthListener callback, so callers
 * match results to requests by sid.
 */
package com.iflytek.aipsdk.auth;

import com.iflytek.aipsdk.param.HashMapParam;
import com.iflytek.mt_scylla.mt_scylla;
import com.iflytek.util.IdUtil;
import com.iflytek.util.Logs;

public class Auth {

    private final String TAG = Auth.class.getSimpleName();
    /**
     * One mt_scylla instance is shared by every worker thread this class starts, and this class
     * puts no lock around the calls made on it.
     */
    private mt_scylla mtScylla = new mt_scylla();
    /**
     * Size of the reply buffer each worker allocates; it is also passed to each call as the buffer
     * length.
     */
    private final int RESULT_LENGTH = 1024;
    private final String FACE_RECOGNIZE_PARAM_BASE = "platform=Android,featureType=face";
    private final String VP_RECOGNIZE_PARAM_BASE = "platform=Android,featureType=voice";
    private final String FUSION_RECOGNIZE_PARAM_BASE = "platform=Android,featureType=fusion";


    /**
     * Returns the mt_scylla result code unchanged.
     */
    public int init(String serverAddr, String appid, int timeout) {
        int result = mtScylla.SCYBIOMTInitialize(serverAddr, appid, timeout);
        return result;
    }

    public int uninit() {
        return mtScylla.SCYBIOMTUninitialize();
    }

    public long faceRecognize(final String params, final byte[] data, final IAuthListener authListener) {
        // With no data the method returns -1 at once, starts no thread and never calls the
        // listener.
        if (null == data) {
            return -1;
        }

        final HashMapParam hashParam = new HashMapParam();
        // The featureType base goes in first and the caller's string second; as the base constants
        // show, both are comma-separated key=value lists.
        hashParam.putMultiParam(FACE_RECOGNIZE_PARAM_BASE);
        hashParam.putMultiParam(params);
        // operationType is read on the calling thread with "" as the fallback, so the callback can
        // report which operation a result belongs to.
        final String type = hashParam.getString("operationType", "");

        // The sid is taken before the thread starts, so the value returned here is the same one
        // later passed to the listener.
        final long sid = IdUtil.getSid();
        // A new thread is started for every request with no limit on how many run at once, and the
        // listener is called on that worker thread, not on the caller's.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                byte[] msg = new byte[RESULT_LENGTH];
                long start = System.currentTimeMillis();
                String p = hashParam.toString();
                int result = mtScylla.SCYBIOfaceoperation(p, data, data.length, msg, RESULT_LENGTH);
                Logs.perf(start, "SCYBIOfaceoperation");
                // A new byte array is all zeros, so the unwritten tail of the buffer decodes as
                // U+0000 characters; trim removes them because it strips every leading and
                // trailing character up to U+0020.
                String res = new String(msg).trim();
                Logs.d(TAG, "SCYBIOfaceoperation param:" + p);
                Logs.d(TAG, "SCYBIOfaceoperation result:" + res);
                // The return code reaches the listener unchanged, so call errors show up only
                // through this callback.
                authListener.onFaceResult(res, result, sid, type);
            }
        });
        t.start();
        return sid;
    }

    /**
     * No null check is needed here because this first voice step sends parameters only, with no
     * data.
     */
    public long vpInit(final String params, final IAuthListener authListener) {

        final HashMapParam hashParam = new HashMapParam();
        hashParam.putMultiParam(VP_RECOGNIZE_PARAM_BASE);
        hashParam.putMultiParam(params);
        final String type = hashParam.getString("operationType", "");

        final long sid = IdUtil.getSid();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                byte[] msg = new byte[RESULT_LENGTH];

                long start = System.currentTimeMillis();
                String p = hashParam.toString();
                int result = mtScylla.SCYBIOvoiceoprfirst(p, msg, msg.length);
                Logs.perf(start, "SCYBIOvoiceoprfirst");
                String res = new String(msg).trim();
                Logs.d(TAG, "SCYBIOvoiceoprfirst param:" + p);
                Logs.d(TAG, "SCYBIOvoiceoprfirst result:" + res);
                authListener.onVoiceprintResult(res, result, sid, type);
            }
        });
        t.start();
        return sid;
    }

    public long vpRecognize(final String params, final byte[] data, final IAuthListener authListener) {
        if (null == data) {
            return -1;
        }

        final HashMapParam hashParam = new HashMapParam();
        hashParam.putMultiParam(VP_RECOGNIZE_PARAM_BASE);
        hashParam.putMultiParam(params);
        final String type = hashParam.getString("operationType", "");

        final long sid = IdUtil.getSid();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                byte[] msg = new byte[RESULT_LENGTH];

                long start = System.currentTimeMillis();
                String p = hashParam.toString();
                // The second voice step sends the caller's data with its length and writes its
                // reply into msg.
                int result = mtScylla.SCYBIOvoiceoprsecond(p, data, data.length, msg, msg.length);
                Logs.perf(start, "SCYBIOvoiceoprsecond");
                String res = new String(msg).trim();
                Logs.d(TAG, "SCYBIOvoiceoprsecond param:" + p);
                Logs.d(TAG, "SCYBIOvoiceoprsecond result:" + res);
                authListener.onVoiceprintResult(res, result, sid, type);
            }
        });
        t.start();
        return sid;
    }

    /**
     * Like vpInit, the first fusion step sends parameters only, so it has no data check.
     */
    public long fusionInit(final String params, final IAuthListener authListener) {

        final HashMapParam hashParam = new HashMapParam();
        hashParam.putMultiParam(FUSION_RECOGNIZE_PARAM_BASE);
        hashParam.putMultiParam(params);
        final String type = hashParam.getString("operationType", "");

        final long sid = IdUtil.getSid();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                byte[] msg = new byte[RESULT_LENGTH];

                long start = System.currentTimeMillis();
                String p = hashParam.toString();
                int result = mtScylla.SCYBIOfusionoprfirst(p, msg, msg.length);
                Logs.perf(start, "SCYBIOfusionoprfirst");
                String res = new String(msg).trim();
                Logs.d(TAG, "SCYBIOfusionoprfirst param:" + p);
                Logs.d(TAG, "SCYBIOfusionoprfirst result:" + res);
                authListener.onFusionResult(res, result, sid, type);
            }
        });
        t.start();
        return sid;
    }

    public long fusionRecognize(final String params, final byte[] data, final byte[] voiceData, final int rstid, final IAuthListener authListener) {
        // Only data is checked here; voiceData and rstid are used as given on the worker thread.
        if (null == data) {
            return -1;
        }

        final HashMapParam hashParam = new HashMapParam();
        hashParam.putMultiParam(FUSION_RECOGNIZE_PARAM_BASE);
        hashParam.putMultiParam(params);
        final String type = hashParam.getString("operationType", "");

        final long sid = IdUtil.getSid();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                byte[] msg = new byte[RESULT_LENGTH];

                long start = System.currentTimeMillis();
                String p = hashParam.toString();
                // Face data and voice data go in as separate arrays with separate lengths,
                // together with the caller's rstid.
                int result = mtScylla.SCYBIOfusionoprsecond(p, data, voiceData, data.length, voiceData.length, rstid, msg, msg.length);
                Logs.perf(start, "SCYBIOfusionoprsecond");
                String res = new String(msg).trim();
                Logs.d(TAG, "SCYBIOfusionoprsecond param:" + p);
                Logs.d(TAG, "SCYBIOfusionoprsecond result:" + res);
                authListener.onFusionResult(res, result, sid, type);
            }
        });
        t.start();
        return sid;
    }

}
