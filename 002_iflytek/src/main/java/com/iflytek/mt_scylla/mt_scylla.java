/*
 * Declares JNI entry points whose bodies are all native, backed by three libraries that are loaded
 * when the class initialises. They fall into groups by prefix: SCYMT session, audio, text and
 * translation calls, n_ face detection and tracking, SCYBIO biometric checks, and static wIvw
 * wake-word calls that report through ivwListener. The class keeps no Java state of its own. Many
 * calls take caller-allocated int[] and byte[] arguments next to the return value, so the caller
 * must create these arrays before the call and read them after it.
 */
package com.iflytek.mt_scylla;

import com.iflytek.mt_scylla.ivw.ivwListener;

public class mt_scylla {

	static {
		// This block runs once, when the class initialises. If any of the libraries is missing,
		// loadLibrary throws UnsatisfiedLinkError, the class fails to initialise, and none of the
		// native methods can be called. The two wIvw libraries are loaded before mt_scylla itself.
		System.loadLibrary("w_ivw");
		System.loadLibrary("w_ivwgram");
		System.loadLibrary("mt_scylla");
	}
	
	public native int SCYMTInitialize(String Params, String sPath, int ffd);
	public native int SCYMTUninitialize();
	/**
	 * Java passes arrays to native code by reference. That lets native code write into int[]
	 * arguments like errorCode here and the status arrays below, and the caller reads those values
	 * once the call returns.
	 */
	public native String SCYMTSessionBegin(String Params,int errorCode[]);
	public native int SCYMTSessionEnd(String sessionID);
	
	/**
	 * The data buffer and its length are separate arguments, so a caller can reuse one larger
	 * buffer and give the number of bytes in it that hold data.
	 */
	public native int SCYMTAudioWrite(String sessionID, byte[] Data,
			int dataLen, int endFlg, int[] epStatus, int[] recogStatus,
			int[] pgStatus, byte[] kv, int[] kvLen);

	public native String SCYMTGetResult(String sessionID,int[] status, int[] errorCode);
	public native int SCYMTTTS(String sessionID,int action,String data, byte[] dataBuffer, int[] dataLenth);
	public native int SCYMTTextPut(String sessionID, String mt_string, int len);	
	public native int SCYMTAudioGet(String sessionID, byte[] buf, int[] size, int[] status,int[] viewloc);
	
	public native int SCYMTNLP(String sessionID,String mt_string,String Param, int ffd, String Params, byte[] OutPut, int[] OutLenth);
	public native int SCYMTTranslate(String sessionID,int ffd,String Param, byte[] OutPut, int[] OutLenth);	
	public native int SCYMTHWU(String sessionID, String objectTable );
	public native int SCYMTAuthLogin(String userID, byte[] token);
	public native int SCYMTAuthLogout(String userID, byte[] result);

	public native String SCYTTSGetParam(String sessionID,String Params,int[] errorCode);	
	public native int SCYTTSSetParams(String sessionID,String Params,int[] errorCode, byte[] OutPut);

	public native String SCYMTInitSession(String Params, String AppID, int[] errorCode);

	/**
	 * The Ex calls add a byte[] argument such as pResult, result or poutput to most of their
	 * signatures, next to int[] error or status arrays, so native code has a buffer the caller
	 * owns.
	 */
	public native int SCYMTInitializeEx(String sProperty);
	public native int SCYMTUninitializeEx(String SID);
	public native String SCYMTSessionBeginEx(String params, int[] errorCode, byte[] pResult);
	public native String SCYMTAudioWriteEx(String SID, byte[] voice, int voiceLen, int end, int[] epStatus, 
									  int[] recogStatus, int[] errorCode, byte[] kv);
	public native String SCYMTGetResultEx(String SID, int[] status, int timeout, int[] errorCode, byte[] pResult);
	public native int SCYMTSessionEndEx(String SID);	
	
