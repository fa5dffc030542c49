/*
 * Serves the IMtscylla calls through network workers. Speech recognition calls go to a
 * RecNetWoker, text-to-speech calls go to a TtsNetWorker, and the NLP call goes to a NlpNetWoker.
 * getInstance() creates one shared instance lazily, using double-checked locking. The auth id,
 * private key, bus id and cs id are stored here and copied into the recognition or TTS worker when
 * a session begins, so they must be set before that call. SSL and timeout settings are passed to
 * all three workers at once, and each non-Ex session, result, text and audio method forwards to
 * its Ex counterpart.
 */
package com.iflytek.aipsdk.httpsmt;

import com.iflytek.aipsdk.httpsmt.networker.NlpNetWoker;
import com.iflytek.aipsdk.httpsmt.networker.RecNetWoker;
import com.iflytek.aipsdk.httpsmt.networker.TtsNetWorker;
import com.iflytek.util.Logs;

public class HttpsMtscylla implements IMtscylla {
  private final static String TAG = "--HttpsMtscylla--";
  /**
   * Volatile, so a thread that reads it as non-null also sees the fully constructed instance.
   */
  private static volatile HttpsMtscylla mHttpsMtscylla;
  private RecNetWoker mRecNetWoker;
  private NlpNetWoker mNlpNetWoker;
  private TtsNetWorker mTtsNetWorker;
  /**
   * The credentials default to empty strings, not null, so workers get empty values if the setters
   * are never called.
   */
  private String authId = "";
  private String mPrivateKey = "";
  private String mBusid = "";
  private String mCsid = "";

  private HttpsMtscylla() {
    Logs.v(TAG, "create HttpsMtscylla");
    mRecNetWoker = new RecNetWoker();
    mNlpNetWoker = new NlpNetWoker();
    mTtsNetWorker = new TtsNetWorker();

  }

  /**
   * Goes to the recognition worker only.
   */
  public void setRecNetWokerUploadTimesLimit(int limit) {
    mRecNetWoker.setUploadMergeTimeLimit(limit);
  }

  public static HttpsMtscylla getInstance() {
    // The outer check avoids locking once the instance exists. The inner check stops two threads
    // that both passed the outer check from creating two instances.
    if (null == mHttpsMtscylla) {
      synchronized (HttpsMtscylla.class) {
        if (null == mHttpsMtscylla) {
          mHttpsMtscylla = new HttpsMtscylla();
        }
      }
    }
    return mHttpsMtscylla;
  }

  @Override
  public int init() {

    // Does no setup and always returns 0.
    return 0;
  }

  public void setEnableSSL(boolean enableSSL) {
    mRecNetWoker.setEnableSSL(enableSSL);
    mNlpNetWoker.setEnableSSL(enableSSL);
    mTtsNetWorker.setEnableSSL(enableSSL);
  }

  public void setTimeOut(int timeout) {
    mRecNetWoker.setTimeout(timeout);
    mNlpNetWoker.setTimeout(timeout);
    mTtsNetWorker.setTimeout(timeout);
  }

  @Override
  public String OnSCYMTSessionBeginEx(String param, int[] errCode, byte[] rsvr, ISCYMTListener listener) {
    // Credentials are pushed into the worker at every session begin, so changes through the setters
    // take effect at the next session, not the current one.
    mRecNetWoker.setAuthid(getAuthid());
    mRecNetWoker.setCsid(getCsid());
    mRecNetWoker.setBusid(getBusid());
    mRecNetWoker.setPrivateKey(getPrivateKey());
    return mRecNetWoker.sessionBegin(param, errCode, listener);
  }

  @Override
  public String OnSCYMTSessionBegin(String param, int[] errCode, byte[] rsvr, ISCYMTListener listener) {
    return OnSCYMTSessionBeginEx(param, errCode, rsvr, listener);
  }

