package com.Garretec.MiPortalSAP.utils;

/**
 * CRC-16/CCITT（XMODEM 变体）：多项式 0x1021，初值 0x0000，不反转，结果不异或。
 * 例如 "123456789" 的 ASCII 得 0x31C3。
 */
public class CrcUtils {
	/**
	 * CCITT 多项式 0x1021（4129），与设备 SDK 的 CRC.CalCrc16(data, len, (short) 4129) 相同。
	 */
	public static final short CRC_FIRST_DATA = (short) 0x1021;

	private CrcUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 依次对 a、b 计算 CRC-16，相当于对 a 和 b 拼接后的数据计算。null 视为空数组。
	 */
	public static short calCrc16(byte[] a, byte[] b, short poly) {
		int crc = 0;
		crc = update(crc, a, poly);
		crc = update(crc, b, poly);
		return (short) crc;
	}

	private static int update(int crc, byte[] data, short poly) {
		if (data == null) {
			return crc;
		}
		int p = poly & 0xffff;
		for (byte d : data) {
			crc ^= (d & 0xff) << 8;
			for (int i = 0; i < 8; i++) {
				if ((crc & 0x8000) != 0) {
					crc = ((crc << 1) ^ p) & 0xffff;
				} else {
					crc = (crc << 1) & 0xffff;
				}
			}
		}
		return crc;
	}
}
