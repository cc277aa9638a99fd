/*
 * Fetches voice data over HTTP GET and returns the full response body as a Response whose content
 * holds the bytes, or null on any failure. The instance path runs request, then executeRequest,
 * which builds the URL from the shared url field or the request's full URL. It adds headers from
 * stored preferences and login state, registers the call with ThreadMonitor, and reads the body
 * only on HTTP 200. The static download reads any URL directly, with a proxy only on a non-Wi-Fi
 * WAP network. download depends on appContext, so an instance must be constructed before it is
 * called.
 */
package com.quavivex.android.sfreader.net;

import android.content.Context;
import android.text.TextUtils;

import com.quavivex.android.device.Logger;
import com.quavivex.android.device.NetworkUtil;
import com.quavivex.android.sfreader.account.UserManager;
import com.quavivex.android.sfreader.application.MyAndroidApplication;
import com.quavivex.android.sfreader.net.data.DataCallback;
import com.quavivex.android.sfreader.net.data.Request;
import com.quavivex.android.sfreader.net.data.Response;
import com.quavivex.android.sfreader.util.PreferenceHelper;
import com.quavivex.android.sfreader.util.PhoneNumberUtil;
import com.quavivex.android.sfreader.util.LoginState;
import com.quavivex.android.thread.ThreadMonitor;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

public class HttpConnectVoice extends BaseHttpConnect implements DataCallback {
	/**
	 * Static and overwritten by every constructor, so all instances and the static download share
	 * the most recent application context.
	 */
	private static Context appContext;
	
	public HttpConnectVoice(Context context) {
		appContext = context.getApplicationContext();
	}
	
    private static final String TAG = HttpConnect.class.getSimpleName();

    private static String BASE_URL = "http://voice-api.example/";

    /**
     * Public and mutable, but request resets it to BASE_URL on each call, so changes made between
     * calls are discarded.
     */
    public String url = HttpConnectVoice.BASE_URL;
	
