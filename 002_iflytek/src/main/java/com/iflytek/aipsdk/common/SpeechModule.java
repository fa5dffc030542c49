package com.iflytek.aipsdk.common;

import android.content.Context;
import android.os.HandlerThread;

import java.util.HashMap;

/**
 * 业务模块基类
 * <p>
 * Holds the current session handler (mscer) and the handler threads its sessions run on.
 */
public abstract class SpeechModule extends SpeechInterface {

	protected Context mContext;

	/** the current session, null before the first start */
	protected MscHandler mscer = null;

	protected final Object mSynObj = new Object();

	private final HashMap<String, HandlerThread> mThreads = new HashMap<String, HandlerThread>();

	public SpeechModule(Context context) {
		mContext = context;
	}

	/**
	 * @return the started thread of this name, one per name
	 */
	protected HandlerThread getHandlerThread(String name) {
		// Locked so two callers asking for one name share a single thread instead of starting two.
		synchronized (mSynObj) {
			HandlerThread thread = mThreads.get(name);
			if (null == thread) {
				thread = new HandlerThread(name);
				thread.start();
				mThreads.put(name, thread);
			}
			return thread;
		}
	}

	public boolean isRunning() {
		return null != mscer && mscer.isRunning();
	}

	public void cancel(boolean hasException) {
		if (null != mscer) {
			mscer.cancel(hasException);
		}
	}

	/**
	 * Cancels a running session and stops the handler threads.
	 *
	 * @return true once released
	 */
	public boolean destroy() {
		// The cancel runs outside mSynObj; threads quit afterwards.
		if (isRunning()) {
			cancel(false);
		}
		synchronized (mSynObj) {
			for (HandlerThread thread : mThreads.values()) {
				// quit discards messages still queued; a later getHandlerThread starts a new
				// thread for the name.
				thread.quit();
			}
			mThreads.clear();
		}
		return true;
	}
}
