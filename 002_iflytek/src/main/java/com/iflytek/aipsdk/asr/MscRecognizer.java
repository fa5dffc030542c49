/*
 * Records PCM audio and streams it to an mt_scylla recognition session, with an optional local
 * wake-word stage in front of it. Work runs as messages on the MscHandler thread. Message 0 starts
 * the recorder and queues 1, which opens the session. Recorder callbacks queue 2 with each audio
 * chunk, 3 flushes the session and collects the closing results, and 4 hands results to the
 * RecognizerListener. ivwType picks the mode: "11" uploads only after a wake-up, "01" only feeds
 * the wake engine, and any other value uploads directly. asr_sid holds the open session, and
 * sessionEnd clears it.
 */
package com.iflytek.aipsdk.asr;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.aipsdk.common.BytesTransUtil;
import com.iflytek.aipsdk.common.MscHandler;
import com.iflytek.aipsdk.common.MtScyllaUtil;
import com.iflytek.aipsdk.common.SpeechUtility;
import com.iflytek.aipsdk.param.HashParam;
import com.iflytek.aipsdk.record.FilePcmRecorder;
import com.iflytek.aipsdk.record.PcmRecorder;
import com.iflytek.aipsdk.util.ErrorCode;
import com.iflytek.aipsdk.util.NetworkUtil;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.mt_scylla.ivw.ivwListener;
import com.iflytek.mt_scylla.mt_scylla;
import com.iflytek.util.Logs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音识别类，基于 mt_scylla 引擎，可选本地唤醒
 */
public class MscRecognizer extends MscHandler implements PcmRecorder.PcmRecordListener {
	private static final String TAG = "MscRecognizer";
	protected volatile RecognizerListener mListener = null;
	protected boolean mFirstRecordAudio = false;
	protected boolean mFirstDataWrite = false;
	protected boolean mFirstDataArrival = false;
	protected boolean mUstopRecord = false;
	protected int mAudioSource = MediaRecorder.AudioSource.MIC;
	protected boolean mLongTimeInput = true;
	protected PcmRecorder mRecorder = null;
	public static int mUpflow = 0;
	public static int mDownflow = 0;
	/**
	 * Bytes still to be dropped from the start of the recording. onParseParam sets it and
	 * onRecordBuffer counts it down to zero.
	 */
	private int filter_audio = 0;
	/**
	 * Counts consecutive session-begin failures across calls to proc_Msg_Session_Begin.
	 */
	private int mSessionRetryCount = 0;
	private boolean notify_record_data = false;
	/**
	 * Recognition engine handle from SpeechUtility. If it is null, session begin throws
	 * MSP_ERROR_NOT_INIT.
	 */
	private mt_scylla mtts = null;
	private String asr_sid = "";
	private long datacount = 0;
	private long starttime = 0;
	private String newParams;
	private byte[] mlp_resource = null;
	private byte[] filler_resource = null;
	private byte[] keyword_resource = null;
	/**
	 * Handle of the wake instance that wakeUp writes to and sessionEnd destroys.
	 */
	private String session = "";
	private boolean isRun = false;
	byte[] mImageData = new byte[1024 * 1024]; 
	/**
	 * In mode "11", chooses between feeding the wake engine (false) and uploading to recognition
	 * (true).
	 */
	private boolean isWake = false;
    /**
     * Wake timeout in seconds, read from iat_time_out; uploadData multiplies it by 1000 to compare
     * it with millisecond clocks.
     */
    private long ivwTimeOut = 60;
    /**
     * Time of the last wake-up or non-empty partial result, used by the mode "11" timeout in
     * uploadData.
     */
    private long ivwCurrentTime = 0L;
    
	/**
	 * Holds the keys parsed out of the "param" string, such as ivw_type, res and the three
	 * resource names.
	 */
	HashParam mrHashParam = new HashParam();
    private String ivwType = "10";
    /**
     * Keeps startListening from loading wake resources a second time. Only wake modes set it, and
     * sessionEnd clears it.
     */
    private boolean isLoadRes = false;

	public MscRecognizer(Context context, HashParam param,
			HandlerThread thread) {
		super(context, thread);
		mUstopRecord = false;
		mtts = SpeechUtility.get_mt_scylla();
		setParams(param);
	}
	
	
	
