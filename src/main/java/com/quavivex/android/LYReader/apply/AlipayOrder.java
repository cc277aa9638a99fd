package com.quavivex.android.LYReader.apply;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单: builds the order text for the pay SDK and signs it with the merchant's RSA key
 * (SHA1withRSA, as sign_type="RSA" says). The merchant ids and key are the merchant's own and
 * are not in the source; with the placeholders below no signature can be made and sign() gives
 * "", which the pay service refuses.
 */
public class AlipayOrder {

	/** 商户PID */
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	/** 商户收款账号 */
	private static final String SELLER = "YOUR_ALIPAY_SELLER";
	/** 商户私钥，pkcs8格式, Base64 */
	private static final String RSA_PRIVATE = "YOUR_ALIPAY_RSA_PRIVATE_KEY";

	/**
	 * 创建订单信息
	 * 
	 * @param subject 商品名称
	 * @param body 商品详情
	 * @param price 商品金额
	 * @param notifyUrl 服务器异步通知页面路径
	 * @param orderId 商户订单号
	 */
	public static String buildOrderInfo(String subject, String body, String price, String notifyUrl, String orderId) {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append(PARTNER).append("\"");
		sb.append("&seller_id=\"").append(SELLER).append("\"");
		sb.append("&out_trade_no=\"").append(orderId).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(body).append("\"");
		sb.append("&total_fee=\"").append(price).append("\"");
		sb.append("&notify_url=\"").append(notifyUrl).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		sb.append("&it_b_pay=\"30m\"");
		return sb.toString();
	}

	/**
	 * 对订单信息签名, Base64; "" when the key cannot be used.
	 */
	public static String sign(String content) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getSign(String content) {
		return sign(content);
	}

	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
