/*
 * Drives one offline text-to-speech synthesis on the handler thread supplied to MscHandler. The
 * constructor scans a comma-separated parameter string, collecting appid, url and uid entries and
 * appending resource paths. startSyn stores the text and listener before calling start(). Handler
 * messages 0, 1 and 5 then run proc_Msg_Start, proc_Msg_SessionBegin and proc_Msg_Tts_Audio in
 * turn. Audio chunks accumulate in mDatas and go to the listener through notifyBuffer, which also
 * advances the text window mPrePrePos..mPrePos. onEnd closes the engine session and reports
 * completion unless the user cancelled.
 */
package com.iflytek.aipsdk.tts;

import android.content.Context;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.aipsdk.common.MscHandler;
import com.iflytek.aipsdk.param.HashParam;
import com.iflytek.aipsdk.util.ErrorCode;
import com.iflytek.aipsdk.util.NetworkUtil;
import com.iflytek.aipsdk.util.ResourceUtil;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.mt_scylla.mt_scylla;
import com.iflytek.util.Logs;

import java.util.ArrayList;

/**
 * 语音合成管理类(离线合成）
 * 
 */
public class MscSynthesizer extends MscHandler {
	private String mText = "";
	private MscSynthesizerListener mListener = null;
	private ArrayList<byte[]> mDatas = null;
	private int mPrePos = 0;
	private int mPrePrePos = 0;
	private mt_scylla mtts = null;
	private String tts_sid = "";
	private StringBuilder mSpellInfo = null;
	private boolean isReturnSpell = false;
	private int mBufferTime = -1;
	private String localPath;
	private String newParams;
	private String localGrant = "";
	private Context context;

	private long ttsStartTime;
    
	public MscSynthesizer(Context context, HashParam param, HandlerThread thread, String newparams) {
		super(context, thread);
		this.context = context;
		mDatas = new ArrayList<byte[]>();
		mSpellInfo = new StringBuilder();
		mtts = new mt_scylla();
		// 参数解析
		setParams(param);
		newParams = newparams;
		Logs.v("MscSynthesizer",
				"MscSynthesizer-init--:" + System.currentTimeMillis());
		// Entries are matched by substring, so an entry such as appid=x is copied into localGrant
		// with a trailing comma. An entry containing res=0 binds asset paths, while res=1 and
		// res=2 both select TYPE_PATH. Each matching entry calls bindSpeakPath over the whole
		// array, so two res entries append two sets of paths.
		String[] paramParts = newParams.split(",");
		for (int i = 0; i < paramParts.length; i++) {
			if (paramParts[i].contains("appid")) {
				localGrant = localGrant + paramParts[i] + ",";
			}
			if (paramParts[i].contains("url")) {
				localGrant = localGrant + paramParts[i] + ",";
			}
			if (paramParts[i].contains("uid")) {
				localGrant = localGrant + paramParts[i] + ",";
			}
			if (paramParts[i].contains("res=0")) {
				bindSpeakPath(paramParts, ResourceUtil.TYPE_ASSETS);
			} else if (paramParts[i].contains("res=1")) {
				bindSpeakPath(paramParts, ResourceUtil.TYPE_PATH);
			} else if (paramParts[i].contains("res=2")) {
				bindSpeakPath(paramParts, ResourceUtil.TYPE_PATH);
			}
		}

		if (null != param) {
			Logs.v("MscSynthesizer", "getResult:result=" + param);
		}
		if (newParams.contains("engine_type=local")) {
		}
	}

