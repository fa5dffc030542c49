/*
 * Callback that receives the integer status code returned once OCR initialization finishes.
 */
package com.iflytek.aipsdk.ocr;

public interface IOcrInitListener {

       
        /**
         * 
         * init返回的结果
         * @param code
         */
        public void onOcrInitListener(int code);
        
}