  @Override
  public void OnSCYMTAudioWriteEx(String sid, byte[] audioData, int audioLength, int audioStatus, int[] epStatus, int[] recogStatus, int[] errCode, byte[] rsvr, ISCYMTAudioWriteListener listener) {

    // Only sid, audioStatus, audioData and the listener reach the worker. audioLength, the status
    // and errCode arrays, and rsvr are not used here, so results must come back through the
    // listener.
    mRecNetWoker.audioWrite(sid, audioStatus, audioData, listener);
  }

  @Override
  public String OnSCYMTGetResult(String sid, int[] recogStatus, int[] errCode) {
    // Passes 10000 as the timeout to the Ex version.
    return OnSCYMTGetResultEx(sid, recogStatus, 10000, errCode, null);
  }

  @Override
  public String OnSCYMTGetResultEx(String sid, int[] recogStatus, int timeOut, int[] errCode, byte[] rsvr) {

    // rsvr is not passed on to the worker.
    return mRecNetWoker.getResult(sid, recogStatus, timeOut, errCode);
  }

  @Override
  public void OnSCYMTSessionEnd(String sid, ISCYMTListener listener) {
    OnSCYMTSessionEndEx(sid, listener);
  }

  @Override
  public void OnSCYMTSessionEndEx(String sid, ISCYMTListener listener) {

    mRecNetWoker.sessionEnd(sid, listener);
  }

  @Override
  public String OnTtsSCYMTSessionBeginEx(String param, int[] errCode, byte[] rsvr, ISCYMTListener listener) {
    // Copies the credentials into the TTS worker, the same way the recognition session begin does
    // for its worker.
    mTtsNetWorker.setAuthid(getAuthid());
    mTtsNetWorker.setCsid(getCsid());
    mTtsNetWorker.setBusid(getBusid());
    mTtsNetWorker.setPrivateKey(getPrivateKey());
    return mTtsNetWorker.sessionBegin(param, errCode, listener);
  }

  @Override
  public void OnTtsSCYMTSessionEndEx(String sid, ISCYMTListener listener) {

    mTtsNetWorker.sessionEnd(sid, listener);
  }

  @Override
  public void OnSCYMTTextPutEx(String sid, String text, int textLen, byte[] rsvr, ISCYMTListener listener) {
    // Forwards every argument, rsvr included, to the TTS worker.
    mTtsNetWorker.TextPut(sid, text, textLen, rsvr, listener);
  }

  @Override
  public void OnSCYMTTextPut(String sid, String text, int textLen, ISCYMTListener listener) {
    OnSCYMTTextPutEx(sid, text, textLen, null, listener);
  }

  @Override
  public void OnSCYMTAudioGetEx(String sid, byte[] audDat, int[] audLen, int[] synthStatus, int[] errCode, byte[] rsvr, ISCYMTListener listener) {
    mTtsNetWorker.AudioGet(sid, audDat, audLen, synthStatus, errCode, rsvr, listener);
  }

  @Override
  public void OnSCYMTAudioGet(String sid, byte[] audDat, int[] audLen, int[] synthStatus, int[] errCode, ISCYMTListener listener) {
    OnSCYMTAudioGetEx(sid, audDat, audLen, synthStatus, errCode, null, listener);
  }

  @Override
  public void OnSCYMTNLPEx(String param, String data, int dataLength, int[] errCode, byte[] rsvr, ISCYMTListener listener) {
    mNlpNetWoker.nlpex(param, data, dataLength, errCode, rsvr, listener);
  }

  public String getAuthid() {
    return authId;
  }

  public void setAuthid(String authid) {
    authId = authid;
  }

  public String getPrivateKey() {
    return mPrivateKey;
  }

  public void setPrivateKey(String privateKey) {
    mPrivateKey = privateKey;
  }


  public String getBusid() {
    return mBusid;
  }

  public void setBusid(String busid) {
    mBusid = busid;
  }

  public String getCsid() {
    return mCsid;
  }

  public void setCsid(String csid) {
    mCsid = csid;
  }

}
