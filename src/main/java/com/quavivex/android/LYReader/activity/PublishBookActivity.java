/*
 * Shows a book found by its ISBN and lets the user publish it with a short note. The ISBN from the
 * intent goes to DoubanBookApi. A successful lookup stores mBookInfoBean, fills the cover, title
 * and author, and asks the server whether the book is already saved under its outside id. That
 * check can set isAlreadyExit, wantFlg, releaseFlg and the server bookId. On publish, a saved book
 * is posted straight to the release endpoint; otherwise the book info is saved first and the
 * returned id is used. The release result opens a dialog, and dismissing that dialog opens the
 * book page and closes this screen.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.RoundedDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.ThirdShareActivity;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.location.LocationHelper;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.Book2;
import com.quavivex.android.LYReader.model.BookStatusResponse;
import com.quavivex.android.LYReader.model.IdResult;
import com.quavivex.android.LYReader.model.LocationInfo;
import com.quavivex.android.LYReader.model.PrizeResult;
import com.quavivex.android.LYReader.model.ScoreLimitInfo;
import com.quavivex.android.LYReader.thirdParty.ShareContentListener;
import com.quavivex.android.LYReader.util.DoubanBookApi;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.util.RequestParamsBuilder;
import com.quavivex.android.LYReader.util.ToastHelper;
import com.quavivex.android.LYReader.widget.LoadingView;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 根据条形码获取图书信息
 */
public class PublishBookActivity extends BaseActivity implements OnClickListener {
	/**
	 * mLoadingView covers the save and publish requests; mBgLoadingView covers the ISBN lookup and
	 * the saved-status check.
	 */
	private LoadingView mLoadingView;
	private LoadingView mBgLoadingView;
	/**
	 * Set only by a successful ISBN lookup; its bookId is later overwritten with the server id
	 * from the status check or from the save request.
	 */
	private Book2 mBookInfoBean;

	private Button mPublish;
	private ImageView book_cover_iv;
	private TextView book_name_tv;
	private LinearLayout ll_empty;

	private TextView author_name_tv;
	private BitmapDisplayer displayer;
	private EditText release_content;

	/**
	 * Set to true only when the status check returns a positive id; publishBook reads it to skip
	 * the save step.
	 */
	private boolean isAlreadyExit = false;
	/**
	 * Captured from the input when publish is clicked and sent as the release text.
	 */
	private String mContent = null;
	private String mBookIsbn;

	/**
	 * Dialog kinds for showReleaseDialog; only DIALOG_GET_FUND uses its own layout, and the other
	 * four share the score layout.
	 */
	private static final int DIALOG_FIRST_RELEASE = 0;
	private static final int DIALOG_GET_SCORE = 1;
	private static final int DIALOG_ALREADY_RELEASE = 2;
	private static final int DIALOG_SCORE_LIMIT = 3;
	private static final int DIALOG_GET_FUND = 4;
	private View sv_root;
	/**
	 * Bottom edge of the visible window frame from the last layout pass, so sv_root is resized
	 * only when that edge moves.
	 */
	private int mLastHeight;
	/**
	 * Both flags keep false unless the status check finds the book saved; only the dialog dismiss
	 * listener reads them.
	 */
	private boolean releaseFlg = false;// 1：发布成功 0：未操作
	private boolean wantFlg = false;// 1：想读成功 0：未操作

	/**
	 * The ISBN travels as the "book_isbn" extra; initView closes the screen at once if it is
	 * missing or empty.
	 */
	public static void open(Context paramContext, String paramString) {
		Intent localIntent = new Intent(paramContext, PublishBookActivity.class);
		localIntent.putExtra("book_isbn", paramString);
		paramContext.startActivity(localIntent);
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View localView = mInflater.inflate(R.layout.base_actionbar_return, null);
		((TextView) localView.findViewById(R.id.tv_title)).setText(R.string.book_info_title);
		localView.findViewById(R.id.iv_return).setOnClickListener(this);
		return localView;
	}

	@Override
	protected View onCreateView(ViewGroup paramViewGroup, Bundle paramBundle) {
		// initView starts the ISBN lookup, and the background loader stays visible until that
		// lookup's callback hides it.
		View localView = mInflater.inflate(R.layout.activity_publish_book2, paramViewGroup, false);
		initView(localView);
		showBgLoad();
		return localView;
	}

