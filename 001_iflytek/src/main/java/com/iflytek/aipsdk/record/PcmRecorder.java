package com.iflytek.aipsdk.record;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.iflytek.aipsdk.util.ErrorCode;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.util.Logs;

/**
 * pcm录音线程。用于识别录音数据的处理。
 */
public class PcmRecorder extends Thread {
	
	/**
	 * pcm录音监听接口
	 */
	public interface PcmRecordListener {
		/**
		 * 录音开始回调
		 * @param isStart 是否已开始
		 */
		void onRecordStarted(boolean isStart);
		/**
		 * 录音数据回调
		 * @param buffer 数据缓存区。
		 * @param offset 数据起始位置。
		 * @param bufferSize 调用AudioRecord.read()方法获取的数据长度。
		 */
		void onRecordBuffer(byte[] buffer,int offset, int bufferSize);
		/**
		 * 释放录音资源回调
		 */
		void onRecordReleased();
		
		void onError(SpeechError error);
	}

	protected int mAudioSource ;
	private String  TAG = "--PcmRecorder--";
	public static final int DEFAULT_SAMPLE_RATE = 16000;
	public static final int DEFAULT_SAMPLE_BIT = 16;
	
	/**
	 * 数据缓冲区
	 */
	protected byte[] mDataBuffer = null;
	/**
	 * 音频录制对象
	 */
	protected AudioRecord mRecorder = null;
	
	/**
	 * 录音监听
	 */
	protected PcmRecordListener mOutListener = null;
	/**
	 * 录音stop监听，stop监听可以为空。
	 */
	protected PcmRecordListener mStopListener = null;
	/**
	 * 线程退出标识。
	 */
	protected volatile boolean exit =false;
	
	/**
	 * 每次读取数据的时间间隔，单位ms，默认40ms。
	 */
	protected int mInterval = 40;
	/**
	 * 采样率，默认16000.
	 */
	protected int mSampleRate = DEFAULT_SAMPLE_RATE;
	/**
	 * 采样位数，默认为16bit.
	 */
	protected int mBitSample = DEFAULT_SAMPLE_BIT;
	/**
	 * 通道数，1为单声道，2为立体声，默认单声道。
	 */
	protected int mChannels = 1;
	/**
	 * 录音缓冲区包含的帧数，默认4帧。
	 */
	protected int mPeriod = 4;

	/**
	 * 构造函数
	 * @param nSampleRate 采样率
	 * @param nBitSample 采样位数
	 * @param audioSource 音频源
	 */
	public PcmRecorder(int nSampleRate,int nBitSample,int audioSource){
		mChannels = 1;
		mBitSample = nBitSample;
		mSampleRate = nSampleRate;
		
		mAudioSource = audioSource;
	}
	
	/**
	 * 返回每毫秒的数据量。
	 * @return 返回每毫秒的数据量。
	 */
	public int bytesPerMs(){
		
		// Divides by 1000 before multiplying, so rates that are not multiples of 1000 lose the
		// fraction. 16000 gives 32 bytes/ms, but 44100 gives 88 instead of 88.2.
		return mChannels*mSampleRate/1000*mBitSample/8;
	}

	/**
	 * 录音初始化。
	 * @throws SpeechError 异常。
	 */
	protected void initRecord() throws SpeechError {
		//创建音频缓冲区
		if( mRecorder != null )
			release();
		
		// Bytes per read, multiplied before dividing so the result is not truncated early. For
		// example, 1*16000*16/8*40/1000 = 1280 bytes, and nPeriod = 4*1280 = 5120.
		int bufSize = this.mChannels*mSampleRate*mBitSample/8*mInterval/1000;
		int nPeriod = this.mPeriod*bufSize;
		
		int nChannel,nFormat;
		nChannel = mChannels == 1 ? AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO;
		// The encoding is always 16-bit, while bufSize is computed from mBitSample. Keep
		// mBitSample at 16 so the buffer size matches the stream.
		nFormat = AudioFormat.ENCODING_PCM_16BIT;
		//确定AudioRecord缓冲区大小
		int nMinBufferSize = AudioRecord.getMinBufferSize(mSampleRate, nChannel, nFormat);
		//设置缓存区大小
		if(nPeriod < nMinBufferSize)
			nPeriod = nMinBufferSize;
		long newRecorderTime = System.currentTimeMillis() - AudioRecordManager.getInstance().getNewTime();
		//两次new AudioRecord的时间间隔太短则抛出异常,1秒内不能重复new
		if(newRecorderTime < 1000) {
			Logs.d(TAG, Thread.currentThread().getName() + " [" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]" + ";### 间隔时间太短" + newRecorderTime);
			throw new SpeechError(20999);
		}
		//创建音频录制对像
		mRecorder = AudioRecordManager.getInstance().newAudioRecord(mAudioSource, mSampleRate, nChannel, nFormat, nPeriod);

		//分配数据缓冲区
		mDataBuffer = new byte[bufSize];
		
		Logs.d(TAG, Thread.currentThread().getName() + " [" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]" + ";nSampleRate:"+mSampleRate+"\nChannel:"+nChannel+"\nFormat:"+nFormat+"\nperFrame:"+bufSize+"\nperPeriod:"+nPeriod+"\nMinBufferSize:"+nMinBufferSize+"\nActualBufferSize:"+mDataBuffer.length+"\n");
		Logs.d(TAG, Thread.currentThread().getName() + " [" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]" + ";###getState:" + mRecorder.getState());
		//处理初始化错误
		if(mRecorder.getState() != AudioRecord.STATE_INITIALIZED){
			Logs.d(TAG, Thread.currentThread().getName() + " [" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]" + ";create AudioRecord error");
			throw new SpeechError(ErrorCode.ERROR_AUDIO_RECORD);
		}
	}
	
