package com.quavivex.android.LYReader.util;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密、签名工具。
 * <ul>
 * <li>A key string becomes key bytes as the MD5 digest of its UTF-8 bytes (16 bytes, so an empty
 * key works too).</li>
 * <li>encrypt(data, key): AES/ECB/PKCS5Padding over the UTF-8 bytes, as lower-case hex; the
 * server decrypts it with the same key and compares it with the source it builds itself.</li>
 * <li>sign(data, key): HmacMD5 over the UTF-8 bytes, as lower-case hex.</li>
 * <li>Passwords (encrypt(password), encryptPassword, hash): MD5 as lower-case hex, so the value
 * sent at registration and password reset equals the one sent at login.</li>
 * </ul>
 */
public class CryptoUtils {

	private static final String AES = "AES/ECB/PKCS5Padding";
	private static final String HMAC = "HmacMD5";

	private CryptoUtils() {
	}

	/**
	 * 加密，返回十六进制字符串；失败时返回空串
	 */
	public static String encrypt(String data, String key) {
		byte[] result = encrypt(utf8(data), key);
		return result != null ? Md5Util.toHex(result) : "";
	}

	/**
	 * 登录密码加密
	 */
	public static String encrypt(String password) {
		return Md5Util.md5(password);
	}

	/** 注册时的密码，与登录时的 encrypt(password) 相同 */
	public static String encryptPassword(String password) {
		return encrypt(password);
	}

	/** 找回密码时的新密码，与登录时的 encrypt(password) 相同 */
	public static String hash(String password) {
		return encrypt(password);
	}

	/**
	 * AES 加密；失败时返回 null
	 */
	public static byte[] encrypt(byte[] data, String key) {
		return crypt(Cipher.ENCRYPT_MODE, data, key);
	}

	/**
	 * AES 解密；数据或密钥不对时返回 null
	 */
	public static byte[] decrypt(byte[] data, String key) {
		return crypt(Cipher.DECRYPT_MODE, data, key);
	}

	/**
	 * 签名，返回十六进制字符串
	 */
	public static String sign(String data, String key) {
		try {
			Mac mac = Mac.getInstance(HMAC);
			mac.init(new SecretKeySpec(keyBytes(key), HMAC));
			return Md5Util.toHex(mac.doFinal(utf8(data)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] crypt(int mode, byte[] data, String key) {
		if (data == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(AES);
			cipher.init(mode, new SecretKeySpec(keyBytes(key), "AES"));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] keyBytes(String key) {
		return Md5Util.digest(utf8(key));
	}

	private static byte[] utf8(String text) {
		try {
			return (text == null ? "" : text).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
