/*
 * Runs one dictation session at a time on a MscRecognizer held in the inherited mscer field.
 * Session start, audio writes, stop and buffer reads are guarded by the inherited mSynObj lock.
 * startListening replaces any running session, takes audio focus through FuncAdapter.Lock and
 * wraps the caller's listener in InternalListener. InternalListener reposts every recognizer
 * callback except onWakeUp to the main looper. A session ends on a final result or an error, when
 * InternalListener saves the recorded audio if asr_audio_path is set and releases the focus;
 * cancel releases the focus directly.
 */
package com.iflytek.aipsdk.asr;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.aipsdk.common.SpeechModule;
import com.iflytek.aipsdk.util.ErrorCode;
import com.iflytek.aipsdk.util.FileUtil;
import com.iflytek.aipsdk.util.FuncAdapter;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.util.Logs;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * SpeechRecognizer的内部实现类
 * 
 */
public class SpeechRecognizerImpl extends SpeechModule {

	private final static String TAG = "--SpeechRecognizerImpl--";
	/**
	 * Read from request_audio_focus at each start and reused for every Lock and UnLock call, so
	 * focus is released with the same setting it was taken with.
	 */
	private boolean mRequestFocus = false;
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 *            the context
	 */
	public SpeechRecognizerImpl(Context context) {
		super(context);
	}


	
	/**
	 * 开始听写
	 * 
	 * @param listener
	 *            the listener to listen the recognize result
	 * @return 0
	 */
	public int startListening(RecognizerListener listener) {
		
		synchronized(mSynObj){

			mRequestFocus = mSessionParams.getBoolean("request_audio_focus", true);
				
			// A session still running is stopped with false before the field is pointed at a new
			// recognizer.
			if(null != mscer && mscer.isRunning()){
				Logs.e(TAG,"mscer is running");
				((MscRecognizer)mscer).stopListening(false);
			}
				
			// Each start builds a fresh recognizer from the current session params, run on the
			// handler thread named iat.
			mscer = new MscRecognizer(mContext, mSessionParams, getHandlerThread("iat"));
				
			FuncAdapter.Lock(mContext,mRequestFocus, null);
			
			((MscRecognizer)mscer).startListening(new InternalListener(listener));
				
		}

		// Returns 0 on every path that doesn't throw; this method itself produces no error code.
		return 0;
	}
	
	public int writeAudio(byte[] buffer,int offset,int length){
		synchronized(mSynObj){
			
			// Fails until a session has been created.
			if(mscer == null){
				Logs.d(TAG,"writeAudio error, no active session.");
				return ErrorCode.ERROR_ENGINE_CALL_FAIL;
			}
			
			if(buffer == null || buffer.length <= 0){
				Logs.d(TAG,"writeAudio error,buffer is null.");
				return ErrorCode.MSP_ERROR_INVALID_DATA;
			}
			
			// Checks that offset plus length fits in the buffer: a 320-byte buffer with offset 100
			// and length 300 gives 400 > 320 and is rejected.
			if(buffer.length< (length + offset)){
				Logs.d(TAG,"writeAudio error,buffer length < length.");
				return ErrorCode.MSP_ERROR_INVALID_DATA;
			}
			
			// external audio is accepted only when the session's audio source is -2
			if(((MscRecognizer)mscer).getAudioSource() != -2){
				return ErrorCode.MSP_ERROR_INVALID_PARA;
			}
    		
			((MscRecognizer)mscer).onRecordBuffer(buffer, offset,length);
			return 0;
		}
	}
	
	
	/**
	 * 结束听写
	 * 
	 */
	public void stopListening() {

		Logs.d(TAG, "STOP LISTENING: "+ TAG);
		synchronized(mSynObj){
			// Passes true, where startListening passes false when it replaces a running session.
			if(mscer != null){
				((MscRecognizer)mscer).stopListening(true);
			}
		}
	}
	
	/**
	 * 取消听写
	 */
	@Override
	public void cancel(boolean hasException) {
		
		// Runs without taking mSynObj, unlike the other session methods, and releases focus before
		// cancelling, using the flag saved at the last start.
		FuncAdapter.UnLock(mContext, mRequestFocus, null);
		((MscRecognizer)mscer).cancel(hasException);
	}
	
	/**
	 * 判断是否进行听写
	 * @return true if listening
	 */
	public boolean isListening(){
		return isRunning();
	}
	
	
	/**
	 * 获取最后录音数据。
	 * 
	 * @return 音频数据、线性队列.
	 */
	public ConcurrentLinkedQueue<byte[]> getLastBuffer(){
		synchronized(mSynObj){
			// Null when no session has been created, otherwise the recognizer's buffered audio.
			return mscer != null ? ((MscRecognizer)mscer).getBuffer() : null;
		}
	}
	
	
	/**
	 * 内部监听器
	 * 用作应用层监听器和服务层监听器的代理类
	 * 
	 *  
	 */
	private final class InternalListener implements RecognizerListener {

