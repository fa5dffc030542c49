/*
 * Runs one text-to-speech synthesis as a message-driven sequence on the handler thread from
 * MscHandler. startSyn stores the text and listener and calls start; onMsgProcess dispatches
 * message 0 to proc_Msg_Start, which queues message 1 (session begin), which in turn queues
 * message 5 (audio fetch). Session begin builds its parameter string from newParams, which the
 * constructor extended with resource paths. It opens a session through getImtMsc, applies speed,
 * volume, pitch and setParamEx extras, and sends the text. The audio step polls chunks into mDatas
 * and hands them to the listener through notifyBuffer. onEnd closes the session and reports
 * completion.
 */
package com.iflytek.aipsdk.tts;

import android.content.Context;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.aipsdk.common.MscHandler;
import com.iflytek.aipsdk.httpsmt.IMtscylla;
import com.iflytek.aipsdk.httpsmt.ISCYMTListener;
import com.iflytek.aipsdk.httpsmt.MtscyllaFactray;
import com.iflytek.aipsdk.param.HashMapParam;
import com.iflytek.aipsdk.util.ErrorCode;
import com.iflytek.aipsdk.util.ResourceUtil;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.mt_scylla.mt_scylla;
import com.iflytek.util.Logs;

import java.util.ArrayList;

public class MscSynthesizer extends MscHandler
{
	/**
	 * 要合成的文本
	 */
	private String mText = "";
	/**
	 * 回调监听
	 */
	private MscSynthesizerListener mListener = null;
	/**
	 * 合成得到的音频数据
	 */
	private ArrayList<byte[]> mDatas = null;
	/**
	 * 前一播放位置
	 */
	private int mPrePos = 0;
	/**
	 * 前前一播放位置
	 */
	private int mPrePrePos = 0;
	/**
	 * 合成引擎接口
	 */
	private mt_scylla mtts = null;

	// mscSSB 的 SessionID
	private String tts_sid = "";

	/**
	 * Static, so it is shared by every instance; the audio loop stops once this is false, and each
	 * audio fetch sets it back to true.
	 */
	public static boolean ttsloop = true;

	private IMtscylla mIMtscylla;

	/**
	 * 用于存放合成过程中用于标注的拼音和汉字之间的对应关系
	 */
	private StringBuilder mSpellInfo = null;
	/**
	 * Read from tts_spell_info on each startSyn.
	 */
	private boolean isReturnSpell = false;
	/**
	 * 进度回调间隔控制
	 */
	private int mBufferTime = -1;
	/**
	 * 会话参数
	 */
	private String newParams;
	/**
	 * 服务器数据流量
	 */
	public static int mUpflow = 0;
	public static int mDownflow = 0;

	/**
	 * Holds the parsed constructor parameter string so that res, common and speaker can be looked
	 * up.
	 */
	HashMapParam tmpParams;
	private Context context;

	/**
	 * 构造函数
	 */
	public MscSynthesizer(Context ctx, HashMapParam params, HandlerThread thread, String param)
	{
		super(ctx, thread);
		context = ctx;
		tmpParams = new HashMapParam();

		mDatas = new ArrayList<byte[]>();
		mSpellInfo = new StringBuilder();
		mtts = new mt_scylla();
		setParams(params);
		newParams = param;
		Logs.v("MscSynthesizer", "MscSynthesizer-init--:" + System.currentTimeMillis());

		String[] paramParts = param.split(",");

		// res picks where the common and speaker resources are found: 0 (also the default when
		// absent) means assets, 1 or 2 a file path, and any other value adds no path entries to
		// newParams.
		tmpParams.putMultiParam(param);
		int res = tmpParams.getInt("res", 0);
		switch (res)
		{
		case 0:
			bindSpeakPath(paramParts, ResourceUtil.TYPE_ASSETS);
			break;
		case 1:
			bindSpeakPath(paramParts, ResourceUtil.TYPE_PATH);
			break;
		case 2:
			bindSpeakPath(paramParts, ResourceUtil.TYPE_PATH);
			break;
		default:
			break;
		}

		if (null != params)
		{
			Logs.v("MscSynthesizer", "getResult:result=" + params);
		}

	}

