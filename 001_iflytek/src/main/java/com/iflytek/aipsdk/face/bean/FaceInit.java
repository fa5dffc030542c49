/*
 * Holds an init return code with detector and tracker handle arrays; lacking getters, its fields
 * are readable only by reflection, such as Gson.
 */
package com.iflytek.aipsdk.face.bean;

/**
 * init 的结果：返回码与检测器、跟踪器句柄
 */
public class FaceInit {

    private int rc;
    private long[] detectHandles;
    private long[] trackHandles;

    public void setRc(int rc) {
        this.rc = rc;
    }

    public void setDetectHandles(long[] detectHandles) {
        this.detectHandles = detectHandles;
    }

    public void setTrackHandles(long[] trackHandles) {
        this.trackHandles = trackHandles;
    }
}
