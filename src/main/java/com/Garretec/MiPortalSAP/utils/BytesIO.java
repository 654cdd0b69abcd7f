/*
 * Wraps a byte array in a ByteBuffer so the same cursor serves both reads and writes. Number width
 * and byte order come from ByteBuffer, while the string methods add fixed-width fields that are
 * padded with zeros and cut so that no character is split. The array is shared, not copied, so
 * writes through this object change the caller's array.
 */
package com.Garretec.MiPortalSAP.utils;

import com.Garretec.MiPortalSAP.config.AppConfig;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 字节数组上的读写游标，get 和 put 共用同一个位置，从 0 开始。
 * 多字节数字默认小端；字符串为定长 GB2312，不足补 0。
 * 越界读写抛出 java.nio 的 BufferUnderflowException / BufferOverflowException。
 */
public class BytesIO {
	private final ByteBuffer buffer;

	/**
	 * 小端读写 data。
	 */
	public BytesIO(byte[] data) {
		// Little-endian by default, so put(1) writes 01 00 00 00.
		this(data, false);
	}

	/**
	 * @param bigEndian true 为大端（网络字节序），false 为小端（报文协议使用的字节序）
	 */
	public BytesIO(byte[] data, boolean bigEndian) {
		// Position starts at 0 and the limit at the array length.
		buffer = ByteBuffer.wrap(data);
		buffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
	}

	public byte get() {
		return buffer.get();
	}

	public short getShort() {
		return buffer.getShort();
	}

	public int getInt() {
		return buffer.getInt();
	}

	public byte[] getBytes(int len) {
		byte[] bytes = new byte[len];
		// Advances the cursor by len; if fewer than len bytes remain, it throws and the position
		// does not move.
		buffer.get(bytes);
		return bytes;
	}

	/**
	 * 读取 len 个字节的定长 GB2312 字符串，到第一个 0 字节为止。
	 */
	public String getString(int len) {
		// The cursor always moves the full len bytes, even when the text ends earlier, which keeps
		// the following fields aligned.
		byte[] bytes = getBytes(len);
		int end = 0;
		// With no zero byte, all len bytes are decoded.
		while (end < bytes.length && bytes[end] != 0) {
			end++;
		}
		try {
			return new String(bytes, 0, end, AppConfig.DEFAULT_CODE_TYPE);
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset if the configured one is unavailable.
			return new String(bytes, 0, end);
		}
	}

	/**
	 * 读取 6 个字节的 MAC，返回 "AA:BB:CC:DD:EE:FF"。
	 */
	public String getMacString() {
		return ByteUtils.getMacString(getBytes(6));
	}

	/**
	 * 读取 4 个字节的 IP，第一个字节在前，返回 "a.b.c.d"。
	 */
	public String getIPString() {
		byte[] ip = getBytes(4);
		// Masking with 0xff turns signed bytes into 0 to 255; for example, byte -64 prints as 192.
		return (ip[0] & 0xff) + "." + (ip[1] & 0xff) + "." + (ip[2] & 0xff) + "." + (ip[3] & 0xff);
	}

	public void put(byte b) {
		buffer.put(b);
	}

	public void put(short s) {
		buffer.putShort(s);
	}

	public void put(int i) {
		buffer.putInt(i);
	}

	public void put(byte[] bytes) {
		buffer.put(bytes);
	}

	/**
	 * 写入 len 个字节的定长 GB2312 字符串：过长时按整字截断，不足补 0。null 写入 len 个 0。
	 */
	public void put(String str, int len) {
		// The field is always exactly len bytes, so the cursor moves by len whatever the string
		// is.
		byte[] field = new byte[len];
		if (str != null) {
			byte[] bytes = encode(str);
			if (bytes.length > len) {
				// Example with len 4 and "a中文" (5 bytes if each Chinese character takes two): the
				// prefixes "a" (1 byte) and "a中" (3 bytes) fit, so 3 bytes are kept and one zero
				// pads the field.
				bytes = truncate(str, len);
			}
			System.arraycopy(bytes, 0, field, 0, bytes.length);
		}
		buffer.put(field);
	}

	/**
	 * 取 str 的最长前缀，使其编码不超过 len 字节，避免把双字节汉字截成半个。
	 */
	private static byte[] truncate(String str, int len) {
		byte[] result = new byte[0];
		int i = 0;
		while (i < str.length()) {
			// Steps by code point, so a surrogate pair is never cut in half.
			int next = str.offsetByCodePoints(i, 1);
			// Each longer prefix is encoded again and the last one that fits is kept; the result
			// may be empty if even the first character is too long.
			byte[] bytes = encode(str.substring(0, next));
			if (bytes.length > len) {
				break;
			}
			result = bytes;
			i = next;
		}
		return result;
	}

	private static byte[] encode(String str) {
		try {
			return str.getBytes(AppConfig.DEFAULT_CODE_TYPE);
		} catch (UnsupportedEncodingException e) {
			// Same fallback as getString, so writes and reads use the same charset.
			return str.getBytes();
		}
	}
}