		/**
		 * The application's listener; when it is null the UI handler drops every message, while
		 * onWakeUp checks it separately.
		 */
		private RecognizerListener mOutListener = null;
		
		private boolean isFirstResult = false;

		public InternalListener(RecognizerListener outlistener) {
			this.mOutListener = outlistener;
		}

		/**
		 * Codes carried in msg.what from each callback to the main-thread handler below.
		 */
		private static final int MSG_ERROR = 0;
		private static final int MSG_AUDIO_BUFFER = 1;
		private static final int MSG_SPEECH_BEGIN = 2;
		private static final int MSG_SPEECH_END = 3;
		private static final int MSG_RESULT = 4;
		private static final int MSG_EVENT = 6;
		/**
		 * Bound to the main looper, so application callbacks except onWakeUp run on the UI thread
		 * in the order they were posted.
		 */
		private Handler mUiHandler = new Handler(Looper.getMainLooper()) {

			public void handleMessage(android.os.Message msg) {
				if (mOutListener == null) {
					return;
				}
				switch (msg.what) {
				case MSG_ERROR:
					mOutListener.onError((SpeechError) msg.obj);
					break;
				case MSG_AUDIO_BUFFER:
					mOutListener.onVolumeChanged(msg.arg1, (byte[])msg.obj);
					break;
				case MSG_SPEECH_BEGIN:
					mOutListener.onBeginOfSpeech();
					break;
				case MSG_SPEECH_END:
					mOutListener.onEndOfSpeech();
					break;
				case MSG_RESULT: {
					// arg1 carries islast as 1 or 0 and is turned back into a boolean here.
					mOutListener.onResult((RecognizerResult) msg.obj,
							msg.arg1 == 1);
					if (false == isFirstResult ) {
						isFirstResult = true;		
					}

					if (1 == msg.arg1) {
					}
				}
					break;
				case MSG_EVENT: {
					// The event's four values travel packed in a second Message stored in obj,
					// since one Message has only arg1, arg2 and obj free.
					Message mbody = (Message) msg.obj;
					mOutListener.onEvent(mbody.what, mbody.arg1, mbody.arg2,
							(Bundle) mbody.obj);
				}
					break;
				}
				super.handleMessage(msg);
			}
		};

		@Override
		public void onVolumeChanged(int volume,byte[] data) {
			Message msg = mUiHandler.obtainMessage(MSG_AUDIO_BUFFER, volume,0, data);
			mUiHandler.sendMessage(msg);

		}

		@Override
		public void onEndOfSpeech() {
			Message msg = mUiHandler.obtainMessage(MSG_SPEECH_END, 0, 0, null);
			mUiHandler.sendMessage(msg);
		}

		@Override
		public void onResult(RecognizerResult result, boolean islast) {
			
			// sessionEnd runs on the calling thread before the result is queued, so the file is
			// written and focus released before the app receives the last result.
			if( islast){
				// the last result ends the session
				sessionEnd();
			}

			Message msg = mUiHandler.obtainMessage(MSG_RESULT, islast ? 1 : 0,
					0, result);
			mUiHandler.sendMessage(msg);

		}

		@Override
		public void onBeginOfSpeech() {
			Logs.d(TAG, "onBeginOfSpeech");
			Message msg = mUiHandler.obtainMessage(MSG_SPEECH_BEGIN, 0, 0, null);
			mUiHandler.sendMessage(msg);

		}

		@Override
		public void onError(SpeechError error) {
			
			// An error ends the session with the same saving and focus release as a final result.
			sessionEnd();
			
			Message msg = mUiHandler.obtainMessage(MSG_ERROR, error);
			mUiHandler.sendMessage(msg);

		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			Message msgbody = new Message();
			msgbody.what = eventType;
			msgbody.arg1 = arg1;
			msgbody.arg2 = arg2;
			msgbody.obj = obj;
			Message tmsg = mUiHandler.obtainMessage(MSG_EVENT, 0, 0, msgbody);
			mUiHandler.sendMessage(tmsg);
		}
		
		@Override
		public void onWakeUp(String params, int errCode) {
			
			// Called straight through on the calling thread, not via the UI handler.
			if(null != mOutListener){
				mOutListener.onWakeUp(params,errCode);
			}

		}
		
		protected void sessionEnd(){
			
			// save the recorded audio to the configured path
			String recordFile = mscer.getParam().getString("asr_audio_path");
			// Formatting happens only when the path is non-empty and saveFile reports success.
			if( !TextUtils.isEmpty(recordFile) && FileUtil.saveFile(((MscRecognizer)mscer).getBuffer(), recordFile)){
				
				/**
				 *  format the asr audio file
				 */
				 String formatName = mscer.getParam().getString("audio_format", null);
				 // Falls back to the recognizer's mSampleRate when sample_rate is unset.
				 int sampleRate = mscer.getParam().getInt("sample_rate", mscer.mSampleRate);
				 FileUtil.formatPcm(formatName, recordFile, sampleRate);
			}
			
			// Focus is released whether or not a file was saved.
			FuncAdapter.UnLock(mContext, mRequestFocus, null);
		}

	}

}
