/*
 * Wraps the Leyue HTTP API. Each public method fills an ApiRequest with an HTTP method, path,
 * params, an optional authorization value and a description, sends it through sendRequest, and
 * parses the UTF-8 response text with a parser specific to that endpoint. decodeResponse turns a
 * missing response or body into null; getRecommendSubjects then returns null, and every other
 * method throws an ApiException of type CONNET_FAIL_EXCEPTION. Calls for an existing user pass
 * account and password through LeyueApiHttpConnect.buildAuthorization, while login and
 * registration send them as form params with the password run through CryptoUtils.encryptPassword.
 */
package com.quavivex.android.sfreader.net.leyue;

import android.content.Context;
import android.text.TextUtils;

import com.quavivex.android.LYReader.model.AppVersionInfo;
import com.quavivex.lereader.core.util.Logger;
import com.quavivex.android.LYReader.util.CryptoUtils;
import com.quavivex.android.reader.data.BookDecodeInfo;
import com.quavivex.android.reader.data.BookSubjectClassification;
import com.quavivex.android.reader.data.ContentInfoLeyue;
import com.quavivex.android.reader.data.OrderInfo;
import com.quavivex.android.reader.data.ResponsePlayStatusInfo;
import com.quavivex.android.sfreader.entity.LeyueUserInfo;
import com.quavivex.android.sfreader.net.ApiRequest;
import com.quavivex.android.sfreader.net.LeyueApiHttpConnect;
import com.quavivex.android.sfreader.net.data.Response;
import com.quavivex.android.sfreader.net.news.ApiException;
import com.quavivex.android.sfreader.net.news.ApiExceptionType;
import com.quavivex.android.sfreader.net.parser.leyue.BookSubjectParser;
import com.quavivex.android.sfreader.net.parser.leyue.OrderedBooksParser;
import com.quavivex.android.sfreader.net.parser.leyue.RegisterParser;
import com.quavivex.android.sfreader.net.api.result.RegisterResult;
import com.quavivex.android.sfreader.net.parser.leyue.ResponseParser;
import com.quavivex.android.sfreader.net.parser.leyue.UpdateUserParser;
import com.quavivex.android.sfreader.net.parser.leyue.UpdateUserResult;
import com.quavivex.android.sfreader.net.parser.leyue.UserExistParser;
import com.quavivex.android.sfreader.net.api.result.UserExistResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 乐阅服务化接口实现类
 */
public class ApiProcess4Leyue {

	/**实例*/
	public static ApiProcess4Leyue instance;
	/**日志标志*/
	private static final String logTag = ApiProcess4Leyue.class.getSimpleName();
	/** 上下文*/
	protected Context context;
	
	/**创建乐阅接口请求对象。
	 * @param context 上下文
	 */
	public ApiProcess4Leyue(Context context) {
		// Held for the life of the object and given to every LeyueApiHttpConnect this instance
		// creates.
		this.context = context;
	}
	
	/**
	 * 创建乐阅接口请求实例对象。
	 * @param context 上下文
	 * @return  乐阅接口请求实例对象
	 */
	public static ApiProcess4Leyue getInstance(Context context){
		// The shared instance is built on the first call only; later calls return that same object
		// and the context they pass is ignored.
		if(instance==null){
			instance =  new ApiProcess4Leyue(context);
		}
		return instance;
	}
	
	/**
	 * 数据请求。
	 * @param request 请求信息
	 * @return 响应内容
	 */
	private String sendRequest(ApiRequest request){
		// A new connection object is created for each request, so no connection state is carried
		// between calls.
		LeyueApiHttpConnect connect = new LeyueApiHttpConnect(context);
    	Response response = connect.execute(request);
    	String result = decodeResponse(response);
		// The full response text is logged only when debug logging is on and a body was actually
		// decoded.
		if(Logger.isDebug && null!=result){
			Logger.info(logTag, "result xml "+result);
		}
    	return result;
	}
	
