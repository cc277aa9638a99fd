/*
 * Fetches the DRM data for one content id, decrypts it and parses the resulting XML into a
 * DrmInfo. getContent first asks the subclass's cache and, only on a miss, sends a request of type
 * "2" through the subclass's connector, checks the result code and hands the successful response
 * back to the subclass to be cached. fetchAndParse then decrypts those bytes with the subclass's
 * key and streams them through a SAX DrmInfoHandler. Subclasses supply the connector, the cache,
 * the key and the error texts, so the flow itself stays fixed.
 */
package com.quavivex.android.sfreader.net.drm;

import android.content.Context;

import com.quavivex.android.device.Logger;
import com.quavivex.android.sfreader.model.drm.DrmInfo;
import com.quavivex.android.sfreader.net.exception.NetworkException;
import com.quavivex.base.util.crypto.CipherUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * 获取DRM验证信息的通用流程
 */
public abstract class DRMProcess {

	private static final String logTag = DRMProcess.class.getSimpleName();
	
	protected Context context;
	
	public DRMProcess(Context context) {
		this.context = context;
	}
	
	/**
	 * 执行实际的获取DRM信息的流程
	 * @param contentId 书籍id
	 * @throws DrmException
	 * @throws NetworkException
	 */
	public final DrmInfo fetchAndParse(String contentId) throws DrmException, NetworkException{
		// Stays null when getContent yields no bytes, so a null cache entry or a null response
		// body produces a null result rather than an exception.
		DrmInfo drm = null;
		
		byte[] data = getContent(contentId);
		if(data != null){
			// The handler is created outside the try so that its getDrmInfo result is still read
			// after a decryption or parse failure; such failures are only logged and never reach
			// the caller as exceptions.
			DrmInfoHandler parser = new DrmInfoHandler();
			try {
				// 解密数据
				byte[] decoded = CipherUtil.decrypt(getDecryptKey(), data);
				// 解析解密后的数据
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decoded);
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser saxParser = factory.newSAXParser();
				saxParser.parse(byteArrayInputStream, parser);
				System.gc();
			} catch (ParserConfigurationException e) {
				Logger.error(logTag, "parserXml", e);
			} catch (SAXException e) {
				Logger.error(logTag, "parserXml", e);
			} catch (IOException e) {
				Logger.error(logTag, "parserXml", e);
			} catch (Exception e) {
				Logger.error(logTag, "parserXml", e);
			}
			drm = parser.getDrmInfo();
		}
		return drm;
	}
	
	/**
	 * 获取实际的DRM信息内容。
	 * 首先从本地缓存进行查找，如果没有找到则进行网络请求，请求成功后再进行本地缓存。
	 * @param contentId 书籍id
	 * @throws DrmException
	 * @throws NetworkException
	 */
	public final byte[] getContent(String contentId) throws DrmException, NetworkException {
		// A non-null cached value is returned as is, with no network request and no result-code
		// check.
		byte[] content = getCachedContent(contentId);
		if(content == null){
			DrmRequest request = new DrmRequest();
			request.contentId = contentId;
			request.requestType = "2";
			DrmConnector connector = createConnector(context);
			DrmResponse response = connector.request(request);
			
			// A null response becomes a NetworkException, and any result code other than "0"
			// becomes a DrmException carrying that code, so saveContent only ever receives
			// successful responses.
			if(response == null){
				throw new NetworkException(getNetworkErrorMessage(context));
			}else if(!response.resultCode.equals("0")){
				throw new DrmException(buildErrorMessage(context, response.resultCode), response.resultCode);
			}
			// The response is handed to the subclass for caching before its content is returned,
			// so the next call for the same id can be served from the cache.
			saveContent(contentId, response);
			content = response != null ? response.content : null;
		}
		return content;
	}
	
	/**
	 * 创建执行实际网络请求的连接器。
	 */
	protected abstract DrmConnector createConnector(Context context);

	/**
	 * 获取网络请求错误的提示文字。
	 */
	protected abstract String getNetworkErrorMessage(Context context);
	
	/**
	 * 从本地缓存进行获取DRM信息
	 * @param contentId 书籍id
	 */
	protected abstract byte[] getCachedContent(String contentId);
	
	/**
	 * 当通过网络请求获取DRM信息成功后，将信息进行本地缓存
	 * @param contentId 书籍id
	 * @param content 响应信息
	 */
	protected abstract void saveContent(String contentId, DrmResponse content);

	/**
	 * 获取解密DRM信息时使用的密钥。
	 */
	protected abstract byte[] getDecryptKey();
	
	/**
	 * 构建DRM信息响应异常的错误提示信息。
	 * 
	 * @param drmErrorCode 错误码
	 */
	protected abstract String buildErrorMessage(Context context, String drmErrorCode);
}
