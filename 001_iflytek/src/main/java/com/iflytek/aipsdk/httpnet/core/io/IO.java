/*
 * Closes any number of Closeable resources and skips nulls. An exception from one close is printed
 * and does not stop the rest from closing.
 */
package com.iflytek.aipsdk.httpnet.core.io;

import java.io.Closeable;

/**
 * 接口实现类
 */
public final class IO {
    /**
     * 资源释放
     * @param resources 数据资源文件
     */
    public static void close(Closeable... resources) {
        for (Closeable resource : resources) {
            try {
                if (null != resource) {
                    resource.close();
                }
            } catch (Exception e) {
               e.printStackTrace();
            }
        }
    }
}