	/**
	 * Builds common and speaker resource paths and appends them to newParams as
	 * ,common_path=…,speaker_path=…. A missing common= or speaker= entry leaves that path empty,
	 * but its key is still appended.
	 */
	private void bindSpeakPath(String[] paramParts, int type) {
		String common_path = "";
		String speaker_path = "";
		switch (type) {
		case ResourceUtil.TYPE_ASSETS:
			for (int i = 0; i < paramParts.length; i++) {
				if (paramParts[i].contains("common=")) {
					common_path = ResourceUtil.generateResourcePath(context,
						ResourceUtil.TYPE_ASSETS, paramParts[i]
									.replace("common=", ""));
				}
				if (paramParts[i].contains("speaker=")) {
					speaker_path = ResourceUtil.generateResourcePath(context,
							ResourceUtil.TYPE_ASSETS, paramParts[i].replace(
									"speaker=", ""));
				}
			}
			break;
		// Type 1 uses the fixed name common for the common path and takes the speaker name from
		// the jet_name entry instead of a speaker= entry.
		case 1:
			common_path = ResourceUtil.generateResourcePath(context,
					1, "common");
			speaker_path = ResourceUtil.generateResourcePath(context,
					1, getSpeakPath(paramParts));
			break;
		case ResourceUtil.TYPE_PATH:
			for (int i = 0; i < paramParts.length; i++) {
				if (paramParts[i].contains("common=")) {
					common_path = ResourceUtil.generateResourcePath(context,
							ResourceUtil.TYPE_PATH, paramParts[i].replace(
									"common=", ""));
				}
				if (paramParts[i].contains("speaker=")) {
					speaker_path = ResourceUtil.generateResourcePath(context,
							ResourceUtil.TYPE_PATH, paramParts[i].replace(
									"speaker=", ""));
				}
			}
			break;

		}

		String pathParams = ",common_path=" + common_path;
		pathParams = pathParams + ",speaker_path=" + speaker_path;
		newParams = newParams + pathParams;
		Logs.v("MscSynthesizer", "newParams:newParams" + newParams);
	}

	/**
	 * Returns the first piece of the first usable jet_name= entry that does not itself contain
	 * jet_name. For example, jet_name=voice1 splits into [jet_name, voice1] and yields voice1. An
	 * entry with nothing after = yields no piece, so the search moves on, and an empty string is
	 * returned when nothing matches.
	 */
	private String getSpeakPath(String[] paramParts) {
		for (int i = 0; i < paramParts.length; i++) {
			if (paramParts[i].contains("jet_name=")) {
				String[] keyAndValue = paramParts[i].split("=");
				for (int j = 0; j < keyAndValue.length; j++) {
					if (!keyAndValue[j].contains("jet_name")) {
						Logs.v("MscSynthesizer", "jet_name:jet_name" + keyAndValue[j]);
						return keyAndValue[j];
					}
				}
			}
		}
		return "";
	}

	/**
	 * 解析参数
	 */
	@Override
	protected void onParseParam() {
		// A negative tts_buffer_time (default -1) flushes stored audio only when the next chunk
		// arrives. Zero or more flushes after every chunk.
		mBufferTime = getParam().getInt("tts_buffer_time", mBufferTime);
		super.onParseParam();
	}

	/**
	 * TTS开始合成
	 * 
	 * @param text
	 *            合成文本
	 * @param listener
	 *            语音合成监听器
	 */
	public void startSyn(String text, MscSynthesizerListener listener) {
		Logs.v("MscSynthesizer", "startSyn:" + System.currentTimeMillis());
		if (null != text) {
			Logs.v("MscSynthesizer", "startSyn:text=" + text);
		}
		mText = text;
		mListener = listener;
		// An empty or null text ends at once through onCompleted with ERROR_EMPTY_UTTERANCE and
		// never calls start(). The listener is used here without a null check.
		if (text == null || TextUtils.isEmpty(text)) {
			mListener.onCompleted(new SpeechError(ErrorCode.ERROR_EMPTY_UTTERANCE));
			return;
		}
		// 支持离线tts返回合成音频
		if (null != getSessionID()) {
			// localPath is a file name built from the current time and the session ID with a .pcm
			// ending, set only when output=pcm appears in newParams. It is passed unchanged to
			// every buffer callback.
			if (null != newParams && newParams.contains("output=pcm")) {
				localPath = System.currentTimeMillis() + getSessionID() + ".pcm";			
			} else {
				localPath = null;
			}
		} else {
			localPath = null;
		}
		isReturnSpell = getParam().getBoolean("tts_spell_info", false);

		start();
	}