	public void initView(View view) {
		ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
		view.findViewById(R.id.tv_retry).setOnClickListener(this);
		sv_root = view.findViewById(R.id.sv_root);
		mPublish = (Button) view.findViewById(R.id.btn_publish);
		mPublish.setOnClickListener(this);
		mBgLoadingView = (LoadingView) view.findViewById(R.id.bg_loading);
		mLoadingView = (LoadingView) view.findViewById(R.id.lv_loading);
		displayer = new RoundedDisplayer(0, 0, R.drawable.bg_book_default_large, R.drawable.bg_book_default_large);
		book_cover_iv = (ImageView)view.findViewById(R.id.book_cover_iv);
		book_name_tv = (TextView)view.findViewById(R.id.book_name_tv);
		author_name_tv = (TextView)view.findViewById(R.id.author_name_tv);
		release_content = (EditText) view.findViewById(R.id.release_content);
		release_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Publishing needs visible text: input of only spaces trims to empty and keeps the
				// button disabled.
				mPublish.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
			}
		});
		final View decorView = getWindow().getDecorView();
		// 监听键盘改变
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// Runs on every layout pass of the window. When the keyboard opens, the visible
				// bottom shrinks and sv_root is fitted above it; for example, bottom 1920 to 1100
				// with sv_root's top at 200 gives a height of 900.
				Rect r = new Rect();
				// 获取当前界面可视部分
				decorView.getWindowVisibleDisplayFrame(r);
				if (mLastHeight != r.bottom) {
					mLastHeight = r.bottom;
					ViewGroup.LayoutParams p = sv_root.getLayoutParams();
					// 控制界面的高度
					p.height = r.bottom -sv_root.getTop();
					sv_root.setLayoutParams(p);
				}
			}
		});

		// Without an ISBN nothing can be looked up, so the screen shows a toast and finishes
		// instead of waiting.
		mBookIsbn = getIntent().getStringExtra("book_isbn");
		if (!TextUtils.isEmpty(mBookIsbn)) {
			requestDoubanBookInfoData(mBookIsbn);
		} else {
			ToastHelper.showShortToast(this, "暂无该书籍");
			finish();
		}
	}

	/**
	 * Needs mBookInfoBean already set. The status check is keyed by the outside book id, not
	 * bookId, because bookId is only known after the server answers.
	 */
	protected void initBookInfoData() {
		requestBookIsUpload(String.valueOf(mBookInfoBean.getOutBookId()));
		//显示封面
		Volley.getInstance().loadImage(mBookInfoBean.getCoverUrl(), book_cover_iv, displayer);
		// 书名
		book_name_tv.setText(mBookInfoBean.getTitle());
		// 作者
		author_name_tv.setText(mBookInfoBean.getAuthor());
	}

	/**
	 * Supplies the user id for share links and the points request.
	 */
	private String getUserId_2() {
		return AccountManager.getInstance().getActiveUserId();
	}

	@Override
	public void onClick(View view) {
		// The retry view on the empty page opens the scan screen and closes this one, so a failed
		// lookup restarts from scanning.
		switch (view.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.iv_menu:
			shareContent(R.string.share_content_publlish, "release");
			break;
		case R.id.btn_publish:
			publishBook();
			break;
		case R.id.tv_retry:
			startActivity(new Intent(mContext,ScanBookActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing until the book is loaded. The share text formats the string resource with the
	 * title, and the link carries bookId, the user id and the type.
	 */
	private void shareContent(int strId, String type) {
		if (mBookInfoBean != null) {
			ThirdShareActivity.builderShare().setContent(String.format(getString(strId), mBookInfoBean.getTitle())).setImageUrl(mBookInfoBean.getCoverUrl()).setTitle(mBookInfoBean.getTitle())
					.setTargetUrl(mApp.getBaseUrl() + "/views/app/exchangebook/find_book.html?" + "bookId=" + String.valueOf(mBookInfoBean.getBookId()) + "&userId=" + getUserId_2() + "&type=" + type).setListener(new ShareContentListener()).setShareId(String.valueOf(mBookInfoBean.getBookId())).share(mContext);
		}
	}

	/**
	 * The note is read here, before any request, so both publish paths send the same text.
	 */
	private void publishBook() {
		mContent = release_content.getText().toString();
		if (isAlreadyExit) {
			requestPublishBook();
		} else {
			requestUploadBookData();
		}

	}

	/**
	 * 判断是否已经在线保存
	 * 
	 * @param outBookId
	 */
	private void requestBookIsUpload(String outBookId) {
		showBgLoad();
		// The outside book id goes in the path and the account's user id goes in the query.
		String UrlString = mApp.getBaseUrl() + "/exchangebook/info/outBookId/" + outBookId + "?userId=" + getAccount().getUserId();
		GsonRequest<BookStatusResponse> request = new GsonRequest<BookStatusResponse>(Request.Method.GET, UrlString, BookStatusResponse.class, new Response.Listener<BookStatusResponse>() {
			@Override
			public void onResponse(BookStatusResponse paramT) {
				hideBgLoad();
				if (paramT != null) {
					// A null or non-positive id means the book is not saved on the server yet. In
					// that case the flags and bookId keep their current values.
					if (paramT.getId() != null && paramT.getId() > 0) {
						// The server id, which publishing reads as bookId.
						mBookInfoBean.setBookId(paramT.getId());
						isAlreadyExit = true;
						wantFlg = paramT.getWantFlg();// 1：想读成功 0：未操作
						releaseFlg = paramT.getReleaseFlg();// 1：发布成功 0：未操作
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError paramVolleyError) {
				// On failure the flags stay false and isAlreadyExit stays false, so a later
				// publish saves the book first.
				hideBgLoad();

			}
		});
		Volley.getInstance().request(request);
	}

	/**
	 * On success the book is stored and initBookInfoData continues the flow. On error the form is
	 * hidden and the empty view with its retry link is shown.
	 */
	private void requestDoubanBookInfoData(String bookIsbn) {
		DoubanBookApi.getInstance().getBookByIsbn(bookIsbn, new DoubanBookApi.ApiCallback<Book2>() {

			@Override
			public void onSuccess(Book2 paramT) {
				hideBgLoad();
				Debugs.d("nullbook", paramT.toString());
				mBookInfoBean = paramT;
				hideBgLoad();
				PublishBookActivity.this.initBookInfoData();
			}

			@Override
			public void onError(VolleyError VolleyError) {
				hideBgLoad();
				Debugs.d("nullbook", VolleyError.toString());

				sv_root.setVisibility(View.GONE);
				ll_empty.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * 领取发布积分
	 */
	private void requestPostScore() {
		// Claims release points for the book. The limit score from the reply is copied to the
		// current user, and recordStatus 0, 1 or 2 picks the dialog; any other status or an
		// unparsable reply shows no dialog.
		ScoreLimitInfo.postScore(getUserId_2(), new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				hideLoad();
				if (!TextUtils.isEmpty(arg0)) {
					ScoreLimitInfo scoreLimitInfo = JsonModel.parseObject(arg0, ScoreLimitInfo.class);
					if (scoreLimitInfo == null) {
						return;
					}
					com.quavivex.android.LYReader.manager.AccountManager.getInstance().getCurrentUser().setAllLimitScore(scoreLimitInfo.getAllLimitScore());
					if (scoreLimitInfo.getRecordStatus() == 0) {
						showReleaseDialog(DIALOG_GET_SCORE);
					} else if (scoreLimitInfo.getRecordStatus() == 1) {
						showReleaseDialog(DIALOG_ALREADY_RELEASE);
					} else if (scoreLimitInfo.getRecordStatus() == 2) {
						showReleaseDialog(DIALOG_SCORE_LIMIT);
					}

				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError paramVolleyError) {
				hideLoad();
			}
		}, 17, "RELEASE", String.valueOf(mBookInfoBean.getBookId()), 1);

	}

	/**
	 * 提交发布
	 */
	private void requestPublishBook() {

		String urlString = mApp.getBaseUrl() + "/exchangebook/release/save";

		GsonRequest<PrizeResult> localGsonRequest = new GsonRequest<PrizeResult>(Request.Method.POST, urlString, PrizeResult.class, new Response.Listener<PrizeResult>() {

			@Override
			public void onResponse(PrizeResult prizeResult) {
				hideLoad();
				if (prizeResult != null) {
					// Status 0 shows a prize dialog or claims points, then refreshes the shelf.
					// Status 2 shows the already-published dialog, status 3 opens the book page in
					// mode 1 and finishes, and status 1 shows the server's message. Any other
					// status does nothing.
					if (prizeResult.getStatus() == 0) {
						// Only the first known prize entry shows its dialog, so one response opens
						// one dialog. Release points are requested only when there is no prize list.
						if (prizeResult.getPrizeFlg() && prizeResult.getPrizeTypes() != null && prizeResult.getPrizeTypes().size() > 0) {
							for (int i = 0; i < prizeResult.getPrizeTypes().size(); i++) {
								// If no entry has either prize name, the loop ends with no dialog
								// shown and no points requested.
								if ("拓荒牛基金".equals(prizeResult.getPrizeTypes().get(i).getPrizeName())) {
									showReleaseDialog(DIALOG_GET_FUND);
									break;
								} else if ("首发奖励".equals(prizeResult.getPrizeTypes().get(i).getPrizeName())) {
									showReleaseDialog(DIALOG_FIRST_RELEASE);
									break;
								}


							}
						} else {
							requestPostScore();
						}


						// Sent for every status 0 reply, right away rather than after the dialog
						// closes.
						Intent intent = new Intent("book_shelf_publish_refresh");
						sendBroadcast(intent);
						//刷新书架
					} else if (prizeResult.getStatus() == 2) {
						showReleaseDialog(DIALOG_ALREADY_RELEASE);
					} else if (prizeResult.getStatus() == 3) {
						BookInfoActivity2.open(mContext, mBookInfoBean.getBookId(), 1);
						finish();
					} else if (prizeResult.getStatus() == 1) {
						ToastHelper.showShortToast(mContext, prizeResult.getMessage());
					}

				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError paramVolleyError) {
				hideLoad();
				ToastHelper.showShortToast(mContext, "发布失败,请重新发布");
			}
		});
		String locationLat;
		String locationLgt;
		// Location falls back from the high-precision fix, to the low-precision fix, to the
		// latitude and longitude stored on the current user.
		LocationInfo locationInfo = LocationHelper.getInstance().getHighPrecision();
		if (locationInfo == null) {
			locationInfo = LocationHelper.getInstance().getLowPrecision();
		}
		if (locationInfo == null) {
			locationLat = com.quavivex.android.LYReader.manager.AccountManager.getInstance().getCurrentUser().getLatitude();
			locationLgt = com.quavivex.android.LYReader.manager.AccountManager.getInstance().getCurrentUser().getLongitude();
		} else {
			locationLat = String.valueOf(locationInfo.getLatitude());
			locationLgt = String.valueOf(locationInfo.getLongitude());
		}
		// bookId here must already be the server id, set by the status check or by
		// requestUploadBookData.
		localGsonRequest.addParams(RequestParamsBuilder.buildReleaseParams(mBookInfoBean.getBookId(), com.quavivex.android.LYReader.manager.AccountManager.getInstance().getCurrentUser().getUserId(), locationLat, locationLgt, mContent));
		Volley.getInstance().request(localGsonRequest);

	}

	/**
	 * 首次保存书籍信息到服务器,并返回bookId;
	 */
	private void requestUploadBookData() {
		// The loader shown here is hidden by this request's callback; on success the callback
		// chains into requestPublishBook with the new id.
		showLoad();
		String urlString = mApp.getBaseUrl() + "/exchangebook/info/save";
		GsonRequest<IdResult> localGsonRequest = new GsonRequest<IdResult>(Request.Method.POST, urlString, IdResult.class, new Response.Listener<IdResult>() {
			@Override
			public void onResponse(IdResult idResult) {

				hideLoad();
				// A missing result, or no loaded book, ends the flow with the failure toast and no
				// publish attempt.
				if (idResult != null && mBookInfoBean != null) {
					// The new id must be stored as bookId before requestPublishBook builds its
					// parameters.
					mBookInfoBean.setBookId(idResult.getId());
					requestPublishBook();
				} else {
					ToastHelper.showShortToast(mContext, "发布失败,请重新发布");
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError paramVolleyError) {
				hideLoad();
				ToastHelper.showShortToast(mContext, "发布失败,请重新发布");
			}
		});
		localGsonRequest.addParams(RequestParamsBuilder.buildBookInfoParams(mBookInfoBean));
		Volley.getInstance().request(localGsonRequest);
	}

	// 发布结果成功提示
	private void showReleaseDialog(int type) {
		// Builds the message for the score layout; DIALOG_GET_FUND leaves it null because its
		// layout has no detail text.
		SpannableStringBuilder detailSp=null;
		
		int color = getResources().getColor(R.color.color_ff3b6f);
		if (type == DIALOG_FIRST_RELEASE) {
			detailSp = new SpannableStringBuilder("首次发布成功,获得300积分!");
			// Characters 9 to 13 of the message are "300" and the two characters for points, so
			// the span colors only the reward.
			detailSp.setSpan(new ForegroundColorSpan(color), 9, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
		} else if(type == DIALOG_GET_SCORE) {
			detailSp = new SpannableStringBuilder("恭喜您获得100积分奖励!");
			// Here characters 5 to 9 are "100" and the two characters for points.
			detailSp.setSpan(new ForegroundColorSpan(color), 5, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else if(type == DIALOG_ALREADY_RELEASE) {
			detailSp = new SpannableStringBuilder("您已经发布过这本书!");
		}else if(type == DIALOG_SCORE_LIMIT) {
			detailSp = new SpannableStringBuilder("今日发布积分已达上限!");
		}
		
		final AppCompatDialog dialog = new AppCompatDialog(mContext);
		
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(R.drawable.dialog_location_shape);
		
		// The fund confirm button removes the dismiss listener before dismissing, so it opens the
		// red bag page instead of the book page, then finishes.
		if(type == DIALOG_GET_FUND) {
			dialog.setContentView(R.layout.dialog_get_fund);
			dialog.findViewById(R.id.btn_confirm).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.setOnDismissListener(null);
					dialog.dismiss();
					MyRedBagAcitvity.openActivity(mContext);
					finish();
				}
			});
		}else {
			dialog.setContentView(R.layout.dialog_get_score);
			TextView tv=(TextView) dialog.findViewById(R.id.detail_tv);
			tv.setText(detailSp);
			
			dialog.findViewById(R.id.btn_share_wechat).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					shareContent(R.string.share_content_publlish, "release", SHARE_MEDIA.WEIXIN);
				}
			});
			dialog.findViewById(R.id.btn_share_pengyou).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					shareContent(R.string.share_content_publlish, "release", SHARE_MEDIA.WEIXIN_CIRCLE);
				}
			});
			dialog.findViewById(R.id.btn_share_qq).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					shareContent(R.string.share_content_publlish, "release", SHARE_MEDIA.QQ);
				}
			});
		}
		
		// Both layouts have this close button; closing goes through the dismiss listener set
		// below.
		dialog.findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
		// Every dismissal but the fund dialog's confirm, which opens the red bag instead, opens the
		// book page and finishes this screen. wantFlg selects mode 1, and every other case uses mode 2.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (wantFlg) {
					BookInfoActivity2.open(mContext, mBookInfoBean.getBookId(), 1);
				} else if (releaseFlg) {
					BookInfoActivity2.open(mContext, mBookInfoBean.getBookId(), 2);
				} else {
					BookInfoActivity2.open(mContext, mBookInfoBean.getBookId(), 2);
				}
				finish();
			}
		});
	}

	// 发布结果第三方分享
	private void shareContent(int strId, String type, SHARE_MEDIA platform) {
		if (mBookInfoBean != null) {
			ThirdShareActivity.builderShare().setContent(String.format(getString(strId), mBookInfoBean.getTitle())).setImageUrl(mBookInfoBean.getCoverUrl()).setTitle(mBookInfoBean.getTitle())
					.setTargetUrl(mApp.getBaseUrl() + "/views/app/exchangebook/find_book.html?" + "bookId=" + String.valueOf(mBookInfoBean.getBookId()) + "&userId=" + getUserId_2() + "&type=" + type).setListener(new ShareContentListener()).setShareId(String.valueOf(mBookInfoBean.getBookId())).shareTo(mContext, platform);
		}
	}
	public void hideBgLoad() {
		mBgLoadingView.setVisibility(View.GONE);
	}

	public void hideLoad() {
		mLoadingView.setVisibility(View.GONE);
	}

	public void showBgLoad() {
		mBgLoadingView.setVisibility(View.VISIBLE);
	}

	public void showLoad() {
		mLoadingView.setVisibility(View.VISIBLE);
	}

}
