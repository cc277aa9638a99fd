/*
 * Wraps each server interface of a reading client in a final method that fills a Request, hands it
 * to the DataCallback made by createHttpClient, and turns the Response into a result. A response
 * succeeds when its code is "0"; methods that read data also require a body, which parseXml feeds
 * to a SAX handler chosen per interface. Each method reports failure in one of two ways: by
 * returning null, false or an empty list, or by throwing NetworkException when no response came
 * back and ServerException carrying the server's code and a message looked up by the subclass.
 * Subclasses supply the stored identity values that go into URLs, the save hooks that the login
 * and register methods write parsed values into, the error texts and the API URLs.
 */
package com.quavivex.android.sfreader.net.data;

import android.content.Context;
import android.text.TextUtils;

import com.quavivex.android.device.Logger;
import com.quavivex.android.sfreader.entity.Bookmark;
import com.quavivex.android.sfreader.entity.BookmarkList;
import com.quavivex.android.sfreader.entity.Bound;
import com.quavivex.android.sfreader.entity.ClientUpdate;
import com.quavivex.android.sfreader.entity.ContentBookmarks;
import com.quavivex.android.sfreader.entity.ContentInfo2;
import com.quavivex.android.sfreader.entity.ContentOrderResult;
import com.quavivex.android.sfreader.entity.ContentProductInfo;
import com.quavivex.android.sfreader.entity.ContentSeries;
import com.quavivex.android.sfreader.entity.ContentSeriesInfo;
import com.quavivex.android.sfreader.entity.GiftReadPoint;
import com.quavivex.android.sfreader.entity.MultiProductOrder;
import com.quavivex.android.sfreader.entity.PointRuleList;
import com.quavivex.android.sfreader.entity.PostResult;
import com.quavivex.android.sfreader.entity.ReadPointCardConvertResult;
import com.quavivex.android.sfreader.entity.SmsRechargeResult;
import com.quavivex.android.sfreader.entity.SmsSubscribeParams;
import com.quavivex.android.sfreader.entity.SmsSubscribeResult;
import com.quavivex.android.sfreader.entity.UnusedReadPointCards;
import com.quavivex.android.sfreader.entity.UserInfo2;
import com.quavivex.android.sfreader.net.exception.NetworkException;
import com.quavivex.android.sfreader.net.exception.ServerException;
import com.quavivex.android.sfreader.net.parser.AccountLoginParser;
import com.quavivex.android.sfreader.net.parser.AddBookmarkParser;
import com.quavivex.android.sfreader.net.parser.BoundParser;
import com.quavivex.android.sfreader.net.parser.ChapterInfoParser;
import com.quavivex.android.sfreader.net.parser.ClientUpdateParser;
import com.quavivex.android.sfreader.net.parser.ContentBookmarkParser;
import com.quavivex.android.sfreader.net.parser.ContentInfoParser;
import com.quavivex.android.sfreader.net.parser.ContentProductParser;
import com.quavivex.android.sfreader.net.parser.CoverParser;
import com.quavivex.android.sfreader.net.parser.GiftReadPointParser;
import com.quavivex.android.sfreader.net.parser.ImsiRegisterParser;
import com.quavivex.android.sfreader.net.parser.LoginParser;
import com.quavivex.android.sfreader.net.parser.MdnParser;
import com.quavivex.android.sfreader.net.parser.OrderParser;
import com.quavivex.android.sfreader.net.parser.OrderResultParser;
import com.quavivex.android.sfreader.net.parser.PointConvertParser;
import com.quavivex.android.sfreader.net.parser.PointRuleParser;
import com.quavivex.android.sfreader.net.parser.PostResultParser;
import com.quavivex.android.sfreader.net.parser.ReadPointCardParser;
import com.quavivex.android.sfreader.net.parser.RecommendParser;
import com.quavivex.android.sfreader.net.parser.RegisterCheckParser;
import com.quavivex.android.sfreader.net.parser.RegisterResultParser;
import com.quavivex.android.sfreader.net.parser.SendPhoneParser;
import com.quavivex.android.sfreader.net.parser.SeriesContentParser;
import com.quavivex.android.sfreader.net.parser.SmsRechargeParser;
import com.quavivex.android.sfreader.net.parser.SmsSubscribeParser;
import com.quavivex.android.sfreader.net.parser.SystemBookmarkParser;
import com.quavivex.android.sfreader.net.parser.UnusedCardParser;
import com.quavivex.android.sfreader.net.parser.UserInfoParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Every public interface method is final, so subclasses change behaviour only through the abstract
 * hooks, the three protected extra hooks that return null by default, and toInputStream. Each call
 * builds a fresh Request and parser, and the only instance state is the client and context set in
 * the constructor.
 */
public abstract class DataProcess {

	/**
	 * Log tag for the debug lines around the SMS interfaces and for the parse errors and XML dumps
	 * written by parseXml.
	 */
	private static final String TAG = DataProcess.class.getSimpleName();

	/**
	 * Executes every Request built in this class. Callers treat a null return from execute as a
	 * missing response and a non-null one as the server's answer, whatever its code.
	 */
	private DataCallback httpClient;
	/**
	 * Passed to setLoginState and to the message hooks whenever an exception text is needed.
	 */
	protected Context context;

	/**
	 * createHttpClient runs before this.context is assigned, so an override must use its
	 * parameter; the context field is still null at that point. Java also runs this constructor
	 * before any subclass field initialisers, so those fields still hold their defaults inside
	 * createHttpClient.
	 */
	public DataProcess(Context context) {
		this.httpClient = createHttpClient(context);
		this.context = context;
	}

	/**
	 * Stored identity values read into URLs. getPhoneNumber feeds the three SMS interfaces and
	 * setPassword. getImsi and getDeviceId feed authenticate and register, and getImsi also feeds
	 * getClientUpdate. getUserId and getAccount feed setPassword, authenticate and chapter
	 * loading. getSessionId is put into apiUrl by getContentInfo and recordClientHead.
	 */
	protected abstract String getSessionId();
	protected abstract String getUserId();
	protected abstract String getPhoneNumber();
	protected abstract String getImsi();
	protected abstract String getDeviceId();
	protected abstract String getAccount();

	/**
	 * Persistence hooks that are written only after the server has answered with code 0. Some
	 * methods pass one parsed value to two hooks, such as the account doubling as the password, so
	 * an implementation should not assume each hook gets a distinct value.
	 */
	protected abstract void saveUserId(String userId);
	protected abstract void saveAuthKey(String authKey);
	protected abstract void saveAccount(String account);
	protected abstract void saveMobile(String mobile);
	protected abstract void saveSessionId(String sessionId);
	protected abstract void saveToken(String token);
	protected abstract void savePassword(String password);
	protected abstract void saveClientUpdate(ClientUpdate clientUpdate);
	/**
	 * Called with true by authenticate and register, and with false by tyLogin, thirdPartyLogin,
	 * authenticateByOtherWay and registerFromWeb. Each call comes before the user id is saved.
	 */
	protected abstract void setLoginState(Context context, boolean login);

