package com.iflytek.aipsdk.common;

/**
 * 字节转换工具类
 */
public class BytesTransUtil {

	private static final BytesTransUtil INSTANCE = new BytesTransUtil();

	public static BytesTransUtil getInstance() {
		return INSTANCE;
	}

	/**
	 * 16-bit little-endian PCM to samples; a trailing odd byte is dropped.
	 */
	public short[] Bytes2Shorts(byte[] buf) {
		short[] samples = new short[buf.length / 2];
		for (int i = 0; i < samples.length; i++) {
			// The low byte is masked to 0..255 and the high byte keeps its sign, e.g. 0x34, 0x12
			// gives 0x1234.
			samples[i] = (short) ((buf[2 * i] & 0xff) | (buf[2 * i + 1] << 8));
		}
		return samples;
	}
}
