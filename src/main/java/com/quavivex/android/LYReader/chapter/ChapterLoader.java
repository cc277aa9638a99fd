/*
 * Fetches a book's chapter catalogue from the server and returns the entries as BookInfo3 lists.
 * fetchChargedCatalogues makes one blocking HTTP request and adds the parsed size to chargedCount.
 * loadCatalogues first obtains an access token, then requests a page of volumes, flattens their
 * chapters and advances pageIndex after each non-empty successful page. Both methods block the
 * calling thread, so they belong off the main thread.
 */
package com.quavivex.android.LYReader.chapter;

import android.text.TextUtils;

import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.work.DefaultRetryPolicy;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.activity.reader.Book;
import com.quavivex.android.LYReader.data.response.AccessTokenResponse;
import com.quavivex.android.LYReader.data.response.VolumeInfo;
import com.quavivex.android.LYReader.data.response.VolumeListResponse;
import com.quavivex.android.LYReader.model.BookInfo3;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.util.ReaderApi;
import com.quavivex.android.LYReader.util.JsonModel;

import java.util.ArrayList;

public class ChapterLoader {
	
	public static final int PAGE_SIZE = 2000;
	private Book book;
	/**
	 * Next page to request; it starts at 1 and only loadCatalogues advances it.
	 */
	private int pageIndex = 1;
	private int chargedCount;
	
	public ChapterLoader(Book book) {
		this.book = book;
	}
	
	public int getChargedCount() {
		return chargedCount;
	}
	
	/**
	 * The pageIndex parameter shadows the field and is sent as the count query value; with 0 the
	 * count parameter is left out of the URL.
	 */
	public ArrayList<BookInfo3> fetchChargedCatalogues(String accountId, int count, int pageIndex) {
		String url;
		if (pageIndex == 0) {
			url = new StringBuilder(String.valueOf(App.getInstance().getBaseUrl())).append("/book/").append(book.getBookId())
					.append("/cataloguesCharged?userId=").append(accountId).append("&start=").append(count).toString();
		}else {
			url = new StringBuilder(String.valueOf(App.getInstance().getBaseUrl())).append("/book/").append(book.getBookId())
					.append("/cataloguesCharged?userId=").append(accountId).append("&start=").append(count).append("&count=").append(pageIndex).toString();
		}

		ArrayList<BookInfo3> infos = null;
		RequestFuture<String> future = RequestFuture.newFuture();
		StringRequest request = new StringRequest(url, future, future);
		// Volley retry policy of a 5000 ms initial timeout and 2 retries, with backoff multiplier
		// 1 so each retry waits as long as the first try.
		request.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1));
		Volley.getInstance().request(request);
		
		try {
			// Blocks until the request succeeds or fails; a failure surfaces here as an exception,
			// which is printed and leaves infos null.
			String result = future.get();
			if (!TextUtils.isEmpty(result)) {
				infos = (ArrayList<BookInfo3>) JsonModel.parseList(result, BookInfo3.class);
				
				// Adds this response's size to the running total kept across calls.
				chargedCount = Math.max(chargedCount, chargedCount + infos.size());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return infos;
	}
	
	
	
	public int getPageIndex() {
		return pageIndex;
	}
	
	public ArrayList<BookInfo3> loadCatalogues(String userId, String access,
			int pageIndex, int count) {
		// Starts as an empty list, so every failure path returns an empty list rather than null.
		ArrayList<BookInfo3> infos = new ArrayList<BookInfo3>();
		AccessTokenResponse response = ReaderApi.getUserContainer(
				userId, userId, userId);
		// "0000" is the success code, checked on both the token response and the chapter response.
		if (response != null && "0000".equals(response.getCode())) {
			VolumeListResponse listResponse = ReaderApi.getChapters(
					response.getAccessToken(), book.getOutBookId(),
					String.valueOf(pageIndex), String.valueOf(count), "0");
			if (listResponse != null && "0000".equals(listResponse.getCode())
					&& listResponse.getMessage() != null
					&& listResponse.getMessage().size() > 0) {
				for (int i = 0; i < listResponse.getMessage().size(); i++) {
					// Flattens the volumes in order, appending every chapter of the first volume
					// before those of the next.
					for (int j = 0; j < ((VolumeInfo) listResponse.getMessage().get(i)).getCharpterinfo().size(); j++) {
						infos.add(((com.quavivex.android.LYReader.data.response.ChapterInfo) ((VolumeInfo) listResponse
								.getMessage().get(i)).getCharpterinfo().get(j)).toChapterItem());
					}
				}
				// Increments the field, not the parameter, and only after a non-empty success, so
				// a failed page keeps the same index.
				this.pageIndex++;
			}
		}
		
		return infos;
	}
	
	public static interface LoadCallback {
		public void onLoaded(ArrayList<BookInfo3> catalogues);
	}

}