	/**
	 * 读取录音数据并处理。
	 * @return 返回 <0表示数据异常，0表示未读取到数据，>0本次读取的数据量
	 * @throws SpeechError 异常。
	 */
	private int readRecordData() throws SpeechError{

		if( null==mRecorder || null == mOutListener ) {
			return 0;
		}
		
		//读取音频数据
		int nReadSize = 0;
		// Blocks until the buffer fills or the recorder returns an error code.
		nReadSize = mRecorder.read(mDataBuffer, 0, mDataBuffer.length);
		
		if( nReadSize > 0 ) {
			if( null != mOutListener ){
				mOutListener.onRecordBuffer(mDataBuffer,0, nReadSize);
			}
		}
		
		return nReadSize;
	}

	/**
	 * 停止录制 
	 * @param bForce 是否强制停止。true表示强制停止，false表示正常停止（读取完成后停止）。
	 */
	public void stopRecord(boolean bForce){
		//录音结束
		exit = true;
		// The out listener is kept as the stop listener, so release can still call
		// onRecordReleased after mOutListener is nulled. Nulling it also stops further buffer
		// callbacks.
		if(null == mStopListener){
			mStopListener = mOutListener;
		}
		mOutListener =null;
		//强制停止
		if(bForce)
		{
			try{
				Logs.d(TAG, Thread.currentThread().getName() + " [" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]" + ";stopRecord...release");
				// A forced stop releases from the caller's thread. Clearing mStopListener keeps
				// onRecordReleased from firing twice when run later calls release.
				if( null != mRecorder ) {	
					AudioRecordManager.getInstance().stop();
					if(null != mStopListener){
						mStopListener.onRecordReleased();
						mStopListener = null;
					}
				}
			}catch(Exception e){
				Logs.e(e);
			}
		}
		Logs.d(TAG, Thread.currentThread().getName() + " [" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]" + ";stop record");
	}
	
	/**
	 * 开始录制
	 * @param outListener 事件回调
	 * @throws SpeechError 异常。
	 */
	public void startRecording( PcmRecordListener outListener ) throws SpeechError{
		
		// Must be set before start(), because run() reads it to report the start and deliver
		// buffers.
		mOutListener = outListener;	
		setPriority(MAX_PRIORITY);
		start();
	}
	
	@Override
	public void run() {

		try{  
			//第一步：初始化录音
			initRecord();
			//第二步：打开录音
			if(null != mRecorder){
				mRecorder.startRecording();
				Logs.d(TAG,Thread.currentThread().getName() + " [" + new Throwable().getStackTrace()[0].getLineNumber() + "]" + ";###getRecordingState:" + mRecorder.getRecordingState());
				if(mRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
					throw new SpeechError(ErrorCode.ERROR_AUDIO_RECORD);
			}
			
			// onRecordStarted is skipped if stopRecord ran before this point.
			if( null != mOutListener ){
				mOutListener.onRecordStarted(true);
			}
			
			//第三步：读取音频数据
			int nReadSize = 1;
			// The loop ends on exit, on a zero read or on a negative read (an error code).
			// readRecordData also returns 0 once mOutListener is cleared by stopRecord. A read
			// blocks for one interval of audio, so the loop waits only after a failed read.
			while(!exit && nReadSize > 0)
			{	
				 nReadSize = readRecordData();
				//等待
				if (nReadSize <= 0)
					sleep(mInterval);
			}

			// Reaching here with zero or less means nothing was read without a requested stop, a
			// read failed, or the listener was cleared. All are reported as error 20006.
			if( nReadSize <= 0) {
				throw new SpeechError(ErrorCode.ERROR_AUDIO_RECORD);
			}
			
		} catch(Exception e){
			Logs.e( e );
			// After stopRecord has cleared mOutListener, failures are only logged and no onError
			// is delivered.
			if( null != mOutListener) {
				mOutListener.onError(new SpeechError(ErrorCode.ERROR_AUDIO_RECORD));
			}
		}
		
		//第四步：释放资源
		release();
	}

	@Override
	protected void finalize() throws Throwable {
		Logs.d(TAG,Thread.currentThread().getName() + " [" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]" + ";release record over -线程被杀死--finalize ");
		super.finalize();
	}
	
	/**
	 * 注销录音相关对象。
	 */
	private void release(){
		try{
			if( null != mRecorder ) {
				
				AudioRecordManager.getInstance().stop();
				if(null != mStopListener){
					mStopListener.onRecordReleased();
					mStopListener = null;
				}
				Logs.d(TAG,Thread.currentThread().getName() + " [" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]" + ";release record over");
			}
		}catch(Exception e){
			Logs.e( e );
		}
	}
}
