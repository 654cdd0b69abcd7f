package com.Garretec.MiPortalSAP.utils;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 登录密码的传输加密。
 * 算法：AES/ECB/PKCS5Padding，密钥为 KEY 的 16 个 ASCII 字节（AES-128），明文为密码的 UTF-8 字节；
 * 密文用 bytesToHex 转成小写十六进制后放进登录请求的 password 字段。
 * 服务器用同一密钥、同一算法解密。
 */
public class Crypto {
	private static final String ALGORITHM = "AES";
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	/**
	 * 16 字节 AES 密钥，与服务器一致。
	 */
	private static final String KEY = "MiPortalSAP#2017";
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private final SecretKeySpec keySpec;

	public Crypto() {
		keySpec = new SecretKeySpec(KEY.getBytes(Charset.forName("US-ASCII")), ALGORITHM);
	}

	/**
	 * 加密 UTF-8 明文，返回密文字节（长度为 16 的倍数）。
	 */
	public byte[] encrypt(String text) throws Exception {
		if (text == null) {
			throw new IllegalArgumentException("text == null");
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, keySpec);
		return cipher.doFinal(text.getBytes(Charset.forName("UTF-8")));
	}

	/**
	 * 字节转小写十六进制，如 {0x0A, (byte) 0xFF} 得 "0aff"。null 返回 ""。
	 */
	public static String bytesToHex(byte[] data) {
		if (data == null) {
			return "";
		}
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			out[i * 2] = HEX[(data[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[data[i] & 0x0f];
		}
		return new String(out);
	}
}
