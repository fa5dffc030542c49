package com.iflytek.aipsdk.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * 音频焦点工具类
 */
public class FuncAdapter {

	/**
	 * Takes the audio focus when requestFocus is set.
	 */
	public static void Lock(Context context, boolean requestFocus, AudioManager.OnAudioFocusChangeListener listener) {
		if (requestFocus) {
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// Transient gain: other players are asked to pause until the focus is given back.
			am.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		}
	}

	/**
	 * Gives the audio focus back when it was requested.
	 */
	public static void UnLock(Context context, boolean requestFocus, AudioManager.OnAudioFocusChangeListener listener) {
		if (requestFocus) {
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// Pass the listener given to Lock; focus is abandoned per listener.
			am.abandonAudioFocus(listener);
		}
	}
}
