package com.quavivex.android.sfreader.net.leyue;

import com.quavivex.android.LYReader.util.CryptoUtils;

/**
 * 乐阅接口的签名参数
 */
public final class LeyueSigner {

	/** 签名用的密钥 */
	private static final String SIGN_KEY = "YOUR_SECRET_SALT";

	private LeyueSigner() {
	}

	/**
	 * 订购参数，末尾带对这些参数的签名
	 */
	public static String buildOrderParams(String bookId, String bookType, int payType, String payTradeNo,
			String chapterId, String chapterType, int chapterCount) {
		String params = "&bookId=" + bookId + "&bookType=" + bookType + "&payType=" + payType
				+ "&payTradeNo=" + payTradeNo + "&chapterId=" + chapterId + "&chapterType=" + chapterType
				+ "&chapterCount=" + chapterCount;
		return params + "&sign=" + CryptoUtils.sign(params, SIGN_KEY);
	}

	/**
	 * 取书籍密钥的参数：帐号、加密后的密码与签名
	 */
	public static String buildSecretKeyParams(String userName, String password, String bookId) {
		String params = "&account=" + userName + "&password=" + CryptoUtils.encryptPassword(password);
		return params + "&sign=" + CryptoUtils.sign(params + bookId, SIGN_KEY);
	}

	/**
	 * 书籍密钥摘要的原文：客户端版本号、用户id、书籍id
	 */
	public static String buildDigestSource(String versionCode, String userId, String bookId) {
		return versionCode + "&" + userId + "&" + bookId;
	}
}
