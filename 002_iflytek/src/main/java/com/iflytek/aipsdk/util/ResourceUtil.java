package com.iflytek.aipsdk.util;

import android.content.Context;

import com.iflytek.util.Logs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 资源路径工具类
 */
public class ResourceUtil {

	/** 资源在应用的 assets 中 */
	public static final int TYPE_ASSETS = 0;
	/** 资源是文件路径 */
	public static final int TYPE_PATH = 2;

	/**
	 * The path the engine reads a resource from: an assets file is copied once into the app's
	 * files dir and that copy's path is returned ("" if it can't be read); a path is returned as
	 * given.
	 */
	public static String generateResourcePath(Context context, int type, String name) {
		if (TYPE_ASSETS != type) {
			return name;
		}
		File file = new File(context.getFilesDir(), "res/" + name);
		// An existing copy is reused as it is, even if the asset has since changed.
		if (!file.exists()) {
			// Creates the folders a name with subfolders needs under res/.
			file.getParentFile().mkdirs();
			try (InputStream in = context.getAssets().open(name);
					OutputStream out = new FileOutputStream(file)) {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} catch (IOException e) {
				Logs.e(e);
				// A partial copy is deleted so the next call copies again instead of reusing it.
				file.delete();
				return "";
			}
		}
		return file.getAbsolutePath();
	}
}
