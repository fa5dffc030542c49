package com.iflytek.aipsdk.httpsmt;

/**
 * Common contract for the native and HTTPS implementations. Every int[] out parameter is a
 * one-element array written at index 0.
 */
public interface IMtscylla {
  int init();

  /**
   * 启动SCYMT会话
   *
   * @param param         [in] 传入的参数
   * @param errCode       [out] 错误返回码 errCode[0]
   * @param rsvr          [in]
   * @param scymtListener
   * @return
   */
  String OnSCYMTSessionBeginEx(String param, int[] errCode, byte[] rsvr, ISCYMTListener scymtListener);

  /**
   * 启动SCYMT会话
   *
   * @param param         [in] 传入的参数
   * @param errCode       [out] 错误返回码 errCode[0]
   * @param rsvr          [in]
   * @param scymtListener
   * @return
   */
  String OnSCYMTSessionBegin(String param, int[] errCode, byte[] rsvr, ISCYMTListener scymtListener);


  /**
   * 写入一块语音数据
   *
   * @param sid             [in] 会话句柄
   * @param audioData       [in] 语音数据
   * @param audioLength     [in] 语音数据长度
   * @param audioStatus     [in] 音频数据的状态
   * @param epStatus        [out] 端点检测状态 epStatus[0]
   * @param recogStatus     [out] 识别状态 recogStatus[0]
   * @param errCode         [out] 错误返回码 errCode[0]
   * @param listener
   */
  void OnSCYMTAudioWriteEx(String sid, byte[] audioData, int audioLength, int audioStatus, int[] epStatus, int[] recogStatus, int[] errCode, byte[] rsvr, ISCYMTAudioWriteListener listener);


  /**
   * 获取识别结果
   *
   * @param sid         [in] 会话句柄
   * @param recogStatus [out] 识别状态 recogStatus[0]
   * @param errCode     [out] 错误返回码 errCode[0]
   * @return
   */
  String OnSCYMTGetResult(String sid, int[] recogStatus, int[] errCode);

  /**
   * 获取识别结果
   *
   * @param sid         [in] 会话句柄
   * @param recogStatus [out] 识别状态 recogStatus[0]
   * @param timeOut     [in]超时时间
   * @param errCode     [out] 错误返回码 errCode[0]
   * @param rsvr        [in]
   * @return
   */
  String OnSCYMTGetResultEx(String sid, int[] recogStatus, int timeOut, int[] errCode, byte[] rsvr);

  /**
   * 结束当前会话
   *
   * @param sid      [in] 会话句柄
   * @param listener
   */
  void OnSCYMTSessionEnd(String sid, ISCYMTListener listener);

  /**
   * Ex form of session end, taking the same arguments.
   */
  void OnSCYMTSessionEndEx(String sid, ISCYMTListener listener);


  /**
   * Starts a synthesis session. errcode[0] receives the error code.
   */
  String OnTtsSCYMTSessionBeginEx(String param, int[] errcode, byte[] rsvr, ISCYMTListener listener);

  void OnTtsSCYMTSessionEndEx(String sid, ISCYMTListener listener);


  /**
   * Sends text into a synthesis session. The non-Ex form omits rsvr.
   */
  void OnSCYMTTextPutEx(String sid, String text, int textLen, byte[] rsvr, ISCYMTListener listener);

  void OnSCYMTTextPut(String sid, String text, int textLen, ISCYMTListener listener);

  /**
   * Reads synthesized audio into the caller-supplied audDat buffer.
   */
  void OnSCYMTAudioGetEx(String sid, byte[] audDat, int[] audLen, int[] synthStatus, int[] errCode, byte[] rsvr, ISCYMTListener listener);

  void OnSCYMTAudioGet(String sid, byte[] audDat, int[] audLen, int[] synthStatus, int[] errCode, ISCYMTListener listener);


  /**
   * NLP request. The result is delivered to the listener.
   */
  void OnSCYMTNLPEx(String param, String data, int dataLength, int[] errCode, byte[] rsvr, ISCYMTListener listener);


}
