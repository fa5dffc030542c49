/*
 * Holds a return code and one int array per face, with setters only.
 */
package com.iflytek.aipsdk.face.bean;

import java.util.List;

/**
 * 检测、跟踪结果：返回码与每张人脸的 49 个整数
 */
public class Result {

    private int rc;
    private List<int[]> faces;

    public void setRc(int rc) {
        this.rc = rc;
    }

    public void setFaces(List<int[]> faces) {
        this.faces = faces;
    }
}
