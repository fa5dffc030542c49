/*
 * Runs one speech-recognition session as a sequence of handler messages, which onMsgProcess
 * dispatches. Message 0 starts the recorder, 1 opens an engine session, 2 carries an audio chunk,
 * 3 stops and drains results, 4 carries a result, 9 ends on voice inactivity, and 22 clears isRun.
 * Recorder buffers enter through onRecordBuffer and become message 2. proc_Msg_Record_Data then
 * sends each chunk to wake-word detection or to uploadData, depending on ivwType and isWake.
 * MtScyllaUtil.getEngineType() selects one of two engine paths: type 1 uses IMtscylla callbacks
 * with String results, and any other type uses synchronous mt_scylla calls with byte results. The
 * shared session id asr_sid is empty whenever no session is open, and sessionEnd clears it.
 */
package com.iflytek.aipsdk.asr;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.aipsdk.common.BytesTransUtil;
import com.iflytek.aipsdk.common.MscHandler;
import com.iflytek.aipsdk.common.MtScyllaUtil;
import com.iflytek.aipsdk.common.SpeechUtility;
import com.iflytek.aipsdk.httpsmt.HttpsMtscylla;
import com.iflytek.aipsdk.httpsmt.IMtscylla;
import com.iflytek.aipsdk.httpsmt.ISCYMTAudioWriteListener;
import com.iflytek.aipsdk.httpsmt.ISCYMTListener;
import com.iflytek.aipsdk.httpsmt.MtscyllaFactray;
import com.iflytek.aipsdk.param.HashMapParam;
import com.iflytek.aipsdk.record.FilePcmRecorder;
import com.iflytek.aipsdk.record.PcmRecorder;
import com.iflytek.aipsdk.util.ErrorCode;
import com.iflytek.aipsdk.util.NetworkUtil;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.mt_scylla.ivw.ivwListener;
import com.iflytek.mt_scylla.mt_scylla;
import com.iflytek.util.Logs;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音识别引擎，处理语音识别的主体逻辑
 * 通过系统录音获取语音数据
 *
 */
public class MscRecognizer extends MscHandler implements PcmRecorder.PcmRecordListener {
	
	/**
	 * 语音识别监听器
	 */
	protected volatile RecognizerListener mListener= null;
	
	/**
	 * 是否第一次录到音频
	 */
	protected boolean mFirstRecordAudio = false;
	
	/**
	 * 是否第一次写入音频
	 */
	protected boolean mFirstDataWrite = false;
	
	/**
	 * 是否返回第一段识别结果
	 */
	protected boolean mFirstDataArrival = false;
	
	/**
	 * 是否用户停止
	 */
	protected boolean mUstopRecord = false;

	/**
	 * 音频采集源
	 */
	protected int mAudioSource = MediaRecorder.AudioSource.MIC;
	
	/**
	 * 是否长时间录音
	 */
	protected boolean mLongTimeInput = true;
	
	/**
	 * 录音器
	 */
	protected PcmRecorder mRecorder = null;
	/**
	 * 上行流量
	 */
	public static int mUpflow = 0;
	/**
	 * 下行流量
	 */
	public static int mDownflow = 0;
	/**
	 * 静音过滤
	 */
	private int filter_audio = 0;


	/**
	 * 会话失败重试次数
	 */
	private int mSessionRetryCount = 0;
	
	private final static String TAG = "--MscRecognizer--";

	/**
	 * When true, callbackVolume also emits event 21003 carrying the raw chunk under "data", in
	 * addition to the volume callback.
	 */
	private boolean notify_record_data = false ;
	
	/**
	 * Engine handle taken from SpeechUtility at construction; when it is null,
	 * proc_Msg_Session_Begin throws MSP_ERROR_NOT_INIT and every write or stop path treats the
	 * session as absent.
	 */
	private mt_scylla mtts = null;
	/**
	 * Current engine session id. Null or empty means no open session, and uploadData, stopRecord,
	 * cancel, onEnd and sessionEnd all skip engine calls in that state.
	 */
	private String asr_sid = "";
	/**
	 * Session id the current pcm file numbering belongs to; when asr_sid differs, writeToFile
	 * restarts the file index at 0.
	 */
	private String written_sid = "";
	/**
	 * Bytes sent in the current session, used only for the perf log; reset when recording starts
	 * and when the session ends.
	 */
	private long datacount = 0;
	private long starttime = 0;
	private String newParams ;
	/**
	 * Parsed form of the "param" string, read for ivw_type, iat_time_out, sample_rate, output and
	 * the wake resource paths.
	 */
	HashMapParam mrHashParam = new HashMapParam();
	private byte[] mlp_resource = null;
	private byte[] filler_resource = null;
	private byte[] keyword_resource = null;
	/**
	 * Wake-engine instance handle returned by wIVWCreantinst; wakeUp feeds audio to it, and
	 * sessionEnd destroys it.
	 */
	private String session = "";
	private boolean isRun = false;
	/**
	 * In "11" mode, false sends audio to wake-word detection and true sends it to recognition.
	 * ivw_cb sets it, while the idle timeout in uploadData and sessionEnd clear it.
	 */
	private boolean isWake = false;
    /**
     * Seconds of recognition without a partial result after which "11" mode returns to wake-word
     * detection; read from iat_time_out, default 60.
     */
    private long ivwTimeOut = 60;
    /**
     * Time of the last wake-up or last non-empty partial result, which is the reference point for
     * the ivwTimeOut check.
     */
    private long ivwCurrentTime = 0L;
    /**
     * "11" means wake first, then recognize; "01" means wake detection only; any other value,
     * including the default "10", means plain recognition.
     */
    private String ivwType = "10";
    /**
     * loadWakeRes runs only while this is false. sessionEnd clears it after tearing down the wake
     * engine, so the next startListening loads the resources again.
     */
    private boolean isLoadRes = false;


	/**
	 * 语音识别实例
	 * @param context 应用上下文接口
	 */
	public MscRecognizer(Context context , HashMapParam param, HandlerThread thread ) {
		super(context, thread);
		mUstopRecord = false ;
		// The engine is obtained once per instance; a later change in SpeechUtility is not picked
		// up by this object.
		mtts = SpeechUtility.get_mt_scylla();
		setParams(param);
	}

