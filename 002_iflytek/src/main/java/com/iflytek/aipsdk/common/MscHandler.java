package com.iflytek.aipsdk.common;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.iflytek.aipsdk.param.HashMapParam;
import com.iflytek.aipsdk.util.ErrorCode;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.util.Logs;

/**
 * 会话处理基类
 * <p>
 * Runs one session as numbered messages on the looper of the given HandlerThread. A subclass
 * handles its messages in onMsgProcess; an error thrown there goes to onMsgProcError.
 */
public abstract class MscHandler extends Handler {

	private static final String TAG = "MscHandler";

	/**
	 * Internal message that ends a run which has been quiet for mSpeechTimeOut ms.
	 */
	private static final int MSG_TIMEOUT = 21;

	public enum Priority {
		/** front of the queue */
		max,
		normal
	}

	public enum Status {
		init,
		start,
		recording,
		waitresult,
		exited
	}

	protected Context mContext;

	private HashMapParam mParam = new HashMapParam();

	private volatile Status mStatus = Status.init;

	/** true once onEnd has been called for the current run */
	private boolean mEnded = false;

	protected volatile boolean mUserCancel = false;

	/** ms without progress before the run ends with ERROR_SPEECH_TIMEOUT */
	protected int mSpeechTimeOut = 60000;

	public int mSampleRate = 16000;

	/** time of the last status change, SystemClock.elapsedRealtime() */
	protected long mStatusBegin = 0;

	public MscHandler(Context context, HandlerThread thread) {
		super(thread.getLooper());
		mContext = context;
	}

	public HashMapParam getParam() {
		return mParam;
	}

	public void setParams(HashMapParam params) {
		// Cloned so later changes to the caller's params don't reach this session; null gives an
		// empty set.
		mParam = null != params ? params.clone() : new HashMapParam();
		onParseParam();
	}

	protected void onParseParam() {
	}

	protected void start() {
		// Clears the flags of the previous run so that exit can call onEnd again; message 0 starts
		// the run.
		mUserCancel = false;
		mEnded = false;
		setStatus(Status.start);
		sendMsg(0);
	}

	@Override
	public void handleMessage(Message msg) {
		// The timeout never reaches onMsgProcess; one that arrives after exit is dropped by the
		// isRunning check.
		if (MSG_TIMEOUT == msg.what) {
			if (isRunning()) {
				Logs.d(TAG, "session timeout");
				exit(new SpeechError(ErrorCode.ERROR_SPEECH_TIMEOUT));
			}
			return;
		}
		try {
			onMsgProcess(msg);
		} catch (SpeechError e) {
			Logs.e(e);
			onMsgProcError(e);
		} catch (Throwable e) {
			Logs.e(e);
			onMsgProcError(new SpeechError(ErrorCode.ERROR_UNKNOWN));
		}
	}

	protected void onMsgProcess(Message msg) throws Exception {
	}

	protected void onMsgProcError(SpeechError error) {
		exit(error);
	}

	protected void sendMsg(int what) {
		sendMsg(obtainMessage(what), Priority.normal, false, 0);
	}

	protected void sendMsg(Message msg) {
		sendMsg(msg, Priority.normal, false, 0);
	}

	protected void sendMsg(int what, Priority priority, boolean removeSame, int delay) {
		sendMsg(obtainMessage(what), priority, removeSame, delay);
	}

	/**
	 * @param removeSame drop the queued messages of the same kind first
	 * @param delay ms; a max-priority message goes to the front at once
	 */
	protected void sendMsg(Message msg, Priority priority, boolean removeSame, int delay) {
		if (removeSame) {
			removeMessages(msg.what);
		}
		// A front-of-queue message ignores delay; removeSame runs first, so the new message itself
		// is kept.
		if (Priority.max == priority) {
			sendMessageAtFrontOfQueue(msg);
		} else {
			sendMessageDelayed(msg, delay);
		}
	}

	public Status getStatus() {
		return mStatus;
	}

	protected void setStatus(Status status) {
		mStatus = status;
		mStatusBegin = SystemClock.elapsedRealtime();
	}

	public boolean isRunning() {
		return mStatus != Status.init && mStatus != Status.exited;
	}

	protected void updateTimeoutMsg() {
		removeMessages(MSG_TIMEOUT);
		// Restarts the countdown: the run ends with ERROR_SPEECH_TIMEOUT only after mSpeechTimeOut
		// ms with no call here.
		sendEmptyMessageDelayed(MSG_TIMEOUT, mSpeechTimeOut);
	}

	/**
	 * Ends the run: the status becomes exited and onEnd is called once.
	 */
	protected void exit(SpeechError error) {
		// Status and timeout change on every call; only onEnd is guarded, so repeated exits call
		// it once per run.
		setStatus(Status.exited);
		removeMessages(MSG_TIMEOUT);
		synchronized (this) {
			if (mEnded) {
				return;
			}
			mEnded = true;
		}
		onEnd(error);
	}

	public void cancel(boolean notifyError) {
		// A cancel ends the run with a null error, after mUserCancel is set.
		mUserCancel = true;
		exit(null);
	}

	protected void onEnd(SpeechError error) {
		Logs.d(TAG, "session end, error " + (null == error ? 0 : error.getErrorCode()));
	}

	protected String subType() {
		return null;
	}

	public String getSessionID() {
		return null;
	}

	public String getTextEncoding() {
		return "utf-8";
	}

	public boolean isLongInput() {
		return false;
	}
}