	@Override
	public String getTextEncoding() {
		return getParam().getString("text_encoding",
				"unicode");
	}

	@Override
	protected void onMsgProcess(Message msg) throws Exception {
		// Message codes other than 0, 1 and 5 are ignored.
		switch (msg.what) {
		case 0:
			proc_Msg_Start();
			break;
		case 1:
			proc_Msg_SessionBegin();
			break;
		case 5:
			proc_Msg_Tts_Audio();
			break;
		}
	}

	/**
	 * TTS开始合成处理，进行网络检测
	 * 
	 */
	protected void proc_Msg_Start() throws Exception {
		Logs.d("MscSynthesizer", "tts msg start:" + System.currentTimeMillis());

		String engine = getParam().getString("engine_type");
		boolean net_check = getParam().getBoolean(
				"net_check", true);
		// The network is checked only for the cloud engine, and only when net_check is left at its
		// default of true.
		if ("cloud".equals(engine)
				&& net_check) {
			NetworkUtil.checkNetwork(mContext);
		}

		// 启动SessionBegin
		sendMsg(1);
	}

	/**
	 * Counts both session-begin failures and text-put failures. Failures one and two retry, and
	 * the third throws. This class never resets the count, so later syntheses on the same object
	 * share it.
	 */
	private int mSessionTryCount = 0;

