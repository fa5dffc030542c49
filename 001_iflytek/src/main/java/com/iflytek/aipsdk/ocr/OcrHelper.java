/*
 * Runs OCR engine calls on worker threads and hands their outcomes back through an Android
 * Handler. init starts the shared engine, while inputImage (file bytes) and inputData (caller
 * bytes) run QOCREX and then OCRUninitialize on that same engine. Every worker posts a Message
 * whose arg1 names the kind and whose arg2 carries the engine's return code, and OcrHandler routes
 * it to a listener kept in a field. A later call therefore replaces the listener of an earlier
 * call that is still running.
 */
package com.iflytek.aipsdk.ocr;

import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.iflytek.aipsdk.util.FileUtil;
import com.iflytek.aipsdk.util.JsonParseUtil;
import com.iflytek.ocr.ocr;
import com.iflytek.util.Logs;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class OcrHelper {
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs OcrHelper and every listener callback runs there; constructing it on a thread
     * without a Looper throws.
     */
    private OcrHandler ocrHandler = new OcrHandler();
    /**
     * One engine instance shared by init and both input methods.
     */
    private ocr ocrEngine = new ocr();
    private IOcrResultListener iOcrResultListener;
    private IOcrInitListener iOcrInitListener;
    /**
     * Message kinds carried in Message.arg1; the engine's return code travels separately in arg2.
     */
    private final int INIT_CODE = 0;
    private final int RESULT_CODE = 1;
    private final int ERROR_CODE = 2;

    public void init(final String ip, final int timeOut,
            IOcrInitListener iOcrInitListener) {
        // Stored before the thread starts, so the handler can find it when the INIT_CODE message
        // arrives.
        this.iOcrInitListener = iOcrInitListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int ret = ocrEngine.OCRInitialize(ip,
                        "court200", timeOut);
                Message message = Message.obtain();
                message.arg1 = INIT_CODE;
                message.arg2 = ret;
                ocrHandler.sendMessage(message);
            }
        }).start();

    }

    public void inputImage(final String param, final String path,
            IOcrResultListener iOcrResultListener) {
        this.iOcrResultListener = iOcrResultListener;
        try {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    File file = new File(path);
                    // A missing file skips the engine entirely, including OCRUninitialize, and
                    // reports ERROR_CODE with code -1 only if a listener was given.
                    if (!file.exists()) {
                        if (null != iOcrResultListener) {
                            Message message = Message.obtain();
                            message.arg1 = ERROR_CODE;
                            message.arg2 = -1;
                            message.obj = "file not found";
                            ocrHandler.sendMessage(message);
                        }
                        return;
                    }
                    byte[] data = FileUtil.readFile(path);
                    int dataLen = 0;
                    // A failed read falls through as a null buffer with length 0 instead of
                    // throwing here.
                    if (null != data) {
                        dataLen = data.length;
                    }
                    // Output buffer of 3 * 1024 * 1024 = 3,145,728 bytes; the engine reports how
                    // many bytes it filled through resultLen[0], a one-element array used as an
                    // out parameter.
                    byte[] textBuff = new byte[3 * 1024 * 1024];
                    int resultLen[] = new int[1];

                    long start = System.currentTimeMillis();
                    Logs.d("ContentValues", "param==" + param);
                    Logs.d("ContentValues", "path==" + path);
                    // The second argument is the current time in milliseconds as a decimal string.
                    int ret_val = ocrEngine.QOCREX(param,System.currentTimeMillis()
                            + "", data, dataLen, textBuff, resultLen);
                    Logs.d("ContentValues", "--textBuff.length--" + resultLen[0]);
                    long elapsed = System.currentTimeMillis() - start;
                    Logs.d("ContentValues", "### ocrex time:" + elapsed);
                    // Runs before either outcome is dispatched, so the engine is torn down after
                    // every recognition, whether it succeeded or not.
                    ocrEngine.OCRUninitialize();
                    if (ret_val == 0) {

                        try {
                            Message message = Message.obtain();
                            message.arg1 = RESULT_CODE;
                            message.arg2 = ret_val;
                            // Only the first resultLen[0] bytes are decoded; the rest of the
                            // buffer is spare space.
                            message.obj = new String(textBuff, 0, resultLen[0],
                                    "UTF-8");
                            ocrHandler.sendMessage(message);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Logs.e("ContentValues", "--ret_ocr--" + ret_val);
                        Message message = Message.obtain();
                        message.arg1 = ERROR_CODE;
                        message.arg2 = ret_val;
                        // On a nonzero return the listener gets an empty string together with the
                        // engine's code.
                        message.obj = "";
                        ocrHandler.sendMessage(message);
                    }

                }
            }).start();
        } catch (Exception e) {
            Logs.e(e);
        }

    }

    /**
     * Same flow as inputImage with bytes the caller supplies; data is dereferenced on the worker
     * thread, so it must not be null.
     */
    public void inputData(final String param, final byte[] data,
            IOcrResultListener iOcrResultListener) {
        this.iOcrResultListener = iOcrResultListener;
        try {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    int dataLen = data.length;
                    byte[] textBuff = new byte[3 * 1024 * 1024];
                    int resultLen[] = new int[1];

                    long start = System.currentTimeMillis();
                    Logs.d("ContentValues", "param==" + param);
                    int ret_val = ocrEngine.QOCREX(param,System.currentTimeMillis() + "",
                            data, dataLen, textBuff, resultLen);
                    Logs.d("ContentValues", "ret_ocr==" + ret_val);
                    Log.e("Tag", "--ret_ocr--" + textBuff.length);
                    long elapsed = System.currentTimeMillis() - start;
                    Log.d("ContentValues", "### ocrex time:" + elapsed);
                    ocrEngine.OCRUninitialize();
                    if (ret_val == 0) {

                        try {
                            Message message = Message.obtain();
                            message.arg1 = RESULT_CODE;
                            message.arg2 = ret_val;
                            message.obj = new String(textBuff, 0, resultLen[0],
                                    "UTF-8");
                            ocrHandler.sendMessage(message);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Logs.e("ContentValues", "--ret_ocr--" + ret_val);
                        Message message = Message.obtain();
                        message.arg1 = ERROR_CODE;
                        message.arg2 = ret_val;
                        message.obj = "";
                        ocrHandler.sendMessage(message);
                    }

                }
            }).start();
        } catch (Exception e) {
            Logs.e(e);
        }

    }

    /**
     * Runs on the Looper thread and routes each message by arg1, doing nothing when the matching
     * listener is null.
     */
    class OcrHandler extends Handler {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
            case INIT_CODE:
                if (null != iOcrInitListener) {
                    iOcrInitListener.onOcrInitListener(msg.arg2);
                }
                break;
            case RESULT_CODE:
                if (null != iOcrResultListener) {

                    try {
                        // The success payload is read at path result/result, then Base64-decoded
                        // and turned into a String with the platform default charset before
                        // reaching the listener with code 0.
                        String encoded = JsonParseUtil.getDom((String) msg.obj,
                                "result/result");
                        String result = new String(Base64.decode(encoded,
                                Base64.NO_WRAP));
                        iOcrResultListener.onOcrResult(result, msg.arg2);
                    } catch (JSONException e) {
                        Logs.e(e);
                    }
                }
                break;
            case ERROR_CODE:
                if (null != iOcrResultListener) {
                    // Error messages pass obj through unchanged: "file not found" with -1, or an
                    // empty string with the engine's code.
                    iOcrResultListener.onOcrResult((String)msg.obj, msg.arg2);
                }
                break;

            }
        }
    };
}