	 /**
     * 网络请求
     * @param request 网络请求消息封装包
     * @return 网络请求结果
     */
    @Override
    public final synchronized Response request(Request request) {
		// A null request returns null before any network work, and nothing is logged.
		if (request == null) {
			return null;
		}
		// Runs inside the synchronized method, so concurrent requests on one instance cannot see
		// each other's url.
		url = BASE_URL;
		Response response = executeRequest(request);
		Logger.debug("网络请求过程监听", "退出网络请求 id=" + request.hashCode());
		return response;
	}

	
	  /**
	   * Any exception, including a malformed URL or connect failure, is logged and turned into a
	   * null return rather than thrown.
	   */
	  public static Response download(String url) { 
          InputStream is = null;
          HttpURLConnection conn = null;
          Response response =  new  Response();
        try  {     
            URL imgUrl = null; 
            imgUrl = new URL(url);
            String host = null;
  		    int port = 80;
  			// 取代理信息
  			host = "10.0.0.200";
  			
           
           Proxy proxy = null;
           // A proxy is used only when both checks hold: not on Wi-Fi and on a WAP network. It
           // then points at the fixed host on port 80; otherwise the connection is direct.
           if (!NetworkUtil.isWifi(appContext)) {
				// 如果是wap接入统一使用代理模式发送http请求
               if(NetworkUtil.isWap(appContext)){
            	   proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host,port));   
               }
			}
			conn = null;
			if (proxy != null) {
				conn = (HttpURLConnection)imgUrl.openConnection(proxy);
			} else {
				conn = (HttpURLConnection)imgUrl.openConnection();
			}
			// Only a 40-second connect timeout is set, so a stalled read is not bounded here.
			conn.setConnectTimeout(40* 1000);
			conn.setDoOutput(false);
			conn.setDoInput(true);
			conn.setUseCaches(true);
			conn.setRequestMethod("GET");
			conn.connect();  
            is = conn.getInputStream();  
            if (is != null) {                     
                Logger.info(TAG, "is lenght " + is.available());
                // Reads in chunks of at most 102400 bytes and appends each to the growing buffer.
                // For example, a 250000-byte body takes at least three reads before read returns
                // -1.
                byte[] buf = new byte[1024*100];
                ByteArrayBuffer bab = new ByteArrayBuffer(1024*100);

                int readBytes = -1;
                while ((readBytes = is.read(buf)) != -1) {
                	bab.append(buf, 0, readBytes);
                	buf = new byte[1024*100];
                }
                Logger.info(TAG, "bab length " + bab.length());
                response.content = bab;
            }else{
            	response = null;
            }      
       } catch (Exception e) {                 
       	Logger.error(TAG, "download errs", e);
       	response = null;
       } finally {
       	// Closes the stream and disconnects in every outcome, including the early null paths.
       	if(is != null){
       		try{
      			   is.close();
      		   }catch (IOException e1) {
					Logger.error("close is", e1);
			   }           
       	   }
       	if (conn != null) {
       		conn.disconnect();
       	}
       }
       return   response;
	  }

    
    
    /**
     * 执行手机网络请求
     *
     * @param request
     *            请求消息封装包
     * @return 请求回应
     */
    private Response executeRequest(Request request) {
        DefaultHttpClient client = null;
        Response response = null;
        InputStream is = null;
        Logger.info(TAG, "URL " +this.url);
        Logger.info(TAG, "Request action " +request.action);
        Logger.info(TAG, "send data " +request.data);        
        try {      	   	
        	 client = createHttpClient(appContext);
            StringBuilder builder = new StringBuilder();
            if (request.useFullUrl) {
            	 builder.append(request.fullUrl);
			}else{
                builder.append(this.url);
                if (!TextUtils.isEmpty(request.data)) {
                    builder.append(request.data);
                }
			}
            String urlStr = builder.toString();
            HttpGet httpRequest = new HttpGet(urlStr);
            
            PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(MyAndroidApplication.getInstance());
            String mobile = preferenceHelper.getMobile();
            if (!TextUtils.isEmpty(mobile)) {
            	// TEL is set only when getNumberType returns "1" for the stored mobile number.
            	String encrypt =  PhoneNumberUtil.getNumberType(mobile);
            	if (encrypt.equals("1")) {
            		httpRequest.setHeader("TEL", mobile);
				}            	
			}
            httpRequest.setHeader("Connection", "keep-alive");
            
            String schoolId = UserManager.getInstance().getRuid();
			// ruid and userName are sent only for a logged-in, non-guest user with a non-empty
			// value.
			if (!TextUtils.isEmpty(schoolId) && !LoginState.isGuestMode()) {
				httpRequest.setHeader("ruid", schoolId);
			}
			if (!TextUtils.isEmpty(mobile) && !LoginState.isGuestMode()) {
				httpRequest.setHeader("userName", mobile);
			}
			// Both dimensions must be positive; if either is zero, neither header is sent.
			if (LoginState.screenWidth > 0 && LoginState.screenHeight > 0) {
				httpRequest.setHeader("width", String.valueOf(LoginState.screenWidth));
				httpRequest.setHeader("height", String.valueOf(LoginState.screenHeight));
			}
			

			Logger.debug(TAG, "http get url: " + httpRequest.getURI());
        	Logger.debug(TAG, "voice connect type: request header start");
            Logger.debug(TAG, "URL: " + httpRequest.getURI());
            for (Header header : httpRequest.getAllHeaders()) {
            	Logger.debug(TAG, "" + header.getName() + ": " + header.getValue());
			}
            
            Logger.debug(TAG, "voice connect type: request header end");
            // 状态为 2 表示线程已被中断，此时不再发起请求
            int state = ThreadMonitor.getInstance().register(new VoiceRequestTask(this, request, client));
   			Logger.debug("网络请求过程监听", "开始请求网络--> 状态=" + (state == 2 ? "线程被中断" : "正常执行") + " id=" + request.hashCode());
            if (state == 2) {
                return null;
            }
            HttpResponse rp = client.execute(httpRequest);

            int status = rp.getStatusLine().getStatusCode();
            Logger.info(TAG, "voice http status code " + status);
            // Any status other than 200, including other 2xx codes, aborts the request and yields
            // null.
            if (status == HttpStatus.SC_OK) {
            	for (Header header : rp.getAllHeaders()) {
                	Logger.info(TAG, "voice header: " + header.getName() + " value " + header.getValue());
				}
   				
   				response =  new  Response();
                HttpEntity entity = rp.getEntity();
                // Returns null even though a Response was just created; the finally block still
                // shuts the client down.
                if (entity == null) {
                    return null;
                }
                is = entity.getContent();
                    
                Logger.info(TAG, "is lenght " + is.available());
                byte[] buf = new byte[1024*100];
                ByteArrayBuffer bab = new ByteArrayBuffer(1024*100);

                int readBytes = -1;
                while ((readBytes = is.read(buf)) != -1) {
                	bab.append(buf, 0, readBytes);
                	buf = new byte[1024*100];
                }
                Logger.info(TAG, "bab length " + bab.length());
                response.content = bab;
            } else {
                httpRequest.abort();
                return null;
            }
        } catch (Exception e) {
            Logger.error(TAG, "connection errs", e);
            response = null;
        } finally {
        	if(is != null){
        		try{
       			   is.close();
       		   }catch (IOException e) {
 					Logger.error("close is", e);
 			   }           
        	   }
            // A new client is created for each call, so shutting down its connection manager here
            // releases that call's connections.
            if (client != null) {
            	client.getConnectionManager().shutdown();
            }
        }
        return response;
    }

	

}
