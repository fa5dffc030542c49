package com.iflytek.aipsdk.ocr;

/**
 * Receives OCR output or an error message; retcode 0 marks success.
 */
public interface IOcrResultListener {

        /**
         * 
         * @param xml 返回的数据
         * @param retcode 0：表示成功，其他见错误码
         */
        public void onOcrResult(String xml,int retcode);
        
     
}