	/**
	 * Parses the "param" string and, in modes "11" and "01", initialises the wake engine and loads
	 * its three resources. With res 0 they come from assets, with res 1 from file paths. Any other
	 * res value loads nothing, yet isLoadRes is still set. ivw_type defaults to "10", which skips
	 * the wake stage entirely.
	 */
	private void loadWakeRes(){
		if (null != getParam()){
			newParams = getParam().getString("param");
			mrHashParam.putMultiParam(newParams);
			if (null != newParams){
				ivwType = mrHashParam.getString("ivw_type");
				if (null==ivwType) ivwType="10";
                ivwTimeOut = mrHashParam.getInt("iat_time_out",60);
				if( ivwType.equals("11") || ivwType.equals("01") ){
					
					// A nonzero init code is only printed, and resource loading goes on
					// regardless.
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
	 * Loads the three wake resources from assets, then creates and starts the wake instance with
	 * ivw_cb as its callback. A missing name or an unreadable asset reports code -2 to onWakeUp.
	 * The resources are added in the order MLP, FILLER, KEYWORD, and the first one the engine
	 * rejects reports -1 and stops the load. A failed start posts message 22 and reports -1.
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
				
				// The instance handle is kept in session; wakeUp and sessionEnd use it later.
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
	 * Same sequence as getAssetIvwRes, but reads each resource from a file path. A path that does
	 * not exist gives null, so the listener gets code -2.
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

	public int getAudioSource() {
		return mAudioSource;
	}

	public ConcurrentLinkedQueue<byte[]> getBuffer() {
		return null;
	}

	
	/**
	 * Reports volume only while the handler is running and a listener is set. When
	 * notify_record_data is on, it also sends event 21003 with the raw chunk under the key "data".
	 */
	public void callbackVolume(byte[] data, int volume) {
		if (null != mListener && isRunning()) {
			mListener.onVolumeChanged(volume, data);
                        
            if (notify_record_data) {
                Bundle bundle = new Bundle();
				bundle.putByteArray("data", data);
                mListener.onEvent(21003, volume, 0, bundle);
            }
		}
	}

	/**
	 * Drops any messages left from an earlier run so they cannot act on the new session. The
	 * listener is set before loadWakeRes so that wake-resource errors reach it.
	 */
	public synchronized void startListening(RecognizerListener listener) {
		removeCallbacksAndMessages(null);
		mListener = listener;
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
		case 7:
			proc_Msg_Netperf();
			break;
		case 9:
			vadEndCall();
			break;
		case 22:
			isRun = false;
			break;

		default:
			break;

		}
	}

	/**
	 * Message 0: optionally checks the network (net_check defaults to true), then starts capture
	 * with the configured rate and bit depth. Audio source -2 creates no recorder, so no audio
	 * arrives from here. If stop message 3 is already queued, SpeechError 10118 is thrown rather
	 * than starting a recorder. onBeginOfSpeech fires only for non-negative sources, and session
	 * begin (message 1) is queued at max priority.
	 */
	protected void proc_Msg_Start() throws Exception {
		Logs.v(TAG, "start connecting");

		boolean net_check = getParam().getBoolean("net_check", true);
		if (net_check) {
			NetworkUtil.checkNetwork(mContext);
		}

		int sampleRate = getParam().getInt("sample_rate", PcmRecorder.DEFAULT_SAMPLE_RATE);
		int sampleBit = getParam().getInt("sample_bit", PcmRecorder.DEFAULT_SAMPLE_BIT);

		Logs.d(TAG, "start record, mAudioSource = " + mAudioSource);
		if (mAudioSource == -2) {
			String path_source = getParam().getString("asr_source_path");

			Logs.v(TAG, "start record, path_source = " + path_source);
			mRecorder = null;
		} else {
			mRecorder = new PcmRecorder(sampleRate, sampleBit, mAudioSource);
            if (hasMessages(3)) {
                throw new SpeechError(10118);
            }
			mRecorder.startRecording(this);
            
        }
		
        datacount = 0;
        starttime = System.currentTimeMillis();
        Logs.perf(starttime, "start recording... ");
		if (null != mListener && mAudioSource > -1) {
			mListener.onBeginOfSpeech();
		}
		sendMsg(1, Priority.max, false, 0);
	}
	
	protected void proc_Msg_Session_Begin() throws SpeechError {		
		if (mtts == null) {
			Logs.v(TAG, "SCYMTSessionBegin is error, mtscylla not init ");
			throw new SpeechError(ErrorCode.MSP_ERROR_NOT_INIT);
		}

		String param = getParam().getString("param");
		Logs.v(TAG, "asr param:" + param);
        int[] errCode = new int[1];
        // Engine type 1 uses the Ex session calls throughout. This choice must match the one made
        // in uploadData and proc_Msg_Record_Stoped.
        if (MtScyllaUtil.getEngineType() == 1) {
            asr_sid = mtts.SCYMTSessionBeginEx(param, errCode, null);    
        } else {
            asr_sid = mtts.SCYMTSessionBegin(param, errCode);    
        }
		
		if (mtts != null && asr_sid != null && !asr_sid.equals("")) {
			// The session's first chunk goes with audio status 1.
			mFirstDataWrite = false;
			if (isRunning()) {
				setStatus(Status.recording);
				Logs.perf(starttime, "session begin... ");
			}
		} else {
			// Retries are counted across calls. The third consecutive failure resets the counter
			// and throws the engine's error code from errCode[0]. Before each retry the handler thread
			// sleeps 500 ms and then requeues message 1.
			mSessionRetryCount++;
			if (mSessionRetryCount > 2) {
				mSessionRetryCount = 0;
				throw new SpeechError(errCode[0]);
			}
			if (isRunning()) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					Logs.e(TAG, "e=" + e);
				}
				sendMsg(1, Priority.max, false, 0);
			}
		}
	}

	/**
	 * Message 2 routes one chunk by mode. In "11", chunks feed the wake engine until ivw_cb sets
	 * isWake, then go to recognition until uploadData clears isWake after the timeout. In "01",
	 * chunks only feed the wake engine. Any other mode uploads every chunk.
	 */
	protected void proc_Msg_Record_Data(Message msg) throws Exception {
		byte[] data = (byte[]) msg.obj;
		if (data == null || data.length == 0) {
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
	 * Passes the whole chunk to the wake instance. Detection comes back asynchronously through
	 * ivw_cb.
	 */
	public void wakeUp(byte[] data){
		mt_scylla.wIvwAudiowrite( session, data, data.length );
		
	}
	
	
	/**
	 * Wake-engine callback. It sets isWake so the next mode "11" chunk is uploaded, stamps
	 * ivwCurrentTime to start the timeout, reports the wake text with code 0 and posts message 22.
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
	 * Reads a whole asset one byte at a time. Any exception, including a missing asset, yields
	 * null, which the loader reports as code -2.
	 */
	private byte[] getAssetByteData(String fileName) {
		try (InputStream is = mContext.getAssets().open(fileName)) {
			ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
			int ch;
			while ((ch = is.read()) != -1) {
				bytestream.write(ch);
			}
			byte data[] = bytestream.toByteArray();
			bytestream.close();
			return data;
		} catch (Exception e) {
			Logs.e(TAG, "e=" + e);
			return null;
		}
	}

	/**
	 * Returns a buffer sized to the file's length and filled from it, or null when the path does
	 * not exist.
	 */
	private byte[] getFileByteData(String path) {
		File f = new File(path);
		if( f.exists() ){
			byte[] data = new byte[(int) f.length()];

			FileInputStream in = null;
			DataInputStream dis = null;
			try {
				
				in = new FileInputStream(f);
				dis = new DataInputStream(in);
				
				dis.read( data,0,data.length);
				
			} catch (IOException e) {
				
			}finally{
				try {
					if(in!=null){
						in.close ();
					}
					if(dis!=null){
						dis.close ();
					}
				} catch (IOException e) {
					
				}
			}
			return data;
		} else {
			return null;
		}
	}


	/**
	 * Message 4: arg1 is the status, 0 for a partial result and 5 for the last one. With engine
	 * type 1, obj is a JSON string, and its "ed" field is logged when present and not -1.
	 * Otherwise obj is UTF-8 bytes. Any other status is ignored.
	 */
	void proc_Msg_Result(Message msg) throws SpeechError, InterruptedException, UnsupportedEncodingException {
		int status = msg.arg1;
		byte[] data = null;
        String result = null;
        if (MtScyllaUtil.getEngineType() == 1) {
            result = (String) msg.obj;
            Logs.v(TAG,"the last msg is result:"+result);

            try {
                JSONObject json= new JSONObject(result);
                if(json.has("ed")) {
                    int ed = json.getInt("ed");
                    if(ed != -1) {
                        
                        Logs.result(starttime, result);
                        Logs.perf(starttime,  "RECV RESULT: ED=" + ed);
                    }
                }
            } catch (Exception e) {
            }
        } else {
            data = (byte[]) msg.obj;
        }
		switch (status) {
		case 0:
			if (!mFirstDataArrival) {
				mFirstDataArrival = true;
			}
            if (MtScyllaUtil.getEngineType() == 1) {
                notifyResultEx(false, result);
            } else {
                notifyResult(false, data);
                
            }
			break;
		case 5:
			if (!mFirstDataArrival) {
				mFirstDataArrival = true;
			}
            
            if (MtScyllaUtil.getEngineType() == 1) {
                notifyResultEx(true, result);
            } else {
                notifyResult(true, data);
            }
			break;
		default:
			break;
		}

	}

	protected void writeToFile(byte data[]) {
		@SuppressWarnings("resource")
		FileOutputStream fop = null;
		try {
			File file = new File("/sdcard/test/pcm.raw");
			if (!file.exists()) {
				file.createNewFile();
			}
			fop = new FileOutputStream(file, true);// 新建的文件不包含bom
			fop.write(data);
			fop.flush();
		} catch (IOException e) {
			Logs.e(TAG, "e=" + e);
		} finally {
			try {
				if (fop != null) {
					fop.close();
				}
			} catch (IOException e) {
				Logs.e(TAG, "e=" + e);
			}
		}
	}

	/**
	 * Only queues message 3; the flush happens later on the handler thread. userStop is stored in
	 * mUstopRecord. Always returns true.
	 */
	public synchronized boolean stopListening(boolean userStop) {
		Logs.e(new Exception("stopListening MSG_RECORD_STOPD"));
		mUstopRecord = userStop;
		sendMsg(3);
		return true;
	}
	
	/**
	 * Stops capture and ends any open session directly on the calling thread, without waiting for
	 * the final results that message 3 would collect.
	 */
	public void stopRecord(){
		releaseRecord();
		
		if ( null != mtts && null != asr_sid  && !asr_sid.equals("")){
			sessionEnd(asr_sid);
		}
	}

	/**
	 * Message 3: stops the recorder, writes an empty chunk with audio status 4 to mark the end of
	 * audio, then polls results until recognition status 5 or an error. Engine type 1 posts each
	 * polled JSON result as its own status-5 message. The other engine collects the non-empty
	 * results and posts them as one status-5 message. The session is ended in every branch.
	 */
	private synchronized void proc_Msg_Record_Stoped() throws SpeechError,
			IOException, InterruptedException, JSONException {
		
		Logs.e(new Exception("proc_Msg_Record_Stoped"));
		releaseRecord();
        
        int[] epStatus = new int[1];
        int[] recogStatus = new int[1];
        int[] pgStatus = new int[1];
        int[] resultLen = new int[1];
        byte[] textBuff = new byte[1024];
        byte[] data = new byte[0];
        int audioStatus = 4;
        
        Logs.v(TAG, "DEBUG: mtts: " + mtts + ", tts_sid:" + asr_sid);
        if (mtts == null || asr_sid == null || asr_sid.equals("")) {

            Logs.v(TAG,
                    "proc_Msg_Record_Stoped,SCYMTAudioWrite error, mtts or tts_sid error");
            sessionEnd(asr_sid);
        } else {
            // In mode "01", audio only reached the wake engine, so an empty last result is posted
            // and the session is ended without a flush.
            if (ivwType.equals("01")){
            	Message msg = obtainMessage(4, 5, 0, "");
				// A normal-priority send is used when a result message is still queued, and max
				// priority otherwise, the same rule as for partial results.
				if (hasMessages(4))
					sendMsg(msg, Priority.normal, false, 0);
				else
					sendMsg(msg, Priority.max, false, 0);
				
            	sessionEnd(asr_sid);
            	return;
            }
        	if (MtScyllaUtil.getEngineType() == 1) {
        		
                int[] writeErrCode = new int[1];
                String cur_result = mtts.SCYMTAudioWriteEx(asr_sid, data, 0, audioStatus, epStatus, recogStatus, writeErrCode, null);
                
                
                if (0 != writeErrCode[0]) {
                    Logs.v(TAG,"SCYMTGetResultEx,SCYMTAudioWriteEx error, ret is " + writeErrCode[0]);
                    if (null != mListener) {
                        mListener.onError(new SpeechError(writeErrCode[0]));
                    }
                    Log.e("Tag", "-proc_Msg_Record_Stoped--SCYMTAudioWriteEx--");
                }
                Logs.v(TAG, "DEBUG: recogStatus[0]: " + recogStatus[0]);

                StringBuffer result = new StringBuffer();

                int [] errCode = {0};

                while (recogStatus[0] != 5 && 0 == errCode[0]) {

                    // time_out defaults to 5 and is read again on each poll.
                    int timeOut = getParam().getInt("time_out", 5);
                    
                    cur_result = mtts.SCYMTGetResultEx(asr_sid, recogStatus, timeOut, errCode, null);
                    
                    try {
                        JSONObject json = new JSONObject(cur_result);
                        Logs.v(TAG, "recording stop result ex: " + json.toString());

                        String val = null;
                        // Only results with a non-empty "result" or "rec_result" go into the
                        // combined text, but every polled result is still posted.
                        if (json.has("result")) {
                            val = json.getString("result");
                        }
                        else if(json.has("rec_result")) {
                            val = json.getString("rec_result");
                        }

                        if (val!=null && val.length()>0) {
                            result.append(cur_result);
                        }
                        Message msg = obtainMessage(4, 5, 0, cur_result);

                        Logs.v(TAG,"proc_Msg_Record_Stoped, the last msg is " + cur_result);
                        if (hasMessages(4)) {   
                            sendMsg(msg, Priority.normal, false, 0);
                        }else {
                            sendMsg(msg, Priority.max, false, 0);
                        }
                    } catch (JSONException e) {
                        Logs.e(TAG, "e=" + e);
                    }
                }
                
                if( 0 != errCode[0] ) {
                    Logs.v(TAG,"SCYMTGetResultEx,SCYMTGetResultEx error, ret is " + errCode[0]);
                    if (null != mListener) {
                        mListener.onError(new SpeechError(errCode[0]));
                    }
                    Log.e("Tag", "-proc_Msg_Record_Stoped--SCYMTGetResultEx--");
                }

                String s = new String(result.toString().getBytes(), "UTF-8");
                
                cur_result = s; 
                
                
                sessionEnd(asr_sid);
                
            } else {
                mtts.SCYMTAudioWrite(asr_sid, data, 0, audioStatus, epStatus, recogStatus, pgStatus, textBuff, resultLen);
           
                StringBuffer result = new StringBuffer();
                
                int [] errCode = {0};
                        
                while( recogStatus[0] != 5 && 0 == errCode[0]) {
                    String cur_result = mtts.SCYMTGetResult(asr_sid, recogStatus, errCode);
                    
                    JSONObject json = null;
                    try {
                        json = new JSONObject(cur_result);
                    } catch (JSONException e) {
                        Logs.e(TAG, "e=" + e);
                    }
                    // optString gives "" for a missing key, and a JSON parse failure leaves json
                    // null, so only non-empty results are appended.
                    String rslt_new = null == json ? null : json.optString("result");
                    if (rslt_new==null || rslt_new.length()==0) {
                    } else {
                    	result.append(cur_result);
                    }
                    Logs.v(TAG, "recording stop: " + rslt_new);
                }
                
                String s = new String(result.toString().getBytes(), "UTF-8");
                
                Logs.v(TAG,"proc_Msg_Record_Stoped, the last msg is " + s);
                
                // This combined text is the one final result for this engine. notifyResult decodes
                // it and calls exit(null).
                Message msg=obtainMessage(4, 5, 0, s.getBytes());
               
                if (hasMessages(4)) {
                    sendMsg(msg, Priority.normal, false, 0);
                    
                }else {
                    sendMsg(msg, Priority.max, false, 0);
                }
                sessionEnd(asr_sid);
                asr_sid = "";
            }
        }
        
        updateTimeoutMsg();

    }
	

	@Override
	public void cancel(boolean notifyError) {
		if(notifyError && isRunning() && mListener!=null) {
			mListener.onError(new SpeechError(ErrorCode.ERROR_INTERRUPT));
			Log.e("Tag", "-cancel--cancel--");
		}
		releaseRecord();
		if (getStatus() == Status.recording) {
			mUstopRecord = true;
		}
		if ( null != mtts && null != asr_sid  && !asr_sid.equals("")) {
		    Logs.e(new Exception("cancel MSG_RECORD_STOPD"));
		    sendMsg(3);
		}
		super.cancel(notifyError);
	}

	public void proc_Msg_Netperf() {

	}

	/**
	 * Ends any session still open, then lets MscHandler finish. After a user cancel the listener
	 * gets no callback; otherwise an error produces event 20001 and then onError. Because
	 * sessionEnd has already cleared asr_sid, the session_id in that bundle is "". The listener is
	 * then dropped, so later null checks skip their callbacks.
	 */
	@Override
	protected void onEnd(SpeechError error) {

		Logs.v(TAG, "onSessionEnd");
		releaseRecord();
		
		if (mtts != null && asr_sid != null && !asr_sid.equals("")) {
			sessionEnd(asr_sid);
			asr_sid = "";
		}
		super.onEnd(error);
		
		if (mListener != null) {
			if (mUserCancel) {
				Logs.v(TAG, "RecognizerListener#onCancel");
			} else {
				Logs.v(TAG, "RecognizerListener#onEnd");
				if (error != null) {
					Bundle bundle = new Bundle();
					bundle.putString("session_id",
							getSessionID());
					mListener.onEvent(20001, 0, 0,
							bundle);

					mListener.onError(error);
					Log.e("Tag", "-onEnd(SpeechError error--");
				}

			}
		}
		mListener = null;
		
		return;
	}

	/**
	 * Acts only while recording: it reports end of speech and stops as a non-user stop, which
	 * queues message 3.
	 */
	public void vadEndCall() {
		if (Status.recording == getStatus()) {
			if (mListener != null) {
				mListener.onEndOfSpeech();
			}
			stopListening(false);
		}
	}

	/**
	 * Sends event 20001 with the session id, then the JSON result. Unlike notifyResult, it does
	 * not call exit on the last result.
	 */
	private void notifyResultEx(boolean isLast, String result) throws SpeechError, UnsupportedEncodingException {
		mStatusBegin = SystemClock.elapsedRealtime();

        if (null != mListener) {
            Bundle bundle = new Bundle();
            bundle.putString("session_id", getSessionID());
            mListener.onEvent(20001, 0, 0, bundle);

            mListener.onResult(new RecognizerResult(result), isLast);

        }
    }
    
	/**
	 * Decodes the bytes as UTF-8, and null or empty input becomes "". A last result calls
	 * exit(null), which ends the handler's run.
	 */
	private void notifyResult(boolean isLast, byte[] resultByte) throws SpeechError, UnsupportedEncodingException {
        String result = null;
        
		mStatusBegin = SystemClock.elapsedRealtime();

		if (resultByte != null && resultByte.length > 0) {
			result = new String(resultByte, "utf-8");
		} else {
			result = "";
		}

		if (null != mListener) {
			Bundle bundle = new Bundle();
			bundle.putString("session_id", getSessionID());
			mListener.onEvent(20001, 0, 0, bundle);

			//回调听写结果
			mListener.onResult(new RecognizerResult(result), isLast);
		}
		
        Logs.v(TAG, "msc result time:" + System.currentTimeMillis());
		if (isLast) {
			exit(null);
		}
	}

	@Override
	protected void onParseParam() {
		// audio_source defaults to the microphone; -2 makes proc_Msg_Start skip creating a
		// recorder.
		mAudioSource = getParam().getInt("audio_source", MediaRecorder.AudioSource.MIC);
		int filterTime = getParam().getInt("filter_audio_time", 0);
		// 需跳过的字节数：每毫秒字节数 * 过滤时长
		filter_audio = (getParam().getInt("sample_rate", mSampleRate)/1000) * 16 / 8 * filterTime;
		// Keeps the inherited speech timeout when speech_timeout is absent.
		mSpeechTimeOut = getParam().getInt("speech_timeout", mSpeechTimeOut);
		notify_record_data = getParam().getBoolean("notify_record_data", false);
		
		Logs.v(TAG, "mSpeechTimeOut=" + mSpeechTimeOut);

		super.onParseParam();
	}

	@Override
	public boolean isLongInput() {
		return mLongTimeInput;
	}

	@Override
	protected void onMsgProcError(SpeechError error) {
		mListener.onError(error);
		stopRecord();
	}

	/**
	 * Nulling mRecorder makes repeat calls do nothing. Event 22003 is sent only when a recorder
	 * was actually stopped.
	 */
	private void releaseRecord() {
		if (mRecorder != null) {
			mRecorder.stopRecord(true);
			mRecorder = null;
			if (null != mListener) {
				mListener.onEvent(22003,0,0,null);
			}
		}
	}

	/**
	 * Sends one chunk to the recognition session. The first chunk of a session goes with audio
	 * status 1 and later ones with 2; mFirstDataWrite is reset when a session begins. With no open
	 * session the chunk is not sent, but the volume is still reported.
	 */
	protected synchronized void uploadData(byte[] data, boolean needvadNotify)
			throws SpeechError {
        
        int[] epStatus = new int[1];
        int[] recogStatus = new int[1];
        int[] pgStatus = new int[1];
        int[] resultLen = new int[1];
        byte[] textBuff = new byte[2048];
        
		int audioStatus = 2;
		int ret = 0;

		// mFirstDataWrite is reset at each session begin, so event 22002 fires once per session,
		// on its first chunk.
		if (false == mFirstDataWrite) {
			mFirstDataWrite = true;


			if (null != mListener) {
				mListener.onEvent(22002, 0, 0,
						null);
			}
			audioStatus = 1;
		}
		if (mtts != null && asr_sid != null && !asr_sid.equals("")) {
            
            if (MtScyllaUtil.getEngineType() == 1) {
                int[] errCode = new int[1];
    			String asrResult = mtts.SCYMTAudioWriteEx(asr_sid, data, data.length, audioStatus,epStatus, recogStatus, errCode, null);
                
                
                Logs.v(TAG," asrResult:" + asrResult);
                // datacount totals the bytes sent in this session. Dividing it by the recorder's
                // bytes per ms gives the audio time in the perf log.
                datacount += data.length;
                if(null!=mRecorder){
					Logs.perf(starttime, "SEND DATA: " + datacount + ", ts:"
							+ (float) datacount / mRecorder.bytesPerMs());
				}
                Logs.v(TAG," recogStatus:" + recogStatus[0]);
                // Recognition status 5 means the engine finished, so its text is posted as the last
                // result, and recording is stopped and the session ended right away.
                if( recogStatus[0] ==5 ) {
                    sendMsg(obtainMessage(4, 5, 0, asrResult), Priority.max, false, 0);
                    stopRecord();
                }
                ret = errCode[0];
                // Only a call with no error and recognition status 0 posts a non-empty partial
                // result. Each such result also restarts the mode "11" wake timeout.
                if (ret == 0 && recogStatus[0] == 0) {
                    if (!TextUtils.isEmpty(asrResult)) {
                    	ivwCurrentTime = System.currentTimeMillis();
                        Logs.v(TAG," ex result:" + asrResult);
                        Message msg=obtainMessage(4, 0, 0, asrResult);
                        if (hasMessages(4)) {
                            sendMsg(msg, Priority.normal, false, 0);
                        } else {
                            sendMsg(msg, Priority.max, false, 0);
                        }
                    }
                }else {
                	// In mode "11", after ivwTimeOut seconds with no wake-up or result (60 s means
                	// 60000 ms), isWake is cleared and later chunks go back to the wake engine.
                	if(ivwType.equals("11") && System.currentTimeMillis() - ivwCurrentTime > ivwTimeOut*1000){
                        isWake = false;
                    }
                }
            }
            else {
				ret = mtts.SCYMTAudioWrite(asr_sid, data, data.length, audioStatus, epStatus, recogStatus, pgStatus, textBuff, resultLen);
                if (ret == 0 && recogStatus[0] == 0) {
                    // The engine's text is copied out of textBuff using the length it reports in
                    // resultLen.
                    byte[] text_result = new byte[resultLen[0]];
                    System.arraycopy(textBuff, 0, text_result, 0, resultLen[0]);
                    if (text_result.length != 0) {
                        Logs.v(TAG," result:" + new String(text_result));
                        Message msg=obtainMessage(4, 0, 0, text_result);
                        if (hasMessages(4)) {
                            sendMsg(msg, Priority.normal, false, 0);
                        } else {
                            sendMsg(msg, Priority.max, false, 0);
                        }
                    }
                }
			}
			
			// A write error is thrown only when a listener is set; with no listener it is only
			// logged.
			if (ret != 0) {
				Logs.v(TAG, "uploadData,SCYMTAudioWrite error, ret is " + ret);
				if (null != mListener) {
					throw new SpeechError(ret);
				}
			} 
		}

		if (needvadNotify){
            // Volume is reported for each chunk passed in, even when no session is open.
            int volume = getVolume(data,data.length);
            Logs.v(TAG, "QISRAudioWrite volume:" + volume);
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
			if (filter_audio > 0) {
				if (filter_audio >= length) {
					filter_audio -= length;
				} else {
					byte[] temp = new byte[length - filter_audio];
					System.arraycopy(data, offset + filter_audio, temp, 0,
							length - filter_audio);
					sendMsg(obtainMessage(2, temp));
					filter_audio = 0;
				}
			} else {
				byte[] temp = new byte[length];
				System.arraycopy(data, offset, temp, 0, length);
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
		if (mRecorder != null && mRecorder instanceof FilePcmRecorder) {
			stopListening(true);
		}
	}

	@Override
	public String getSessionID() {
		return asr_sid;
	}

	/**
	 * Acts on the asr_sid field, not on the sid argument. For engine type 1 in wake modes it also
	 * tears down the wake instance and engine and clears isLoadRes, so the next startListening
	 * loads the resources again.
	 */
	private void sessionEnd(String sid) {
		
		Logs.perf(starttime, "--sessionEnd--");
		Logs.e(new Exception("session end, mtts =" + mtts));
        
		if (mtts != null && asr_sid != null && !asr_sid.equals("")) {
            if (MtScyllaUtil.getEngineType() == 1) {
                mtts.SCYMTSessionEndEx(asr_sid);
                if( (ivwType.equals("11") || ivwType.equals("01")) && null != session ) {
                	//语音唤醒
                	isWake = false;
                	mt_scylla.wIvwDestoryinst( session );
                    mt_scylla.wIvwResourcedel( -1, "IVW_MLP" );
                    
                    mt_scylla.wIvwUninit();
                    isLoadRes = false;
                }
                // For engine type 1, ending a session also reports end of speech to the listener.
                setStatus(Status.exited);
                if (null != mListener) {
                    mListener.onEndOfSpeech();
                }
            } else {
                mtts.SCYMTSessionEnd(asr_sid);
                setStatus(Status.exited);
            }
            // Clearing asr_sid turns later sessionEnd, stopRecord and onEnd calls into no-ops
            // until a new session begins.
            asr_sid = "";
            datacount = 0;
			Logs.perf(starttime, "session end... ");
		}
	}

	@Override
	protected String subType() {
		String type = null;
		try {
			HashParam param = getParam();
			if (null != param
					&& (param.getBoolean("sch", false) || param.getBoolean("asr_sch",
							false))) {
				type = "iat_sch";
			}
		} catch (Exception e) {
			Logs.d(TAG, "DC get sub type exception:");
			Logs.e(e);
		}
		return type;
	}

	/**
	 * Decibel-style level of a chunk: the sum of squared 16-bit samples is divided by realSize,
	 * the byte count, and then 10*log10 is taken. Example: 640 samples of value 100 in 1280 bytes
	 * give 6400000/1280 = 5000, which returns 36. Silence gives log10(0), an infinite value that
	 * becomes 1. Negative levels return 0.
	 */
	private int getVolume(byte[] readBuffer,int realSize) {
        short[] buffer = BytesTransUtil.getInstance().Bytes2Shorts(readBuffer);
        long sumOfSquares = 0;
        for (int i = 0; i < buffer.length; i++) {
            sumOfSquares += buffer[i] * buffer[i];
        }
        double mean = sumOfSquares / (double) realSize;
        double volume = 10 * Math.log10(mean);
        if(Double.isInfinite(volume)) volume=1;
        return volume>0?(int)volume:0;
    }
}
