/*
 * Keeps one process-wide instance that holds session parameters and starts the native mt_scylla
 * engine. createUtility builds the instance and the engine once. For engine type 1 it adds a
 * device id and turns ca_path into a full resource path before it passes the serialized parameters
 * to SCYMTInitializeEx; for any other type it passes null. A nonzero result clears both statics,
 * so getUtility and get_mt_scylla then return null until a later createUtility succeeds. destroy
 * clears both statics again.
 */
package com.iflytek.aipsdk.common;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;
import android.text.TextUtils;

import com.iflytek.aipsdk.param.HashMapParam;
import com.iflytek.aipsdk.util.ResourceUtil;
import com.iflytek.aipsdk.util.UuidUtil;
import com.iflytek.mt_scylla.mt_scylla;
import com.iflytek.util.Logs;

import java.util.Iterator;
import java.util.List;

/**
 * 语音工具类。
 * 提供登录、注销等功能。
 */
public class SpeechUtility extends SpeechInterface{

	private static final String TAG = "SpeechUtility";
	private Context mContext = null;

	private static SpeechUtility mUtility = null;

	// 获取资源ID Uri URI
	private static final String LOCAL_RESOURCE_URI = "content://com.iflytek.vflynote.providers.LocalResourceProvider";
	private static final int GETPARAMETER_SUPPORTED_VER = 97;
	/*10000 ~11000,msc版本不支持的getparameter接口*/
	private static final int GETPARAMETER_NOT_SUPPORTED_LOWER = 10000;
	private static final int GETPARAMETER_NOT_SUPPORTED_UPPER = 11000;

	/** 常量定义----获取资源id */
	/** 获取资源返回值 */
	public static final String TAG_RESOURCE_RET = "ret";
	/** 获取资源描述 */
	public static final String TAG_RESOURCE_RESULT = "result";
	/** 获取资源内容 */
	public static final String TAG_RESOURCE_CONTENT = "tag_rescontent";

	/**
	 * 创建工具类实例的接口。
	 * 
	 * @param context
	 *            创建实例的上下文。
	 * @param param
	 *            相关配置信息，详情可参见SpeechConstant。
	 * @return SpeechUtility实例。
	 */
	public static synchronized SpeechUtility createUtility(Context context, String param) {
		// Only the first successful call builds anything; later calls return the existing instance
		// and ignore their context and param.
		if(null == mUtility) {

			HashMapParam hashParam = new HashMapParam();
			hashParam.putMultiParam(param);

			// The instance keeps the raw param string; the macid and resolved ca_path added below
			// reach only the native init string.
			mUtility = new SpeechUtility(context, param);

			if(mtscylla ==null)
				mtscylla = new mt_scylla();


	
			int ret = 0;
			if(MtScyllaUtil.getEngineType() == 1)
			{
				String macid = UuidUtil.getUniqueId(context);
				hashParam.putParam("macid",macid);
				
				String path = hashParam.getString("ca_path");
				if(!TextUtils.isEmpty(path))
				{
					// A missing res reads as 0.
					int res = hashParam.getInt("res", 0);
					// res 为 1 时按 2 处理
					if(res == 1)
					{
						res = 2;
					}
	
					path = ResourceUtil.generateResourcePath(context, res, path);
					hashParam.putParam("ca_path", path);
					// res serves only to build the path, so it is removed before the parameters go
					// to the engine.
					hashParam.removeParam("res");
				}

				String init_param = hashParam.toString();
				Logs.d(TAG,"SCYMTInitializeEx param:"+init_param);

				ret = mtscylla.SCYMTInitializeEx(init_param);
			}
			else
				ret = mtscylla.SCYMTInitializeEx(null); 

			// On failure both statics are reset, so this call returns null and the next
			// createUtility tries again from scratch.
			if(ret != 0) {
				Logs.v(TAG, "SCYMTInitialize is error, ret " + ret);
				mUtility = null;
				mtscylla = null;
			}
		}
		return mUtility;
	}

	public static synchronized SpeechUtility getUtility() {
		return mUtility;
	}

	private static mt_scylla mtscylla = null;

	public static mt_scylla get_mt_scylla() {
		return mtscylla;
	}

	/**
	 * 构造方法。
	 * 
	 */
	private SpeechUtility(Context context, String params) {
		Logs.v(TAG, "SpeechUtility SpeechUtility construct");
		// The application context is stored instead of the one passed in.
		mContext = context.getApplicationContext();
		super.setParameter("params", params);
	}

	/**
	 * 登记方法。
	 * @return
	 */
	private int msplogin() {
		return 0;
	}

	/**
	 * 登出方法。
	 * @return
	 */
	private boolean msplogout() {
		return true;
	}

	/**
	 * 销毁工具类方法。
	 * 
	 * @return  销毁是否成功。
	 */
	public boolean destroy() {
		boolean result = true;
		// msplogout returns true, so result stays true and the instance is always cleared here.
		if(null != SpeechUtility.mUtility) {
			result = msplogout();
		}

		if(result) {
			mUtility = null;
		}

		// The engine reference is dropped whether or not logout succeeded.
		mtscylla = null;
		return result;
	}

	private static boolean isOwnProcess(Context context) {

		try
		{
			final int myPid = Process.myPid();

			ActivityManager am = (ActivityManager)context.
					getSystemService(Context.ACTIVITY_SERVICE);
			if(null != am) {
				List<RunningAppProcessInfo> runningAppList = am.getRunningAppProcesses();
				// Finds the entry with this pid and checks that its process name equals the
				// package name, so a secondary process such as "pkg:remote" gives false.
				for (Iterator<RunningAppProcessInfo> iterator = runningAppList.iterator(); iterator.hasNext();) {
					RunningAppProcessInfo runningAppInfo = iterator.next();
					if (runningAppInfo.pid == myPid) {
						Logs.d(TAG, "process name:"+runningAppInfo.processName);
						ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
						if(appinfo.packageName.equals(runningAppInfo.processName)){
							Logs.d(TAG, "process name:"+ runningAppInfo.processName + "is own process");
							return true;
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			Logs.e(e);
		}

		// Also reached when no entry matches or an exception was logged.
		return false;
	}
}