	private void bindSpeakPath(String[] paramParts, int type)
	{
		String common_path = "";
		String speaker_path = "";

		switch (type)
		{
		case ResourceUtil.TYPE_ASSETS:
		{
			String common = tmpParams.getString("common");
			String speaker = tmpParams.getString("speaker");
			if (null != common)
			{
				common_path = ResourceUtil.generateResourcePath(context, ResourceUtil.TYPE_ASSETS, common);
			}
			if (null != speaker)
			{
				speaker_path = ResourceUtil.generateResourcePath(context, ResourceUtil.TYPE_ASSETS, speaker);
			}
		}
			break;
		case ResourceUtil.TYPE_PATH:
		{
			String commonPath = tmpParams.getString("common");
			String speakerPath = tmpParams.getString("speaker");
			if (null != commonPath)
			{
				common_path = ResourceUtil.generateResourcePath(context, ResourceUtil.TYPE_PATH, commonPath);
			}
			if (null != speakerPath)
			{
				speaker_path = ResourceUtil.generateResourcePath(context, ResourceUtil.TYPE_PATH, speakerPath);
			}
			break;
		}
		default:
			break;
		}

		// Both entries are appended even when empty; for example, with only speaker set, newParams
		// gains ",common_path=,speaker_path=" followed by the resolved speaker path.
		String pathParams = "," + "common_path=" + common_path;
		pathParams = pathParams + "," + "speaker_path=" + speaker_path;
		newParams = newParams + pathParams;
		Logs.v("MscSynthesizer", "newParams:" + "newParams" + newParams);
	}

	@Override
	protected void onParseParam()
	{
		// A negative value (default -1) flushes buffered audio only when a later chunk arrives;
		// zero or more flushes after every chunk.
		mBufferTime = getParam().getInt("tts_buffer_time", mBufferTime);
		super.onParseParam();
	}

	/**
	 * 开始合成
	 * 
	 * @param text
	 * @param listener
	 */
	public void startSyn(String text, MscSynthesizerListener listener)
	{
		Logs.v("MscSynthesizer", "startSyn:" + System.currentTimeMillis());
		if (null != text)
		{
			Logs.v("MscSynthesizer", "startSyn:text=" + text);
		}
		mText = text;
		mListener = listener;
		// Empty text is reported as an error before start, so no session is opened.
		if (text == null || TextUtils.isEmpty(text))
		{
			mListener.onCompleted(new SpeechError(ErrorCode.ERROR_EMPTY_UTTERANCE));
			return;
		}
		if (null != getSessionID())
		{
			// A pcm output path is built from the current time and the session id, ending in
			// ".pcm"; any other output leaves localPath null.
			if (null != newParams && newParams.contains("output=pcm"))
			{
				localPath = System.currentTimeMillis() + getSessionID() + ".pcm";
			}
			else
			{
				localPath = null;
			}
		}
		else
		{
			localPath = null;
		}
		isReturnSpell = getParam().getBoolean("tts_spell_info", false);
		start();
	}

	/**
	 * 获取文本的编码方式
	 * 
	 * @return
	 */
	@Override
	public String getTextEncoding()
	{
		return getParam().getString("text_encoding", "unicode");
	}

	@Override
	protected void onMsgProcess(Message msg) throws Exception
	{
		switch (msg.what)
		{
		case 0:
			proc_Msg_Start();
			break;
		case 1:
			proc_Msg_SessionBegin();
			break;
		case 5:
			proc_Msg_Tts_Audio();
			break;
		default:
			break;
		}
	}

	protected void proc_Msg_Start() throws Exception
	{
		Logs.d("MscSynthesizer", "tts msg start:" + System.currentTimeMillis());
		getParam().getString("engine_type");
		getParam().getBoolean("net_check", true);
		// Queues session begin.
		sendMsg(1);
	}

	/**
	 * Counts failed session begins and text puts across retries; the first two failures retry and
	 * the third (count 3) gives up.
	 */
	private int mSessionTryCount = 0;

