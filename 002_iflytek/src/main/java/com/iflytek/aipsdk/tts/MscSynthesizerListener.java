package com.iflytek.aipsdk.tts;

import com.iflytek.aipsdk.util.SpeechError;

import java.util.ArrayList;

/**
 * 语音合成回调接口(离线合成)
 * 
 */
public interface MscSynthesizerListener {

	/**
	 * 缓存进度回调
	 * 
	 * @param datas
	 *            音频数据。
	 * @param percent
	 *            缓存进度。
	 * @param pos1
	 *            文本起始位置。
	 * @param pos2
	 *            文本结束位置。
	 * @param spellInfo
	 *            拼音信息。
	 * @param localPath
	 * 			  音频本地保存路径
	 * @exception SpeechError
	 */
	public void onBufferProgress(ArrayList<byte[]> datas, int percent,
			int pos1, int pos2, String spellInfo, String localPath) throws SpeechError;

	/**
	 * 会话结束通知接口
	 * 
	 * @param error
	 *            错误类型
	 */
	public void onCompleted(SpeechError error);

	/**
	 * 合成audio生成完毕回调
	 * 
	 * @param localPath
	 *            音频本地全路径
	 * @param status
	 *            返回状态值	
	 */
	public void onBufferCompleted(String localPath, int status);

	/**
	 * session_begin失败回调。
	 *
	 * @param error
	 *            错误类型
	 */
	public void onPreError(int error);
}
