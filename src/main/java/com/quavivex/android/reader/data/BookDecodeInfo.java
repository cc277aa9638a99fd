/*
 * Holds an encrypted per-book key and its digest parsed from JSON, and turns them into a
 * plain-text key. Call setBookId first, because the book id enters both the digest check and the
 * decryption key, along with the app's version code and the stored user id.
 */
package com.quavivex.android.reader.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quavivex.android.LYReader.util.Base64Codec;
import com.quavivex.android.LYReader.util.CryptoUtils;
import com.quavivex.android.LYReader.util.Md5Util;
import com.quavivex.android.LYReader.util.PackageUtils;
import com.quavivex.android.app.BaseApplication;
import com.quavivex.android.sfreader.entity.BaseEntity;
import com.quavivex.android.sfreader.net.leyue.LeyueSigner;
import com.quavivex.android.sfreader.util.PreferenceHelper;

import java.io.UnsupportedEncodingException;

public class BookDecodeInfo extends BaseEntity{
	
	@SerializedName("secretKey")
	private String secretKey;

	@SerializedName("secretKeyDigest")
	private String secretKeyDigest;
	
	//请求的参数
	private transient String bookId;
	
	/**
	 * bookId is transient, so Gson never fills it, and it can only come from this setter.
	 */
	public final void setBookId(String bookId) {
		this.bookId = bookId;
	}

	@Override
	public String toString() {
		return "BookDecodeInfo [secretKey=" + secretKey + ", secretKeyDigest="
				+ secretKeyDigest + ", bookId=" + bookId + "]";
	}

	/**
	 * 获取解密后的key
	 */
	public final String getDecodedSecretKey(){
		// The key source joins the version code, user id, bookId and the fixed salt in that order;
		// an unset bookId adds the text null.
		int versionCode = PackageUtils.getPackageInfo(BaseApplication.getInstance()).versionCode;
		//构造解密用的密钥
		String aesKey = String.valueOf(versionCode) + PreferenceHelper.getInstance(BaseApplication.getInstance()).getUserId() +bookId+ "YOUR_SECRET_SALT";
		String decryptKey = Md5Util.md5(aesKey);
		// Keep at most the first 16 characters of the hash.
		decryptKey = decryptKey.length()>16?decryptKey.substring(0,16):decryptKey;
		byte[] decodeKey = null;
		if(!TextUtils.isEmpty(secretKeyDigest)){
			String digest = LeyueSigner.buildDigestSource(String.valueOf(PackageUtils.getPackageInfo(BaseApplication.getInstance()).versionCode),PreferenceHelper.getInstance(BaseApplication.getInstance()).getUserId(),bookId);
			digest = CryptoUtils.sign(digest, "YOUR_SECRET_SALT");
			// A null or empty digest, or one that differs from the locally signed value, skips
			// decryption and returns null.
			boolean localCheck = secretKeyDigest.equals(digest);
			if(localCheck){
				// Decode secretKey from Base64, decrypt it with the 16-character key, then read
				// the bytes as UTF-8.
				decodeKey = Base64Codec.decode(secretKey);
				try{
					String keyStr = new String(CryptoUtils.decrypt(decodeKey, decryptKey),"utf-8");
					return keyStr;
				}catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

}
