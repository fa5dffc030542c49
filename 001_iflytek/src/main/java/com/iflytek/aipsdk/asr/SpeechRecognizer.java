package com.iflytek.aipsdk.asr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.aipsdk.tts.InitListener;
import com.iflytek.aipsdk.common.SpeechInterface;
import com.iflytek.aipsdk.common.SpeechUtility;
import com.iflytek.aipsdk.util.ErrorCode;
import com.iflytek.util.Logs;

/**
 * Recognizer that handles the speech recognition.
 * <p>
 * SpeechRecognizer 语音识别接口。
 */
public final class SpeechRecognizer extends SpeechInterface{

	private final static String TAG = "--SpeechRecognizer--";
	/**
	 * the instance of SpeechRecognizer
	 */
	private static SpeechRecognizer mInstance = null;
	/**
	 * the SpeechRecognizer inner implementation
	 */
	private SpeechRecognizerImpl mRecognizer = null;
	/**
	 * the listener used to notify client of the initialization
	 */
	private InitListener mInitListener = null;
	
	/**
	 * create an instance of SpeechRecognizer
	 * 
	 * @param context
	 * 			The context 
	 * @param listener
	 * 			The initialization listener.  
	 * @return SpeechRecognizer
	 */
	public synchronized static SpeechRecognizer createRecognizer(Context context, InitListener listener){
		// Singleton: only the first call builds the recognizer, and later calls return it and
		// ignore their context and listener.
		if( null == mInstance ){
			mInstance = new SpeechRecognizer(context, listener);
		}
		return mInstance;
	}
	
	/**
	 * get the instance of SpeechRecognizer
	 * 
	 * @return SpeechRecognizer, if SpeechRecognizer has not been created, then return null.
	 */
	public static SpeechRecognizer getRecognizer(){
		return mInstance;
	}
	
	public  String getVersion(String id){
		if(null == mRecognizer){
			return "";//未初始化
		}else {
			return "";
		}
	}
	
	/**
	 * create an instance of SpeechRecognizer
	 * 
	 * @param context
	 *            The context
	 * @param listener
	 *            The initialization listener.
	 */
	protected SpeechRecognizer(Context context, InitListener listener) {
		this.mInitListener = listener;
		mRecognizer = new SpeechRecognizerImpl(context);
		// Field initializers run before this constructor body, so mUiHandler already exists here.
		// onInit is posted to the main looper, so it always reports 0 after the constructor has
		// returned.
		Message.obtain(mUiHandler, MSG_INIT, 0, 0, null).sendToTarget();
	}

	private final static int MSG_INIT = 0;
	
	private Handler mUiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {

			// With no init listener the message is dropped.
			if (mInitListener == null) {
				return;
			}
			mInitListener.onInit(0);
		}
	};
	
	
	/**
	 * start recognize speech
	 * 
	 * @param listener
	 *            the callback of speech recognize event
	 * @return 0 if success, otherwise an error code
	 */
	public int startListening(RecognizerListener listener) {
		
		if (mRecognizer == null) {

		    return 21001;
		}
		
		/**
		 * set params to recognizer implementor
		 */
		mRecognizer.setParameter(mSessionParams);
		
		return mRecognizer.startListening(listener);
		
	}
	
	public int writeAudio(byte[] buffer,int offset,int length){
		
		// Audio is accepted only while a session is listening; otherwise 21004 is returned.
		if(null != mRecognizer && mRecognizer.isListening()){
			Logs.e(TAG,"SpeechRecognizer writeAudio , is  running");
			return mRecognizer.writeAudio(buffer, offset,length);
		} else {
			Logs.e(TAG,"SpeechRecognizer writeAudio failed, is not running");
			return ErrorCode.ERROR_ENGINE_CALL_FAIL;
		}
	}
	
	/**
	 * stop speech recording and enter speech recognition state
	 * 
	 */
	public void stopListening() {

		if(null != mRecognizer && mRecognizer.isListening()){
			mRecognizer.stopListening();
		} else {
			Logs.e(TAG,"SpeechRecognizer stopListening failed, is not running");
		}
	}
	
	/**
	 * 是否正在进行听写
	 * 
	 *  @return true if listening
	 */
	public boolean isListening() {

		if(null != mRecognizer && mRecognizer.isListening()){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * cancel speech recognizing
	 */
	public void cancel() {

		if(null != mRecognizer && mRecognizer.isListening()){
			mRecognizer.cancel(true);
		} else {
			Logs.e(TAG,"SpeechRecognizer cancel failed, is not running");
		}
	}
	
	
	/**
	 * set parameter
	 * 
	 * @param key
	 *            the name of parameter
	 * @param value
	 *            the value of parameter
	 */
	@Override
	public boolean setParameter(String key, String value) {
		
		return super.setParameter(key, value);
	}

	/**
	 * get parameter ( this parameter may be set by last process )
	 * 
	 * @param key
	 *            a key string
	 *            
	 * @return the parameter value 
	 */
	@Override
	public String getParameter(String key) {
		return super.getParameter(key);
	}
	
	/**
	 * destroy the instance of SpeechRecognizer
	 * 
	 * @return true if destroyed
	 */
	public boolean destroy() {
		
		boolean destroyed = true;

			if(mRecognizer != null){
                destroyed = mRecognizer.destroy();
			}

			// Repeats destroy until it reports true, blocking the caller meanwhile. When
			// mRecognizer is null, destroyed stays true and the loop never runs.
			while(!destroyed){
                destroyed = mRecognizer.destroy();
			}
			
		// The loop exits only on true, so this always clears the instance and the method always
		// returns true.
		if(destroyed){
			mInstance = null;
		}
		 
		// The utility is fetched only for this log line.
		SpeechUtility utility = SpeechUtility.getUtility();
		if(null != utility){
			Logs.d(TAG,"Destory asr engine.");
		}
		
		return destroyed;
	}
	
}
