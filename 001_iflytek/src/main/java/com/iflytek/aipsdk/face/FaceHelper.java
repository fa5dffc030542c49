/*
 * Manages face detection and tracking through mt_scylla handles and returns the results as
 * strings. init loads the model named by res_model, creates the requested numbers of detect and
 * track handles and returns them as JSON; callers then pass one of those handles to detect, track,
 * selectTrack or updateTrack. Detect calls are serialized on one lock and all three track calls on
 * another, while uninit takes both before it destroys every handle and clears the init flag.
 * Failures come back as {"rc":code}, and detect and track results as rc 0 with the faces split
 * into groups of 49 ints.
 */
package com.iflytek.aipsdk.face;

import com.iflytek.aipsdk.face.bean.FaceInit;
import com.iflytek.aipsdk.face.bean.Result;
import com.iflytek.aipsdk.param.HashMapParam;
import com.iflytek.mt_scylla.mt_scylla;
import com.iflytek.util.JsonUtil;
import com.iflytek.util.Logs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FaceHelper {

    private final String TAG = FaceHelper.class.getSimpleName();

    private mt_scylla mtScylla = new mt_scylla();

    /**
     * Set only after n_init returns 0 and cleared by uninit; while it is false the detect and
     * track methods return {"rc":-1}.
     */
    private boolean initFlag = false;

    //TODO: 目前未使用
    private Map<Integer, byte[]> tempData = new ConcurrentHashMap<>();

    /**
     * Filled by init and kept so that uninit can destroy each handle; both arrays stay null until
     * the first successful init.
     */
    long[] detectHandles;
    long[] trackHandles;
    private int trackSize = 5;
    private int trackLogFlag = 0;

    /**
     * Used when the init parameters leave out detect_face_size, detect_handle_size or
     * track_handle_size.
     */
    private final int DETECT_SIZE_DEFAULT = 32;
    private final int DETECT_HANDLE_SIZE_DEFAULT = 1;
    private final int TRACK_HANDLE_SIZE_DEFAULT = 1;

    /**
     * Reply template: err(-1) gives {"rc":-1}.
     */
    private final String RC_ERR = "{\"rc\":%s}";

    public synchronized String init(String params) {

        // A second init while initialized returns {"rc":0} without loading the model again, so the
        // handles from the first call stay in use.
        if (initFlag) {
            return err(0);
        }

        HashMapParam hashParam = new HashMapParam();
        hashParam.putMultiParam(params);

        String resModel = hashParam.getString("res_model");
        // With none of these keys given, the detector size is 32 and one detect handle and one
        // track handle are made.
        int detectSize = hashParam.getInt("detect_face_size", DETECT_SIZE_DEFAULT);

        int detectHandleSize = hashParam.getInt("detect_handle_size", DETECT_HANDLE_SIZE_DEFAULT);
        int trackHandleSize = hashParam.getInt("track_handle_size", TRACK_HANDLE_SIZE_DEFAULT);

        // trackLogFlag is always 0 here, since it is private and only set at its declaration; any
        // non-zero rc is returned as {"rc":rc} and no handles are created.
        int rc = mtScylla.n_init(resModel, trackLogFlag);
        Logs.d(TAG, "### n_init: " + rc);
        if (0 == rc) {
            initFlag = true;

            //创建人脸检测器
            detectHandles = new long[detectHandleSize];
            for (int i = 0; i < detectHandleSize; i++) {
                detectHandles[i] = mtScylla.n_create_detect("", detectSize);
                Logs.d(TAG, "### n_create_detect: " + detectHandles[i]);
            }

            //创建人脸跟踪器
            trackHandles = new long[trackHandleSize];
            for (int i = 0; i < trackHandleSize; i++) {
                trackHandles[i] = mtScylla.n_create_track("");
                Logs.d(TAG, "### n_create_track: " + trackHandles[i]);
            }

            FaceInit faceInit = new FaceInit();
            faceInit.setRc(0);
            faceInit.setDetectHandles(detectHandles);
            faceInit.setTrackHandles(trackHandles);

            // The JSON carries the handle values that callers must pass back to detect and the
            // track methods.
            return JsonUtil.toJson(faceInit);
        }
        return err(rc);
    }

    public synchronized int uninit() {

        if (!initFlag) {
            return 0;
        }

        // Both locks are held, so a detect or track call in progress ends before its handles go.
        synchronized (detectLock) {
            // The locks are taken in the order detectLock then trackLock; no other method here
            // holds both at once.
            synchronized (trackLock) {
                //销毁人脸检测器
                if (null != detectHandles && detectHandles.length > 0) {
                    for (long id : detectHandles) {
                        mtScylla.n_destroy_detect(id);
                        Logs.d(TAG, "### n_destroy_detect: " + id);
                    }
                }

                //销毁人脸跟踪器
                if (null != trackHandles && trackHandles.length > 0) {
                    for (long id : trackHandles) {
                        mtScylla.n_destroy_track(id);
                        Logs.d(TAG, "### n_destroy_track: " + id);
                    }
                }

                // n_uninit runs only after every stored handle has been destroyed.
                mtScylla.n_uninit();
                Logs.d(TAG, "### n_uninit");
                initFlag = false;
            }
        }

        // Returns 0 both when nothing was initialized and after a full teardown.
        return 0;
    }

    /**
     * One lock for all detect calls, whatever the handle, so only one n_detect runs at a time.
     */
    private byte[] detectLock = new byte[0];

    public String detect(long handle, byte[] data, String params) {

        // Not being initialized and null data both give {"rc":-1}, so a caller cannot tell the two
        // cases apart from the reply.
        if (!initFlag) {
            return err(-1);
        }

        if (null == data) {
            return err(-1);
        }

        HashMapParam hashParam = new HashMapParam();
        hashParam.putMultiParam(params);
        // Missing fmt, width or height fall back to 1, 640 and 480.
        int fmt = hashParam.getInt("fmt", 1);
        int width = hashParam.getInt("width", 640);
        int height = hashParam.getInt("height", 480);

        int[] faceResult = null;

        synchronized (detectLock) {
            long t = System.currentTimeMillis();
            // width is passed both as the image width and as the last argument.
            faceResult = mtScylla.n_detect(handle, data, fmt, width, height, width);
            Logs.perf(t, "n_detect");
        }

        Logs.d(TAG, "n_detect param:" + params);
        Logs.d(TAG, "n_detect result:" + arraysToString(faceResult));
        return getResult(faceResult);
    }

    /**
     * Shared by track, selectTrack and updateTrack across all track handles.
     */
    private byte[] trackLock = new byte[0];

    public String selectTrack(long handle, byte[] data, String params, int[] face) {

        if (!initFlag) {
            return err(-1);
        }

        if (null == data) {
            return err(-1);
        }

        HashMapParam hashParam = new HashMapParam();
        hashParam.putMultiParam(params);
        int fmt = hashParam.getInt("fmt", 1);
        int width = hashParam.getInt("width", 640);
        int height = hashParam.getInt("height", 480);

        int rc = -1;

        synchronized (trackLock) {
            long t = System.currentTimeMillis();
            // The caller's face array is passed through as given; the reply holds only the return
            // code, so success reads {"rc":0}.
            rc = mtScylla.n_select_track(handle, data, fmt, width, height, width, face);
            Logs.perf(t, "n_select_track");
        }

        Logs.d(TAG, "n_select_track param:" + params);
        Logs.d(TAG, "n_select_track result:" + rc);

        return err(rc);
    }

    public String updateTrack(long handle, byte[] data, String params, int[] face) {

        if (!initFlag) {
            return err(-1);
        }

        if (null == data) {
            return err(-1);
        }

        HashMapParam hashParam = new HashMapParam();
        hashParam.putMultiParam(params);
        int fmt = hashParam.getInt("fmt", 1);
        int width = hashParam.getInt("width", 640);
        int height = hashParam.getInt("height", 480);

        int rc = -1;

        synchronized (trackLock) {
            long t = System.currentTimeMillis();
            // Holds the same lock as selectTrack and track, so no two track calls overlap.
            rc = mtScylla.n_update_track(handle, data, fmt, width, height, width, face);
            Logs.perf(t, "n_update_track");
        }

        Logs.d(TAG, "n_update_track param:" + params);
        Logs.d(TAG, "n_update_track result:" + rc);

        return err(rc);
    }

    public String track(long handle, byte[] data, String params) {

        if (!initFlag) {
            return err(-1);
        }

        if (null == data) {
            return err(-1);
        }

        HashMapParam hashParam = new HashMapParam();
        hashParam.putMultiParam(params);
        int fmt = hashParam.getInt("fmt", 1);
        int width = hashParam.getInt("width", 640);
        int height = hashParam.getInt("height", 480);

        int[] faceResult = null;

        synchronized (trackLock) {
            long t = System.currentTimeMillis();
            faceResult = mtScylla.n_track(handle, data, fmt, width, height, width);
            Logs.perf(t, "n_track");
        }

        Logs.d(TAG, "n_track param:" + params);
        Logs.d(TAG, "n_track result:" + arraysToString(faceResult));

        return getResult(faceResult);
    }


    //获取人脸信息结果json
    private String getResult(int[] faceResult) {

        String text = "";

        if (null != faceResult) {
            // Each face takes 49 ints: 98 ints give two faces at offsets 0 and 49, and 100 ints
            // also give two, with the last 2 dropped by integer division.
            int faceCount = faceResult.length / 49;
            // A non-null array with fewer than 49 ints leaves text empty, so the caller gets ""
            // and not JSON.
            if (faceCount > 0) {
                Result result = new Result();
                result.setRc(0);

                List<int[]> faces = new ArrayList<>();

                for (int i = 0; i < faceCount; i++) {
                    int offset = i * 49;
                    int[] face = new int[49];
                    System.arraycopy(faceResult, offset, face, 0, 49);
                    faces.add(face);
                }

                result.setFaces(faces);

                text = JsonUtil.toJson(result);
            }
        } else {
            // A null array from the call is reported as rc 0 with no faces set.
            Result result = new Result();
            result.setRc(0);
            text = JsonUtil.toJson(result);
        }

        return text;
    }

    //获取错误信息结果json
    private String err(int code) {
        return String.format(RC_ERR, code);
    }

    /**
     * 数组转字符串
     */
    private String arraysToString(int[] intArray) {
        // A null array logs as an empty string.
        if (null == intArray) {
            return "";
        }
        return Arrays.toString(intArray);
    }
}
