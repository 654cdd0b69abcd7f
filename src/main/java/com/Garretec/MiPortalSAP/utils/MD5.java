/*
 * Hashes text with MD5 and returns it as lowercase hex through Crypto.bytesToHex.
 */
package com.Garretec.MiPortalSAP.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要。
 */
public class MD5 {
	private MD5() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 字符串按 UTF-8 编码后取 MD5，返回 32 位小写十六进制。null 按空串处理。
	 */
	public static String MD5Encode(String origin) {
		if (origin == null) {
			// Null and the empty string give the same digest.
			origin = "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The 16-byte digest becomes 32 hex characters.
			return Crypto.bytesToHex(md.digest(origin.getBytes(Charset.forName("UTF-8"))));
		} catch (NoSuchAlgorithmException e) {
			// 每个 Java 平台都必须提供 MD5
			throw new IllegalStateException(e);
		}
	}
}