	protected void proc_Msg_SessionBegin() throws Exception
	{
		if (mtts == null)
		{
			Logs.v("MscSynthesizer", "SCYMTSessionBegin is error, mtscylla not init ");
			throw new SpeechError(ErrorCode.MSP_ERROR_NOT_INIT);
		}
		Logs.d("MscSynthesizer", "proc_Msg_SessionBegin:" + System.currentTimeMillis());
		Logs.v("MscSynthesizer", "proc_Msg_SessionBegin:");
		int[] ssbarr = new int[]
		{ 0 };
		String tts_svc = getParam().getString("svc");
		String tts_type = getParam().getString("type");
		String tts_uid = getParam().getString("uid");
		String tts_vid = getParam().getString("vid");
		String tts_txt_code = getParam().getString("txt_code");
		if (tts_txt_code == "" || tts_txt_code == null)
		{
			tts_txt_code = "utf8";
		}
		String tts_param = "svc=" + tts_svc + "," + "type=" + tts_type + "," + "uid=" + tts_uid + "," + "vid="
				+ tts_vid + "," + "txt_code=" + tts_txt_code;
		String defaultParams = "svc=tts,type=1,uid=YOUR_UID,aue=speex-wb,vid=hym,url=tts.service.example,appid=YOUR_APP_ID";

		// Without constructor parameters the session falls back to these defaults.
		if (TextUtils.isEmpty(newParams))
		{
			newParams = defaultParams;
		}
		// The session begins with these parameters: newParams and the engine type and resource
		// settings.
		tts_param = newParams;
		String tts_engine_type = getParam().getString("engine_type");

		if (!TextUtils.isEmpty(tts_engine_type))
		{
			tts_param = tts_param + ",engine_type=" + tts_engine_type;
		}
		String tts_resource = getParam().getString("tts_res_path");
		if (!TextUtils.isEmpty(tts_resource))
		{
			tts_param = tts_param + "," + tts_resource;
		}
		Logs.e("MscSynthesizerxxxx", "param is " + tts_param);

		// Any earlier session is closed before a new one opens, so a retry reuses no stale id.
		if (tts_sid != null && !TextUtils.isEmpty(tts_sid))
		{
			int sseret = mtts.SCYMTSessionEndEx(tts_sid);
			if (sseret != 0)
			{
				Logs.v("MscSynthesizer", "会话关闭失败,错误码是" + sseret);
			}
			tts_sid = "";
		}

		tts_sid = getImtMsc().OnTtsSCYMTSessionBeginEx(tts_param, ssbarr, null, new ISCYMTListener()
		{
			@Override
			public void onScymtResult(String result, int code)
			{
				Logs.e("Tag", "result:" + result + ";code:" + code);
			}
		});
		Log.e("Tag", "SCYMTSessionBegin is error " + ssbarr[0]);
		Log.e("Tag", "mListener " + mListener);
		// On failure the listener is told through onPreError, and message 1 is queued again while
		// the handler is still running.
		if (ssbarr[0] != 0)
		{
			Logs.v("MscSynthesizer", "SCYMTSessionBegin is error " + ssbarr[0]);
			if (null != mListener)
			{
				mListener.onPreError(ssbarr[0]);
			}
			mSessionTryCount++;
			if (mSessionTryCount > 2)
			{
				throw new SpeechError(ssbarr[0]);
			}
			if (isRunning())
			{
				sendMsg(1, Priority.normal, false, 15);
			}
			return;
		}

		// Cloud sessions only: speed, volume and pitch are sent under keys 6, 8 and 9, joined by
		// ';', so speed 50 and volume 80 give "6=50;8=80".
		if (!"local".equals(tts_engine_type))
		{
			String tts_speed = getParam().getString("speed");
			String synth_param = "";
			if (!TextUtils.isEmpty(tts_speed))
			{
				synth_param = "6=" + tts_speed;
			}
			String tts_volume = getParam().getString("volume");
			if (!TextUtils.isEmpty(tts_volume))
			{
				synth_param = synth_param + ";8=" + tts_volume;
			}
			String tts_pitch = getParam().getString("pitch");
			if (!TextUtils.isEmpty(tts_pitch))
			{
				synth_param = synth_param + ";9=" + tts_pitch;
			}
			// synth_param is still the initial literal only when none of the three was set, so
			// this reference test sends parameters whenever at least one was added.
			if (synth_param != "")
			{
				int err_code[] = new int[1];
				byte[] reason = new byte[128];
				mtts.SCYTTSSetParams(tts_sid, synth_param, err_code, reason);
			}
		}

		// The length is counted in UTF-8 bytes, not characters; two Chinese characters give 6.
		int textlen = mText.getBytes("utf-8").length;
		// Extras from setParamEx are applied once and then cleared, so a later session does not
		// repeat them; a failure ends synthesis.
		if (!TextUtils.isEmpty(paramEx))
		{
			int errCode[] = new int[1];
			byte reason[] = new byte[100];
			int errorCode = mtts.SCYTTSSetParams(tts_sid, paramEx, errCode, reason);
			Logs.v("MscSynthesizer", "SCYTTSSetParams params is " + paramEx);
			if (0 != errorCode)
			{
				Logs.v("MscSynthesizer", "SCYTTSSetParams is error " + errorCode);
				// 发送错误
				throw new SpeechError(errorCode);
			}
			paramEx = "";
		}

		getImtMsc().OnSCYMTTextPutEx(tts_sid, mText, textlen, null, new ISCYMTListener()
		{

			@Override
			public void onScymtResult(String result, int code)
			{
				Logs.e("Tag", "SCYMTTextPut is error " + code);
				// A text put failure counts toward the same retry limit; past that limit the error
				// is passed to onMsgProcError instead of being thrown out of the callback.
				if (code != 0)
				{
					Logs.e("MscSynthesizer", "SCYMTTextPut is error " + code);
					mSessionTryCount++;
					if (mSessionTryCount > 2)
					{
						try
						{
							throw new SpeechError(code);
						}
						catch (SpeechError speechError)
						{
							onMsgProcError(speechError);
						}
					}
					else
					{
						if (isRunning())
						{
							sendMsg(1, Priority.normal, false, 15);
						}
					}
					return;
				}
			}
		});

		// Waits for results, queues the audio fetch and restarts the timeout.
		setStatus(Status.waitresult);
		sendMsg(5);
		updateTimeoutMsg();
	}

