package com.Garretec.MiPortalSAP.utils;

/**
 * 字节工具。多字节整数一律按小端（低字节在前）处理，与 BytesIO 和报文头的长度字段一致。
 */
public class ByteUtils {
	private static final char[] HEX_UPPER = "0123456789ABCDEF".toCharArray();

	private ByteUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 每个字节两位大写十六进制，冒号分隔，如 "AA:BB:CC:DD:EE:FF"。null 返回 ""。
	 */
	public static String getMacString(byte[] mac) {
		return toHex(mac, ':');
	}

	/**
	 * 十六进制打印，字节之间用空格分隔，如 "FE F0 CC 00"。null 返回 ""。
	 */
	public static String get16FromBytes(byte[] data) {
		return toHex(data, ' ');
	}

	/**
	 * 取 value 的低 len 个字节，小端：结果[0] 是最低字节。len 大于 4 时高位补 0。
	 */
	public static byte[] intToBytes(int value, int len) {
		byte[] result = new byte[len];
		for (int i = 0; i < len && i < 4; i++) {
			result[i] = (byte) (value >> (8 * i));
		}
		return result;
	}

	/**
	 * intToBytes 的逆运算：小端读取最多前 4 个字节，不足 4 个时高位为 0（不做符号扩展）。
	 */
	public static int bytesToInt(byte[] data) {
		if (data == null) {
			return 0;
		}
		int value = 0;
		for (int i = 0; i < data.length && i < 4; i++) {
			value |= (data[i] & 0xff) << (8 * i);
		}
		return value;
	}

	/**
	 * 当前 UTC 时间（自 1970 年起的秒数），4 个字节，小端。
	 */
	public static byte[] getCurrentSeconds() {
		int seconds = (int) (System.currentTimeMillis() / 1000L);
		return intToBytes(seconds, 4);
	}

	/**
	 * 每个字节两位大写十六进制，以 separator 分隔。null 返回 ""。
	 */
	private static String toHex(byte[] data, char separator) {
		if (data == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(data.length * 3);
		for (int i = 0; i < data.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(HEX_UPPER[(data[i] >> 4) & 0x0f]).append(HEX_UPPER[data[i] & 0x0f]);
		}
		return sb.toString();
	}
}