	/**
	 * 会话开始处理：开启会话并写入合成文本
	 * 
	 */
	protected void proc_Msg_SessionBegin() throws Exception {
		if(mtts == null)
		{
			Logs.v("MscSynthesizer",  "SCYMTSessionBegin is error, mtscylla not init ");
			throw new SpeechError(ErrorCode.MSP_ERROR_NOT_INIT);
		}
		Logs.d("MscSynthesizer", "proc_Msg_SessionBegin:" + System.currentTimeMillis());
		Logs.v("MscSynthesizer", "proc_Msg_SessionBegin:");
		int[] ssbarr = new int[1];
		String tts_svc = getParam().getString("svc");
		String tts_type = getParam().getString("type");
        String tts_uid = getParam().getString("uid");		
		String tts_vid = getParam().getString("vid");		
		String tts_txt_code = getParam().getString("txt_code");
		if(tts_txt_code == "" || tts_txt_code == null)
		{
			tts_txt_code = "utf8";
		}
		String tts_param = "svc=" + tts_svc + ",type=" + tts_type + ",uid=" + tts_uid + ",vid=" + tts_vid + ",txt_code=" + tts_txt_code;
		tts_param = newParams;
		//engine_type
		String tts_engine_type = getParam().getString("engine_type");
		if(tts_engine_type != "" && tts_engine_type !=  null)
		{
			tts_param = tts_param + ",engine_type=" + tts_engine_type;
		}
		//tts_res_path
		String tts_resource = getParam().getString("tts_res_path");
		if(tts_resource != "" && tts_resource != null)
		{
			tts_param = tts_param + "," + tts_resource;
		}
		Logs.e("MscSynthesizerxxxx", "param is "+tts_param);

		String defaultParams = "svc=tts,type=1,uid=YOUR_UID,aue=speex-wb,vid=hym,url=tts.example,appid=YOUR_APP_ID";
		// SCYMTSessionBeginEx receives newParams, which falls back to defaultParams when empty.
		if(TextUtils.isEmpty(newParams))
		{
			newParams = defaultParams;
		}
		// A session left open from an earlier run is ended first, so each begin starts a fresh
		// session. A failure to close is only logged.
		if (tts_sid != null && !TextUtils.isEmpty(tts_sid)) {
			int sseret = mtts.SCYMTSessionEndEx(tts_sid);
			if (sseret != 0) {
				Logs.v("MscSynthesizer", "会话关闭失败,错误码是" + sseret);
			}
			tts_sid = "";
		}
		tts_sid = mtts.SCYMTSessionBeginEx(newParams, ssbarr, null);
		Log.e("Tag", "SCYMTSessionBegin is error " + ssbarr[0]);
		Log.e("Tag", "mListener " + mListener);
		// A nonzero begin code is reported through onPreError. Message 1 is then queued again, but
		// only while the handler is still running.
		if(ssbarr[0] != 0)
		{
			Logs.v("MscSynthesizer", "SCYMTSessionBegin is error " + ssbarr[0]);
			if(null != mListener)
			{
				mListener.onPreError(ssbarr[0]);
			}
			mSessionTryCount++;
			if (mSessionTryCount > 2) {
				throw new SpeechError(ssbarr[0]);
			}
			if (isRunning()) {
				sendMsg(1, Priority.normal, false, 15);
			}
			return;
		}
		// For non-local engines, speed, volume and pitch become numbered pairs separated by
		// semicolons. For example, speed 50 and pitch 60 give 6=50;9=60. If speed is empty but
		// volume is set, the string starts with a semicolon.
		if(!"local".equals(tts_engine_type))
		{
            //speed
            String tts_speed = getParam().getString("speed");
            String synth_param = "";
            if(!TextUtils.isEmpty(tts_speed))
            {
                synth_param = synth_param + "6=" + tts_speed;
            }
            //volume
            String tts_volume = getParam().getString("volume");
            if(!TextUtils.isEmpty(tts_volume))
            {
                synth_param = synth_param + ";" + "8=" + tts_volume;
            }
            //pitch
            String tts_pitch = getParam().getString("pitch");
            if(!TextUtils.isEmpty(tts_pitch))
            {
                synth_param = synth_param + ";" + "9=" + tts_pitch;
            }
            if(synth_param != "")
            {
                int err_code[] = new int[1];
                byte[] reason = new byte[128];
                mtts.SCYTTSSetParams(tts_sid, synth_param,  err_code, reason);
            }
		}

		// The length passed is the UTF-8 byte count, not the char count; two Chinese characters
		// give 6 bytes.
		int textlen = mText.getBytes("utf-8").length;
		int ret = mtts.SCYMTTextPutEx(tts_sid, mText, textlen, null);
		if(ret != 0){
			Logs.v("MscSynthesizer", "SCYMTTextPut is error " + ret);
			mSessionTryCount++;
			if (mSessionTryCount > 2) {
				throw new SpeechError(ret);
			}
			if (isRunning()) {
				sendMsg(1, Priority.normal, false, 15);
			}
			return;
		}
		// Only after the text is accepted does the status become waitresult and message 5 start
		// pulling audio.
		setStatus(Status.waitresult);
		// 获取语音数据消息
		sendMsg(5);

		// 更新超时时间
		updateTimeoutMsg();
	}