	protected void proc_Msg_Tts_Audio() throws Exception
	{
		Logs.v("MscSynthesizer", "proc_Msg_Tts_Audio:");
		int to_end = 0;
		int[] errorCode = new int[]
		{ 0 };
		int[] synthStatus = new int[] // tts音频状态信息
		{ 1 };
		int[] len = new int[] // 输出情况，音频大小
		{ 0 };

		int index = 0;
		ttsStartTime = System.currentTimeMillis();
		ttsloop = true;
		// Polling goes on while the engine reports a nonzero status, no error and ttsloop stays
		// true.
		while (synthStatus[0] != 0 && 0 == errorCode[0] && ttsloop)
		{
			len[0] = 0;
			// A fresh 1 MiB buffer is allocated on each pass, and only len[0] bytes are copied out
			// of it.
			byte[] buffer = new byte[1024 * 1024];
			getImtMsc().OnSCYMTAudioGetEx(tts_sid, buffer, len, synthStatus, errorCode, null, new ISCYMTListener()
			{
				@Override
				public void onScymtResult(String result, int code)
				{

				}
			});

			Logs.perf(ttsStartTime, "TTS_TIME");

			// len[0]不为0 才是数据
			if (len[0] != 0)
			{
				// The position advances by 5 per chunk received and drives the progress
				// percentage.
				index += 5;
				byte[] new_buf = new byte[len[0]];
				System.arraycopy(buffer, 0, new_buf, 0, len[0]);

				// With a negative buffer time, earlier chunks are flushed before the new one is
				// added; for example, on the second chunk mPrePos is 5 and index is 10, so the
				// first chunk is delivered.
				if (0 > mBufferTime && mPrePos != 0 && index != mPrePos && mDatas.size() > 0)
				{
					notifyBuffer();
				}
				updateTimeoutMsg(); 

				mPrePos = index;
				mDatas.add(new_buf);
				if (0 <= mBufferTime)
				{
					notifyBuffer();
				}
			}
			else
			{
				// When no data arrives, the loop waits 10 ms before polling again.
				Thread.sleep(10);
			}
			buffer = null;
		}
		Logs.perf(ttsStartTime, "TTS_TIME");
		// An engine error ends synthesis with that error, not with the completion callbacks.
		if (0 != errorCode[0])
		{
			throw new SpeechError(errorCode[0]);
		}

		if (null != mListener)
		{
			// The final report gives 100 percent and ends at the last character index, carrying
			// any chunks not yet delivered.
			mListener.onBufferProgress(mDatas, 100, mPrePrePos, (mText.length() - 1), mSpellInfo.toString(), localPath);

			// The completion callback gets localPath only when external storage is mounted;
			// otherwise it gets null and -1.
			if ("mounted".equals(Environment.getExternalStorageState()))
			{
				mListener.onBufferCompleted(localPath, to_end);
			}
			else
			{
				mListener.onBufferCompleted(null, -1);
			}
		}
		exit(null);
	}