	public native String SCYMTTranslateEx(String params, String text, int len, int[] errorCode, byte[] poutput);
	public native String SCYMTVadDetect(byte[] src, int datalen, int ffd, int[] errorCode, byte[] pResult);

	public native int SCYMTTextPutEx(String SID, String str, int len, byte[] pResult);
	public native int SCYMTAudioGetEx(String SID, byte[] datavoice, int[] audioLen, int[] synthStatus, int[] errorCode, byte[] pResult);
	public native String SCYMTNLPEx(String params, String text, int len, int[] errorCode, byte[] result);
	
	public native int SCYMTPersLogin(String index, byte[] pResult);
	public native int SCYMTUploadData(String index, byte[] pResult, int len, byte[] uid);	
	public native byte[] SCYMTDownloadData(String index, int[] len, int[] errorCode,byte[] uid);
	
	public native String SCYMTAudioCreate(String Params, int[] errcode, byte[] ses);
	public native byte[] SCYMTAudioHandel(String config, byte[] msg, int msg_len, int[] status, int[] errorCode, int[] outLen);
	public native int SCYMTAudioDestory(String config);

	/**
	 * Face detection and tracking (FaceHelper): n_detect and n_track return 49 ints per face found.
	 */
	public native int n_init(String resModel, int logFlag);
	public native int n_uninit();
	/**
	 * Each create call returns an opaque long handle. That handle is passed to the matching
	 * detect, track, select or update call and then to its n_destroy_ call, so every handle a
	 * create call returns needs its own destroy call.
	 */
	public native long n_create_detect(String params, int minFaceSize);
	public native long n_create_track(String params);
	public native int n_destroy_detect(long handle);
	public native int n_destroy_track(long handle);
	public native int[] n_detect(long handle, byte[] data, int fmt, int width, int height, int stride);
	public native int[] n_track(long handle, byte[] data, int fmt, int width, int height, int stride);
	public native int n_select_track(long handle, byte[] data, int fmt, int width, int height, int stride, int[] face);
	public native int n_update_track(long handle, byte[] data, int fmt, int width, int height, int stride, int[] face);

	/**
	 * Biometric checks (Auth): each writes its reply into result, at most resultLen bytes.
	 */
	public native int SCYBIOMTInitialize(String serverAddr, String appid, int timeout);
	public native int SCYBIOMTUninitialize();
	public native int SCYBIOfaceoperation(String params, byte[] data, int dataLen, byte[] result, int resultLen);
	public native int SCYBIOvoiceoprfirst(String params, byte[] result, int resultLen);
	public native int SCYBIOvoiceoprsecond(String params, byte[] data, int dataLen, byte[] result, int resultLen);
	public native int SCYBIOfusionoprfirst(String params, byte[] result, int resultLen);
	public native int SCYBIOfusionoprsecond(String params, byte[] faceData, byte[] voiceData, int faceLen, int voiceLen, int rstid, byte[] result, int resultLen);

	/**
	 * These methods are static, so the wake-word calls need no mt_scylla instance, though the
	 * class must still initialise, which loads the libraries.
	 */
	public static native int wIvwInit(String config);
	public static native int wIvwUninit();
	public static native int wIvwResourceadd(int res_type, String res_name, byte[] res_data, int realmodel, int res_len);
	public static native int wIvwResourcedel(int res_type, String res_name);
	public static native String wIVWCreantinst(String params);
	public static native int wIvwSetparams(String session_id, String tag, String session_param);
	public static native int wIvwGetparam(String sessionID, String by_category, String by_name, int[] error_code);
	public static native int wIvwDestoryinst(String session_id);
	public static native int wIvwUnregistercallback(String sessionID, String keyword);
	public static native int wIvwAudiowrite(String session_id, byte[] data, int data_len);
	/**
	 * The listener object is handed to native code, so onMVWWakeup calls on it originate from the
	 * native side rather than from Java.
	 */
	public static native int wIvwStart(String session_id, String keyword_id, ivwListener listener);
}