	/**
	 * getErrorMessage turns a server code into the text of a ServerException and backs every
	 * generic failure. getErrorMessageByCode, getSavedPhone and getSavedSession are called only by
	 * the two gift methods, and each receives the source product id, not the code.
	 */
	protected abstract String getErrorMessage(Context context, String code);
	protected abstract String getErrorMessageByCode(Context context, String code);
	protected abstract String getSavedPhone(String value);
	protected abstract String getSavedSession(String value);
	/**
	 * getDefaultErrorMessage is the text for a missing response in most throwing methods.
	 * getTimeoutMessage replaces it in the ordering methods and postClientData.
	 * getNetworkErrorMessage is used only for code 2029 in subscribeContentBySso.
	 */
	protected abstract String getDefaultErrorMessage(Context context);
	protected abstract String getNetworkErrorMessage(Context context);
	protected abstract String getTimeoutMessage(Context context);
	/**
	 * Maps an interface key such as order_content_sso to the request's apiUrl. It is used by the
	 * read-point and SSO ordering methods and by addSystemBookmark. Other requests leave apiUrl
	 * unset or put the session id in it.
	 */
	protected abstract String getApiUrl(String apiId);
	/**
	 * Transport factory, called exactly once from the constructor. Its result is the only way
	 * requests leave this class.
	 */
	protected abstract DataCallback createHttpClient(Context context);

	// IMSI 查询Mdn(手机号码)接口
	public final String getMdnFromImsi(String imsi) {
		// Unlike the other interfaces, the query path is assembled here, with the IMSI appended
		// exactly as given, and no request name is set. The result stays null unless the response
		// has code "0" and a body. A network failure and a server error code therefore look the
		// same to the caller.
		Request request = new Request();
		request.method = "GET";
		request.path = new StringBuilder()
				.append("/getMdnFromIMSI?IMSI=")
				.append(imsi)
				.toString();
		request.description = "IMSI查询Mdn(手机号码)接口";
		Response response = httpClient.execute(request);
		String mdn = null;
		if (response != null && isSuccess(response)) {
			MdnParser parser = new MdnParser();
			parseXml(parser, response);
			mdn = parser.getResult();
		}

		return mdn;
	}

	// 用户书架推荐内容接口
	public final BookmarkList getRecommendContent() {
		// The result is null on any failure, so a caller cannot tell a missing response from an
		// error code. The path comes from RequestUrls with no arguments.
		Request request = new Request();
		request.method = "GET";
		request.path = RequestUrls.recWhileFavUrl();
		request.name = "getRecWhileFavNull";
		request.description = "用户书架推荐内容接口";
		Response response = httpClient.execute(request);
		BookmarkList bookmarkList = null;
		if (response != null && isSuccess(response)) {
			RecommendParser parser = new RecommendParser();
			parseXml(parser, response);
			bookmarkList = parser.getResult();
		}

		return bookmarkList;
	}

	/**
	 * @category C网用户UDB验证
	 * @param imsi
	 */
	public final boolean checkImsiFromUdb(String imsi) {
		// Only the code is checked and any body is ignored. A missing response and a non-zero code
		// both give false.
		Request request = new Request();
		request.method = "GET";
		request.path = RequestUrls.imsiUdbCheckUrl(imsi);
		request.name = "checkImsiFromUDB";
		request.description = "C网用户UDB验证";
		Response response = httpClient.execute(request);
		return response != null && isCodeOk(response);
	}

	/**
	 * @category C网用户验证注册
	 * @param phone
	 * @param code
	 */
	public final boolean registerByImsiAndCode(String phone, String code) {
		// Returns true only when the server succeeds and the parsed user id is non-empty. Any
		// other outcome returns false with nothing stored.
		Request request = new Request();
		request.method = "GET";
		request.path = RequestUrls.imsiRegisterUrl(phone, code);
		request.name = "registerByIsmiAndCode";
		request.description = "C网用户验证注册";
		Response response = httpClient.execute(request);
		if (response != null && isSuccess(response)) {
			ImsiRegisterParser parser = new ImsiRegisterParser();
			parseXml(parser, response);
			String userId = parser.getUserId();
			// An empty user id stores nothing, even though the server answered with success.
			// Otherwise the user id is also saved as the auth key, the account as the password,
			// and the session id as the mobile, so each parsed value is written through two hooks.
			if (!TextUtils.isEmpty(userId)) {
				saveUserId(userId);
				saveAuthKey(userId);

				String account = parser.getAccount();
				saveAccount(account);
				savePassword(account);

				String sessionId = parser.getSessionId();
				saveSessionId(sessionId);
				saveMobile(sessionId);
				return true;
			}
		}
		return false;
	}