	/**
	 * 获取合成结果，回调合成语音
	 * 
	 */
	protected void proc_Msg_Tts_Audio() throws Exception {
		Logs.v("MscSynthesizer", "proc_Msg_Tts_Audio:");
		//离线合成音频文件获取
		int[] errorCode = new int[1];
		int[] synthStatus = new int[1];
		int[] len = new int[1];
		synthStatus[0] = 1;
		int index = 0;
		ttsStartTime = System.currentTimeMillis();
		// synthStatus is preset to 1 so the loop runs at least once. It ends when the engine reports
		// status 0 or sets a nonzero error code.
		while (synthStatus[0] != 0 && 0 == errorCode[0])
		{
			len[0] = 0;
			// A fresh 1 MiB buffer receives each pull, and only the first len[0] bytes are copied
			// out.
			byte[] buffer = new byte[1024 * 1024];
			mtts.SCYMTAudioGetEx(tts_sid, buffer, len, synthStatus, errorCode, null);
			Logs.perf(ttsStartTime, "TTS_TIME");

			if (len[0] != 0)
			{
				// index grows by 5 for each non-empty chunk rather than following text offsets, so
				// after three chunks it is 15. notifyBuffer turns it into a percentage against
				// mText.length().
				index += 5;
				byte[] new_buf = new byte[len[0]];
				System.arraycopy(buffer, 0, new_buf, 0, len[0]);
				// With a negative buffer time, chunks already stored are flushed just before the
				// new one is added, so each callback lags one chunk. On a fresh object mPrePos is
				// 0, so the first chunk is not flushed here.
				if (mBufferTime < 0 && 0 != mPrePos && index != mPrePos && mDatas.size() > 0) {
					notifyBuffer();
				}

				updateTimeoutMsg();
				mPrePos = index;
				mDatas.add(new_buf);
				if (mBufferTime >= 0) {
					notifyBuffer();
				}
			}
			else
			{
				// An empty pull waits 10 ms before polling the engine again.
				Thread.sleep(10);
			}
			buffer = null;
		}
		Logs.perf(ttsStartTime, "TTS_TIME");
		// An engine error ends synthesis with that error, not with the completion callbacks.
		if (0 != errorCode[0]) {
			throw new SpeechError(errorCode[0]);
		}
		// 合成结束
		if (null != mListener) {
			// The closing callback reports 100 percent with the remaining chunks, spanning from
			// mPrePrePos to the last character.
			mListener.onBufferProgress(mDatas, 100, mPrePrePos, mText.length() - 1,
					mSpellInfo.toString(), localPath);
			// onBufferCompleted gets localPath with status 0 only when external storage is
			// mounted; otherwise it gets null with status -1.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				mListener.onBufferCompleted(localPath, 0);
			} else {
				mListener.onBufferCompleted(null, -1);
			}
		}
		exit(null);
	}

	@Override
	public void cancel(boolean notifyError) {
		// The interrupt error is reported only when requested, while still running and with a
		// listener set, and always before the base class cancels.
		if (notifyError && isRunning() && mListener != null) {
			mListener.onCompleted(new SpeechError(ErrorCode.ERROR_INTERRUPT));
		}
		super.cancel(notifyError);
	}

	@Override
	protected void onEnd(SpeechError error) {
		//离线合成结束会话
		int sseret = mtts.SCYMTSessionEndEx(tts_sid);
		if (sseret != 0) {
			Logs.v("MscSynthesizer", "会话关闭失败,错误码是" + sseret);
		}
		tts_sid = "";
		super.onEnd(error);
		if (mListener != null) {
			if (mUserCancel) {
				Logs.d("MscSynthesizer", "MscSynthesizer#onCancel");
			} else {
				Logs.d("MscSynthesizer", "MscSynthesizer#onEnd");
				mListener.onCompleted(error);
			}
		}
	}

	@Override
	public String getSessionID() {
		return tts_sid;
	}

	private void notifyBuffer() throws SpeechError {
		// mPrePos is scaled to the text length and capped at 99, so 100 comes only from the
		// closing callback. For example, mPrePos 15 on a 20-character text gives 75, and 25 on the
		// same text is held to 99.
		int percent = Math.min(99, mPrePos * 100 / mText.length());
		mListener.onBufferProgress(mDatas, percent, mPrePrePos, mPrePos,
				mSpellInfo.toString(), localPath);
		mSpellInfo.delete(0, mSpellInfo.length());
		// The list is replaced rather than cleared, so the listener keeps the list it was handed.
		mDatas = new ArrayList<byte[]>();
		// The next window starts one past mPrePos, capped at the last character index. mPrePos 15
		// gives 16, or 17 on an 18-character text.
		mPrePrePos = Math.min(mPrePos + 1, mText.length() - 1);
	}

	@Override
	protected String subType() {
		return "tts";
	}

	public static int mUpflow = 0;
	public static int mDownflow = 0;
}
