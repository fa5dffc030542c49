/*
 * Copies each log message to Android logcat and, when saving is on, appends it as UTF-8 text to a
 * file under external storage or a given path. The level methods check printFlag and saveFlag
 * separately. writeFile formats the entry, moves to a new timestamped file once the byte count
 * passes fileSize, and writes under a lock that closeFile also takes. Nothing is saved until
 * setSaveFlag or openFile has opened a file.
 */
package com.iflytek.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * LOG日志工具类 
 *
 */
public class Logs {
    private static final String TAG = Logs.class.getSimpleName();
	private static boolean printFlag = true; 
	/**
	 * saveFlag starts true but no file is open. Until setSaveFlag or openFile runs, each writeFile
	 * call only reports the missing file to logcat.
	 */
	private static boolean saveFlag = true; 
	private static boolean perfFlag = false;
	private static String mLogPath;
	private static int fileSize = 2000000;
	/**
	 * Counts the bytes written to the current file, and writeFile resets it to 0 after each
	 * rotation.
	 */
	private static int mFileSize = 0;
	private static RandomAccessFile mFileAccess;
	private static Object lock=new Object();
	private static final String DEVIDER = "/";
	
	public static void setFileSize(int size){
		fileSize = size;
	}
	
	public static void setPerfFlag(boolean flag){
		Log.v(TAG,"setPerfFlag " + flag);
		perfFlag = flag;
	}
	
	public static void setPrintFlag(boolean flag){
		Log.v(TAG, "setPrintFlag " + flag);
		printFlag = flag;
	}
	
	public static void setSaveFlag(boolean flag, String path){
		Log.v(TAG, "setSaveFlag " + flag);
		saveFlag = flag;
		mLogPath = path;
		// A file is opened only if none is open yet, so changing the path later does not move an
		// open file.
		if(saveFlag && null == mFileAccess)
			openFile();
	}
	
	/**
	 * Returns what Log.v returns, or 0 when printing is off. Saving to file happens independently
	 * of that.
	 */
	public static int v(String tag,String msg) {
		int ret = 0;
		if(printFlag)
			ret = Log.v(tag,msg);
		if(saveFlag)
			writeFile(tag, msg, "v");
		
		return ret;
	}
	
	public static int d(String tag,String msg) {
		int ret = 0;
		if(printFlag)
			ret = Log.d(tag, msg);
		if(saveFlag)
			writeFile(tag, msg, "d");
		
		return ret;
	}
	
	public static int i(String tag,String msg) {
		int ret = 0;
		if(printFlag)
			ret = Log.i(tag, msg);
		if(saveFlag)
			writeFile(tag, msg, "i");
		
		return ret;
	}
	
	public static int w(String tag,String msg) {
		int ret = 0;
		if(printFlag)
			ret = Log.w(tag, msg);
		if(saveFlag)
			writeFile(tag, msg, "w");
		
		return ret;
	}
	
	public static int e(String tag,String msg) {
		int ret = 0;
		if(printFlag)
			ret = Log.e(tag, msg);
		if(saveFlag)
			writeFile(tag, msg, "e");
		
		return ret;
	}
	
	public static void openFile()
	{
		Log.d(TAG, "openFile");
		String logFile = null;
		File sdcarddir = Environment.getExternalStorageDirectory();
		String sdcardpath = sdcarddir.getPath();
		String dirpath = sdcardpath + DEVIDER + "test";
		
		if( !TextUtils.isEmpty(mLogPath)){
			dirpath = mLogPath;
		}
		
		File dir = new File(dirpath);
		if( !dir.exists()){
			// mkdir creates only the last directory level, so the parent of a custom path must
			// already exist.
			dir.mkdir();
		}
		logFile = dirpath + DEVIDER + "Log_" + getDateTime() + ".txt";

        Log.d(TAG, " file = " + logFile);
        try{
        	File tmpFile = new File(logFile);
        	// The name changes only once per second. A rotation within the same second reuses the
        	// name, so the old file is deleted and started over.
        	if (tmpFile.isFile() && tmpFile.exists()) 
        		tmpFile.delete();
            mFileAccess = new RandomAccessFile(logFile, "rw");
        }catch(FileNotFoundException e){
            Log.e(TAG, e.toString());
        }
	}
	
	public static void writeFile(String tag, String data,String type) {
        // Checked again under the lock, since a rotation or closeFile can null the field after this
        // test.
        if (null == mFileAccess){
        	Log.e(TAG, " writeOriginalData file is null");
        	return;
        }
        
        synchronized(lock){
        	try {
    			String Logdata = rebuildLogData(tag, data, type);
    			byte[] OutputBuffer = Logdata.getBytes("utf-8");
    			int length = OutputBuffer.length;
    			// The size is checked before this entry is added, so a file can pass fileSize by
    			// one entry. For example, with fileSize at 2000000 and 1999990 bytes counted, a
    			// 50-byte entry is still written, the count becomes 2000040, and the next entry
    			// rotates the file.
    			if(mFileSize > fileSize){
    				closeFile();
    				openFile();
    				mFileSize = 0;
    			}
   				// The count grows even when no file is open and nothing is written.
   				mFileSize += length;		
    			// A closeFile before the lock was taken, or a rotation whose new file could not
    			// be opened, leaves no file to write to.
    			if (null != mFileAccess)
    				mFileAccess.write(OutputBuffer, 0, length);
    		} catch (IOException e) {
    			Log.e(TAG, e.toString());
    		}
        }
    }
	
	public static void closeFile()
	{
		Log.d(TAG, "closeFile");
		// When saving is off this returns without closing, so an open file stays open.
		if(!saveFlag) return;		
		// The same lock as writeFile, so a file is not closed under a write.
		synchronized(lock){
			if (null != mFileAccess){
				try{
					mFileAccess.close();
				}catch(IOException e){
					e.printStackTrace();
				}finally{
					mFileAccess = null;
				}
			}
		}
	}
	
	public static String getDateTime()
	{
		Date now=new Date();
		SimpleDateFormat df= new SimpleDateFormat("yyyyMMddHHmmss");
		return df.format(now);
	}
	
	public static RandomAccessFile getAccessFile(){
		return mFileAccess;
	}
	
    private static String rebuildLogData(String tag, String log, String type) {
		String time = getLogTime();
		// Each entry has the time and level letter on one line and the message on the next. The
		// tag is not written to the file.
		return time + "   " + type + '\n' + log + '\n';
	}
	
	private static String getLogTime() {
		Date now = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss SSS");
		return df.format(now);
	}
	
	public static void perf(long startTime, String log){
		// The elapsed milliseconds are logged only when perfFlag is set, whereas result below
		// always logs them.
		if(perfFlag){
			long now = System.currentTimeMillis();
			Logs.d("PREF", "[" + (now - startTime) + "]" + log);
		}
	}

	public static void result(long startTime, String log){
		long now = System.currentTimeMillis();
		Logs.d("RESULT", "[" + (now - startTime) + "]" + log);		
	}

	
	public static void e(Throwable exception){
		if(null != exception){
			// The stack trace goes to standard error only, not to logcat through Log or to the log
			// file.
			exception.printStackTrace();
		}
	}
}
