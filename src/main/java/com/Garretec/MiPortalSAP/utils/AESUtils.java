/*
 * Encrypts and decrypts strings with a key derived from a passphrase; encrypt puts the random IV
 * in front of the ciphertext, and decrypt splits it off again. Both build the key the same way
 * through buildKey, so the same passphrase must be passed to both.
 */
package com.Garretec.MiPortalSAP.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存密码用的 AES 加解密。
 * 密钥：key 的 UTF-8 字节做 SHA-256，取前 16 字节（AES-128）。
 * 算法：AES/CBC/PKCS5Padding，每次加密随机 16 字节 IV，结果为 Base64(NO_WRAP) 的 IV + 密文。
 */
public class AESUtils {
	private static final String ALGORITHM = "AES";
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * Only the static methods are meant to be used; creating an instance throws.
	 */
	private AESUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 加密 text，返回 Base64 文本。
	 */
	public static String encrypt(String key, String text) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		// A fresh IV on each call means the same text gives different output every time, so the
		// results cannot be compared to test for equality.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, buildKey(key), new IvParameterSpec(iv));
		// PKCS5 padding rounds up to the next multiple of 16: "hello" (5 bytes) becomes 16 bytes,
		// so the result holds 32 bytes and encodes as 44 Base64 characters.
		byte[] encrypted = cipher.doFinal(text.getBytes(UTF_8));
		byte[] result = new byte[IV_LENGTH + encrypted.length];
		System.arraycopy(iv, 0, result, 0, IV_LENGTH);
		System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
		return Base64.encodeToString(result, Base64.NO_WRAP);
	}

	/**
	 * 解密 encrypt 的结果。密钥不对或数据损坏时抛出异常。
	 */
	public static String decrypt(String key, String text) throws Exception {
		// Must use the same NO_WRAP flag as encrypt; text that is not Base64 makes decode throw
		// IllegalArgumentException.
		byte[] data = Base64.decode(text, Base64.NO_WRAP);
		// The data needs at least the IV plus one cipher block; 16 bytes or fewer cannot hold
		// both.
		if (data.length <= IV_LENGTH) {
			throw new IllegalArgumentException("cipher text too short");
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// The first 16 bytes are the IV that encrypt wrote.
		cipher.init(Cipher.DECRYPT_MODE, buildKey(key), new IvParameterSpec(data, 0, IV_LENGTH));
		// A wrong key usually shows up here as a padding error such as BadPaddingException.
		byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
		return new String(plain, UTF_8);
	}

	private static SecretKeySpec buildKey(String key) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF_8));
		// SHA-256 gives 32 bytes; only the first 16 are kept, which sets AES-128. Any passphrase
		// length works, and a null key throws NullPointerException.
		return new SecretKeySpec(Arrays.copyOf(hash, 16), ALGORITHM);
	}
}
