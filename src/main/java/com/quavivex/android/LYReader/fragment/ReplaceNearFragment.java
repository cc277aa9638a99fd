/*
 * Loads users near the current location from the server, ten at a time, and feeds them into a
 * NearbyUserAdapter. The first page is requested when the view is created. A pull-to-refresh
 * requests page 0 again with the loading flag set, which makes the response handler clear the old
 * list before adding the new one. Paging uses hasNextPage and isLoading inherited from
 * SimpleRefreshFragment, and the footer row shows load state 0 (loading) or 1 (no more).
 */
package com.quavivex.android.LYReader.fragment;

import android.os.Bundle;
import android.view.View;

import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.adapter.NearbyUserAdapter;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.SimpleRefreshFragment;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.UserProfile;
import com.quavivex.android.LYReader.util.DateUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReplaceNearFragment extends SimpleRefreshFragment {

	private NearbyUserAdapter nearAdapter;
	/**
	 * True only while a pull-to-refresh request is in flight. It blocks overlapping refreshes and
	 * tells the response handler to replace the list rather than append to it. The first load in
	 * onViewCreated leaves it false, so that page is appended.
	 */
	private boolean loading = false;
	public static ReplaceNearFragment newInstance() {
		return new ReplaceNearFragment();
	}

	@Override
	protected void refresh() {
		if (!loading) {
			loadingView.hide();
			loading = true;
			// Resets the footer to its loading state before the new first page arrives.
			nearAdapter.setLoadState(0);
			requestDatas(0, 10);
		}
	}

	@Override
	protected HeaderFooterAdapter initAdapter() {
		nearAdapter = new NearbyUserAdapter(activity, inflater);
		return nearAdapter;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		requestDatas(0, 10);
	}

	@Override
	protected void requestDatas(final int start, final int count) {
		GsonRequest<UserProfile[]> request = new GsonRequest<UserProfile[]>(
				App.getInstance().getBaseUrl() + "/exchangebook/userLocation/nearbyUser",
				UserProfile[].class,
				new Response.Listener<UserProfile[]>() {

					@Override
					public void onResponse(UserProfile[] object) {
						handleResult((UserProfile[]) object);
					}

					public void handleResult(UserProfile[] object) {
						loadingView.hide();
						mRefresh.onRefreshComplete();
						// Non-empty result: refresh replaces the list, otherwise results append.
						List<UserProfile> list = Arrays.asList(object);
						if (list != null && list.size() > 0) {
							// a pull-to-refresh replaces the current list
							if (loading) {                     
								nearAdapter.clearUsers();
							}
							nearAdapter.addUsers(list);
							isLoading = false;
							// hasNextPage is set only when a full page came back. For example,
							// with count 10, getting 10 users sets it, while getting 7 leaves it
							// as it was.
							if (list.size() == count) {
								hasNextPage = true;
							}
						} else if (start != 0) {
							showToast("已经到底了");
							nearAdapter.setLoadState(1);
							nearAdapter.notifyItemChanged(nearAdapter.getItemCount() - 1);
						} else {
							nearAdapter.clearUsers();
							nearAdapter.notifyDataSetChanged();
							loadingView.showEmptyWithImageAndText(R.drawable.bg_fruitless,"附件没有换书，赶快去找TA人换书赚积分吧！");
						}
						// Cleared after every response, so the next pull-to-refresh is accepted.
						loading = false;
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Debugs.d("cqy", error.toString());
						loadingView.hide();
						// Resets the inherited paging flags so a failed request does not leave
						// paging stuck. The footer also switches to state 1.
						hasNextPage = true;
						isLoading = false;
						mRefresh.onRefreshComplete();
						nearAdapter.setLoadState(1);
						nearAdapter
								.notifyItemChanged(nearAdapter.getItemCount() - 1);
						showToast("加载失败，请稍后重试!");
						loading = false;
					}
				});

		Map<String, String> params = new HashMap<String, String>();
		// The userId parameter is whatever getAccount().logout() returns. Latitude and longitude
		// come from the location stored in AccountManager, so that location must be set before
		// this runs.
		params.put("userId", getAccount().logout());
		params.put("latitude", AccountManager.getInstance().getLocationInfo().getLatitude().toString());
		params.put("longitude", AccountManager.getInstance().getLocationInfo().getLongitude().toString());
		params.put("newDate", DateUtils.formatNow((String) null));
		params.put("start", String.valueOf(start));
		params.put("count", String.valueOf(count));
		// The parameters are attached to the request body rather than the URL, then the request is
		// queued on the shared Volley instance.
		request.addParams(params);
		Volley.getInstance().request(request);
	}


	@Override
	protected String[] registerActions() {
		return null;
	}
}