	/**
	 * Reads ivw_type and iat_time_out from "param". For types "11" and "01" it initializes the
	 * wake engine and loads the three resources, from assets when res is 0 or from file paths when
	 * res is 1. Any other res value loads nothing, yet isLoadRes is still set.
	 */
	private void loadWakeRes(){
		if (null != getParam()){
			newParams = getParam().getString("param");
			mrHashParam.putMultiParam(newParams);
			if (null != newParams){
				ivwType = mrHashParam.getString("ivw_type");
				// Falling back to "10" keeps every later ivwType.equals call on a non-null value.
				if (null==ivwType) ivwType="10";
                ivwTimeOut = mrHashParam.getInt("iat_time_out",60);
				if( ivwType.equals("11") || ivwType.equals("01") ){
					
					// A failed init is only printed; resource loading proceeds regardless of
					// initret.
					int initret = mt_scylla.wIvwInit( null );
					if( initret != 0 )
					{
						System.out.println("SCYBIOMTInitialize error, errno is " + initret);
					}
					
					//是否先从assets目录下拷贝一份资源到内存中
					if (mrHashParam.getInt("res", -1) == 0){
						getAssetIvwRes(mrHashParam.getString("mlp_resource"), mrHashParam.getString("filler_resource"), mrHashParam.getString("keyword_resource"));
					}else if(mrHashParam.getInt("res", -1) == 1){
						loadIvwRes(mrHashParam.getString("mlp_resource"), mrHashParam.getString("filler_resource"), mrHashParam.getString("keyword_resource"));
					}
					isLoadRes = true;
				}
			}
		}
	}

	/**
	 * Loads the MLP, filler and keyword resources under ids 1000, 2000 and 3000, in that order,
	 * and stops at the first nonzero return with onWakeUp code -1. A missing path or unreadable
	 * asset gives code -2. Once all three are added, it creates a wake instance and starts it with
	 * an ivw_cb listener, which receives detections.
	 */
	private void getAssetIvwRes(String mlpResource,String fillerResource,String keywordResource) {
		if( (mlpResource != null) && (fillerResource != null) && (keywordResource != null))
		{
			mlp_resource = getAssetByteData(mlpResource);
			filler_resource = getAssetByteData(fillerResource);
			keyword_resource = getAssetByteData(keywordResource);
			if( (mlp_resource != null) && (filler_resource != null) && (keyword_resource != null))
			{
                int ret = mt_scylla.wIvwResourceadd( 1000, "IVW_MLP", mlp_resource, 1, mlp_resource.length );
                if( ret != 0 ){
					Log.e("ivw","the IVW_MLP is "+ret);
					if (null != mListener) 
						mListener.onWakeUp("Waking resource is empty",-1);
					Logs.e(TAG, new Exception("IVW_MLP唤醒资源加载异常") + "");
					return;
				}
				ret = mt_scylla.wIvwResourceadd( 2000, "IVW_FILLER", filler_resource, 1, filler_resource.length );
				if( ret != 0 ){
					Log.e("ivw","the IVW_FILLER is "+ret);
					if (null != mListener) 
						mListener.onWakeUp("Waking resource is empty",-1);
					Logs.e(TAG, new Exception("IVW_FILLER唤醒资源加载异常") + "");
					return;
                }
                ret = mt_scylla.wIvwResourceadd( 3000, "IVW_KEYWORD", keyword_resource, 1, keyword_resource.length );
                if( ret != 0 ){
					Log.e("ivw","the IVW_KEYWORD is "+ret);
					if (null != mListener) 
						mListener.onWakeUp("Waking resource is empty",-1);
					Logs.e(TAG, new Exception("IVW_KEYWORD唤醒资源加载异常") + "");
					return;
				}
				
				session = mt_scylla.wIVWCreantinst("xxxxvxnn");
	            ret = mt_scylla.wIvwStart( session, "func_wake_up", new ivw_cb() );
	            if (0!=ret){
	        		// A failed start queues message 22 and reports code -1; no wake instance is
	        		// running in that case.
	        		sendMsg(22);
					if (null != mListener) 
						mListener.onWakeUp("Waking resource is empty",-1);
					Logs.e(TAG, new Exception("wIvwStart唤醒资源加载异常") + "");
	        		isRun = true;
					return;
	    		}
				
			}else{
				isRun = false;
				if (null != mListener) 
					mListener.onWakeUp("Waking resource is empty",-2);
				Logs.e(TAG, new Exception("唤醒资源为空") + "");
				return;
			}
		}else{
			isRun = false;
			if (null != mListener) 
				mListener.onWakeUp("Waking resource is empty",-2);
			Logs.e(TAG, new Exception("唤醒资源为空") + "");
			return;
		}
		
	}
	
	/**
	 * Follows the same add, create and start sequence and the same -1/-2 reporting as
	 * getAssetIvwRes, but reads the resources from file-system paths through getFileByteData.
	 */
	private void loadIvwRes(String mlpResource,String fillerResource,String keywordResource){
		if( (mlpResource != null) && (fillerResource != null) && (keywordResource != null))
		{
			mlp_resource = getFileByteData(mlpResource);
			filler_resource = getFileByteData(fillerResource);
			keyword_resource = getFileByteData(keywordResource);
			if( (mlp_resource != null) && (filler_resource != null) && (keyword_resource != null))
			{
				int ret = mt_scylla.wIvwResourceadd( 1000, "IVW_MLP", mlp_resource, 1, mlp_resource.length );
				if( ret != 0 ){
					Log.e("ivw","the IVW_MLP is "+ret);
					if (null != mListener) 
						mListener.onWakeUp("Waking resource is empty",-1);
					Logs.e(TAG, new Exception("IVW_MLP唤醒资源加载异常") + "");
					return;
				}
				ret = mt_scylla.wIvwResourceadd( 2000, "IVW_FILLER", filler_resource, 1, filler_resource.length );
				if( ret != 0 ){
					Log.e("ivw","the IVW_FILLER is "+ret);
					if (null != mListener) 
						mListener.onWakeUp("Waking resource is empty",-1);
					Logs.e(TAG, new Exception("IVW_FILLER唤醒资源加载异常") + "");
					return;
				}
				ret = mt_scylla.wIvwResourceadd( 3000, "IVW_KEYWORD", keyword_resource, 1, keyword_resource.length );
				if( ret != 0 ){
					Log.e("ivw","the IVW_KEYWORD is "+ret);
					if (null != mListener) 
						mListener.onWakeUp("Waking resource is empty",-1);
					Logs.e(TAG, new Exception("IVW_KEYWORD唤醒资源加载异常") + "");
					return;
				}
				
				session = mt_scylla.wIVWCreantinst("xxxxvxnn");
	            ret = mt_scylla.wIvwStart( session, "func_wake_up", new ivw_cb() );
	            if (0!=ret){
	        		sendMsg(22);
					if (null != mListener) 
						mListener.onWakeUp("Waking resource is empty",-1);
					Logs.e(TAG, new Exception("wIvwStart唤醒资源加载异常") + "");
	        		isRun = true;
					return;
	    		}
				
			}else{
				isRun = false;
				if (null != mListener) 
					mListener.onWakeUp("Waking resource is empty",-2);
				Logs.e(TAG, new Exception("唤醒资源为空") + "");
				return;
			}
		}else{
			isRun = false;
			if (null != mListener) 
				mListener.onWakeUp("Waking resource is empty",-2);
			Logs.e(TAG, new Exception("唤醒资源为空") + "");
			return;
		}
	}

