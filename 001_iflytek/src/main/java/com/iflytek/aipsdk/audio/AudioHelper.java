/*
 * Captures microphone PCM and passes each chunk through an mt_scylla audio session identified by
 * sid, handing the processed bytes and an endpoint status to an AudioListener. startRecord creates
 * the session from a parameter string and then starts a PcmRecorder. Each recorded chunk is copied
 * and posted to AudioHandler, which processes it while sid is non-empty. init creates a session
 * without recording, so callers can push data through startUnSpeex instead. A processing error
 * destroys the session; stopRecord stops the recorder and destroys it.
 */
package com.iflytek.aipsdk.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.aipsdk.param.HashMapParam;
import com.iflytek.aipsdk.record.PcmRecorder;
import com.iflytek.aipsdk.util.ResourceUtil;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.mt_scylla.mt_scylla;
import com.iflytek.util.Logs;

public class AudioHelper {
	private final String TAG=AudioHelper.class.getSimpleName();
	private PcmRecorder recorder;
	private AudioListener listener;
	Context context;
	public AudioHelper(Context context) {
		super();
		this.context = context;
	}
	private mt_scylla mtScylla=new mt_scylla();
	private String sid;
	 /**
	  * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	  * constructs AudioHelper, which must have one.
	  */
	 AudioHandler audioHandler=new AudioHandler();
	/**
	 * Count of leading recorded bytes still to drop; starts at 0.
	 */
	private int filter_audio=0;
	PcmRecorder.PcmRecordListener pcmRecordListener=new PcmRecorder.PcmRecordListener() {
		@Override
		public void onRecordStarted(boolean isStart) {
		}

		@Override
		public void onRecordReleased() {

		}

		@Override
		public void onRecordBuffer(byte[] data, int offset, int length) {
			if(data==null||length<=0||data.length<length)
				return;
			if(length>0){
				if(filter_audio>0){
					// With 100 bytes left to drop and a 640-byte chunk, the first 100 are skipped
					// and 540 posted; with 1000 left, the whole chunk is dropped and 360 remain.
					if(filter_audio>=length){
						filter_audio-=length;
					}else{
						byte[] temp=new byte[length-filter_audio];
						System.arraycopy(data,offset+filter_audio,temp,0,length-filter_audio);
						Message message=Message.obtain();
						message.arg1=1;
						message.obj=temp;
						audioHandler.sendMessage(message);
						filter_audio=0;
					}
				}else{
					// The chunk is copied so the queued message holds its own array until the
					// handler processes it.
					byte[] temp=new byte[length];
					System.arraycopy(data,offset,temp,0,length);
					Message message=Message.obtain();
					message.arg1=1;
					message.obj=temp;
					audioHandler.sendMessage(message);
				}
			}
		}
		
		@Override
		public void onError(SpeechError e) {
			if(null != listener){
				listener.onError(e.getErrorCode());
			}				
		}
	};
	
	public int startRecord(String params, AudioListener listener){
		// Any previous session is destroyed first, so a helper holds at most one sid.
		if(!TextUtils.isEmpty(sid)){
			mtScylla.SCYMTAudioDestory(sid);
			sid="";
		}
		this.listener=listener;
		int[] errorCode=new int[1];
		HashMapParam param=new HashMapParam();
		param.putMultiParam(params);
		String vadRes=param.getString("vad_res");
		if(!TextUtils.isEmpty(vadRes)){
			// resolve the vad resource to a full path
			int res=param.getInt("res",0);
			// A res value of 1 is passed to generateResourcePath as 2; other values pass
			// unchanged.
			if(res==1){
				res=2;
			}
			vadRes=ResourceUtil.generateResourcePath(context,res,vadRes);
			param.putParam("vad_res",vadRes);
			param.removeParam("res");
		}
		String createParams = param.toString();
		Logs.d(TAG,"SCYMTAudioCreate param:"+createParams);
		sid = mtScylla.SCYMTAudioCreate(createParams,errorCode,null);
		// Recording starts only after the session is created; the creation code is returned either
		// way.
		if(errorCode[0]==0){
			start();
		}
		return errorCode[0];
	}
	private void start() {
		// A recording still running is stopped, and its thread has released the microphone,
		// before the new one starts.
		if(null != recorder){
			recorder.stopRecord(true);
			try {
				recorder.join();
			} catch (InterruptedException e) {
				Logs.e(TAG,""+e.getMessage());
			}
		}
		// Records at PcmRecorder's default sample rate and bit depth; params don't change these.
		recorder=new PcmRecorder(PcmRecorder.DEFAULT_SAMPLE_RATE, PcmRecorder.DEFAULT_SAMPLE_BIT, MediaRecorder.AudioSource.MIC);
		try {
			recorder.startRecording(pcmRecordListener);
		} catch (SpeechError e) {
			// A recorder start failure is only logged, so startRecord still returns 0.
			Logs.e(TAG,""+e.getMessage());
		}
	}
	private int audioHandel(byte[] data){
		int[] epStatus=new int[1];
		int[] ret=new int[1];
		int[] datalen=new int[1];
		Log.e(TAG,"--sid--"+sid);
		// The call fills epStatus, ret and datalen through one-element arrays; only ret and
		// epStatus are read here.
		byte[] mtdata=mtScylla.SCYMTAudioHandel(sid,data,data.length,epStatus,ret,datalen);
		if(ret[0]==0){
			if(null != listener){
				listener.onRecordBuffer(mtdata,epStatus[0]);
			}
			return ret[0];
		}else{
			// Clearing sid makes AudioHandler skip chunks already queued, so processing stops
			// until a new session is created.
			if(!TextUtils.isEmpty(sid)) {
				mtScylla.SCYMTAudioDestory(sid);
				sid="";
			}
			Log.e(TAG,"--ret[0]--"+ret[0]);
			if(null != listener){
				listener.onError(ret[0]);
			}
		}
		return ret[0];
	}
	public int stopRecord(){
		if(null != recorder){
			// Stops the recorder without waiting for its thread, unlike start().
			recorder.stopRecord(true);
		}
		int ret=0;
		if(!TextUtils.isEmpty(sid)) {
			ret = mtScylla.SCYMTAudioDestory(sid);
			sid="";
		}
		return ret;
	}

	public void init(String params, AudioListener listener) {
		if(!TextUtils.isEmpty(sid)){
			mtScylla.SCYMTAudioDestory(sid);
			sid="";
		}
		this.listener=listener;
		int[] errorCode=new int[1];
		Logs.d(TAG,"SCYMTAudioCreate param:"+params);
		sid = mtScylla.SCYMTAudioCreate(params,errorCode,null);
		// Unlike startRecord, a creation error goes to the listener instead of being returned.
		if(errorCode[0]!=0){
			listener.onError(errorCode[0]);
		}
	}
	/**
	 * Processes one buffer synchronously on the caller's thread, for sessions created by init.
	 */
	public int startUnSpeex(byte[] data) {
		return audioHandel(data);
	}
	class AudioHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(!TextUtils.isEmpty(sid)) {
				audioHandel((byte[]) msg.obj);
			}
		}
	};
}