	@Override
	public void cancel(boolean notifyError)
	{
		// The interrupt error is reported only when the caller asks for it and synthesis is still
		// running.
		if (notifyError && isRunning() && mListener != null)
		{
			mListener.onCompleted(new SpeechError(ErrorCode.ERROR_INTERRUPT));
		}

		super.cancel(notifyError);
	}

	@Override
	protected void onEnd(SpeechError error)
	{
		int sseret = 0;
		if (!TextUtils.isEmpty(tts_sid))
		{
			// The session is closed asynchronously, and a nonzero close code is only logged.
			getImtMsc().OnTtsSCYMTSessionEndEx(tts_sid, new ISCYMTListener()
			{
				@Override
				public void onScymtResult(String result, int code)
				{
					if (code != 0)
					{
						Logs.e("MscSynthesizer", "会话关闭失败,错误码是" + code);
					}
				}
			});
		}
		if (sseret != 0)
		{
			Logs.v("MscSynthesizer", "会话关闭失败,错误码是" + sseret);
		}
		tts_sid = "";
		super.onEnd(error);
		if (mListener != null)
		{
			// A user cancel skips onCompleted; every other end reports its error, or null, to the
			// listener.
			if (mUserCancel)
			{
				Logs.d("MscSynthesizer", "MscSynthesizer#onCancel");
			}
			else
			{
				Logs.d("MscSynthesizer", "MscSynthesizer#onEnd");
				mListener.onCompleted(error);
			}
		}
	}

	@Override
	public String getSessionID()
	{
		return tts_sid;
	}

	/**
	 * 将已缓存的音频数据通过进度回调返回
	 */
	private void notifyBuffer() throws SpeechError
	{
		// 合成过程中进度最大为99，结束时单独回调100
		int percent = Math.min(99, (mPrePos * 100 / mText.length()));
		mListener.onBufferProgress(mDatas, percent, mPrePrePos, mPrePos, mSpellInfo.toString(), localPath);
		mSpellInfo.delete(0, mSpellInfo.length());
		// A new list is created, so the list just passed to the listener is not changed
		// afterwards.
		mDatas = new ArrayList<byte[]>();
		// The next span starts one past the current position, capped at the last character index;
		// for a 20-character text and mPrePos 25 this gives 19.
		mPrePrePos = Math.min(mPrePos + 1, (mText.length() - 1));
	}

	@Override
	protected String subType()
	{
		return "tts";
	}

	/**
	 * Extra engine parameters, applied at the next session begin and then cleared.
	 */
	private String paramEx = "";

	public void setParamEx(String paramEx)
	{
		Log.e("Tag", "--setParamEx----" + paramEx);
		this.paramEx = paramEx;
	}

	private String localPath;
	private long ttsStartTime;

	public IMtscylla getImtMsc()
	{
		// The factory is asked on every call, using the current newParams.
		mIMtscylla = MtscyllaFactray.createMtscylla(newParams);
		return mIMtscylla;
	}
}