	/**
	 * 解析乐阅接口响应内容。
	 * @param response 请求响应
	 * @return 响应信息
	 */
	private static String decodeResponse(Response response){
		String result = null;
	    // Yields null when the response or its body is missing; an unsupported-encoding error is
	    // logged and also yields null.
	    if(null!=response && null!=response.body){
	    	try {
	    		result = new String(response.body.toByteArray(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Logger.error("result content", e);
			}
	    }
	    return result;
	}
	
	/**
	 * 获取书城推荐页专题1详情。
	 * @return 专题详情
	 */
	public final List<BookSubjectClassification> getRecommendSubjects(){
		ApiRequest request = new ApiRequest();
		request.method = "GET";
		// Asks for the first four subjects of module 1 (start=0, count=4); paging is fixed in the
		// path.
		request.path = "/bookSubject/list/module/1?start=0&count=4";
		request.description = "书城推荐页专题1详情";
		String responseData = sendRequest(request);
		Logger.debug(logTag, "responseData = "+responseData);
        if(responseData != null){
        	BookSubjectParser parser = new BookSubjectParser();
        	return parser.parseList(responseData);
		}
        return null;
	}
	
	/**
	 * 登录或获取用户信息。 
	 * @param userId	用户标识
	 * @param account	帐号
	 * @param password	密码
	 * @return 用户信息
	 * @throws ApiException
	 */
	public final LeyueUserInfo loginOrGetUser(String userId,String account,String password) throws ApiException{
		ApiRequest request = new ApiRequest();
		// A null or empty userId selects login: a POST to /login with the account URL-encoded and
		// the password encrypted. Any other userId selects a GET of /user/{userId} authorized with
		// account and password. Both branches parse into LeyueUserInfo.
		if(TextUtils.isEmpty(userId)){//登陆
			request.method = "POST";
			request.params = "&account="+encodeParam(account)+"&password="+CryptoUtils.encryptPassword(password);
			request.path = "/login";
			request.description = "登录接口";
		}else{//获取用户信息
			request.method = "GET";
			request.path = "/user/"+userId;
			request.authorization = LeyueApiHttpConnect.buildAuthorization(account, password);
			request.description = "根据用户id获取用户信息接口";
		}
		String responseData = sendRequest(request);
		if(responseData==null){
			throw new ApiException(ApiExceptionType.CONNET_FAIL_EXCEPTION, null);
		}
		ResponseParser parser = new ResponseParser();
		LeyueUserInfo result = parser.parseObject(responseData, LeyueUserInfo.class);
		return result;
	}
	
	/**
	 * 检查用户是否存在。
	 * @param account 用户帐号
	 * @return 是否存在
	 * @throws ApiException
	 */
	public final UserExistResult checkUserExists(String account) throws ApiException{
		ApiRequest request = new ApiRequest();
		request.method = "GET";
		// The account is placed into the path as given, without encodeParam.
		request.path = "/user/account/"+account+"/isExist";
		request.description = "判断指定用户是否存在接口";
		String responseData = sendRequest(request);
		if(responseData==null){
			throw new ApiException(ApiExceptionType.CONNET_FAIL_EXCEPTION, null);
		}
		return new UserExistParser().parse(responseData);
	}
	
	/**
	 * 注册用户信息。 
	 * @param account 注册帐号
	 * @param password 密码
	 * @param nickName 昵称
	 * @param orderType 注册来源
	 * @return 响应信息
	 * @throws ApiException
	 */
	private RegisterResult registerUser(String account,String password,
			String nickName,String orderType) throws ApiException{
		ApiRequest request = new ApiRequest();
		request.method = "POST";
		// Params start with "&". nickname is added only when non-empty, and source is appended
		// unencoded; for example, account "a b", an empty nickName and orderType "22" give
		// "&account=a+b&password=" followed by the encoded encrypted password, then "&source=22".
		StringBuilder strBuffer = new StringBuilder();
		strBuffer.append("&account=");
		strBuffer.append(encodeParam(account));
		strBuffer.append("&password=");
		strBuffer.append(encodeParam(CryptoUtils.encryptPassword(password)));
		if(!TextUtils.isEmpty(nickName)){
			strBuffer.append("&nickname=");
			strBuffer.append(encodeParam(nickName));
		}
		strBuffer.append("&source=");
		strBuffer.append(orderType);
		request.params = strBuffer.toString();
		request.path = "/user";
		request.description = "注册接口";
		String responseData = sendRequest(request);
		if(responseData==null){
			throw new ApiException(ApiExceptionType.CONNET_FAIL_EXCEPTION, null);
		}
		RegisterParser parser = new RegisterParser();
		return parser.parse(responseData);
	}
	
	/**
	 * 对表单参数值进行UTF-8编码。
	 * @param value 参数值
	 * @return 编码后的参数值
	 */
	private static String encodeParam(String value){
		try {
			// String.valueOf turns a null value into the text "null" before encoding. If UTF-8
			// were unsupported, the raw value would be returned unencoded.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
	
	/**
	 * 注册帐号（来源“22”），密码与帐号相同。
	 * @param userName 注册用户帐号
	 * @param nickName 昵称
	 * @return 响应信息
	 * @throws ApiException
	 */
	public final RegisterResult registerAccount(String userName,String nickName) throws ApiException{
		// Passes the user name as both account and password, with source "22".
		return registerUser(userName, userName, nickName, "22");
	}
	
	/**
	 * 修改用户信息。
	 * @param userId 用户id
	 * @param nickName 昵称
	 * @param userName 帐号
	 * @param oldPassWord 原密码
	 * @param newPassWord 新密码
	 * @return 响应信息
	 * @throws ApiException
	 */
	public final boolean updateUserInfo(String userId,String nickName,String userName,
			String oldPassWord,String newPassWord) throws ApiException{
		ApiRequest request = new ApiRequest();
		request.method = "POST";
		request.path = "/user/"+userId;
		StringBuilder strBuff = new StringBuilder();
		// Unlike the other form bodies, these params have no leading "&" and use the "map:"
		// prefix. The nickname is always sent, so a null nickName goes out as "null" via
		// encodeParam.
		strBuff.append("map:nickname=");
		strBuff.append(encodeParam(nickName));
		// The new password is added only when non-empty; it is encrypted but not URL-encoded.
		// Authorization below still uses the old password.
		if(!TextUtils.isEmpty(newPassWord)){
			strBuff.append("&map:password=");
			strBuff.append(CryptoUtils.encryptPassword(newPassWord));
		}
		request.params = strBuff.toString();
		request.authorization = LeyueApiHttpConnect.buildAuthorization(userName, oldPassWord);
		request.description = "更新用户信息接口";
		String responseData = sendRequest(request);
		if(responseData==null){
			throw new ApiException(ApiExceptionType.CONNET_FAIL_EXCEPTION, null);
		}
		UpdateUserResult result = new UpdateUserParser().parse(responseData);
		// Returns true only when the parsed result text is "true" in any letter case.
		return result.getResult().equalsIgnoreCase("true");
	}
	
	/**
	 * 获取已订购书的列表。
	 * @param userId 用户id
	 * @param userName 帐号
	 * @param passWord 密码
	 * @param page 起始位置
	 * @param countPerPage 获取数量
	 * @return 响应信息
	 * @throws ApiException
	 */
	public final ArrayList<ContentInfoLeyue> getOrderedBooks(String userId,String userName,String passWord,
			int page,int countPerPage) throws ApiException{
		ApiRequest request = new ApiRequest();
		request.method = "GET";
		// page is sent directly as the start offset, not multiplied by countPerPage; for example,
		// page 20 with countPerPage 10 gives start=20&count=10.
		request.path = "/order/user/"+userId+"/orderedBooks?start="+page+"&count="+countPerPage;
		request.authorization = LeyueApiHttpConnect.buildAuthorization(userName, passWord);
		request.description = "已订购书籍列表接口";
		String responseData = sendRequest(request);
		if(responseData==null){
			throw new ApiException(ApiExceptionType.CONNET_FAIL_EXCEPTION, null);
		}
		OrderedBooksParser parser = new OrderedBooksParser();
		// Only the books list of the parsed result is returned.
		return parser.parse(responseData).books;
	}
	
	/**
	 * 以来源“21”提交帐号，密码与帐号相同。 
	 * @param account 帐号
	 * @param nickName 昵称
	 * @return 响应信息
	 * @throws ApiException
	 */
	public final RegisterResult submitAccountType21(String account,String nickName) throws ApiException{
		// Account doubles as password, with source "21".
		return registerUser(account, account, nickName, "21");
	}
	
	/**
	 * 以来源“11”提交帐号。 
	 * @param account 帐号
	 * @param password 密码
	 * @param nickName 昵称
	 * @return 响应信息
	 * @throws ApiException
	 */
	public final RegisterResult submitAccountType11(String account,String password,String nickName ) throws ApiException{
		// Unlike the "21" and "22" variants, the caller's own password is used here, with source
		// "11".
		return registerUser(account, password, nickName, "11");
	}
	
	/**
	 * 获取书籍详情。
	 * @param isbn 书号
	 * @param userId 用户id
	 * @return 书籍详情
	 */
	public final ContentInfoLeyue getBookDetail(String isbn , String userId) throws ApiException{
			ApiRequest request = new ApiRequest();
			request.method = "GET";
			// The ISBN goes into the path and the user id into params; a null userId is sent as
			// the text "userId=null".
			request.params = "userId=" + userId;
			request.path = "/book/" + isbn ;
			request.description = "书籍详情";
			String responseData = sendRequest(request);
			if(responseData==null){
				throw new ApiException(ApiExceptionType.CONNET_FAIL_EXCEPTION, null);
			}
			ResponseParser parser = new ResponseParser();
			ContentInfoLeyue contentInfo = parser.parseObject(responseData, ContentInfoLeyue.class);
			return contentInfo;
	}

	/**
	 * 添加订单。
	 * 
	 * @param userName 帐号
	 * @param password 密码
	 * @param bookId 书籍id
	 * @param bookType 书籍类型
	 * @param payType 支付类型
	 * @param payTradeNo 支付交易号
	 * @param chapterId 章节id
	 * @param chapterType 章节类型
	 * @param chapterCount 章节数
	 * @return 订单信息
	 * @throws ApiException
	 */
	public final OrderInfo addOrder(String userName,String password,String bookId,String bookType,
			int payType,String payTradeNo,String chapterId,String chapterType,int chapterCount) throws ApiException {
		ApiRequest request = new ApiRequest();
		request.method = "POST";
		request.path = "/order/add";
		// Params come from LeyueSigner.buildOrderParams using the book, payment and chapter
		// fields, while the credentials travel only in the authorization value.
		request.params = LeyueSigner.buildOrderParams(bookId, bookType, payType, payTradeNo, chapterId, chapterType, chapterCount);
		request.description = "购买书籍接口";
		request.authorization = LeyueApiHttpConnect.buildAuthorization(userName, password);
		String responseData = sendRequest(request);
		if(responseData==null){
			throw new ApiException(ApiExceptionType.CONNET_FAIL_EXCEPTION, null);
		}
		ResponseParser parser = new ResponseParser();
		OrderInfo orderInfo = parser.parseObject(responseData, OrderInfo.class);
		return orderInfo;
}
	/**
	 * 获取最新版本接口<br>
	 * @param clientId 客户端名称
	 * @param channelType 版本代码
	 * @param versionNumber 版本号
	 * @throws ApiException
	 */
	public final AppVersionInfo getLatestVersion(String clientId,String channelType,int versionNumber) throws ApiException {
		ApiRequest request = new ApiRequest();
		request.method = "GET";
		// All three values are concatenated without encoding; versionNumber appears as its decimal
		// text.
		request.params = "clientName=" + clientId + "&versionCode=" + channelType + "&versionNum=" + versionNumber;
		request.path = "/client/getVersion";
		request.description = "获取最新版本接口";
		String responseData = sendRequest(request);
		if (responseData == null) {
			throw new ApiException(ApiExceptionType.CONNET_FAIL_EXCEPTION, null);
		}
		ResponseParser parser = new ResponseParser();
		AppVersionInfo serverVersion = parser.parseObject(responseData, AppVersionInfo.class);
		return serverVersion;

	}
	
	/**
	 * 客户端支付完回调服务端。
	 * 
	 * @param tradeNo	交易号
	 * @param payPlatform 支付平台
	 * @param payType 支付类型
	 * @param payTradeType 支付账号类型
	 * @param payGoodName 支付商品名称
	 * @param payGoodDesc 支付商品说明
	 * @param paymentAmount 支付金额
	 * @return 响应信息
	 * @throws ApiException
	 */
	public final ResponsePlayStatusInfo acceptPaymentCallback(String tradeNo, String payPlatform,
			String payType, String payTradeType, String payGoodName,
			String payGoodDesc, Double paymentAmount) throws ApiException {
		ApiRequest request = new ApiRequest();
		request.method = "POST";
		// Every value is concatenated raw with a leading "&". paymentAmount uses the Double's
		// string form, so 9.9 becomes "9.9" and null becomes "null".
		request.params = "&tradeNo=" + tradeNo + "&payPlatform=" + payPlatform + "&payType=" + payType + 
				"&payTradeType=" + payTradeType + "&payGoodName=" + payGoodName + "&payGoodDesc=" + 
				payGoodDesc + "&paymentAmount=" + paymentAmount;
		request.path = "/pay/acceptRequest";
		request.description = "客户端支付完回调服务端";
		String responseData = sendRequest(request);
		if(responseData==null){
			throw new ApiException(ApiExceptionType.CONNET_FAIL_EXCEPTION, null);
		}
		ResponseParser parser = new ResponseParser();
		ResponsePlayStatusInfo	payInfo = parser.parseObject(responseData, ResponsePlayStatusInfo.class);
		return payInfo;
	}
	
	/**
	 * 获取书籍解密秘钥。
	 * 
	 * @param bookId 书籍id
	 * @param userName 用户帐号
	 * @param password 用户密码
	 * @return 书籍解密信息
	 * @throws ApiException
	 */
	public final BookDecodeInfo getBookSecretKey(String bookId, String userName,
			String password) throws ApiException {
		ApiRequest request = new ApiRequest();
		request.method = "GET";
		// The bookId is used twice: passed to LeyueSigner with the credentials to build params,
		// and placed in the path.
		request.params = LeyueSigner.buildSecretKeyParams(userName, password, bookId);
		request.path = "/encrypt/book/"+bookId+"/SecretKey";
		request.description = "获取书籍解密秘钥接口";
		String responseData = sendRequest(request);
		if(responseData==null){
			throw new ApiException(ApiExceptionType.CONNET_FAIL_EXCEPTION, null);
		}
		ResponseParser parser = new ResponseParser();
		BookDecodeInfo bookDecodeInfo = parser.parseObject(responseData, BookDecodeInfo.class);
		// The requested bookId is stamped onto the parsed result so that the caller gets the key
		// paired with its book id.
		bookDecodeInfo.setBookId(bookId);
		
		return bookDecodeInfo;

	}
	
}
