/*
 * Shows a book's price and, on tap, posts a purchase order and acts on the returned code. open
 * passes the book, an index and optionally a read flag as extras. onCreateView reads them and
 * picks the price, and onClick hands that price to buyBook. On a success code readBook may open
 * the reader; it then broadcasts "buy_book" and closes the screen. Code "1" shows BuyLedouDialog
 * instead.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.reader.Book;
import com.quavivex.android.LYReader.activity.reader.ReaderActivity;
import com.quavivex.android.LYReader.model.PayOrder2;
import com.quavivex.android.LYReader.model.ErrorResponse;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.util.AppConfig;
import com.quavivex.android.LYReader.util.CryptoUtils;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.widget.BuyLedouDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyBookActivity extends BaseActivity implements OnClickListener{
	
	private static final String ACTION_WIFI	= "wifi";
	private TextView btn_buy;
	private Book mBook;
	/**
	 * The price shown on the button and charged in the order, chosen in onCreateView.
	 */
	private int mCharge;
	private TextView title;
	/**
	 * Passed through unchanged to ReaderActivity and to the broadcast.
	 */
	private int mIndex;
	/**
	 * Whether a successful purchase should also open the reader.
	 */
	private boolean mRead = false;
	
	/**
	 * Without the read flag, a successful purchase only broadcasts and closes.
	 */
	public static void open(Context context,Book book,int index) {
		Intent intent = new Intent(context, BuyBookActivity.class);
		intent.putExtra("index", index);
		intent.putExtra("book", book);
		context.startActivity(intent);
	}
	
	public static void open(Context context,Book book,int index,boolean read) {
		Intent intent = new Intent(context, BuyBookActivity.class);
		intent.putExtra("index", index);
		intent.putExtra("book", book);
		intent.putExtra("read", read);
		context.startActivity(intent);
	}
	
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View actionBar = mInflater.inflate(R.layout.base_actionbar_return, null);
		// onCreateView writes the book name into this view, so it must already be set when
		// onCreateView runs.
		title = (TextView) actionBar.findViewById(R.id.tv_title);
		((ImageView)actionBar.findViewById(R.id.iv_return)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		return actionBar;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		View root = mInflater.inflate(R.layout.activity_buy_book, container, false);
		mBook = (Book) getIntent().getSerializableExtra("book");
		mIndex = getIntent().getIntExtra("index", 0);
		mRead = getIntent().getBooleanExtra("read", false);
		//actionbar
		title.setText(mBook.getBookName());
		
		//内容
		btn_buy = (TextView) root.findViewById(R.id.btn_buy);
		// The first positive price wins: limit price, then promotion price, then the regular
		// price. Limit "0", promotion "30" and regular "50" give 30. Each string must be an
		// integer or parseInt throws.
		mCharge = Integer.parseInt(mBook.getPriceLimitLeDou())>0?Integer.parseInt(mBook.getPriceLimitLeDou()):Integer.parseInt(mBook.getPricePromotionLeDou())>0?Integer.parseInt(mBook.getPricePromotionLeDou()):Integer.parseInt(mBook.getPriceLeDou());
		btn_buy.setText(new StringBuilder(String.valueOf(mCharge)).append("乐豆").toString());
		btn_buy.setOnClickListener(this);
		return root;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_buy:
			// Sends the chosen charge, which is not necessarily the regular price.
			buyBook(
					mBook.getBookId(),
					String.valueOf(mCharge),
					String.valueOf(mBook.getCPID()),mBook.getBookName()
					);
			break;

		default:
			break;
		}
	}
	
	/**获取支付订单*/
	public void  buyBook(final String mBookId,final String mPrice,final String cpid,final String bookName){
		Map<String,String> params = new HashMap<String,String>();
		params.put("userId", getAccount().getId());
		params.put("bookId", mBookId);
		// Fixed codes. The same literals are repeated in the signature string below, so changing
		// one here means changing it there too.
		params.put("calType","1");
		params.put("calObj",mBookId);
		params.put("lecoins",mPrice);
		params.put("purchaser",getAccount().getId());
		params.put("purchaseType","1");
		params.put("sourceType","0");
		params.put("orderType","1");
		params.put("version",String.valueOf(AppConfig.appVersionName));
		params.put("account",getAccount().getAccount());
		params.put("cpid",cpid);
		params.put("calObjName",bookName);
		params.put("salesChannel",AppConfig.deviceModel);
		params.put("releaseChannel",AppConfig.channelName);
		// The signature input joins, in this order, the values of userId, bookId, calType, calObj,
		// purchaser, lecoins, purchaseType, sourceType, version, account, orderType, cpid,
		// calObjName and salesChannel. It then appends the same constant that is passed as the key
		// to encrypt. releaseChannel is left out.
		String str = getAccount().getId() + mBookId + "1" +mBookId+getAccount().getId()+mPrice+"1"+"0"+String.valueOf(AppConfig.appVersionName)+getAccount().getAccount()+"1"+cpid+bookName+AppConfig.deviceModel+"YOUR_SECRET_KEY";
		params.put("authorcator", CryptoUtils.encrypt(str,"YOUR_SECRET_KEY"));
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Debugs.d("xyz", response);
				if(response!=null){
					JSONObject obj = null;
					try {
						obj = new JSONObject(response);
					} catch (JSONException e) {
						// A body that is not JSON is only logged; obj stays null and the handler
						// returns.
						e.printStackTrace();
					}
					if(obj==null){
						return;
					}
					// A non-null "error" field takes priority over any order code.
					if(!obj.isNull("error")){
                   	 	ErrorResponse mErrorResponse = JsonModel.parseObject(response,ErrorResponse.class);
                   	 	if(mErrorResponse!=null){
                   	 		showToast(mErrorResponse.getError());
                   	 	}
					}else{
						PayOrder2 order = JsonModel.parseObject(response, PayOrder2.class);
						if(order!=null){
							// Codes "0" and "2" both count as a completed purchase. "1" shows
							// BuyLedouDialog, and any other code does nothing.
							if(order.getCode().equals("0")){
								readBook(mBook);
							}else if(order.getCode().equals("2")){
								readBook(mBook);
							}else if(order.getCode().equals("1")){
								new BuyLedouDialog(mContext).show();
							}
						}
                   	 }
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures are only logged; the user sees no message.
				Debugs.d("xyz", error.toString());
			}
		};
		StringRequest request = new StringRequest(Request.Method.POST, PayOrder2.payBuyUrl, params, listener,errorListener){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Sends a single fixed authorization header.
				Map<String,String> header = new HashMap<String,String>();
				header.put("authorization", "default");
				return header;
			}
		};
		Volley.getInstance().request(request);
	}
	
	/**阅读一本书*/
	public void readBook(Book book){
		// Only when opened with read=true is the book flagged as ordered and opened in the reader
		// at mIndex.
		if(mRead){
			book.setOrder(true);
			ReaderActivity.open(BuyBookActivity.this, book ,mIndex);
		}
		// The broadcast and finish happen in both cases, so listeners learn of the purchase either
		// way.
		sendBroadCast();
		finish();
		
	}
	
	public void sendBroadCast(){
		Intent intent = new Intent();
		// Receivers of "buy_book" get the book id, the buyer's id and the index.
		intent.putExtra("EXTRA_BOOK_ID", mBook.getBookId());
		intent.putExtra("EXTRA_USER_ID", getAccount().getId());
		intent.putExtra("index", mIndex);
		intent.setAction("buy_book");
		BuyBookActivity.this.sendBroadcast(intent);
	}
	
}
