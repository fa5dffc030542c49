/*
 * Callback given to wIvwStart; it receives the woken keyword and its phrase id.
 */
package com.iflytek.mt_scylla.ivw;

public interface ivwListener {

	void onMVWWakeup(String strKeyWord, int phraseid);
}
