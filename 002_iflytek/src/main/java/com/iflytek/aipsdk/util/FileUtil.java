package com.iflytek.aipsdk.util;

import com.iflytek.util.Logs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 文件工具类
 */
public class FileUtil {

	/**
	 * @return the file's bytes, or null if it can't be read
	 */
	public static byte[] readFile(String path) {
		try {
			return Files.readAllBytes(new File(path).toPath());
		} catch (IOException e) {
			Logs.e(e);
			return null;
		}
	}

	/**
	 * Writes the buffers in order to path.
	 *
	 * @return false when there is nothing to save or the write fails
	 */
	public static boolean saveFile(ConcurrentLinkedQueue<byte[]> buffers, String path) {
		if (null == buffers || buffers.isEmpty()) {
			return false;
		}
		try (FileOutputStream out = new FileOutputStream(path)) {
			// Iteration over a ConcurrentLinkedQueue is weakly consistent: buffers added during
			// the write may or may not be saved.
			for (byte[] buffer : buffers) {
				out.write(buffer);
			}
			return true;
		} catch (IOException e) {
			Logs.e(e);
			return false;
		}
	}

	/**
	 * Formats a 16-bit mono PCM file in place: "wav" puts a WAV header in front of the samples;
	 * other formats leave the file as it is.
	 */
	public static void formatPcm(String format, String path, int sampleRate) {
		if (!"wav".equalsIgnoreCase(format)) {
			return;
		}
		byte[] pcm = readFile(path);
		// An unreadable file is left as it is.
		if (null == pcm) {
			return;
		}
		// 16-bit mono is 2 bytes per sample, e.g. 16000 Hz gives 32000 bytes per second.
		int byteRate = sampleRate * 2;
		try (RandomAccessFile out = new RandomAccessFile(path, "rw")) {
			// Truncated and rewritten as a 44-byte header followed by the samples read above.
			out.setLength(0);
			out.writeBytes("RIFF");
			// Little-endian via reverseBytes; the RIFF size is 36 plus the data length, e.g. 3200
			// bytes of samples give 3236.
			out.writeInt(Integer.reverseBytes(36 + pcm.length));
			out.writeBytes("WAVEfmt ");
			out.writeInt(Integer.reverseBytes(16));
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeInt(Integer.reverseBytes(sampleRate));
			out.writeInt(Integer.reverseBytes(byteRate));
			out.writeShort(Short.reverseBytes((short) 2));
			out.writeShort(Short.reverseBytes((short) 16));
			out.writeBytes("data");
			out.writeInt(Integer.reverseBytes(pcm.length));
			out.write(pcm);
		} catch (IOException e) {
			Logs.e(e);
		}
	}
}
