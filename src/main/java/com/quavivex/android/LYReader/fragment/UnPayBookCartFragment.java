/*
 * Shows the user's unpaid cart, lets them select items, change counts or delete items, and passes
 * the selection on to order filling. Each resume clears the selection and reloads the cart from
 * the server. The adapter and cartSelection share the single cartItems list. Every selection,
 * delete or count change rewrites the settle button state, the select-all box and the price label
 * from cartSelection. Count changes and deletes are sent to the server first, and the local state
 * changes only after the server reports success.
 */
package com.quavivex.android.LYReader.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.DefaultDisplayer;
import com.android.volley.display.FilterDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.ImageLoader;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.FillOrderActivity;
import com.quavivex.android.LYReader.activity.SaleBookDetailActivity;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.model.OperationResult;
import com.quavivex.android.LYReader.model.BaseResponse;
import com.quavivex.android.LYReader.model.CartItem;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.SimpleFragment;
import com.quavivex.android.LYReader.util.AliPayTask;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.slide.SlideMenuLayout;
import com.quavivex.android.LYReader.slide.SlideRecyclerView;
import com.quavivex.android.LYReader.widget.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnPayBookCartFragment extends SimpleFragment implements View.OnClickListener {

	/**
	 * Used for items whose buyFlg is true; filterDisplayer is used for items that cannot be
	 * bought.
	 */
	private BitmapDisplayer defaultDisplayer;
	private BitmapDisplayer filterDisplayer;
	/**
	 * Passed as the method argument to StringRequest for delete and update; the cart query uses
	 * the constructor without a method.
	 */
	private static final int METHOD_POST = 1;
	/**
	 * The add button stops at this value and the sub button stops at 1, so counts changed here
	 * stay within 1..99.
	 */
	private static final int MAX_BUY_NUM = 99;
	private TextView priceView;
	private TextView settleButton;
	private CheckBox selectAllBox;
	private View rootView;

	private List<CartItem> cartItems = new ArrayList<>();
	/**
	 * cartSelection is built on this same list instance, so items appended in requestDatas are the
	 * ones it works on. Reassigning cartItems would break that link.
	 */
	private AliPayTask cartSelection = new AliPayTask(cartItems);

	public static UnPayBookCartFragment newInstance() {
		return new UnPayBookCartFragment();
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_book_cart;
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		rootView.findViewById(R.id.tv_settle).setOnClickListener(this);
		this.rootView = rootView.findViewById(R.id.rl_root);
		priceView = (TextView) rootView.findViewById(R.id.tv_price);
		settleButton = (TextView) rootView.findViewById(R.id.tv_settle);
		selectAllBox = (CheckBox) rootView.findViewById(R.id.cb_selectAll);
		selectAllBox.setOnClickListener(this);
		loadingView.setRetryListener(new LoadingView.RetryListener() {

			@Override
			public void onRetry() {
				loadingView.showLoading();
				// A retry reloads the whole cart from skip 0, the same as onResume.
				requestDatas(0, pageCount);
			}
		});
	}

	@Override
	protected HeaderFooterAdapter initAdapter() {
		return new CartAdapter();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// bindItem picks one of these two displayers for each row, so both must be set before any
		// row is bound.
		defaultDisplayer = new DefaultDisplayer(R.drawable.bg_recommend_default, R.drawable.bg_recommend_default);
		filterDisplayer = new FilterDisplayer(R.drawable.bg_recommend_default, R.drawable.bg_recommend_default);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The selection UI is cleared before the request goes out, so the totals from the last
		// visit never appear next to freshly loaded data.
		resetCart();
		requestDatas(0, pageCount);
	}

	private void resetCart() {
		cartSelection.clear();
		settleButton.setEnabled(false);
		priceView.setText("0.0");
		selectAllBox.setChecked(false);
	}

	@Override
	protected void requestDatas(int skipCount, int dataCount) {
		// The query takes only the user id, so the whole cart comes back in one response;
		// skipCount and dataCount are not used.
		String url = App.getInstance().getBaseUrl() + "/readcircle/shoppingCart/query/" + getAccount().getUserId();
		Response.Listener<String> listener = new Response.Listener<String>(){

			@Override
			public void onResponse(String responseString) {
				List<CartItem> cartItemList = JsonModel.parseList(responseString, CartItem.class);
				// A parse failure (null) and an empty cart both lead to the same empty-state
				// screen.
				if(cartItemList == null || cartItemList.isEmpty()) {
					loadingView.showEmptyWithImageAndText(R.drawable.bg_fruitless, "");
				} else {
					loadingView.hide();
					rootView.setVisibility(View.VISIBLE);
					// Items are appended to the shared list. The adapter's count is read from
					// cartItems.size(), so notifyDataSetChanged then shows them.
					cartItems.addAll(cartItemList);
					adapter.notifyDataSetChanged();
				}
				
			}};
			Response.ErrorListener errorListener = new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				loadingView.showNetworkErrorWithoutText();
			}};
		StringRequest request = new StringRequest(url, listener, errorListener );
		loadingView.showLoading();
		Volley.getInstance().request(request);
	}

	@Override
	protected String[] registerActions() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_selectAll:
			// By the time onClick runs, the CheckBox has already toggled, so isChecked() is the
			// new state the user asked for.
			if (selectAllBox.isChecked()) {
				cartSelection.selectAll();
				settleButton.setEnabled(true);
				priceView.setText("" + cartSelection.getTotalPrice());
			} else {
				cartSelection.clearSelection();
				settleButton.setEnabled(false);
				priceView.setText("0");
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.tv_settle:
			// Only the items cartSelection reports as selected are handed to FillOrderActivity.
			FillOrderActivity.lanuch(activity, cartSelection.getSelectedItems());
			break;
		default:
			break;
		}
	}

	class CartAdapter extends HeaderFooterAdapter {

		@Override
		public int getDataCount() {
			return cartItems.size();
		}

		@Override
		public void bindItem(RecyclerView.ViewHolder holder, int position) {
			CartItemHolder itemHolder = (CartItemHolder) holder;
			CartItem cartItem = cartItems.get(position);
			// A recycled holder may still have an image request running for its previous item.
			// Cancelling it stops that image from landing on this row's cover.
			if(itemHolder.imageContainer != null) {
				itemHolder.imageContainer.cancelRequest();
			}
			itemHolder.authorView.setText(cartItem.description);
			itemHolder.nameView.setText(cartItem.objectName);
			itemHolder.priceView.setText(getString(R.string.priceMoney, cartItem.price));
			itemHolder.countView.setText(String.valueOf(cartItem.num));
			// buyFlg drives the whole row. Items that cannot be bought get filterDisplayer, have
			// every control disabled and show the sale-state badge.
			itemHolder.imageContainer = Volley.getInstance().loadImage(cartItem.objectPic, itemHolder.coverView,
					cartItem.buyFlg ? defaultDisplayer : filterDisplayer);
			itemHolder.selectBox.setChecked(cartItem.selected);
			itemHolder.selectBox.setEnabled(cartItem.buyFlg);
			itemHolder.rootView.setEnabled(cartItem.buyFlg);
			itemHolder.addButton.setEnabled(cartItem.buyFlg);
			itemHolder.subButton.setEnabled(cartItem.buyFlg);
			itemHolder.nameView.setEnabled(cartItem.buyFlg);
			itemHolder.countView.setEnabled(cartItem.buyFlg);
			itemHolder.priceView.setEnabled(cartItem.buyFlg);
			itemHolder.coverView.setEnabled(cartItem.buyFlg);
			itemHolder.saleStateView.setVisibility(cartItem.buyFlg?View.GONE:View.VISIBLE);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new CartItemHolder(inflater.inflate(R.layout.fragment_book_cart_item, parent, false));
		}

		class CartItemHolder extends SlideRecyclerView.SwipeViewHolder implements View.OnClickListener {

			ImageView coverView;
			ImageView saleStateView;
			TextView nameView;
			TextView authorView;
			TextView priceView;
			TextView countView;
			CheckBox selectBox;
			View subButton;
			View addButton;
			View rootView;
			ImageLoader.ImageContainer imageContainer;
			SlideMenuLayout slideMenu;

			public CartItemHolder(View itemView) {
				super(itemView);
				slideMenu = (SlideMenuLayout) itemView.findViewById(R.id.sv);
				selectBox = (CheckBox) itemView.findViewById(R.id.cb_select);
				coverView = (ImageView) itemView.findViewById(R.id.iv_bookCover);
				saleStateView = (ImageView) itemView.findViewById(R.id.iv_saleState);
				nameView = (TextView) itemView.findViewById(R.id.tv_bookName);
				authorView = (TextView) itemView.findViewById(R.id.tv_author);
				priceView = (TextView) itemView.findViewById(R.id.tv_price);
				countView = (TextView) itemView.findViewById(R.id.tv_count);
				subButton = itemView.findViewById(R.id.iv_sub);
				subButton.setOnClickListener(this);
				addButton = itemView.findViewById(R.id.iv_add);
				addButton.setOnClickListener(this);
				itemView.findViewById(R.id.tv_delete).setOnClickListener(this);
				rootView = itemView.findViewById(R.id.rl_root);
				rootView.setOnClickListener(this);
				coverView.setOnClickListener(this);
				selectBox.setOnClickListener(this);

			}

			@Override
			protected boolean isSwipeOpen() {
				return slideMenu.isMenuOpen();
			}
			
			@Override
			protected void closeSwipe() {
				slideMenu.smoothClose();
			}

			@Override
			public void onClick(View v) {
				// The position is NO_POSITION while the holder is not bound to a current item, and
				// indexing cartItems with it would fail.
				if (getAdapterPosition() == RecyclerView.NO_POSITION) {
					return;
				}
				final CartItem cartItem = cartItems.get(getAdapterPosition());
				switch (v.getId()) {
				case R.id.rl_root:
					selectBox.setChecked(!selectBox.isChecked());
					// the row click toggles the check box, then shares the check box handling
				case R.id.cb_select:
					// The item's selected flag is copied from the box's post-click state, so the
					// row click and the box click leave the item in the same state.
					cartItem.selected = selectBox.isChecked();
					cartSelection.select(cartItem);
					// Settle is enabled only while at least one item is selected. The select-all
					// box is kept in step, so unticking one row also unticks select-all.
					settleButton.setEnabled(!cartSelection.getSelectedItems().isEmpty());
					selectAllBox.setChecked(cartSelection.isAllSelected());
					UnPayBookCartFragment.this.priceView.setText("" + cartSelection.getTotalPrice());
					break;
				case R.id.iv_bookCover:
					SaleBookDetailActivity.lanuch(activity, cartItem.objectId);
					break;
				case R.id.tv_delete:
					deleteItem(getAdapterPosition(),cartItem);
					break;
				case R.id.iv_sub:
					// A count of 1 ignores the sub tap; a count of 5 sends a request for 4. The
					// displayed count changes only after the server accepts.
					if(cartItem.num > 1) {
						int number = cartItem.num - 1;
						changeCount(number, cartItem);
					}
					break;
				case R.id.iv_add:
					// At 99 the add tap is ignored; at 98 a request for 99 is sent.
					if(cartItem.num < MAX_BUY_NUM) {
						int number = cartItem.num + 1;
						changeCount(number, cartItem);
					}
					break;
				default:
					break;
				}
			}
			
			/**
			 * position is captured when the click happens and is what notifyItemRemoved later
			 * receives, once the server confirms the delete.
			 */
			private void deleteItem(final int position, final CartItem item) {
				String url = App.getInstance().getBaseUrl() + "/readcircle/shoppingCart/delete";
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", getAccount().getUserId());
				params.put("id", String.valueOf(item.id));
				Response.Listener<String> listener = new Response.Listener<String>(){

					@Override
					public void onResponse(String responseString) {
						dismissProgressDialog();
						OperationResult result = JsonModel.parseObject(responseString, OperationResult.class);
						// The local removal happens only when the response parses and getResult()
						// is true. Any other response leaves the list unchanged and shows a toast.
						if(result != null && result.getResult()) {
							cartSelection.remove(item);
							adapter.notifyItemRemoved(position);
							if(cartSelection.getCartItems().isEmpty()) {
								rootView.setVisibility(View.GONE);
								loadingView.showEmptyWithImageAndText(R.drawable.bg_fruitless,"");
							} else {
								// The remaining items may have changed the selection, so the
								// settle button, the select-all box and the total are recomputed
								// together.
								settleButton.setEnabled(!cartSelection.getSelectedItems().isEmpty());
								selectAllBox.setChecked(cartSelection.isAllSelected());
								UnPayBookCartFragment.this.priceView.setText("" + cartSelection.getTotalPrice());
							}
						} else {
							showToast("删除失败");
						}
						
					}};
				Response.ErrorListener errorListener = new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("Log", error.toString());
						dismissProgressDialog();
						showToast("删除失败");
					}};
				StringRequest request = new StringRequest(METHOD_POST, url, params, listener, errorListener);
				// The dialog is shown before the request is queued. Both the success and the error
				// listener dismiss it first.
				showProgressDialog();
				Volley.getInstance().request(request);
			}

			private void changeCount(final int count, final CartItem item) {
				// The item id goes in the path, while userId and the new num go as POST params.
				String url = App.getInstance().getBaseUrl() + "/readcircle/shoppingCart/update/"+ item.id;
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", getAccount().getUserId());
				params.put("num", String.valueOf(count));
				Response.Listener<String> listener = new Response.Listener<String>(){
					@Override
					public void onResponse(String responseString) {
						dismissProgressDialog();
						BaseResponse baseResponse = JsonModel.parseObject(responseString, BaseResponse.class);
						if(baseResponse != null) {
							// Status 0 counts as success; for any other status the server's
							// message is shown and nothing local changes.
							if(baseResponse.status == 0) {
								countView.setText(String.valueOf(count));
								// The count text and cartSelection are updated together, so the
								// displayed number and the number used for the total agree.
								cartSelection.changeNum(item,count);
								// The price label is rewritten only when this item is selected;
								// for an unselected item it is left as it was.
								if(item.selected) {
									UnPayBookCartFragment.this.priceView.setText("" + cartSelection.getTotalPrice());
								}
							} else {
								showToast(baseResponse.message);
							}
						} else {
							showToast("修改失败");
						}
					}};
				Response.ErrorListener errorListener = new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgressDialog();
						showToast("修改失败");
					}};
				StringRequest request = new StringRequest(METHOD_POST, url, params, listener, errorListener);
				showProgressDialog();
				Volley.getInstance().request(request);
			}
		}
	}
}