	/**
	 * 获取音源类型，MediaRecorder.AudioSource
	 * @return 音源类型
	 */
	public int getAudioSource() {
		return mAudioSource;
	}

	/**
	 * Returns null in every case; no buffer queue is kept here.
	 */
	public ConcurrentLinkedQueue<byte[]> getBuffer() {

		return null ;
	}
	
	/**
	 * Reports only while a listener is set and the handler is running. Event 21003 carries the
	 * volume as its first argument.
	 */
	public void callbackVolume(byte[] audioData, int volume) {
		if (null != mListener && isRunning()) {
			mListener.onVolumeChanged(volume, audioData);
			if(notify_record_data){
				Bundle bundle = new Bundle();
				bundle.putByteArray("data", audioData);				
				mListener.onEvent(21003, volume, 0, bundle);
			}
		}
	}
	
	/**
	 * 开始语音识别，可自动识别本地音频文件或从MIC录音识别
	 */
	public synchronized void startListening(RecognizerListener listener) {
		// Drops every pending message so nothing queued by an earlier session runs in the new one.
		removeCallbacksAndMessages(null) ;
		mListener= listener;
		if (null != getParam()){
			// The param string is merged again on each start, so values changed since construction
			// reach mrHashParam before loading and recording.
			newParams = getParam().getString("param") ;
			mrHashParam.putMultiParam(newParams);
		}
		// Wake resources load once per session cycle; sessionEnd resets isLoadRes after unloading
		// them.
		if (!isLoadRes) loadWakeRes();
		start();
	}
	
	@Override
	protected void start() {
		super.start();
	}
	@Override
	protected void onMsgProcess(Message msg) throws Exception {
		super.onMsgProcess(msg);
		// Any message number not listed here only gets the base class handling.
		switch (msg.what) {
		case 0:
			proc_Msg_Start();
			break;
		case 1:
			proc_Msg_Session_Begin();
			break;
		case 2:
			proc_Msg_Record_Data(msg);
			break;
		case 3:
			proc_Msg_Record_Stoped();
			break;
		case 4:
			proc_Msg_Result(msg);
			break;
		case 9:
			vadEndCall();
			break;
		case 7:
			proc_Msg_Netperf();
			break;
		case 22:
			isRun = false;
			break;
		}
	}
	
	
	IMtscylla mIMtscylla;
	/**
	 * Each call asks MtscyllaFactray for an instance built from the current "param" string and
	 * stores it in mIMtscylla. Session begin, write, poll and end all obtain the engine through
	 * this method.
	 */
	public IMtscylla getImtMsc(){
		mIMtscylla = MtscyllaFactray.createMtscylla(getParam().getString("param"));
		return mIMtscylla;
	}


	/**
	 * Optionally checks the network, then opens the recorder and queues session begin (message 1).
	 * The recorder is started before the session exists, so early chunks reach uploadData while
	 * asr_sid is still empty and are not sent to the engine.
	 */
	protected void proc_Msg_Start() throws Exception {
		Logs.v(TAG, "start connecting");
		
		boolean net_check = getParam().getBoolean("net_check", true);
		if (net_check) {
			NetworkUtil.checkNetwork(mContext);
		}

		int sampleRate = getParam().getInt("sample_rate", PcmRecorder.DEFAULT_SAMPLE_RATE) ;
		int sampleBit = getParam().getInt("sample_bit", PcmRecorder.DEFAULT_SAMPLE_BIT);
		
		// 开始录音
		Logs.d(TAG, "start record, mAudioSource = " + mAudioSource);
		// Audio source -2 opens no recorder; asr_source_path is only logged, and no audio arrives
		// through onRecordBuffer.
		if(mAudioSource == -2){
			String path_source = getParam().getString("asr_source_path");
			Logs.v(TAG, "start record, path_source = " + path_source);
			mRecorder = null;
		}
		else{
			// Any rate other than 16000 in the param string forces 8000. For example, sample_rate
			// 44100 opens the recorder at 8000 Hz.
			int rate = mrHashParam.getInt("sample_rate", 16000);
			if (rate != 16000) {
				sampleRate = 8000;
			}
			mRecorder = new PcmRecorder(sampleRate , sampleBit, mAudioSource);
			
			// If a stop (message 3) is already waiting, recording is refused with error 10118
			// instead of starting a recorder that would be released at once.
			if (hasMessages(3)) {
				throw new SpeechError(10118);
			}
					
			mRecorder.startRecording(this);
		}
		datacount = 0;
		starttime = System.currentTimeMillis();
		Logs.perf(starttime, "start recording... ");
		
		
		// 回调开始录音
		if (null != mListener && mAudioSource > -1) {
			mListener.onBeginOfSpeech();
		}
		
		sendMsg(1, Priority.max, false, 0);
	}
	
