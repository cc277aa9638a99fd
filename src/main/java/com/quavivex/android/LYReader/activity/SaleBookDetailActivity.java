/*
 * Shows one sale book's detail screen. It reads the book id from the launching intent, fetches the
 * detail as JSON with a Volley GsonRequest, and fills in the prices, description, image banner and
 * recommendation grid when the response arrives. A LoadingView covers the content until then and
 * offers a retry after a network error. The fetched BookDetail is kept in a field, and the
 * add-to-cart and buy buttons do nothing until it is set. Adding to the cart posts form parameters
 * to the server behind a progress dialog, while buying hands a one-item list to FillOrderActivity.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.DefaultDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.model.BookDetail;
import com.quavivex.android.LYReader.model.BaseResponse;
import com.quavivex.android.LYReader.model.CartItem;
import com.quavivex.android.LYReader.model.Book2;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.util.AliPayTask;
import com.quavivex.android.LYReader.widget.AutoScrollViewPager;
import com.quavivex.android.LYReader.widget.BannerIndicator;
import com.quavivex.android.LYReader.widget.GridLayout;
import com.quavivex.android.LYReader.widget.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaleBookDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Intent extra key for the book id, which onCreateView reads with a default of -1.
	 */
	public static final String BOOK_ID = "bookId";

	/**
	 * Starts the screen for one book id. Recommended items call this too, so each tap on a cover
	 * stacks another detail screen.
	 */
	public static void lanuch(Context context, int bookId) {
		Intent intent = new Intent(context, SaleBookDetailActivity.class);
		intent.putExtra(BOOK_ID, bookId);
		context.startActivity(intent);
	}

	private int bookId;
	/**
	 * Shared by the banner pages and the recommendation covers, so both use the same default
	 * drawable, which is passed for both constructor arguments.
	 */
	private BitmapDisplayer displayer;
	private View rl_root;
	private AutoScrollViewPager vp_banner;
	private BannerIndicator tip_banner;
	private TextView tv_totalPrice, tv_bookName, tv_author, tv_translator,
			tv_publisher, tv_price, tv_freight, tv_freePrice, tv_descript;
	private GridLayout gl_recommend;
	private LoadingView mLoadingView;
	/**
	 * Set only by a successful non-null response and null until then; onClick checks it before
	 * adding to the cart or buying.
	 */
	private BookDetail bookDetail;

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View bar = mInflater.inflate(R.layout.base_actionbar_return_menu, null);
		bar.findViewById(R.id.iv_return).setOnClickListener(this);
		TextView title = (TextView) bar.findViewById(R.id.tv_title);
		title.setText("商品详情");
		ImageView iv_menu = (ImageView) bar.findViewById(R.id.iv_menu);
		iv_menu.setImageResource(R.drawable.ic_book_shopcart);
		iv_menu.setOnClickListener(this);
		return bar;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		// A missing extra yields -1, and that value is still appended to the request URL.
		bookId = getIntent().getIntExtra(BOOK_ID, -1);
		displayer = new DefaultDisplayer(R.drawable.bg_recommend_default,
				R.drawable.bg_recommend_default);
		View content = mInflater.inflate(R.layout.sale_book_detail_layout,
				container, false);
		// Views must be bound before initData runs, because the response callbacks write into
		// them.
		initView(content);
		initData();
		return content;
	}

	private void initView(View content) {
		rl_root = content.findViewById(R.id.rl_root);
		content.findViewById(R.id.tv_addCart).setOnClickListener(this);
		content.findViewById(R.id.tv_buy).setOnClickListener(this);
		vp_banner = (AutoScrollViewPager) content.findViewById(R.id.vp_banner);
		vp_banner.setPageMargin(getResources().getDimensionPixelOffset(
				R.dimen.size_12dip));
		tip_banner = (BannerIndicator) content.findViewById(R.id.tip_banner);
		tv_totalPrice = (TextView) content.findViewById(R.id.tv_totalPrice);
		tv_bookName = (TextView) content.findViewById(R.id.tv_bookName);
		tv_author = (TextView) content.findViewById(R.id.tv_author);
		tv_translator = (TextView) content.findViewById(R.id.tv_translator);
		tv_publisher = (TextView) content.findViewById(R.id.tv_publisher);
		tv_price = (TextView) content.findViewById(R.id.tv_price);
		tv_freight = (TextView) content.findViewById(R.id.tv_freight);
		tv_freePrice = (TextView) content.findViewById(R.id.tv_freePrice);
		tv_descript = (TextView) content.findViewById(R.id.tv_descript);
		gl_recommend = (GridLayout) content.findViewById(R.id.gl_recommend);
		mLoadingView = (LoadingView) content.findViewById(R.id.lv_loading);
		// Retry puts the view back into its loading state and sends the same request again with
		// the unchanged bookId.
		mLoadingView.setRetryListener(new LoadingView.RetryListener() {

			@Override
			public void onRetry() {
				mLoadingView.showLoading();
				initData();
			}
		});

	}

	/**
	 * Sends the detail request for bookId. A non-null response is stored, reveals rl_root and is
	 * rendered by initData(BookDetail). A null response shows the empty image, and a Volley error
	 * shows the network error state, whose retry listener calls this method again.
	 */
	private void initData() {
		Response.Listener<BookDetail> l = new Response.Listener<BookDetail>() {

			@Override
			public void onResponse(BookDetail response) {
				showBookDetail(response);
			}

			private void showBookDetail(BookDetail detail) {
				if (detail != null) {
					bookDetail = detail;
					mLoadingView.hide();
					rl_root.setVisibility(View.VISIBLE);
					initData(detail);
				} else {
					mLoadingView.showEmptyWithImageAndText(
							R.drawable.bg_fruitless, "");
				}
			}
		};
		Response.ErrorListener e = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingView.showNetworkErrorWithoutText();
			}
		};
		// For example, a bookId of 42 gives the base URL followed by
		// /readcircle/resourceExtends/query/42.
		String url = App.getInstance().getBaseUrl()
				+ "/readcircle/resourceExtends/query/" + bookId;
		GsonRequest<BookDetail> request = new GsonRequest<BookDetail>(url,
				BookDetail.class, l, e);
		Volley.getInstance().request(request);
	}

	/**
	 * Renders a fetched detail. Name, author, translator, publisher and all prices are set only
	 * when both book and yunfeiConfig are present. The description is always set, the grid gets an
	 * adapter only for a non-empty list, and the banner gets one only when there is at least one
	 * image.
	 */
	private void initData(BookDetail detail) {
		if (detail.book != null && detail.yunfeiConfig != null) {
			tv_bookName.setText(detail.book.getName());
			tv_author.setText(getString(R.string.readcircleAuthor,
					detail.book.getAuthor()));
			// An empty or null translator hides the row rather than showing the label with no name
			// after it.
			if (TextUtils.isEmpty(detail.book.getTranslator())) {
				tv_translator.setVisibility(View.GONE);
			} else {
				tv_translator.setVisibility(View.VISIBLE);
				tv_translator.setText(getString(R.string.readcircleTranslator,
						detail.book.getTranslator()));
			}
			tv_publisher.setText(getString(R.string.readcirclePublisher,
					detail.book.getPublisher()));
			tv_price.setText(getString(R.string.priceMoney, detail.book.getPrice()));
			tv_freight.setText(getString(R.string.priceMoney2,
					detail.yunfeiConfig.yunfei));
			tv_freePrice.setText(getString(R.string.priceMoneyBaoyou,
					detail.yunfeiConfig.baoyou));
			// book price plus freight
			double totalPrice = AliPayTask.add(detail.book.getPrice().doubleValue(),
					detail.yunfeiConfig.yunfei);
			// For a price of 30 and freight of 5, this field shows 35 in the priceMoney format,
			// while tv_price shows the book price alone.
			tv_totalPrice.setText(getString(R.string.priceMoney, totalPrice));
		}
		tv_descript.setText(detail.interpret);
		if (detail.recommendBook != null && !detail.recommendBook.isEmpty()) {
			gl_recommend.setAdapter(new RecommendBookAdapter2(
					detail.recommendBook));
		}
		// Without images the banner gets no adapter and the indicator's item count is left as it
		// was.
		if (detail.imgs != null && detail.imgs.size() > 0) {
			vp_banner.setAdapter(new ImagePagerAdapter(detail.imgs));
			tip_banner.setItemCount(detail.imgs.size());
			// Keeps the indicator's selected item in step with the page the pager selects.
			vp_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {
					tip_banner.selectItem(arg0);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		}
	}

	/**
	 * Automatic paging stops while the screen is paused, and onResume restarts it. Both null
	 * checks guard against the banner view not having been bound yet.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (vp_banner != null) {
			vp_banner.setAutoScrolling(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (vp_banner != null) {
			vp_banner.setAutoScrolling(true);
		}
	}

	/**
	 * Add-to-cart and buy are ignored until the detail has loaded and contains a book.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.iv_menu:
			MyBookCartActivity.lanuch(mContext);
			break;
		case R.id.tv_addCart:
			if (bookDetail != null && bookDetail.book != null) {
				int bookId = bookDetail.book.getId();
				addShopcart(bookId);
			}
			break;
		case R.id.tv_buy:
			if (bookDetail != null && bookDetail.book != null) {
				// Buying bypasses the server cart: a single CartItem with objectType 1 and
				// quantity 1 is built from the loaded book, carries the detail's buyFlg, and goes
				// straight to the order form.
				CartItem item = new CartItem();
				item.objectName = bookDetail.book.getName();
				item.objectType = 1;
				item.objectId = bookDetail.book.getId();
				item.description = bookDetail.book.getDescription();
				item.objectPic = bookDetail.book.getCover();
				item.price = bookDetail.book.getPrice();
				item.num = 1;
				item.buyFlg = bookDetail.buyFlg;
				ArrayList<CartItem> list = new ArrayList<CartItem>();
				list.add(item);
				FillOrderActivity.lanuch(mContext, list);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Posts one unit of a book (objectType 1) to the current user's shopping cart. The progress
	 * dialog shown before sending is dismissed in both the success and the error listener. A
	 * parsed response shows its server message, while a null response or a Volley error shows the
	 * fixed failure toast.
	 */
	private void addShopcart(int bookId) {
		String url = App.getInstance().getBaseUrl()
				+ "/readcircle/shoppingCart/save";
		Map<String, String> data = new HashMap<String, String>();
		data.put("userId", getAccount().getUserId());
		data.put("objectType", "1");
		data.put("num", "1");
		data.put("objectId", String.valueOf(bookId));
		Response.Listener<BaseResponse> l = new Response.Listener<BaseResponse>() {

			@Override
			public void onResponse(BaseResponse response) {
				showAddToCartResult(response);
			}

			private void showAddToCartResult(BaseResponse response) {
				dismissProgressDialog();
				if (response != null) {
					showToast(response.message);
				} else {
					showToast("添加失败");
				}
			}
		};
		Response.ErrorListener e = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
				showToast("添加失败");
			}
		};
		GsonRequest<BaseResponse> request = new GsonRequest<BaseResponse>(
				Request.Method.POST, url, BaseResponse.class, l, e);
		request.addParams(data);
		showProgressDialog();
		Volley.getInstance().request(request);
	}

	/**
	 * Builds the recommendation cells for the GridLayout. Each cell is inflated anew and given its
	 * cover, name and price. It gets one click listener that opens that book's detail from the
	 * cover or adds the book to the cart from the add button.
	 */
	class RecommendBookAdapter2 extends GridLayout.GridAdapter {
		private List<Book2> books;

		public RecommendBookAdapter2(List<Book2> books) {
			super();
			this.books = books;
		}

		@Override
		public int getCount() {
			return books.size();
		}

		@Override
		public View getView(int position) {
			// Declared final so the click listener below captures this cell's own book.
			final Book2 book = books.get(position);
			View content = mInflater.inflate(
					R.layout.sale_recommend_item, null);
			TextView tv_title = (TextView) content.findViewById(R.id.tv_title);
			ImageView iv_bookCover = (ImageView) content
					.findViewById(R.id.iv_bookCover);
			TextView tv_price = (TextView) content.findViewById(R.id.tv_price);

			Volley.getInstance().loadImage(book.getCover(), iv_bookCover, displayer);
			tv_title.setText(book.getName());
			tv_price.setText(getString(R.string.priceMoney, book.getPrice()));
			View.OnClickListener l = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.iv_bookCover:
						SaleBookDetailActivity.lanuch(mContext, book.getId());
						break;
					case R.id.tv_addShopcart:
						addShopcart(book.getId());
						break;

					default:
						break;
					}
				}
			};
			content.findViewById(R.id.tv_addShopcart).setOnClickListener(l);
			iv_bookCover.setOnClickListener(l);
			return content;
		}

	}

	/**
	 * Banner pager adapter. Each page is inflated, starts loading its image URL, is added to the
	 * container and is returned as its own key, so isViewFromObject is an identity check and
	 * destroyItem removes that same view.
	 */
	class ImagePagerAdapter extends PagerAdapter {
		List<String> imageUrls;

		public ImagePagerAdapter(List<String> imageUrls) {
			super();
			this.imageUrls = imageUrls;
		}

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View itemView = mInflater.inflate(
					R.layout.activity_salebook_pageitem, container, false);
			ImageView imageView = (ImageView) itemView
					.findViewById(R.id.iv_content);
			String url = imageUrls.get(position);
			Volley.getInstance().loadImage(url, imageView, displayer);
			container.addView(itemView);
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
}