	/**
	 * @category 天翼账号登陆接口
	 * @param phone
	 * @param code
	 * @param deviceNo
	 */
	public final boolean tyLogin(String phone, String code, String deviceNo) {
		// Sent as POST, with the phone, code and device number in the path built by RequestUrls.
		Request request = new Request();
		request.method = "POST";
		request.path = RequestUrls.tyLoginUrl(phone, code, deviceNo);
		request.name = "tyLogin";
		request.description = "天翼账号登陆接口";
		Response response = httpClient.execute(request);

		if (response != null && isSuccess(response)) {
			// The login flag is set to false before the body is parsed, so the flag changes even
			// if the parser finds nothing to save.
			setLoginState(context, false);
			AccountLoginParser parser = new AccountLoginParser();
			parseXml(parser, response);
			saveClientUpdate(parser.getClientUpdate());
			saveUserId(parser.getUserId());
			// The session id and the mobile both come from the phone argument, not from the parsed
			// response. Only the client update and the user id are read from the body.
			saveSessionId(phone);
			saveMobile(phone);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @category 第三方账号登陆
	 */
	public final boolean thirdPartyLogin(String thridtype, String account, String password, String deviceNo, String otherAccount) {
		Request request = new Request();
		request.method = "POST";
		request.path = RequestUrls.thirdPartyLoginUrl(thridtype, account, password, deviceNo, otherAccount);
		request.name = "thirdPartyLogin";
		request.description = "第三方账号登陆";
		Response response = httpClient.execute(request);

		if (response != null && isSuccess(response)) {
			// Unlike tyLogin, the session id is taken from the parsed response, and neither a
			// client update nor a mobile is saved. The parsed values are stored without an
			// emptiness check.
			setLoginState(context, false);
			AccountLoginParser parser = new AccountLoginParser();
			parseXml(parser, response);
			saveUserId(parser.getUserId());
			saveSessionId(parser.getSessionId());
			return true;
		} else {
			return false;
		}
	}

    /**
     * Success test for interfaces whose result is parsed: the code must be exactly "0" and a body
     * buffer must be present. A null code gives false because the constant is the receiver of
     * equals. A body that is present but empty still passes, and parseXml then skips parsing.
     */
    private static boolean isSuccess(Response response) {
        return "0".equals(response.code) && response.body != null;
    }
    
    /**
     * Success test for interfaces that only need an acknowledgement, so the body may be absent.
     * For example, code "0" with a null body passes here but fails isSuccess.
     */
    private static boolean isCodeOk(Response response){
    	return "0".equals(response.code);
    }

	/**
	 * @category 积分规则列表接口
	 */
	public final PointRuleList getPointRuleList() throws ServerException, NetworkException {
		// Throwing style: a missing response raises NetworkException with the default message, and
		// a non-zero code or an absent body raises ServerException built from the response code.
		// No path is set on this request.
		Request request = new Request();
		request.method = "GET";
		request.name = "getPointRuleList";
		request.description = "获取积分规则列表接口";
		Response response = httpClient.execute(request);

		if (response == null) {
			throw new NetworkException(getDefaultErrorMessage(context));
		}

		if (!isSuccess(response)) {
			throw buildServerException(context, response.code);
		}

		PointRuleParser parser = new PointRuleParser();
		parseXml(parser, response);
		return parser.getResult();
	}

	/**
	 * @category 兑换积分
	 */
	public final String convertPoint(String bonusId) throws ServerException, NetworkException {
		// Same throwing flow as getPointRuleList. The bonus id goes into the path, and the
		// returned string is whatever PointConvertParser read from the body.
		Request request = new Request();
		request.method = "GET";
		request.path = RequestUrls.pointConvertUrl(bonusId);
		request.name = "pointConvert";
		request.description = "积分兑换接口";
		Response response = httpClient.execute(request);

		if (response == null) {
			throw new NetworkException(getDefaultErrorMessage(context));
		}

		if (!isSuccess(response)) {
			throw buildServerException(context, response.code);
		}

		PointConvertParser parser = new PointConvertParser(); 
		parseXml(parser, response);
		return parser.getResult();
	}

	/**
	 * @category 阅点券兑换接口
	 */
	public final ReadPointCardConvertResult readPointCardConvert(String cardNo, String productId)
			throws ServerException, NetworkException {
		// Uses the acknowledgement test, so a response with code "0" but no body still reaches the
		// parser.
		Request request = new Request();
		request.method = "GET";
		request.path = RequestUrls.readPointCardConvertUrl(cardNo, productId);
		request.name = "readPointCardConvert";
		request.description = "阅点券兑换接口";
		Response response = httpClient.execute(request);

		if (response == null) {
			throw new NetworkException(getDefaultErrorMessage(context));
		}

		// A null body makes parseXml return at once, and the parser's result is then read without
		// it having seen any input.
		if (!isCodeOk(response)) {
			throw buildServerException(context, response.code);
		}

		ReadPointCardParser parser = new ReadPointCardParser();
		parseXml(parser, response);
		return parser.getResult();
	}

	/**
	 * @category 获取未使用的阅点券接口（从上月1日至今）
	 */
	public final UnusedReadPointCards getUnusedReadPointCards() throws ServerException, NetworkException {
		// Both dates go out as eight-digit year-month-day strings, formatted in the device's
		// default time zone. The range runs from the first day of the previous month up to today.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date now = new Date();
		String curDate = formatter.format(now);
		Calendar c = Calendar.getInstance();
		c.setTime(now);
		// The month is subtracted first and day 1 is set afterwards, so the result does not depend
		// on today's day: the 31st of a month still lands on the 1st of the month before. Calendar
		// carries the year, so any day in January gives the first of December of the previous
		// year.
		c.add(Calendar.MONTH, -1);
		c.set(Calendar.DAY_OF_MONTH, 1);
		String dateBefore = formatter.format(c.getTime());
		Request request = new Request();
		request.method = "GET";
		request.path = RequestUrls.unusedCardsUrl(dateBefore, curDate);
		request.name = "unuseReadPointCardList";
		request.description = "获取未使用的阅点券接口";
		Response response = httpClient.execute(request);

		if (response == null) {
			throw new NetworkException(getDefaultErrorMessage(context));
		}

		if (!isSuccess(response)) {
			throw buildServerException(context, response.code);
		}

		UnusedCardParser parser = new UnusedCardParser();
		parseXml(parser, response);
		return parser.getResult();
	}

	/**
	 * Returns true or throws and never returns false. Only the code is checked, and any body is
	 * ignored.
	 */
	public final boolean rechargeCard(String cardNo) throws ServerException, NetworkException {
		Request request = new Request();
		request.method = "GET";
		request.path = RequestUrls.rechargeCardUrl(cardNo);
		request.name = "rechargrCard";
		request.description = "客户端阅点券兑换接口";
		Response response = httpClient.execute(request);

		if (response == null) {
			throw new NetworkException(getDefaultErrorMessage(context));
		}

		if (!isCodeOk(response)) {
			throw buildServerException(context, response.code);
		}
		return true;
	}

	/**
	 * @category 阅点赠送内容
	 */
	public final boolean giftContentByReadPoint(String contentId, String productId, String sourceProductId,
			String contentType, String phoneNumber)
			throws ServerException, NetworkException {
		// Returns true on code "0" and never returns false. Any failure is reported by exception.
		Request request = new Request();
		request.method = "POST";
		request.path = RequestUrls.giftContentUrl(contentId, productId, sourceProductId, contentType,
				phoneNumber);
		request.name = "giftContentByReadPoint";
		request.description = "阅点赠送内容接口";
		Response response = httpClient.execute(request);

		if (response == null) {
			throw new NetworkException(getDefaultErrorMessage(context));
		}

		if (!isCodeOk(response)) {
			// Three codes get their own messages: 2116 from getErrorMessageByCode, 2042 from
			// getSavedPhone, and 2050 from getSavedSession, each passed sourceProductId. Every
			// other code goes to the generic lookup through buildServerException.
			if (response.code.equals("2116")) {
				throw createServerException(getErrorMessageByCode(context, sourceProductId), response.code);
			} else if (response.code.equals("2042")) {
				throw createServerException(getSavedPhone(sourceProductId), response.code);
			} else if ("2050".equals(response.code)) {
				throw createServerException(getSavedSession(sourceProductId), response.code);
			} else {
				throw buildServerException(context, response.code);
			}
		}
		return true;
	}

	/**
	 * @category 话费赠送内容
	 */
	public final ContentOrderResult giftContentBySso(String contentId, String productId, String sourceProductId,
			String contentType, String phoneNumber)
			throws ServerException, NetworkException {
		// Builds the same path as giftContentByReadPoint. Success here also requires a body and
		// parses an order result.
		Request request = new Request();
		request.method = "POST";
		request.path = RequestUrls.giftContentUrl(contentId, productId, sourceProductId, contentType,
				phoneNumber);
		request.name = "giftContentBySSO";
		request.description = "话费赠送内容接口";
		Response response = httpClient.execute(request);

		if (response == null) {
			throw new NetworkException(getDefaultErrorMessage(context));
		}

		if (isSuccess(response)) {
			OrderParser parser = new OrderParser();
			parseXml(parser, response);
			return parser.getResult();
		} else if (response.code.equals("2116")) {
			throw createServerException(getErrorMessageByCode(context, sourceProductId), response.code);
		} else if ("2050".equals(response.code)) {
			throw createServerException(getSavedSession(sourceProductId), response.code);
		} else {
			throw buildServerException(context, response.code);
		}
	}

	/**
	 * @category 获取游客标识接口
	 */
	public final boolean getGuestIdentity() {
		// On success the whole login result, including the client update and the token, is stored
		// through saveLoginResult. Unlike authenticate and register, this method does not call
		// setLoginState.
		Request request = new Request();
		request.method = "GET";
		request.path = RequestUrls.guestIdentityUrl(context);
		request.name = "getGuestIdentity";
		request.description = "获取游客标识接口";
		Response response = httpClient.execute(request);

		if (response != null && isSuccess(response)) {
			saveLoginResult(response);
			return true;
		}

		return false;
	}

	/**
	 * @category 客户端离线记录上传接口
	 */
	public final boolean uploadReadRecord(String urlWithData) {
		// The caller supplies the full path with the data already in it. This is the only request
		// that sets isUpload, and only its code is checked.
		Request request = new Request();
		request.method = "POST";
		request.name = "uploadReadRecord";
		request.path = urlWithData;
		request.isUpload = true;
		request.description = "客户端离线记录上传接口";
		Response response = httpClient.execute(request);

		return response != null && isCodeOk(response);
	}

	/**
	 * @category 获取短信发送手机号接口
	 */
	public final String getSendPhoneNumber() {
		// Null on any failure. A success with an empty body also gives the parser's untouched
		// result, because parseXml skips empty input.
		Request request = new Request();
		request.method = "GET";
		request.path = RequestUrls.sendPhoneUrl();
		request.name = "getSendPhoneNumber";
		request.description = "获取短信发送手机号";
		Response response = httpClient.execute(request);

		String sendPhoneNumber = null;
		if (response != null && isSuccess(response)) {
			SendPhoneParser parser = new SendPhoneParser();
			parseXml(parser, response);
			sendPhoneNumber = parser.getResult();
		}

		return sendPhoneNumber;
	}

	/**
	 * @category 检测注册结果
	 */
	public final boolean checkRegisterInfo(String plainText) throws ServerException, NetworkException {
		// A missing response throws NetworkException. Any other failure throws ServerException. A
		// success whose parsed fields are incomplete returns false.
		Request request = new Request();
		request.method = "GET";
		request.path = RequestUrls.checkRegisterUrl(plainText);
		request.name = "checkRegisterInfo";
		request.description = "检测注册结果";
		Response response = httpClient.execute(request);

		if (response == null) {
			throw new NetworkException(getDefaultErrorMessage(context));
		}

		if (!isSuccess(response)) {
			// Builds the exception inline. The result is the same as calling buildServerException
			// with this code.
			throw new ServerException(getErrorMessage(context, response.code), response.code);
		}

		RegisterCheckParser parser = new RegisterCheckParser();
		parseXml(parser, response);

		String userId = parser.getUserId();
		String account = parser.getAccount();
		String sessionId = parser.getSessionId();

		// All three parsed values must be non-empty, or nothing is saved and false is returned
		// despite the server's success. As in registerByImsiAndCode, the account is reused as the
		// password and the session id as the mobile.
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(sessionId)) {
			saveUserId(userId);
			saveAccount(account);
			saveSessionId(sessionId);
			savePassword(account);
			saveMobile(sessionId);
			return true;
		}
		return false;
	}

	/**
	 * @category 获取内容封面
	 * @param contentId
	 * @param screenWidth
	 * @throws ServerException
	 */
	public final String getContentCover(String contentId, int screenWidth)
			throws ServerException, NetworkException {
		// Maps the screen width to the cover type sent to the server. Widths 480, 600, 720, 840
		// and 1280 give 2, 240 gives 4, and 320 or any other width gives 3. For example, a width
		// of 1080 matches no case and falls to the default, 3.
		int type;
		switch (screenWidth) {
			case 480 :
				type = 2;
				break ;
			case 600 :
				type = 2;
				break;
			case 720 :
				type = 2;
				break;
			case 840 :
				type = 2;
				break;
			case 240 :
				type = 4;
				break;
			case 320 :
				type = 3;
				break;
			case 1280:
				type = 2;
				break;
			default :
				type = 3;
				break;
		}
		Request request = new Request();
		request.method = "GET";
		request.path = RequestUrls.coverUrl(contentId, type);
		request.name = "getContentCover";
		request.description = "获取内容封面";
		Response response = httpClient.execute(request);

		if (response == null) {
			throw new NetworkException(getDefaultErrorMessage(context));
		}
		if (!isSuccess(response)) {
			throw buildServerException(context, response.code);
		}
		CoverParser parser = new CoverParser();
		parseXml(parser, response);
		return parser.getResult();
	}

	/**
	 * @category 阅点批量订购内容
	 * @param contentId
	 * @param order
	 * @throws ServerException
	 */
	public final boolean subscribeMultiProducts(String contentId,
			MultiProductOrder order) throws ServerException, NetworkException {
		// A missing response is reported with the timeout message, as in the other ordering
		// methods. Success needs only the code.
		Request request = new Request();
		request.method = "POST";
		request.path = RequestUrls.multiProductUrl(contentId, order);
		request.name = "subscribeMultiProducts";
		request.description = "阅点批量订购内容";
		Response response = httpClient.execute(request);

		if (response == null) {
			throw new NetworkException(getTimeoutMessage(context));
		}
		if (!isCodeOk(response)) {
			throw buildServerException(context, response.code);
		}

		return true;
	}

	/**
	 * @category 成套书籍关联内容
	 * @param contentId
	 * @throws ServerException
	 */
	public final ContentSeriesInfo getSeriesContent(String contentId) throws ServerException, NetworkException {
		// Same throwing flow as getPointRuleList. The content id goes into the path.
		Request request = new Request();
		request.method = "GET";
		request.path = RequestUrls.seriesContentUrl(contentId);
		request.name = "getContentFromSeries";
		request.description = "获取成套书籍关联内容";
		Response response = httpClient.execute(request);

		if (response == null) {
			throw new NetworkException(getDefaultErrorMessage(context));
		}
		if (!isSuccess(response)) {
			throw buildServerException(context, response.code);
		}
		SeriesContentParser parser = new SeriesContentParser();
		parseXml(parser, response);
		return parser.getResult();
	}

	/**
	 * @category 短代充值接口
	 * @param commandId
	 * @throws ServerException
	 */
	public final SmsRechargeResult smsRecharge(String commandId)
			throws ServerException, NetworkException {
		// The stored phone number is sent as the session id. If it is empty, a ServerException for
		// code 2008 is thrown before any request is made, so no network call happens without a
		// phone number.
		String sessionId = getPhoneNumber();
		if (TextUtils.isEmpty(sessionId)) {
			throw buildServerException(context, "2008");
		}
		
		Request request = new Request();
		request.method = "POST";
		request.path = RequestUrls.smsRechargeUrl(sessionId, commandId);
		request.name = "smsRecharge";
		request.description = "短代充值接口";
		Logger.debug(TAG, "smsRecharge start");
		Response response = httpClient.execute(request);
		Logger.debug(TAG, "smsRecharge start");
		if (response == null) {
			throw new NetworkException(getDefaultErrorMessage(context));
		}
		if (!isSuccess(response)) {
			throw buildServerException(context, response.code);
		}

		SmsRechargeParser parser = new SmsRechargeParser();
		parseXml(parser, response);
		return parser.getResult();
	}

	/**
	 * @category 短代订购及包月接口
	 * @param params
	 * @throws ServerException
	 */
	public final SmsSubscribeResult smsSubscribe(SmsSubscribeParams params)
			throws ServerException, NetworkException {
		// Same precondition as smsRecharge: an empty stored phone number gives code 2008 before
		// any request is made. The parameter object is passed whole to RequestUrls to build the
		// path.
		String sessionId = getPhoneNumber();
		if (TextUtils.isEmpty(sessionId)) {
			throw buildServerException(context, "2008");
		}

		Request request = new Request();
		request.method = "POST";
		request.path = RequestUrls.smsSubscribeUrl(sessionId, params);
		request.name = "smsSubscribe";
		request.description = "短代订购及包月接口";
		Logger.debug(TAG, "smsSubscribe start");
		Response response = httpClient.execute(request);
		Logger.debug(TAG, "smsSubscribe end");
		if (response == null) {
			throw new NetworkException(getDefaultErrorMessage(context));
		}
		
		if (!isSuccess(response)) {
			throw buildServerException(context, response.code);
		}

		SmsSubscribeParser parser = new SmsSubscribeParser();
		parseXml(parser, response);
		return parser.getResult();
	}

	/**
	 * @category 短代结果查询接口
	 */
	public final boolean checkSmsOrderResult(String orderkey, String serviceID, String contentType)
			throws ServerException, NetworkException {
		// Needs the stored phone number, checked the same way as in the other SMS interfaces.
		// Success is judged by the code alone and is reported as true.
		String sessionId = getPhoneNumber();
		if (TextUtils.isEmpty(sessionId)) {
			throw buildServerException(context, "2008");
		}

		Request request = new Request();
		request.method = "GET";
		request.path = RequestUrls.smsOrderResultUrl(orderkey, serviceID, sessionId, contentType);
		request.name = "checkSmsOrderResult";
		request.description = "短代结果查询接口";
		Response response = httpClient.execute(request);
		if (response == null) {
			throw new NetworkException(getDefaultErrorMessage(context));
		}

		if (!isCodeOk(response)) {
			throw buildServerException(context, response.code);
		}
		return true;
	}

	/**
	 * @category 帐号绑定接口
	 */
	public final boolean userBound(String nickName, String headIcon, String password,
			String eMail, String identifyCode) {
		// Boolean style: only the code decides, and a missing response also gives false. The five
		// fields all go into the path built by RequestUrls.
		Request request = new Request();
		request.method = "POST";
		request.path = RequestUrls.userBoundUrl(nickName, headIcon, password, eMail, identifyCode);
		request.name = "userBound";
		request.description = "账号绑定接口";
		Response response = httpClient.execute(request);

		return response != null && isCodeOk(response);
	}

	/**
	 * @category 解除绑定
	 */
	public final boolean removeBound(String bound) {
		// Boolean style; only the code is checked.
		Request request = new Request();
		request.method = "GET";
		request.path = RequestUrls.removeBoundUrl(bound);
		request.name = "removeBound";
		request.description = "解除绑定接口";
		Response response = httpClient.execute(request);

		return response != null && isCodeOk(response);
	}

	/**
	 * @category 获取手机用户的验证码
	 */
	public final boolean getPhoneCode(String phone) throws ServerException, NetworkException {
		// Returns true or throws. Only the code is checked, so any body is ignored.
		Request request = new Request();
		request.method = "GET";
		request.path = RequestUrls.phoneCodeUrl(phone);
		request.name = "getUserPhoneCode";
		request.description = "用户手机获取验证码";
		Response response = httpClient.execute(request);

		if (response == null) {
			throw new NetworkException(getDefaultErrorMessage(context));
		}

		if (!isCodeOk(response)) {
			throw buildServerException(context, response.code);
		}
		return true;
	}

	/**
	 * @category 用户验证注册
	 */
	public final boolean registerByPhoneCode(String phone, String code)
			throws ServerException, NetworkException {
		// Requires code "0" and a body, then reads a token through LoginParser.
		Request request = new Request();
		request.method = "GET";
		request.path = RequestUrls.registerByPhoneCodeUrl(phone, code);
		request.name = "registerByUserPhoneCode";
		request.description = "用户验证注册";
		Response response = httpClient.execute(request);

		if (response == null) {
			throw new NetworkException(getDefaultErrorMessage(context));
		}

		if (!isSuccess(response)) {
			throw buildServerException(context, response.code);
		}

		LoginParser parser = new LoginParser();
		parseXml(parser, response);

		// The token is stored as the user id, not through saveToken. An empty token returns false
		// with nothing saved, and the login flag is left unchanged.
		String token = parser.getToken();
		if (!TextUtils.isEmpty(token)) {
			saveUserId(token);
			return true;
		}

		return false;
	}

	/**
	 * @category 非ctwap用户登录鉴权接口
	 */
	public final boolean authenticateByOtherWay(String phone, String code)
			throws ServerException, NetworkException {
		// Same parse as registerByPhoneCode, but on success the login flag is also set.
		Request request = new Request();
		request.method = "GET";
		request.path = RequestUrls.authenticateByOtherWayUrl(phone, code);
		request.name = "authenticateByOtherWay";
		request.description = "非ctwap用户登陆鉴权";
		Response response = httpClient.execute(request);

		if (response == null) {
			throw new NetworkException(getDefaultErrorMessage(context));
		}

		if (!isSuccess(response)) {
			throw buildServerException(context, response.code);
		}

		LoginParser parser = new LoginParser();
		parseXml(parser, response);

		String userId = parser.getToken();
		// The client update is saved before the token is checked, so it is kept even when the
		// method returns false.
		saveClientUpdate(parser.getClientUpdate());
		if (!TextUtils.isEmpty(userId)) {
			setLoginState(context, false);
			saveUserId(userId);
			return true;
		}

		return false;
	}

	/**
	 * @category 终端自注册
	 */
	public final boolean registerFromWeb(String sessionId, String mdn, String deviceType)
			throws ServerException, NetworkException {
		// Same flow as authenticateByOtherWay without the client update. A non-empty token causes
		// setLoginState(false) to be called and becomes the user id.
		Request request = new Request();
		request.method = "POST";
		request.path = RequestUrls.registerFromWebUrl(sessionId, mdn, deviceType);
		request.name = "registerFromWeb";
		request.description = "终端自注册";
		Response response = httpClient.execute(request);

		if (response == null) {
			throw new NetworkException(getDefaultErrorMessage(context));
		}

		if (!isSuccess(response)) {
			throw buildServerException(context, response.code);
		}

		LoginParser parser = new LoginParser();
		parseXml(parser, response);
		String userId = parser.getToken();
		if (!TextUtils.isEmpty(userId)) {
			setLoginState(context, false);
			saveUserId(userId);
			return true;
		}

		return false;
	}

	/**
	 * @category 设置密码
	 */
	public final boolean setPassword(String password) throws ServerException, NetworkException {
		// The stored user id is sent as the user name, and the stored phone number decides the
		// user type.
		String userName = getUserId();
		String phone = getPhoneNumber();
		// 11位纯数字号码为 "1"，否则为 "3"
		String userType;
		// The number must be non-empty, digits only, and exactly 11 characters long. A 10-digit
		// number, or an 11-character one that contains a plus sign, gives "3".
		if (!TextUtils.isEmpty(phone) && TextUtils.isDigitsOnly(phone) && phone.length() == 11) {
			userType = "1";
		} else {
			userType = "3";
		}
		Request request = new Request();
		request.method = "GET";
		request.path = RequestUrls.setPasswordUrl(userName, userType, password);
		request.name = "setPassword";
		request.description = "用户设置密码";
		Response response = httpClient.execute(request);

		if (response == null) {
			throw new NetworkException(getDefaultErrorMessage(context));
		}

		if (!isCodeOk(response)) {
			throw buildServerException(context, response.code);
		}
		return true;
	}

	/**
	 * @category 手机用户找回密码
	 */
	public final boolean forgetPassword(String phone) throws ServerException, NetworkException {
		// Returns true or throws. Only the code is checked.
		Request request = new Request();
		request.method = "GET";
		request.path = RequestUrls.forgetPasswordUrl(phone);
		request.name = "forgetPassword";
		request.description = "手机用户找回密码";
		Response response = httpClient.execute(request);

		if (response == null) {
			throw new NetworkException(getDefaultErrorMessage(context));
		}

		if (!isCodeOk(response)) {
			throw buildServerException(context, response.code);
		}
		return true;
	}

	/**
	 * @category 阅点订购内容
	 */
	public final boolean subscribeContentByReadPoint(String contentId,
			String readPointId, String productId) throws ServerException, NetworkException {
		// A missing response uses the timeout message. Success needs only the code.
		Request request = new Request();
		request.method = "GET";
		request.path = RequestUrls.readPointSubscribeUrl(contentId, readPointId, productId);
		request.name = "subscribeContentByReadPoint";
		request.description = "阅点订购内容";
		// extra comes from the overridable getSubscribeExtra, which is null by default, and apiUrl
		// comes from the key order_content_readpoint.
		request.extra = getSubscribeExtra();
		request.apiUrl = getApiUrl("order_content_readpoint");
		Response response = httpClient.execute(request);

		if (response == null) {
			throw new NetworkException(getTimeoutMessage(context));
		}

		if (!isCodeOk(response)) {
			throw buildServerException(context, response.code);
		}
		return true;
	}

	/**
	 * @category 阅点订购包月产品
	 */
	public final boolean subscribePackageByReadPoint(String readPointId) throws ServerException, NetworkException {
		// Same flow as subscribeContentByReadPoint, but with no extra, and apiUrl taken from the
		// key subscribe_package_readpoint.
		Request request = new Request();
		request.method = "GET";
		request.path = RequestUrls.packageReadPointUrl(readPointId);
		request.name = "subscribepackproductByReadpoint";
		request.description = "阅点订购包月产品";
		request.apiUrl = getApiUrl("subscribe_package_readpoint");
		Response response = httpClient.execute(request);

		if (response == null) {
			throw new NetworkException(getTimeoutMessage(context));
		}

		if (!isCodeOk(response)) {
			throw buildServerException(context, response.code);
		}
		return true;
	}

	/**
	 * @category 解析并保存登录结果
	 */
	private void saveLoginResult(Response response) {
		// Shared by getGuestIdentity, authenticate and register. authenticate and register check
		// only the code, so when the body is null or empty parseXml does nothing, and the values
		// saved are whatever the fresh parser returns without input.
		RegisterResultParser parser = new RegisterResultParser();
		parseXml(parser, response);
		saveClientUpdate(parser.getClientUpdate());
		saveUserId(parser.getUserId());
		saveSessionId(parser.getSessionId());

		saveToken(parser.getToken());
	}

	/**
	 * Parses the response body into a SAX handler, and callers read the result from the handler
	 * afterwards. Parser errors are logged and swallowed, so callers still read from the handler,
	 * which then holds only what it collected before the failure.
	 */
	private void parseXml(DefaultHandler handler, Response response) {
		ByteArrayBuffer body = response.body;
		if (body == null || body.length() == 0) {
			return;
		}
		try {
			// The UTF-8 string is built only for the debug log. Parsing below reads the raw bytes,
			// so the encoding is left to the XML parser.
			if (Logger.debugEnabled) {
				try {
					String xml = new String(body.toByteArray(), "UTF-8");
					try {
						Logger.debug(TAG, "result xml " + xml);
					} catch (Exception e) {
						Logger.error(TAG, "print", e);
					}
				} catch (UnsupportedEncodingException e) {
					Logger.error(TAG, "print", e);
				}
			}

			InputStream stream = toInputStream(body.toByteArray());
			SAXParserFactory.newInstance().newSAXParser().parse(stream, handler);
			// Clearing the buffer empties the Response, so a second parseXml on the same Response
			// returns early; each response can be parsed only once. When parsing throws, the
			// clear, the close and the collection request are all skipped.
			body.clear();
			stream.close();
			System.gc();
		} catch (ParserConfigurationException e) {
			Logger.error(TAG, "parserXml", e);
		} catch (SAXException e) {
			Logger.error(TAG, "parserXml", e);
		} catch (IOException e) {
			Logger.error(TAG, "parserXml", e);
		}
	}

	/**
	 * Hook for wrapping the body bytes before parsing. The default reads them unchanged.
	 */
	protected ByteArrayInputStream toInputStream(byte[] body) {
		return new ByteArrayInputStream(body);
	}

	/**
	 * Pairs the server code with the subclass's message for it. Used for every failure that has no
	 * special case.
	 */
	private ServerException buildServerException(Context context, String errorCode) {
		return createServerException(getErrorMessage(context, errorCode), errorCode);
	}

	/**
	 * Used directly when the message comes from some lookup other than getErrorMessage, as in the
	 * gift methods and code 2029.
	 */
	private static ServerException createServerException(String errorMessage, String errorCode) {
		return new ServerException(errorMessage, errorCode);
	}

	/**
	 * @category 获取客户端更新信息
	 */
	public final ClientUpdate getClientUpdate() {
		// Sends the stored IMSI. Returns null on any failure instead of throwing.
		Request request = new Request();
		request.method = "GET";
		request.path = RequestUrls.clientUpdateUrl(getImsi());
		request.name = "checkUpdate";
		request.description = "获取客户端更新信息";
		Response response = httpClient.execute(request);
		if (response != null && isSuccess(response)) {
			ClientUpdateParser parser = new ClientUpdateParser();
			parseXml(parser, response);
			return parser.getResult();
		}
		return null;
	}

	/**
	 * @category 用户登录
	 */
    public final boolean authenticate() {
        // Sends the stored user id, IMSI and device id. Success needs only code "0". The login
        // flag is set to true before the login result is parsed and saved.
        Request request = new Request();
        request.method = "POST";
        request.path = RequestUrls.authenticateUrl(getUserId(), getImsi(), getDeviceId());
        request.name = "authenticate";
        request.description = "登陆";
        Response response = httpClient.execute(request);
        if (response != null && isCodeOk(response)) {
            setLoginState(context, true);
            saveLoginResult(response);
            return true;
        } else {
            return false;
        }
    }

	/**
	 * @category 注册
	 */
    public final boolean register() {
        // Same as authenticate without the user id. Its description text matches authenticate's.
        Request request = new Request();
        request.method = "POST";
        request.path = RequestUrls.registerUrl(getImsi(), getDeviceId());
        request.name = "register";
        request.description = "登陆";
        Response response = httpClient.execute(request);

        if (response != null && isCodeOk(response)) {
            setLoginState(context, true);
            saveLoginResult(response);
            return true;
        } else {
            return false;
        }
    }

	/**
	 * @category 获取内容信息
	 */
    protected String getRequestExtra() {
        // Extra hook read only by getContentInfo. It is null unless a subclass overrides it.
        return null;
    }
    
    public final ContentInfo2 getContentInfo(String contentId) throws ServerException, NetworkException {
        Request request = new Request();
        request.method = "GET";
        // The first and third path arguments are fixed at "1" and "0", and only the content id
        // varies.
        request.path = RequestUrls.contentInfoUrl("1", contentId, "0");
        request.name = "getContentInfo";
        request.description = "获取内容详情";
        request.extra = getRequestExtra();
        // apiUrl carries the stored session id here, unlike the ordering methods, which take it
        // from getApiUrl.
        request.apiUrl = getSessionId();
        Response response = httpClient.execute(request);

        if (response == null) {
            throw new NetworkException(getDefaultErrorMessage(context));
        }
        
        if (!isSuccess(response)) {
            throw buildServerException(context, response.code);
        }

        ContentInfoParser parser = new ContentInfoParser();
        parseXml(parser, response);
        return parser.getResult();
    }

	/**
	 * @category 获取内容章节内容
	 */
    protected String getChapterExtra() {
        // Extra hook read only by getChapterInfoWithSession. It is null unless a subclass
        // overrides it.
        return null;
    }

    public final ContentSeries getChapterInfo(String contentId, String fileId, String productId) throws ServerException, NetworkException {
    	// Loads without the account and user id, because loadRealText is false.
    	return getChapterInfoWithSession(contentId, fileId, productId, false);
	}
    
    public final ContentSeries getChapterInfoWithSession(String contentId, String fileId, String productId, 
            boolean loadRealText) throws ServerException, NetworkException {
        Request request = new Request();
        request.method = "GET";
        String account = null;
        String userId = null;
        // The account and user id go into the URL only when loadRealText is true. Otherwise both
        // are passed to RequestUrls as null.
        if(loadRealText){
        	account = getAccount();
        	userId = getUserId();
        }
        request.path = RequestUrls.chapterInfoUrl(contentId, fileId, productId, account, userId);
        request.name = "getChapterInfo";
        request.description = "获取内容章节内容";
        request.extra = getChapterExtra();
        Response response = httpClient.execute(request);
        if (response == null) {
            throw new NetworkException(getDefaultErrorMessage(context));
        }
        
        if (!isSuccess(response)) {
            throw buildServerException(context, response.code);
        }

        ChapterInfoParser parser = new ChapterInfoParser();
        parseXml(parser, response);
        return parser.getResult();
    }

	/**
	 * @category 添加系统书签
	 */
    public final String addSystemBookmark(String contentId, String bookmarkDesc, int type, String position,
            String reserved) {
        // Returns the string parsed by AddBookmarkParser, or null on any failure. apiUrl comes
        // from the key add_system_bookmark.
        Request request = new Request();
        request.method = "POST";
        request.path = RequestUrls.systemBookmarkAddUrl(contentId, bookmarkDesc, type, position, reserved);
        request.name = "addSystemBookmark";
        request.description = "添加系统书签";
        request.apiUrl = getApiUrl("add_system_bookmark");
        Response response = httpClient.execute(request);
        if (response != null && isSuccess(response)) {
            AddBookmarkParser parser = new AddBookmarkParser();
            parseXml(parser, response);
            return parser.getResult();
        }
        return null;
    }

	/**
	 * @category 获取系统书签
	 */
    public final BookmarkList getSystemBookmarks() {
        Request request = new Request();
        request.method = "GET";
        request.path = RequestUrls.systemBookmarksUrl();
        request.name = "getSystemBookmarkNew";
        request.description = "获取系统书签";
        Response response = httpClient.execute(request);
        if (response != null && isSuccess(response)) {
            SystemBookmarkParser parser = new SystemBookmarkParser();
            parseXml(parser, response);
            BookmarkList systemBookmarks = parser.getResult();
            // After a success the caller always gets a non-null list with a non-null bookmarks
            // field. A missing result becomes an empty list with total 0. A parsed list whose
            // bookmarks are null gets an empty one, and its total is left as it is.
            if (systemBookmarks == null) {
                systemBookmarks = new BookmarkList();
                systemBookmarks.total = 0;
            }
            if(systemBookmarks.bookmarks == null) {
                systemBookmarks.bookmarks = new ArrayList<>();
            }
            return systemBookmarks;
        }
        // Null here is the only sign of failure, so callers can tell it apart from an empty
        // success.
        return null;
    }

	/**
	 * @category 获取内容全部用户书签
	 */
    public final ContentBookmarks getContentUserBookmarks(String contentId) {
        // Null on any failure. The parser is given the content id along with the body.
        Request request = new Request();
        request.method = "GET";
        request.path = RequestUrls.contentBookmarkUrl(contentId);
        request.name = "getContentUserBookmark";
        request.description = "获取内容全部用户书签";
        Response response = httpClient.execute(request);
        if (response != null && isSuccess(response)) {
            ContentBookmarkParser parser = new ContentBookmarkParser(contentId);
            parseXml(parser, response);
            return parser.getResult();
        }
        return null;
    }

	/**
	 * @category 获取用户信息
	 */
    public final UserInfo2 getUserInfo() {
        // Null on any failure.
        Request request = new Request();
        request.method = "GET";
        request.path = RequestUrls.userInfoUrl();
        request.name = "getUserInfo";
        request.description = "获取用户信息";
        Response response = httpClient.execute(request);
        if (response != null && isSuccess(response)) {
            UserInfoParser parser = new UserInfoParser();
            parseXml(parser, response);
            return parser.getResult();
        }
        return null;
    }

	/**
	 * @category 修改用户信息
	 */
    public final boolean modifyUserInfo(UserInfo2 userInfo) {
        // Boolean style. The whole user info object is passed to RequestUrls to build the path.
        Request request = new Request();
        request.method = "POST";
        request.path = RequestUrls.modifyUserInfoUrl(userInfo);
        request.name = "modifyUserInfo";
        request.description = "修改用户信息";
        Response response = httpClient.execute(request);
        return response != null && isCodeOk(response);
    }

	/**
	 * @category 包月订购SSO
	 */
    public final String subscribePackageBySso(String productId) {
        // Returns the string parsed by OrderResultParser, or null on any failure. apiUrl comes
        // from the key subscribe_package_sso.
        Request request = new Request();
        request.method = "GET";
        request.path = RequestUrls.packageSsoUrl(productId);
        request.name = "subscribepackproductBySSO";
        request.description = "包月订购SSO";
        request.apiUrl = getApiUrl("subscribe_package_sso");
        Response response = httpClient.execute(request);
        if (response != null && isSuccess(response)) {
            OrderResultParser parser = new OrderResultParser();
            parseXml(parser, response);
            return parser.getResult();
        }
        return null;
    }

	/**
	 * @category 获取内容产品信息
	 */
    public final ContentProductInfo getContentProductInfo(String contentId, String productId) {
        // Null on any failure.
        Request request = new Request();
        request.method = "GET";
        request.path = RequestUrls.contentProductUrl(contentId, productId);
        request.name = "getContentProductInfo";
        request.description = "获取内容产品信息";
        Response response = httpClient.execute(request);
        if (response != null && isSuccess(response)) {
            ContentProductParser parser = new ContentProductParser();
            parseXml(parser, response);
            return parser.getResult();
        }
        return null;
    }

	/**
	 * @category 订购内容 SSO
	 */
    protected String getSubscribeExtra() {
        // Extra hook shared by subscribeContentByReadPoint and subscribeContentBySso. It is null
        // unless a subclass overrides it.
        return null;
    }
    
    public final ContentOrderResult subscribeContentBySso(String contentId, String productId, String productOrderType,
            String extra) throws ServerException, NetworkException{
        Request request = new Request();
        request.method = "GET";
        // The extra argument goes into the URL, while request.extra is taken separately from
        // getSubscribeExtra.
        request.path = RequestUrls.contentSsoOrderUrl(contentId, productId, productOrderType, extra);
        request.name = "subscribeContentSSO";
        request.description = "订购内容 SSO";
        request.extra = getSubscribeExtra();
        request.apiUrl = getApiUrl("order_content_sso");
        Response response = httpClient.execute(request);
        if (response == null) {
            throw new NetworkException(getTimeoutMessage(context));
        }
        if (isSuccess(response)) {
            OrderParser parser = new OrderParser();
            parseXml(parser, response);
            return parser.getResult();
        } else if (response.code.equals("2029")) {
            throw createServerException(getNetworkErrorMessage(context), response.code);
        } else {
            throw buildServerException(context, response.code);
        }
    }

	/**
	 * @category 提交客户端数据
	 */
    public final boolean postClientData(String clientData) throws ServerException, NetworkException {
        Request request = new Request();
        request.method = "GET";
        request.path = "";
        // This is the only request that sets isSpecial. The payload travels in clientData, and the
        // path is left empty.
        request.isSpecial = true;
        request.clientData = clientData;
        Response response = httpClient.execute(request);
        // The body is checked here because success is decided by the code parsed from the body,
        // not by isSuccess.
        if (response == null || response.body == null) {
            throw new NetworkException(getTimeoutMessage(context));
        }
        PostResultParser parser = new PostResultParser();
        parseXml(parser, response);

        PostResult result = parser.getResult();
        // The response's own code is ignored. Only the code parsed from the body decides, and any
        // value other than "0" becomes a ServerException with that code.
        String errorCode = result.code;
        if (!errorCode.equals("0")) {
            throw new ServerException(getErrorMessage(context, errorCode), errorCode);
        }
        return true;
    }

	/**
	 * @category 计费确认
	 */
    public final boolean orderConfirm(String contentId, String productId, String system, String param) {
        // 第一个参数为 "1" 时不调用计费确认接口
        if (!TextUtils.isEmpty(contentId) && contentId.equals("1")) {
            return true;
        }

        // Any other content id, including a null or empty one, is sent to the server, and the
        // answer counts only by its code.
        Request request = new Request();
        request.method = "GET";
        request.path = RequestUrls.orderConfirmUrl(contentId, productId, system, param);
        request.name = "orderConfirm";
        request.description = "计费确认";
        Response response = httpClient.execute(request);
        return response != null && isCodeOk(response);
    }

	/**
	 * @category 删除多个书签
	 */
    public final boolean deleteMultiBookmarks(ArrayList<String> ids) {
        // Boolean style. The ids are joined into the path by RequestUrls.
        Request request = new Request();
        request.method = "POST";
        request.path = RequestUrls.deleteBookmarksUrl(ids);
        request.name = "deleteMultiBookmark";
        request.description = "删除多个书签";
        Response response = httpClient.execute(request);
        return response != null && isCodeOk(response);
    }

	/**
	 * @category 添加多个书签
	 */
    public final boolean addMultiBookmarks(ArrayList<Bookmark> bookmarks) {
        // Boolean style. Success is judged by the response code being "0".
        Request request = new Request();
        request.method = "POST";
        request.path = RequestUrls.addBookmarksUrl(bookmarks);
        request.name = "addMultiBookmark";
        request.description = "添加多个书签";
        Response response = httpClient.execute(request);
        return response != null && response.code.equals("0");
    }

	/**
	 * @category 消息阅读
	 */
    public final boolean readMessages(ArrayList<String> ids) {
        // Boolean style. Only the code is checked.
        Request request = new Request();
        request.method = "POST";
        request.path = RequestUrls.readMessagesUrl(ids);
        request.name = "readMessage";
        request.description = "消息阅读";
        Response response = httpClient.execute(request);
        return response != null && isCodeOk(response);
    }

	/**
	 * @category 连载书籍更新提醒
	 */
    public final boolean bespeakSerialNotice(String id) throws ServerException, NetworkException {
        return sendSerialNoticeRequest(id, "bespeakSerialNotice");
    }

    public final boolean cancelSerialNotice(String id) throws ServerException, NetworkException {
        return sendSerialNoticeRequest(id, "cancelSerialNotice");
    }

    /**
     * Both notice methods send the same path built from the id. Only the request name and
     * description differ, and the action string doubles as the request name.
     */
    private boolean sendSerialNoticeRequest(String id, String action) throws ServerException, NetworkException {
        Request request = new Request();
        request.method = "GET";
        request.path = RequestUrls.serialNoticeUrl(id);
        request.name = action;
        if ("bespeakSerialNotice".equals(action)) {
            request.description = "用户定制连载书籍更新提醒";
        } else {
            request.description = "用户取消连载书籍更新提醒";
        }
        Response response = httpClient.execute(request);
        if (response == null) {
            throw new NetworkException(getDefaultErrorMessage(context));
        }
        if (!isCodeOk(response)) {
            throw buildServerException(context, response.code);
        }
        return true;
    }

	/**
	 * @category 首页推荐位融合接口
	 */
    public final ArrayList<Bound> getBoundsByUserId() throws ServerException, NetworkException {
        // Same throwing flow as getPointRuleList, sent with an empty path.
        Request request = new Request();
        request.method = "GET";
        request.path = "";
        request.name = "getBoundsByUserId";
        request.description = "首页推荐位融合接口";
        Response response = httpClient.execute(request);
        if (response == null) {
            throw new NetworkException(getDefaultErrorMessage(context));
        }
        if (!isSuccess(response)) {
            throw buildServerException(context, response.code);
        }

        BoundParser parser = new BoundParser();
        parseXml(parser, response);
        return parser.getResult();
    }

	/**
	 * @category 记录客户端的路径信息
	 */
    public final boolean recordClientHead() {
        // apiUrl carries the stored session id, as in getContentInfo. Only the code is checked.
        Request request = new Request();
        request.method = "GET";
        request.path = "";
        request.name = "recordClientHead";
        request.description = "记录客户端的路径信息";
        request.apiUrl = getSessionId();
        Response response = httpClient.execute(request);
        return response != null && isCodeOk(response);
    }

	/**
	 * @category 用户信息完善获取验证信息
	 */
    public final boolean getCheckInfo(String type, String phone) throws ServerException, NetworkException {
        // Returns true or throws. Only the code is checked.
        Request request = new Request();
        request.method = "GET";
        request.path = RequestUrls.checkInfoUrl(type, phone);
        request.name = "getCheckInfo";
        request.description = "用户信息完善获取验证信息接口";
        Response response = httpClient.execute(request);
        if (response == null) {
            throw new NetworkException(getDefaultErrorMessage(context));
        }
        if (!isCodeOk(response)) {
            throw buildServerException(context, response.code);
        }
        return true;
    }

	/**
	 * @category 修改用户信息
	 */
    public final boolean updateUserInfo(String verificationCode,
            String verificationWay, String birthPlace) throws ServerException,
            NetworkException {
        // Returns true or throws. Its description text is the same as getCheckInfo's.
        Request request = new Request();
        request.method = "GET";
        request.path = RequestUrls.updateUserInfoUrl(verificationCode, verificationWay, birthPlace);
        request.name = "updateUserInfo";
        request.description = "用户信息完善获取验证信息接口";
        Response response = httpClient.execute(request);
        if (response == null) {
            throw new NetworkException(getDefaultErrorMessage(context));
        }
        if (!isCodeOk(response)) {
            throw buildServerException(context, response.code);
        }
        return true;
    }

	/**
	 * @category 获取系统赠送阅点详情
	 */
    public final ArrayList<GiftReadPoint> getSysGiftReadPointInfo() {
        // A failure returns a new empty list rather than null, so callers need no null check. A
        // success returns whatever the parser produced.
        Request request = new Request();
        request.method = "GET";
        request.path = RequestUrls.sysGiftUrl();
        request.name = "getSysGiftReadPointInfo";
        request.description = "获取系统赠送阅点详情接口";
        Response response = httpClient.execute(request);
        if (response != null && isSuccess(response)) {
            GiftReadPointParser parser = new GiftReadPointParser();
            parseXml(parser, response);
            return parser.getResult();
        }
        return new ArrayList<GiftReadPoint>();
    }
}