	protected void proc_Msg_Session_Begin() throws SpeechError {

		if(mtts == null)
		{
			Logs.v(TAG, "SCYMTSessionBegin is error, mtscylla not init ");
			throw new SpeechError(ErrorCode.MSP_ERROR_NOT_INIT);
		}
		String param = getParam().getString("param");
		Logs.v(TAG, "asr param:" + param );
		int[] errCode = new int[1];
		
		// Both begin calls pass empty listeners, so the session id comes only from the return
		// value, and errCode[0] holds the failure code.
		if (MtScyllaUtil.getEngineType() == 1) {
			asr_sid = getImtMsc().OnSCYMTSessionBeginEx(param, errCode, null, new ISCYMTListener(){

				@Override
				public void onScymtResult(String result, int code) {
				}
				
			});
		}else {
			asr_sid = getImtMsc().OnSCYMTSessionBegin(param, errCode, null, new ISCYMTListener(){

				@Override
				public void onScymtResult(String result, int code) {
				}
				
			});
		}
		// A failed begin is retried by re-queuing message 1 after 500 ms, for up to three attempts
		// in total. The third failure resets the counter and throws the error code the engine
		// wrote into errCode[0]. No retry is queued once the handler is no longer running.
		if (mtts == null || asr_sid == null || asr_sid.equals("")) {
			mSessionRetryCount++;
			if (mSessionRetryCount > 2) {
				mSessionRetryCount = 0;
				throw new SpeechError(errCode[0]);
			} else {
				if (isRunning()) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						Logs.e(TAG, Thread.currentThread().getName() + " [" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]" 
								+ ";e=" + e);
					}
					sendMsg(1, Priority.max, false, 0);
				}
			}
		}else {
			// The session's first chunk goes with audio status 1.
			mFirstDataWrite = false;
			if (isRunning()) {
				setStatus(Status.recording);
				Logs.perf(starttime, "session begin... ");
			}
		}
		// Raw pcm is copied to disk only when "output" is non-blank. The path is used if checkPath
		// can create a file there, and otherwise external storage /ttsAudio is used. A null
		// outputpath turns the copy off in uploadData.
		output = mrHashParam.getString("output");
		if (null != asr_sid && null != output && !output.trim().equals("")) {
			if (checkPath(output)) {
				outputpath = output;
			} else {
				outputpath = Environment.getExternalStorageDirectory().getPath() + "/ttsAudio";
			}
		} else{
			outputpath = null;
		}
	}

	/**
	 * Null or empty chunks are dropped. In "11" mode, audio goes to detection until a wake-up and
	 * to recognition after it. In "01" mode it only ever goes to detection, and in any other mode
	 * it goes straight to recognition.
	 */
	protected void proc_Msg_Record_Data(Message msg) throws Exception {
		byte[] data = (byte[]) msg.obj;
		if (data == null || data.length ==0) {
			return;
		}
		if (ivwType.equals("11")){
			if (isWake){
				uploadData(data, true);
			}else{
				wakeUp(data);
			}
		}else if (ivwType.equals("01")){
			if (null != data)
				wakeUp(data);
		}else{
			uploadData(data, true);
		}
	}
	/**
	 * Holds the first chunk of a pair while mergeUploadData waits for the second one.
	 */
	byte[] byte1,byte2;
	/**
	 * For HttpsMtscylla engines, chunks are sent in pairs: the first is held in byte1, and the
	 * second triggers one upload of both joined. For example, two 640-byte chunks become a single
	 * 1280-byte write. Other engines receive each chunk directly.
	 */
	private void mergeUploadData(byte[] audioData) throws SpeechError{
		if (getImtMsc() instanceof HttpsMtscylla) {
			if (byte1 ==null) {
				byte1 = audioData;
				Logs.d(TAG, "audio_write_Ex | write audioData 1");
				return;
			}else if (byte1!=null && byte2== null) {
				Logs.d(TAG, "audio_write_Ex | write audioData 2");
				byte2 = audioData;
			}
			byte[] audioData_megre = byteMerger(byte1, byte2);
			Logs.d(TAG, "audio_write_Ex | audioDataMegre 3");
			byte1 = null;
			byte2 = null ;
			uploadData(audioData_megre, true);
		}else {
			uploadData(audioData, true);
		}
	}
	/**
	 * A null side returns the other array itself, without copying. For example, [1,2] and [3] give
	 * a new array [1,2,3], while null and [3] return the same [3] instance.
	 */
	public synchronized byte[] byteMerger(byte[] byte_1, byte[] byte_2){   
		if (byte_1 == null && byte_2 == null) {
			return null;
		}
		if (byte_1 == null) {
			return byte_2 ;
		}
		if (byte_2 == null) {
			return byte_1 ;
		}
	    byte[] byte_3 = new byte[byte_1.length+byte_2.length];   
	    System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);   
	    System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);   
	    return byte_3; 
	}
	
	/**
	 * Audio goes only to the wake instance; recognition output does not come from here, and a
	 * detection arrives later through ivw_cb.
	 */
	public void wakeUp(byte[] data){
		mt_scylla.wIvwAudiowrite( session, data, data.length );
		
	}
	
	
	/**
	 * Wake-engine listener. It marks the session as awake and restarts the idle clock, so the
	 * ivwTimeOut countdown begins at the wake-up. It then reports the wake text with code 0 and
	 * queues message 22.
	 */
	class ivw_cb implements ivwListener {
        @Override
		public void onMVWWakeup( String ivw_result, int result_len ){
        	isWake = true;
        	ivwCurrentTime = System.currentTimeMillis();
        	 if (null != mListener) 
        		 mListener.onWakeUp(ivw_result,0);
             isRun = false; 
             
             sendMsg(22);
         }

   }
	
	/**
	 * Reads the asset one byte at a time into memory. Any failure is logged and returns null,
	 * which the loader reports as a missing resource (code -2).
	 */
	private byte[] getAssetByteData(String path) {
		try (InputStream is = mContext.getAssets().open(path)) {
			ByteArrayOutputStream bytestream=new ByteArrayOutputStream();
			int ch;
			while ((ch = is.read()) != -1) {
				bytestream.write(ch);
			}
			byte data[]=bytestream.toByteArray();
			bytestream.close();
			return data;
		} catch (Exception e) {
			Logs.e(TAG, Thread.currentThread().getName() + " [" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]" 
					+ "; e=" + e);
		}
		return null;
	}
	
	/**
	 * Returns null only when the file does not exist. The array is sized from the file length and
	 * filled by a single read call, and the same array is returned after the streams close.
	 */
	private byte[] getFileByteData(String path) {
		File f = new File(path);
		if (f.exists()) {
			byte[] data = new byte[(int) f.length()];
			FileInputStream in = null; 
			DataInputStream dis = null;
			try {
				in = new FileInputStream(f);
				dis = new DataInputStream(in);
				dis.read(data, 0, data.length);
				return data;
			} catch (IOException e) {
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (dis != null) {
						dis.close();
					}
				} catch (IOException e) {
				}
			}
			return data;
		}
		return null;
	}
	
	/**
	 * arg1 is the recognition status: 0 means a partial result and 5 means the final one; any
	 * other status is ignored. For engine type 1 the payload is a JSON String, whose "ed" field,
	 * when present and not -1, is logged. For other engines the payload is UTF-8 bytes.
	 */
	void proc_Msg_Result(Message msg) throws SpeechError, InterruptedException, UnsupportedEncodingException {
		int status = msg.arg1;
		byte[] data = null;
		String result = null;
		if (MtScyllaUtil.getEngineType() == 1) {
			result = (String) msg.obj;
			Logs.v(TAG, "the last msg is result:" + result);
			try{		

				JSONObject json = new JSONObject(result);
				if (json.has("ed")) {
					int ed = json.getInt("ed");
					if (ed != -1 ) {
						Logs.result(starttime, result);
						Logs.perf(starttime, "RECV RESULT: ED=" + ed);
					}
				}
			}catch (Exception e){
			}
			
		}else {
			data = (byte[]) msg.obj;
		}
		switch (status) {
		case 0:

			if (false == this.mFirstDataArrival) {
				this.mFirstDataArrival = true;
			}

			if (MtScyllaUtil.getEngineType() == 1) {
				notifyResultEx(false, result);
			}else {
				notifyResult(false, data);
			}
			break;

		// Only the byte path exits the handler after the final result, through notifyResult;
		// notifyResultEx leaves ending to sessionEnd and the stop flow.
		case 5:

			if (false == mFirstDataArrival) {
				mFirstDataArrival = true;
			}
			
			if (MtScyllaUtil.getEngineType() == 1) {
				notifyResultEx(true, result);
			}else {
				notifyResult(true, data);
			}
			break;
		}
	}

	private String output;
	private long offerAuditTime;
	/**
	 * Size limit of each pcm file: 1024*1024*100 = 104,857,600 bytes.
	 */
	private static int fileSize = 1024*1024*100  ;
	/**
	 * Index suffix of the current pcm file within a session; writeToFile advances it once a file
	 * passes fileSize.
	 */
	private long number = 0 ;

	private String outputpath;
	/**
	 * Appends a chunk to localPath/<sid>_<number>.pcm. If that file already exceeds fileSize, the
	 * index is bumped and the call repeats. For example, with sid "abc" and abc_0.pcm over 100
	 * MiB, the chunk goes to abc_1.pcm. A new session id restarts the index at 0.
	 */
	protected void writeToFile(byte[] data , String localPath)
	{
		FileOutputStream fop = null;
		if(asr_sid != null){

			if (!written_sid.equals(asr_sid)) {
				number = 0;
			}
		try {
			String filepath = localPath+"/"+ asr_sid + "_" +number+".pcm" ;

			Logs.v("AIPSDK", "[" + Thread.currentThread().getName() + "][" + TAG + "][writeToFile] " + "filepath=" +filepath);

			File file = new File(filepath);

			// 文件超过上限时写入下一个文件
			if (file.length() > fileSize ) {
				number++;
				writeToFile(data , localPath);
				return;
			}

			if (!file.exists()) {
				file.createNewFile();
			}
			written_sid = asr_sid ;
			fop = new FileOutputStream(file,true);

			// get the content in bytes
			fop.write(data);

			Logs.e(TAG, Thread.currentThread().getName() + " [" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]" + " ;" +
					"[writeToFile] " + "data.length=" + data.length);

			fop.flush();

		} catch (IOException e) {
			Logs.e(TAG, Thread.currentThread().getName() + " [" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]" 
					+ ";[writeToFile] " + "e=" + e);
		} finally {
			try {
				if (fop != null) {
					fop.close();
				}
			} catch (IOException e) {
				Logs.e(TAG, Thread.currentThread().getName() + " [" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]" 
						+ ";[writeToFile] " + "e=" + e);
			}
		}
		}else{
			Logs.v(TAG, Thread.currentThread().getName() + " [" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]" +
					";" + "[writeToFile] " +"sid为空");
		}
	}
	/**
	 * 停止语音识别
	 * @param userStop 是否用户手动停止
	 * @return 语音识别是否正常停止
	 */
	public synchronized boolean stopListening(boolean userStop) {
		Logs.d("---------", "stopListening");

		mUstopRecord = userStop;
		sendMsg(3);
		return true;
	}
	
	/**
	 * This releases the recorder and, if a session is open, delivers lastResult (empty when there
	 * is none) as the final result before ending the session. The status becomes exited in every
	 * case.
	 */
	public void stopRecord(String lastResult){
		releaseRecord();
		if (mtts == null || asr_sid == null || asr_sid.equals("")) {
			
		}else {
			try {
				notifyResultEx(true, lastResult);
			} catch (SpeechError speechError) {
				speechError.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			sessionEnd(asr_sid);
		}

		
		setStatus(Status.exited);
	}
		
	/**
	 * Releases the recorder, sends an empty last write with audio status 4, and drains the
	 * remaining results as message 4. With no open session, it only ends the session and refreshes
	 * the timeout.
	 */
	private synchronized void proc_Msg_Record_Stoped() throws SpeechError, IOException, InterruptedException, JSONException {

		Logs.e( new Exception("proc_Msg_Record_Stoped"));
		releaseRecord();
		
		int[] epStatus = new int[1];// 端点状态
		int[] recogStatus = new int[1];// 识别状态
		int[] pgStatus = new int[1];
		int[] resultLen = new int[1];
		byte[] textBuff = new byte[1024];
		byte[] data= new byte[0];
		int audioStatus = 4;
		Logs.v(TAG, "DEBUG: mtts: " + mtts + ", asr_sid:" + asr_sid);
		if (mtts == null || asr_sid == null || asr_sid.equals("")) {
			Logs.v(TAG, "proc_Msg_Record_Stoped,SCYMTAudioWrite error, mtts or asr_sid error");
			sessionEnd(asr_sid);
			Logs.d(TAG, "proc_Msg_Record_Stoped end ");
			updateTimeoutMsg();
			return;
		}
		// Wake-only mode sent no recognition audio, so an empty final result (status 5) is queued
		// and the session ends without a final write.
		if (ivwType.equals("01")){
			Message msg = obtainMessage(4, 5, 0, "");
			// Final messages use normal priority when result messages are already waiting, and max
			// priority otherwise.
			if (hasMessages(4))
				sendMsg(msg, Priority.normal, false, 0);
			else
				sendMsg(msg, Priority.max, false, 0);
			sessionEnd(asr_sid);
			return;
		}
		// With engine type 1, the final write is asynchronous, and everything after it, including
		// the poll loop and sessionEnd, runs inside the callback.
		if (MtScyllaUtil.getEngineType() == 1) {
			
			int[] writeErrCode = new int[1];
			final long bg_time = System.currentTimeMillis();
			getImtMsc().OnSCYMTAudioWriteEx(asr_sid , data, 0,
					audioStatus, epStatus, recogStatus,writeErrCode, null, new ISCYMTAudioWriteListener(){

						@Override
						public void onScymtAudioWriteResult(String recResult,
								int code, int epStatus, int recStatus) {
							
							final String cur_result = recResult;
							long ed_time = System.currentTimeMillis();
							String sub_time = "sub_sentence_time:"
									+ String.valueOf(ed_time - bg_time) + "\n";
							try {
								// The timing line is appended only when the /sdcard/iflyrobot
								// directory already exists; otherwise nothing is written, and any
								// error is ignored.
								File file = new File("/sdcard/iflyrobot");
								if (file.exists()) {
									BufferedWriter writer = new BufferedWriter(
											new FileWriter(
													new File("/sdcard/iflyrobot/local_isr.txt")  
													, true));
									writer.write(sub_time);
									writer.close();
								}
							} catch (Exception e) {
							}
							if (0 != code) {
								Logs.v(TAG, "SCYMTGetResultEx,SCYMTAudioWriteEx error, ret is " + writeErrCode[0]);
								if (null != mListener) {
									mListener.onError(new SpeechError(code));
								}
								Logs.e(TAG, Thread.currentThread().getName() + " [" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]" + " ;-proc_Msg_Record_Stoped--SCYMTAudioWriteEx--");
							}
							
							Logs.v(TAG, Thread.currentThread().getName() + " [" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]" + ";" + "DEBUG: recStatus[0]: " + recStatus);
							int[] errCode = {0} ;
							String rslt_new;	// 是否含有当前结果
							StringBuffer result = new StringBuffer();
							Logs.v(TAG, "SCYMTAudioWriteEx: cur_result: " + cur_result);
								// If the final write already reports status 5, its text is queued
								// as the final result and the poll loop below is skipped.
								if (recStatus == 5 && 0 == errCode[0]) {
									Logs.v(TAG, "SCYMTAudioWriteEx: cur_result: " + cur_result);
									result.append(cur_result);
									Message msg = obtainMessage(4, 5,
											0, cur_result);
									Logs.v(TAG, "proc_Msg_Record_Stoped, the last msg is " + cur_result);
									if (hasMessages(4)) {
										sendMsg(msg, Priority.normal, true, 0);
									} else {
										sendMsg(msg, Priority.max, true, 0);
									}
								}

							// Polls with the "time_out" value (default 5) until the engine reports
							// status 5 or an error. Each poll result is queued as message 4 with
							// the status it came with, so partials arrive as status 0 and the last
							// one as 5.
							while (recStatus != 5 && 0 == errCode[0]) {

								int time_out = getParam().getInt(
										"time_out", 5);
								Logs.v(TAG, "OnSCYMTGetResultEx, asr_sid" + asr_sid + " recogStatus" + recogStatus);
								final String poll_result = getImtMsc()
										.OnSCYMTGetResultEx(asr_sid, recogStatus, time_out, errCode, null);
								// recogStatus is the outer array the poll call fills, and its
								// value drives the loop condition through recStatus.
								recStatus = recogStatus[0];
								Logs.d(TAG, "recStatus = " + recStatus + " ,errCode = " + errCode[0]);
								rslt_new = null;
								try {
									JSONObject json = new JSONObject(poll_result);
									Logs.v(TAG,
											"recording stop result ex: "
													+ json.toString());
									if (json.has("result")) {
										rslt_new = json.getString("result");
									} else {
										if (json.has("rec_result")) {
											rslt_new = json
													.getString("rec_result");
										}
									}
									if (rslt_new != null
											&& rslt_new.length() > 0) {
										// The accumulated text is used only for the log below;
										// listeners receive the individual messages.
										result.append(poll_result);
									}
									

									Message msg = obtainMessage(
											4, recStatus, 0,
											poll_result);
									Logs.v(TAG,
											"proc_Msg_Record_Stoped, the last msg is "
													+ poll_result);
									if (hasMessages(4)) {
										sendMsg(msg, Priority.normal, false, 0);
									} else {
										sendMsg(msg, Priority.max, false, 0);
									}
								} catch (JSONException e) {
									Logs.e(TAG, "e=" + e);
								}
								
							}
							if (0 != errCode[0]) {
								Logs.v(TAG, "SCYMTGetResultEx,SCYMTGetResultEx error, ret is " + errCode[0]);
								if (null != mListener) {
									mListener.onError(new SpeechError(errCode[0]));
								}
								Logs.e(TAG, "-proc_Msg_Record_Stoped--SCYMTGetResultEx--");
							}
							Logs.v(TAG, "proc_Msg_Record_Stoped, the last msg is " + result);
							

							
							sessionEnd(asr_sid);
							Logs.d(TAG, "proc_Msg_Record_Stoped end ");
							updateTimeoutMsg();
						}
			});
			
		}else {
			// The synchronous engine drains all results first, keeping the raw JSON of each poll
			// whose "result" is non-empty. It then sends one status-5 message containing the
			// concatenation.
			mtts.SCYMTAudioWrite(asr_sid , data, 0,
					audioStatus, epStatus, recogStatus, pgStatus, textBuff, resultLen);
			int[] errCode = {0} ;
			String cur_result; // 当前结果
			JSONObject json = null; 
			String rslt_new = null;	// 是否含有当前结果
			StringBuffer result = new StringBuffer();
			while (recogStatus[0] != 5 && 0 == errCode[0]) {
				cur_result = mtts.SCYMTGetResult(asr_sid, recogStatus, errCode);
				
				json = null; 
				rslt_new = null;	// 是否含有当前结果
				try {
					json = new JSONObject(cur_result);
					rslt_new = json.getString("result");
				} catch (JSONException e) {
					Logs.e(TAG, "e=" + e);
				}
				if (rslt_new != null && rslt_new.length() != 0) {
					result.append(cur_result);
				}

				Logs.v(TAG, "recording stop: " + rslt_new);
			}
			
			String s = new String(result.toString().getBytes(), "UTF-8");
			Logs.v(TAG, "proc_Msg_Record_Stoped, the last msg is " + s);
			Message msg = obtainMessage(4, 5, 0, s.getBytes());
			if (hasMessages(4)) {
				sendMsg(msg, Priority.normal, false, 0);
			} else {
				sendMsg(msg, Priority.max, false, 0);
			}
			sessionEnd(asr_sid);
			asr_sid ="";
			Logs.d(TAG, "proc_Msg_Record_Stoped end ");
			updateTimeoutMsg();
		}
	}

	@Override
	public void cancel(boolean notifyError) {
    	releaseRecord();

		if (getStatus() == Status.recording) {
			mUstopRecord = true;
		}
		if (mtts == null || asr_sid == null || asr_sid.equals("")) {
			
		}else {
			Logs.d(TAG, "cancel MSG_RECORD_STOPD");
			try{
				notifyResultEx(true, "");
			} catch (SpeechError speechError) {
				speechError.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			sessionEnd(asr_sid);
		}
		super.cancel(notifyError);

	}
	
	public void proc_Msg_Netperf() {

	}
	
	@Override
	protected void onEnd(SpeechError error){
		Logs.v(TAG, "onSessionEnd");
		releaseRecord();
		if (mtts == null || asr_sid == null || asr_sid.equals("")) {
			
		}else {
			sessionEnd(asr_sid);
			asr_sid = "";
		}
		
		
		super.onEnd(error);
		if(null != mListener){
			if(mUserCancel){
				Logs.v(TAG, "RecognizerListener#onCancel");
			}else{
				Logs.v(TAG, "RecognizerListener#onEnd");
				if(null != error){
					Bundle bundle = new Bundle();
					bundle.putString("session_id", getSessionID());
					mListener.onEvent(20001, 0, 0, bundle);
					mListener.onError(error);
					Logs.e(TAG, "-onEnd(SpeechError error--");
				}
			}
		}
		mListener= null;
	}
	
	/**
	 * 调用vad结束方法
	 */
	public void vadEndCall() {
		if (Status.recording == getStatus()) {
			if (null != mListener) {
				mListener.onEndOfSpeech();
			}
			stopListening(false);
		}
	}
	/**
	 * 返回语音识别结果
	 */
	private void notifyResultEx(boolean isLast, String result) throws SpeechError, UnsupportedEncodingException {
		mStatusBegin = SystemClock.elapsedRealtime();
		Logs.v(TAG, "isLast: " + isLast);
		if (null != mListener) {
			Bundle bundle = new Bundle();
			bundle.putString("session_id", getSessionID());
			mListener.onEvent(20001, 0, 0, bundle);
			
			mListener.onResult(new RecognizerResult(result), isLast);
		}
    }
	
	/**
	 * 返回语音识别结果
	 */
	private void notifyResult(boolean isLast, byte[] resultByte) throws SpeechError, UnsupportedEncodingException {
		String result = null;
		mStatusBegin = SystemClock.elapsedRealtime();
		if(resultByte != null && resultByte.length > 0){
			result = new String(resultByte, "utf-8");
		}else{
			result = "";
		}
		if (null != mListener) {
			Bundle bundle = new Bundle();
			bundle.putString("session_id", getSessionID());
			mListener.onEvent(20001, 0, 0, bundle);
			mListener.onResult(new RecognizerResult(result), isLast);
		}
		Logs.v(TAG, "msc result time:" + System.currentTimeMillis());
		if (isLast) {
			exit(null);
		}
	}
	

	@Override
	protected void onParseParam() {
		mAudioSource = getParam().getInt("audio_source", MediaRecorder.AudioSource.MIC);

		// filter_audio is the number of bytes to skip at the start: (rate / 1000) * 16 / 8 * ms,
		// that is, bytes per millisecond at 16 bits per sample. For example, 16000 Hz and 200 ms
		// give 16 * 2 * 200 = 6400 bytes.
		int filterTime = getParam().getInt("filter_audio_time", 0);
		filter_audio = (getParam().getInt("sample_rate",
				mSampleRate) / 1000) * 16 / 8 * filterTime;
		mSpeechTimeOut = getParam().getInt("speech_timeout", mSpeechTimeOut);
		notify_record_data =  getParam().getBoolean("notify_record_data", false);

		Logs.v(TAG, "mSpeechTimeOut=" + mSpeechTimeOut);
		super.onParseParam();
	}


	@Override
	public boolean isLongInput() {
		return mLongTimeInput;
	}

	@Override
	protected void onMsgProcError(SpeechError error) {
		if (null != mListener) {
			mListener.onError(error);
		}
		stopRecord("");
	}
	
	/**
	 * 释放录音器
	 */
	private void releaseRecord() {
		if (null != mRecorder) {
			mRecorder.stopRecord(true);
			mRecorder = null;
			
			if (null != mListener) {
				mListener.onEvent(22003, 0, 0, null);
			}
		}
	}
	
	/**
	 * 上传录音数据
	 */
	protected synchronized void uploadData(byte[] data, boolean needvadNotify) throws SpeechError {

		int[] epStatus = new int[1];// 端点状态
		int[] recogStatus = new int[1];// 识别状态
		int[] pgStatus = new int[1];
		int[] resultLen = new int[1];
		byte[] textBuff = new byte[2048];
		int audioStatus = 2;
		if (false == mFirstDataWrite) {
			mFirstDataWrite = true;
			if (null != mListener) {
				mListener.onEvent(22002, 0, 0, null);
			}
			audioStatus = 1;
		}
		if (mtts == null || asr_sid == null || asr_sid.equals("")) {
			
		}else {
			if (MtScyllaUtil.getEngineType() == 1) {
				int[] errCode = new int[1];
				if (output != null && null != outputpath) {
					writeToFile(data, outputpath);
				}
				
				getImtMsc().OnSCYMTAudioWriteEx(asr_sid , data, data.length,
						audioStatus, epStatus, recogStatus,errCode, null, new ISCYMTAudioWriteListener(){

							@Override
							public void onScymtAudioWriteResult(String result,
									int code, int epStatus, int recStatus) {
								Logs.v(TAG, "result = " + result + " ; code = " +code );
								// Engine codes from 2 to 639 are reported as 10204; for example,
								// 100 becomes 10204, and 640 is left unchanged.
								if (code > 1 && code < 640) {
									code = 10204;
								}
								datacount += data.length;
								if (null != mRecorder) {
									Logs.perf(starttime, "SEND DATA: " + datacount + ", ts:" 
											+ (float)datacount / mRecorder.bytesPerMs());
								}
								
								Logs.v(TAG, " recogStatus:" + recStatus);
								// A final recognition status reported during a normal write ends
								// the recording and the session through stopRecord, with its text
								// as the final result.
								if (recStatus == 5) {
									stopRecord(result);
								}
								if(code == 0 && recStatus == 0 && !TextUtils.isEmpty(result)){
									ivwCurrentTime = System.currentTimeMillis();
									Logs.v(TAG,  " ex result:" + result);
									Message msg = obtainMessage(4, 0, 0, result);
									if (hasMessages(4)) {
										sendMsg(msg, Priority.normal, false, 0);
									} else {
										sendMsg(msg, Priority.max, false, 0);
									}
								} else if (ivwType.equals("11") && System.currentTimeMillis() - ivwCurrentTime > ivwTimeOut*1000) {
									// In "11" mode, a chunk with no result after more than ivwTimeOut
									// seconds drops back to wake-word detection.
									isWake = false;
								}
								if (code != 0) {
									final int awcode = code;
									Logs.d(TAG, "uploadData,SCYMTAudioWrite error, ret is " + awcode);
									Logs.v(TAG, "uploadData,SCYMTAudioWrite error, ret is " + Thread.currentThread().getId() + Thread.currentThread().getName());
									// The callback may run off the handler thread, so the error is
									// posted to the handler to run onMsgProcError there.
									post(new Runnable(){

										@Override
										public void run() {
											Logs.v(TAG, "uploadData,SCYMTAudioWrite error, ret is " + Thread.currentThread().getId() + Thread.currentThread().getName());
											onMsgProcError(new SpeechError(awcode));
										}
										
									});
								}
								
							}
						});
			}else {
				int ret = mtts.SCYMTAudioWrite(asr_sid, data, data.length, audioStatus, epStatus, recogStatus, pgStatus, textBuff, resultLen);
				if (ret == 0 && recogStatus[0] == 0) {
						// Only the first resultLen[0] bytes of textBuff are result text. An empty
						// copy queues nothing.
						byte[] text_result = new byte[resultLen[0]];
						System.arraycopy(textBuff, 0, text_result, 0, resultLen[0]);
						if (text_result.length != 0) {
							Logs.v(TAG,  " result:" + new String(text_result));
							Message msg = obtainMessage(4, 0, 0, text_result);
							if (hasMessages(4)) {
								sendMsg(msg, Priority.normal, false, 0);
							} else {
								sendMsg(msg, Priority.max, false, 0);
							}
						}
				}
				if (ret != 0) {
					Logs.v(TAG, "uploadData,SCYMTAudioWrite error, ret is " + ret);
					if (null != mListener) {
						// The write error is raised only while a listener is registered; without
						// one it is just logged.
						throw new SpeechError(ret);
					}
				}
			}
		}
		
		if (needvadNotify) {
			int volume = getVolume(data, data.length);
			Logs.v(TAG, "QISRAudioWrite volume:" + volume);
			// 回调音量
			callbackVolume(data, volume);
		}
	}
		  
	
	@Override
	public void onRecordBuffer(byte[] data, int offset, int length) {
		
		if (data == null || length <= 0 || data.length < length) {
			return;
		}
		
		if (length > 0 && isRunning()) {
			if (false == mFirstRecordAudio) {
				mFirstRecordAudio = true;
			}
			
			// 是否过滤音频
			if (filter_audio > 0) {
				if (filter_audio >= length) {
					filter_audio = filter_audio - length;
				} else {
					byte[] temp = new byte[length - filter_audio];
					System.arraycopy(data, offset + filter_audio, temp, 0,
							length-filter_audio);
					sendMsg(obtainMessage(2, temp));
					filter_audio = 0;
				}
			} else {
				byte[] temp = new byte[length];
				System.arraycopy(data, offset, temp, 0, length);
				Logs.d(TAG, "onRecordBufferlength====" + length);
				sendMsg(obtainMessage(2, temp));
			}

		}
	}

	@Override
	public void onError(SpeechError error) {
		mListener.onError(error);
	}

	@Override
	public void onRecordStarted(boolean success) {
		
	}

	@Override
	public void onRecordReleased() {
		if(mRecorder != null && mRecorder instanceof FilePcmRecorder) {
			// 文件录音回调结束，直接停止
			stopListening(true);
		}
	}
	
	@Override
	public String getSessionID() {
		// Empty between sessions, because sessionEnd clears the id.
		return asr_sid;
	}
	/**
	 * Ends the session held in asr_sid. Engine type 1 ends it asynchronously: the callback marks
	 * the handler exited and calls onEndOfSpeech, and in wake modes the wake instance and engine
	 * are torn down and isLoadRes is reset. Clearing asr_sid afterwards makes later end calls
	 * no-ops.
	 */
	private void sessionEnd(String sid){
		Logs.perf(starttime, "--sessionEnd--");
		if (getImtMsc() == null || asr_sid == null || asr_sid.equals("")) {
			
		}else {
			if (MtScyllaUtil.getEngineType() == 1) {
				getImtMsc().OnSCYMTSessionEndEx(asr_sid, new ISCYMTListener(){

					@Override
					public void onScymtResult(String result, int code) {
						setStatus(Status.exited);
						if (null != mListener) {
							mListener.onEndOfSpeech();
						}
					}
					
				});
				if( (ivwType.equals("11") || ivwType.equals("01")) && null != session ) {
					//语音唤醒
					isWake = false;
					mt_scylla.wIvwDestoryinst( session );
					mt_scylla.wIvwResourcedel( -1, "IVW_MLP" );
					mt_scylla.wIvwUninit();
					isLoadRes = false;
				}
			}else {
				getImtMsc().OnSCYMTSessionEnd(asr_sid, null);
				setStatus(Status.exited);
			}
			asr_sid = "";
			datacount = 0;
			Logs.perf(starttime, "session end... ");
		}
	}

	@Override
	protected String subType() {
		// Returns "iat_sch" when either sch or asr_sch is true, and otherwise null; any error
		// while reading the parameters also gives null.
		String type = null;
		try {
			HashMapParam param = getParam();
			if(null != param){
				if(param.getBoolean("sch", false) || param.getBoolean("asr_sch", false)){
					type = "iat_sch";
				}
			}
		} catch (Exception e) {
			Logs.d(TAG, "DC get sub type exception:");
			Logs.e(e);
		}
		return type;
	}

	/**
	 * Returns 10 * log10 of the mean squared sample, clamped at 0. The mean is divided by the byte
	 * count, not the sample count. If every sample is 100 and the conversion yields one short per
	 * two bytes, the mean is 10000 * n / (2n) = 5000, which gives about 37. An all-zero buffer
	 * gives log10(0), an infinity, which is replaced by 1.
	 */
	private int getVolume(byte[] readBuffer, int realSize) {
		short[] buffer = BytesTransUtil.getInstance().Bytes2Shorts(readBuffer);
		long sumOfSquares = 0;
		// 将 buffer 内容取出，进行平方和运算
		for (int i = 0; i < buffer.length; i++) {
			sumOfSquares += buffer[i] * buffer[i];
		}
		// 平方和除以数据总长度，得到音量大小。
		double mean = sumOfSquares / (double) realSize;
		double volume = 10 * Math.log10(mean);
		if(Double.isInfinite(volume)){
			volume =1;
		}
		return (int) (volume>0?volume:0);
	}
	
	/**
	 * Creates the directory if needed, then creates or truncates <sid>_<number>.pcm in it. It
	 * returns false only when that file cannot be opened.
	 */
	public boolean checkPath(String localPath) {
		File dir = new File(localPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			File file = new File(dir, asr_sid+"_"+ number+".pcm");
			FileOutputStream fos = new FileOutputStream(file);
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

}
