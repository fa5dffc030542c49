/*
 * Adapts the inherited mt_scylla methods to the IMtscylla interface, using one lazily created
 * shared instance. Each On* method calls the matching inherited SCYMT method. Where that method
 * returns an int code, the code is passed to the listener, if one is given, with an empty result
 * string. Methods that return a string return the inherited result directly and do not call any
 * listener. Other outputs come back in the caller's arrays, such as errCode and recogStatus.
 */
package com.iflytek.aipsdk.httpsmt;

import com.iflytek.mt_scylla.mt_scylla;
import com.iflytek.util.Logs;

public class Mtscylla extends mt_scylla implements IMtscylla {
  private static volatile Mtscylla mMtscylla;

  private Mtscylla() {
    Logs.v("Mtscylla", "create Mtscylla");
  }

  /**
   * Double-checked locking on the volatile field gives one instance that all threads share.
   */
  public static Mtscylla getInstance() {
    if (null == mMtscylla) {
      synchronized (Mtscylla.class) {
        if (null == mMtscylla) {
          mMtscylla = new Mtscylla();
        }
      }
    }
    return mMtscylla;
  }

  @Override
  public int init() {
    // Does no setup and always returns 0.
    return 0;
  }

  @Override
  public String OnSCYMTSessionBeginEx(String param, int[] errCode, byte[] rsvr,
      final ISCYMTListener iscymtSessionBeginListener) {
    // The listener is never called. The caller gets the returned string, and the error code
    // arrives in errCode[0].
    return SCYMTSessionBeginEx(param, errCode, rsvr);
  }

  @Override
  public String OnSCYMTSessionBegin(String param, int[] errCode, byte[] rsvr,
      ISCYMTListener scymtListener) {
    // Neither rsvr nor the listener is used.
    return SCYMTSessionBegin(param, errCode);
  }

  @Override
  public void OnSCYMTSessionEnd(String sid, ISCYMTListener listener) {
    int code = SCYMTSessionEnd(sid);
    if (null != listener) {
      // Sends an empty result string together with the end code.
      listener.onScymtResult("", code);
    }
  }

  @Override
  public void OnSCYMTSessionEndEx(String sid, ISCYMTListener listener) {
    int code = SCYMTSessionEndEx(sid);
    if (null != listener) {
      listener.onScymtResult("", code);
    }
  }

  @Override
  public void OnSCYMTAudioWriteEx(String sid, byte[] audioData, int audioLength, int audioStatus,
      int[] epStatus, int[] recogStatus, int[] errCode, byte[] rsvr,
      final ISCYMTAudioWriteListener listener) {
    // When a listener is given, epStatus, recogStatus and errCode must each hold at least one
    // element, because their first entries are read after this call.
    String result = SCYMTAudioWriteEx(sid, audioData, audioLength, audioStatus, epStatus,
        recogStatus, errCode, rsvr);
    if (null != listener) {
      listener.onScymtAudioWriteResult(result, errCode[0], epStatus[0],
          recogStatus[0]);
    }
  }

  @Override
  public String OnSCYMTGetResult(String sid, int[] recogStatus, int[] errCode) {
    return SCYMTGetResult(sid, recogStatus, errCode);
  }

  @Override
  public String OnSCYMTGetResultEx(String sid, int[] recogStatus, int timeOut, int[] errCode,
      byte[] rsvr) {
    return SCYMTGetResultEx(sid, recogStatus, timeOut, errCode, rsvr);
  }


  @Override
  public void OnSCYMTNLPEx(String param, String data, int dataLength, int[] errCode, byte[] rsvr,
      ISCYMTListener listener) {
    // Passes null in place of the caller's rsvr.
    String result = SCYMTNLPEx(param, data, dataLength, errCode, null);
    if (null != result) {
      Logs.v("NlpHelper", "getResult:result=" + result);
    }
    // Called even when result is null, with errCode[0] as the code, so both the listener and
    // errCode must be non-null.
    listener.onScymtResult(result, errCode[0]);
  }

  @Override
  public String OnTtsSCYMTSessionBeginEx(String param, int[] errcode, byte[] rsvr,
      ISCYMTListener listener) {
    // Uses the same inherited SCYMTSessionBeginEx as the recognition session begin.
    return SCYMTSessionBeginEx(param, errcode, rsvr);
  }

  @Override
  public void OnTtsSCYMTSessionEndEx(String sid, ISCYMTListener listener) {
    // Ends the session with the non-Ex SCYMTSessionEnd.
    int code = SCYMTSessionEnd(sid);
    if (null != listener) {
      listener.onScymtResult("", code);
    }
  }

  @Override
  public void OnSCYMTTextPutEx(String sid, String text, int textLen, byte[] rsvr,
      ISCYMTListener listener) {
    int code = SCYMTTextPutEx(sid, text, textLen, rsvr);
    if (null != listener) {
      listener.onScymtResult("", code);
    }
  }

  @Override
  public void OnSCYMTTextPut(String sid, String text, int textLen, ISCYMTListener listener) {
    int code = SCYMTTextPut(sid, text, textLen);
    if (null != listener) {
      listener.onScymtResult("", code);
    }
  }

  @Override
  public void OnSCYMTAudioGetEx(String sid, byte[] audDat, int[] audLen, int[] synthStatus,
      int[] errCode, byte[] rsvr, ISCYMTListener listener) {
    // Audio data and lengths are written into the caller's arrays, and the listener gets only the
    // return code.
    int code = SCYMTAudioGetEx(sid, audDat, audLen, synthStatus, errCode, rsvr);
    if (null != listener) {
      listener.onScymtResult("", code);
    }
  }

  @Override
  public void OnSCYMTAudioGet(String sid, byte[] audDat, int[] audLen, int[] synthStatus,
      int[] errCode,
      ISCYMTListener listener) {
    int code = SCYMTAudioGet(sid, audDat, audLen, synthStatus, errCode);
    if (null != listener) {
      listener.onScymtResult("", code);
    }
  }
}
