/*
 * Synchronous client for the reading service's REST endpoints. Each static method builds a signed
 * query string, sends it through Volley and blocks on a RequestFuture until the body arrives, then
 * maps the JSON onto a response type. Every call computes a fresh timestamp and signature, so no
 * call depends on state left by another. Every method except getUserContainer takes an access
 * token. Each returns null when the body is empty or when the wait is interrupted or fails, so
 * callers must null-check the result and must accept that the calling thread blocks.
 */
package com.quavivex.android.LYReader.util;

import android.text.TextUtils;

import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.data.response.AccessStateResponse;
import com.quavivex.android.LYReader.data.response.AccessTokenResponse;
import com.quavivex.android.LYReader.data.response.BindStateResponse;
import com.quavivex.android.LYReader.data.response.BookInfo;
import com.quavivex.android.LYReader.data.response.ChapterNavigation;
import com.quavivex.android.LYReader.data.response.ResultResponse;
import com.quavivex.android.LYReader.data.response.SeriesPayResponse;
import com.quavivex.android.LYReader.data.response.VolumeListResponse;

import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class ReaderApi {
    /**
     * Exchanges toid, a password and jointId for an AccessTokenResponse. The password is
     * MD5-hashed here, so callers pass it unhashed.
     */
    public static AccessTokenResponse getUserContainer(String toid, String pwd, String jointId) {
        AccessTokenResponse accessToken = null;
        // Taken fresh per call, so the signature differs on every request.
        String requestTime = DateUtils.getCurrentTimestamp();
        // The signature is the MD5 of timestamp, "2005", "1" and the app key constant.
        // Concatenation is textual: a timestamp T yields T + "20051" + key, not a numeric sum.
        String requestSignal = Md5Util.md5("" + requestTime + 2005 + 1 + "APP_SECRET_PLACEHOLDER");
        // The same "2005" and "1" are passed to the builder below; the signed values and the sent
        // values must stay identical.
        requestSignal = requestSignal.toLowerCase(Locale.CHINA);
        pwd = Md5Util.md5(pwd);
        String url = "http://iread.wo.com.cn/rest/apiread/user/container/11?";
        // The builder receives the values positionally, in this order, ending with the client id
        // constant.
        String params = RequestParamsBuilder.buildParams(requestTime, "2005", "1", requestSignal, toid, pwd, jointId, "CLIENT_ID_PLACEHOLDER");
        url += params;
        // The future serves as both listener and error listener, so get() returns the body or
        // throws ExecutionException when the request fails.
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(url, future, future);
        Volley.getInstance().request(request);
        try {
            // Blocks the calling thread until the request completes; no timeout is given.
            String responseString = future.get();
            if(!TextUtils.isEmpty(responseString)) {
                accessToken = JsonModel.parseObject(responseString, AccessTokenResponse.class);
            }
        } catch (InterruptedException e) {
            // Both failures are only logged, and the method then returns null, just as it does for
            // an empty body.
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return accessToken;
    }
    
    /**
     * Checks the status of an access token, using the same signing and blocking steps as
     * getUserContainer.
     */
    public static AccessStateResponse getTokenState(String accessToken) {
        AccessStateResponse result = null;
        String requestTime = DateUtils.getCurrentTimestamp();
        String requestSignal = Md5Util.md5("" + requestTime + 2005 + 1 + "APP_SECRET_PLACEHOLDER");
        requestSignal = requestSignal.toLowerCase(Locale.CHINA);
        String url = "http://iread.wo.com.cn/rest/apiread/user/tokenstate/11?";
        String params = RequestParamsBuilder.buildParams(requestTime, "2005", "1", requestSignal, accessToken, "CLIENT_ID_PLACEHOLDER");
        url += params;
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(url, future, future);
        Volley.getInstance().request(request);
        try {
            String responseString = future.get();
            if(!TextUtils.isEmpty(responseString)) {
                result = JsonModel.parseObject(responseString, AccessStateResponse.class);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Fetches book information for resIndex. Here resIndex precedes the token in the builder
     * arguments.
     */
    public static BookInfo getContentInfo(String accessToken, String resIndex) {
        BookInfo result = null;
        String requestTime = DateUtils.getCurrentTimestamp();
        String requestSignal = Md5Util.md5("" + requestTime + 2005 + 1 + "APP_SECRET_PLACEHOLDER");
        requestSignal = requestSignal.toLowerCase(Locale.CHINA);
        String url = "http://iread.wo.com.cn/rest/apiread/cnt/contentinfo/11?";
        String params = RequestParamsBuilder.buildParams(requestTime, "2005", "1", requestSignal, 
                resIndex, accessToken, "CLIENT_ID_PLACEHOLDER");
        url += params;
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(url, future, future);
        Volley.getInstance().request(request);
        try {
            String responseString = future.get();
            if(!TextUtils.isEmpty(responseString)) {
                result = JsonModel.parseObject(responseString, BookInfo.class);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Fetches the chapter list. res_id, the token, resIndex, resStart and resCount are forwarded
     * verbatim in that order, with no local checks on the paging values.
     */
    public static VolumeListResponse getChapters(String accessToken, String res_id, String resIndex, String resStart, String resCount) {
        VolumeListResponse result = null;
        String requestTime = DateUtils.getCurrentTimestamp();
        String requestSignal = Md5Util.md5("" + requestTime + 2005 + 1 + "APP_SECRET_PLACEHOLDER");
        requestSignal = requestSignal.toLowerCase(Locale.CHINA);
        String url = "http://iread.wo.com.cn/rest/apiread/cnt/chapters/11?";
        String params = RequestParamsBuilder.buildParams(requestTime, "2005", "1", requestSignal, 
                res_id, accessToken, resIndex, resStart, resCount, "CLIENT_ID_PLACEHOLDER");
        url += params;
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(url, future, future);
        Volley.getInstance().request(request);
        try {
            String responseString = future.get();
            if(!TextUtils.isEmpty(responseString)) {
                result = JsonModel.parseObject(responseString, VolumeListResponse.class);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Queries the bind state for the given token, with the same signing and blocking pattern.
     */
    public static BindStateResponse getBindState(String token) {
        BindStateResponse result = null;
        String requestTime = DateUtils.getCurrentTimestamp();
        String requestSignal = Md5Util.md5("" + requestTime + 2005 + 1 + "APP_SECRET_PLACEHOLDER");
        requestSignal = requestSignal.toLowerCase(Locale.CHINA);
        String url = "http://iread.wo.com.cn/rest/apiread/user/bindstate/11?";
        String params = RequestParamsBuilder.buildParams(requestTime, "2005", "1", requestSignal, 
                token, "CLIENT_ID_PLACEHOLDER");
        url += params;
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(url, future, future);
        Volley.getInstance().request(request);
        try {
            String responseString = future.get();
            if(!TextUtils.isEmpty(responseString)) {
                result = JsonModel.parseObject(responseString, BindStateResponse.class);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fetches chapter text. Unlike the calls above, this one and the two series-pay calls build
     * their query with buildSignedParams.
     */
    public static ChapterNavigation getContentText(String accessToken, String contentId, String chapterId, String chapterIndex, String chapterCount) {
        ChapterNavigation result = null;
        String requestTime = DateUtils.getCurrentTimestamp();
        String requestSignal = Md5Util.md5("" + requestTime + 2005 + 1 + "APP_SECRET_PLACEHOLDER");
        requestSignal = requestSignal.toLowerCase(Locale.CHINA);
        String url = "http://iread.wo.com.cn/rest/apiread/cnt/contenttext/11?";
        // contentId comes before accessToken, followed by chapterId, chapterIndex and
        // chapterCount.
        String params = RequestParamsBuilder.buildSignedParams(requestTime, "2005", "1", requestSignal,
                contentId, accessToken, chapterId, chapterIndex, chapterCount, "CLIENT_ID_PLACEHOLDER");
        url += params;
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(url, future, future);
        Volley.getInstance().request(request);
        try {
            String responseString = future.get();
            if (!TextUtils.isEmpty(responseString)) {
                result = JsonModel.parseObject(responseString, ChapterNavigation.class);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 更新系列包月资源状态信息
     */
    public static ResultResponse updateSeriesPay(String accessToken, String toid, String resourceIndex) {
    	ResultResponse result = null;
        String requestTime = DateUtils.getCurrentTimestamp();
        String requestSignal = Md5Util.md5("" + requestTime + 2005 + 1 + "APP_SECRET_PLACEHOLDER");
        requestSignal = requestSignal.toLowerCase(Locale.CHINA);
        String url = "http://iread.wo.com.cn/rest/apiread/charge/updateseriespay/11?";
        // accessToken comes first here, before toid and resourceIndex. In getSeriesPayState,
        // resourceIndex precedes the token.
        String params = RequestParamsBuilder.buildSignedParams(requestTime, "2005", "1", requestSignal,
                accessToken, toid, resourceIndex, "CLIENT_ID_PLACEHOLDER");
        url += params;
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(url, future, future);
        Volley.getInstance().request(request);
        try {
            String responseString = future.get();
            if (!TextUtils.isEmpty(responseString)) {
                result = JsonModel.parseObject(responseString, ResultResponse.class);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 查询系列包月资源状态信息
     */
    public static SeriesPayResponse getSeriesPayState(String accessToken, String resourceIndex) {
    	SeriesPayResponse result = null;
        String requestTime = DateUtils.getCurrentTimestamp();
        String requestSignal = Md5Util.md5("" + requestTime + 2005 + 1 + "APP_SECRET_PLACEHOLDER");
        requestSignal = requestSignal.toLowerCase(Locale.CHINA);
        String url = "http://iread.wo.com.cn/rest/apiread/charge/seriespaystate/11?";
        // resourceIndex precedes accessToken, the same order getContentInfo uses.
        String params = RequestParamsBuilder.buildSignedParams(requestTime, "2005", "1", requestSignal,
                resourceIndex, accessToken, "CLIENT_ID_PLACEHOLDER");
        url += params;
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(url, future, future);
        Volley.getInstance().request(request);
        try {
            String responseString = future.get();
            if (!TextUtils.isEmpty(responseString)) {
                result = JsonModel.parseObject(responseString, SeriesPayResponse.class);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }
}
