/*
 * Creates or edits a delivery address and returns it to the caller. lanuch may pass an existing
 * ScoreMallAddress; with one the page is in edit mode, without one it is in add mode. initView
 * fills the fields from that address. The text watchers and onActivityResult keep four "edited"
 * flags, and setMenuState turns those flags into the enabled state of the save menu. Saving posts
 * either an update or a new record, and a successful reply finishes the page with RESULT_OK and
 * the address. The region comes back from AddressActivity as an id plus a display name.
 */
package com.quavivex.android.LYReader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.model.OperationResult;
import com.quavivex.android.LYReader.model.ScoreMallAddress;
import com.quavivex.android.LYReader.util.CommonUtils;
import com.quavivex.android.LYReader.util.JsonModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加修改地址的页面
 */
public class AddAddressEditActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code used to start AddressActivity; onActivityResult matches on it.
	 */
	private final static int REQUEST_ADDRESS=0x01;

	/**
	 * Its height is changed by the global layout listener so the form ends at the visible bottom
	 * of the window.
	 */
	private View sv_root;

	private EditText et_name;

	private EditText et_phone;

	private TextView tv_address;

	private EditText et_address;

	private TextView tv_menu;

	/**
	 * Null in add mode and non-null in edit mode. That one test changes the rules in the watchers,
	 * in setMenuState, in onClick and in onActivityResult.
	 */
	private ScoreMallAddress address;

	/** 地址选择的城市ID */
	private int cityId;

	/** 上次View可见高度 */
	private int mLastHeight;

	/** 编辑后的内容与原来的内容进行比对 true代表编辑过 */
	private boolean isNameEdited;
	private boolean isPhoneEdited;
	private boolean isAddressEdited;
	private boolean isAddressDetailEdited;

	/** 原来的详细地址 */
	private String addressDetail;

	/**
	 * With a null address the extra is left out and the page opens in add mode. The result reaches
	 * the caller's onActivityResult under the given code.
	 */
	public static void lanuch(Activity from, ScoreMallAddress address, int code) {
		Intent intent = new Intent(from, AddAddressEditActivity.class);
		if (address != null) {
			intent.putExtra("address", address);
		}
		from.startActivityForResult(intent, code);
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		address = (ScoreMallAddress) getIntent().getSerializableExtra("address");
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View modifyActionbar = mInflater.inflate(R.layout.actionbar_userinfo_edit, null);
		TextView tv_title = (TextView) modifyActionbar.findViewById(R.id.tv_title);
		tv_title.setText("编辑信息");
		// Kept as a field so setMenuState can enable or disable it as the flags change.
		tv_menu = (TextView) modifyActionbar.findViewById(R.id.tv_menu);
		tv_menu.setOnClickListener(this);
		View returnView = modifyActionbar.findViewById(R.id.iv_return);
		returnView.setOnClickListener(this);
		return modifyActionbar;
	}

	@Override
	protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
		View addAddressView = mInflater.inflate(R.layout.activity_add_address_edit, container, false);
		initView(addAddressView);
		return addAddressView;
	}

	private void initView(View addAddressView) {
		sv_root = addAddressView.findViewById(R.id.sv_root);
		tv_address = (TextView) addAddressView.findViewById(R.id.tv_address);
		tv_address.setOnClickListener(this);
		et_name = (EditText) addAddressView.findViewById(R.id.et_name);
		et_phone = (EditText) addAddressView.findViewById(R.id.et_phone);
		et_address = (EditText) addAddressView.findViewById(R.id.et_address);
		// The anonymous watchers write the flags through this reference.
		final AddAddressEditActivity self=this;
		et_name.addTextChangedListener(new AbstractTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				String name = s.toString().trim();
				// In add mode any non-blank name sets the flag. In edit mode it is also cleared
				// when the trimmed text equals the stored name. For example, stored "Li" and typed
				// " Li " gives false.
				self.isNameEdited = !TextUtils.isEmpty(name);
				if (address != null) {
					self.isNameEdited &= !address.getUserName().equals(name);
				}
				setMenuState();
			}
		});
		et_phone.addTextChangedListener(new AbstractTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				String phone = s.toString().trim();
				// A number must pass CommonUtils.isValidPhoneNumber to count. An invalid one
				// therefore keeps save disabled in add mode.
				self.isPhoneEdited = CommonUtils.isValidPhoneNumber(phone);
				if (address != null) {
					self.isPhoneEdited &= !address.getPhoneNum().equals(phone);
				}
				setMenuState();
			}
		});
		et_address.addTextChangedListener(new AbstractTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				String addressDetail = s.toString().trim();
				self.isAddressDetailEdited = !TextUtils.isEmpty(addressDetail);
				if (address != null) {
					// The text is compared with addressDetail, the part after ';' taken from the
					// stored address in initView.
					self.isAddressDetailEdited &= !addressDetail.equals(self.addressDetail);
				}
				setMenuState();
			}
		});
		// 解决软件盘弹出后，界面脱离输入框的问题
		final View decorView = getWindow().getDecorView();
		// Runs on every layout pass. When the bottom of the visible frame moves, for example
		// because the soft keyboard opens, sv_root gets the height from there up to its own top. A
		// visible bottom of 1200 and a top of 200 give a height of 1000.
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				decorView.getWindowVisibleDisplayFrame(rect);
				int visibleHeight = rect.bottom;

				// Params are only reset when the height really changed; setting them on every pass
				// would ask for another layout each time.
				if (mLastHeight != visibleHeight) {
					mLastHeight = visibleHeight;
					ViewGroup.LayoutParams layoutParams = sv_root.getLayoutParams();
					layoutParams.height = visibleHeight - sv_root.getTop();
					sv_root.setLayoutParams(layoutParams);
				}
			}
		});
		// The watchers are already attached, so these setText calls fire them. Because the values
		// match the stored ones, the flags stay false and save stays disabled until the user
		// changes something.
		if (address != null) {
			// 初始化默认值
			et_name.setText(address.getUserName());
			et_name.setSelection(address.getUserName().length());
			et_phone.setText(address.getPhoneNum());
			// The stored address has the form "region;detail", built the same way in onClick. With
			// fewer than two parts the region and detail fields stay empty and addressDetail stays
			// null.
			String[] addresses = address.getAddress().split(";");
			if (addresses != null && addresses.length > 1) {
				tv_address.setText(addresses[0]);
				// Set before et_address.setText, so the watcher that fires compares against the
				// stored detail rather than null.
				this.addressDetail = addresses[1];
				et_address.setText(addresses[1]);
			}
			// The zipCode field carries the area id chosen in AddressActivity. It is passed back
			// there to preselect the wheels.
			cityId = address.getZipCode();
		}
	}

	/**
	 * 设置保存按钮的可用状态
	 */
	private void setMenuState() {
		// In edit mode any single changed field is enough to save. In add mode all four must be
		// filled in and valid.
		if (address != null) {
			tv_menu.setEnabled(isNameEdited || isPhoneEdited || isAddressEdited || isAddressDetailEdited);
		} else {
			tv_menu.setEnabled(isNameEdited && isPhoneEdited && isAddressEdited && isAddressDetailEdited);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			// With pending changes a confirm dialog decides whether to leave. Without changes the
			// page closes at once.
			if (!showQuitEditDialog()) {
				finish();
			}
			break;
		case R.id.tv_menu: {
			String name = et_name.getText().toString().trim();
			String phone = et_phone.getText().toString().trim();
			String city = tv_address.getText().toString().trim();
			String addressDetail = et_address.getText().toString().trim();
			String userName = name;
			String phoneNum = phone;
			// Joined with ';' so that the split in initView can separate region and detail again.
			String address = city + ";" + addressDetail;
			int zipCode = cityId;
			// The local address string shadows the field here, hence this.address to test the
			// mode.
			if (this.address != null) {
				upDate(address, userName, phoneNum, zipCode);
			} else {
				ScoreMallAddress newAddress = new ScoreMallAddress();
				newAddress.userName = userName;
				newAddress.phoneNum = phoneNum;
				newAddress.zipCode = zipCode;
				newAddress.address = address;
				addAddress(newAddress);
			}
			break;
		}
		case R.id.tv_address:
			// 选择地址
			AddressActivity.lanuch(mContext, REQUEST_ADDRESS, cityId);
			break;
		}
	}

	/**
	 * 退出编辑前提示用户
	 * 
	 * @return true显示提示框，false不做处理
	 */
	private boolean showQuitEditDialog() {
		// The flags are only true for accepted changes. So in edit mode, clearing a field or
		// typing back the original value does not prompt.
		if (isNameEdited || isPhoneEdited|| isAddressEdited|| isAddressDetailEdited) {
			final AppCompatDialog dialog = new AppCompatDialog(mContext);
			View dialogView = mInflater.inflate(R.layout.dialog_article_release, null);
			dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialogView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					finish();
				}
			});
			dialog.setContentView(dialogView);
			int screenWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			// The dialog is four fifths of the screen width; for example 1080 px gives 864 px.
			params.width = screenWidth * 4 / 5;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(params);
			dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_location_shape);
			dialog.show();
			return true;
		}
		return false;
	}

	/**
	 * 添加地址
	 * 
	 * @param address
	 */
	private void addAddress(final ScoreMallAddress address) {
		// Posts the new address. On success it copies the server id into the object and returns
		// that object.
		String url = mApp.getBaseUrl() + "/exchangebook/scoremallAddress/save";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", getAccount().getUserId());
		params.put("address", address.getAddress());
		params.put("userName", address.getUserName());
		params.put("phoneNum", address.getPhoneNum());
		params.put("zipCode", String.valueOf(address.getZipCode()));
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}

			public void handleResponse(String response) {
				dismissProgressDialog();
				if (response != null) {
					OperationResult result = JsonModel.parseObject(response, OperationResult.class);
					if (result != null) {
						// A false result shows a toast and keeps the page open. A null response or
						// unparsable JSON only closes the progress dialog.
						if (!result.getResult()) {
							showToast("添加地址失败，请重试");
							return;
						}
						address.setId(String.valueOf(result.getId()));
						Intent intent = new Intent();
						intent.putExtra("address",  address);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors close the progress dialog and the page stays open.
				dismissProgressDialog();
				showToast("添加地址失败，请重试");
			}
		};
		showProgressDialog();
		StringRequest request = new StringRequest(Request.Method.POST, url, params, listener, errorListener);
		Volley.getInstance().request(request);
	}

	/**
	 * 更新地址
	 * 
	 * @param address
	 * @param userName
	 * @param phoneNum
	 * @param zipCode
	 */
	private void upDate(final String address, final String userName, final String phoneNum, final int zipCode) {
		// Only acts in edit mode; the id of the existing record is needed for the URL.
		if (this.address != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", getAccount().getUserId());
			params.put("address", address);
			params.put("userName", userName);
			params.put("phoneNum", phoneNum);
			params.put("zipCode", String.valueOf(zipCode));
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					handleResponse(response);
				}

				public void handleResponse(String response) {
					dismissProgressDialog();
					if (response != null) {
						OperationResult result = JsonModel.parseObject(response, OperationResult.class);
						if (result != null) {
							if (result.getResult()) {
								// The held address changes only after the server confirms, so the
								// returned object matches what was saved.
								AddAddressEditActivity.this.address.userName = userName;
								AddAddressEditActivity.this.address.phoneNum = phoneNum;
								AddAddressEditActivity.this.address.zipCode = zipCode;
								AddAddressEditActivity.this.address.address = address;
								Intent intent = new Intent();
								intent.putExtra("address",  AddAddressEditActivity.this.address);
								setResult(RESULT_OK, intent);
								finish();
							} else {
								showToast("修改失败，请重试");
							}
						}
					}
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// An update that fails only closes the progress dialog; no message is shown
					// and the page stays open.
					dismissProgressDialog();
				}
			};
			// The target is updateAddressUrl with the existing record's id appended.
			StringRequest request = new StringRequest(Request.Method.POST, ScoreMallAddress.updateAddressUrl + this.address.getId(),
					params, listener, errorListener);
			showProgressDialog();
			Volley.getInstance().request(request);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(Activity.RESULT_OK==resultCode&&data!=null){
			switch(requestCode){
			case REQUEST_ADDRESS:
				// AddressActivity puts the chosen id under "address" and the label under
				// "addressName". If the id is missing, the current cityId is kept. The spaces that
				// setAddress puts between the level names are removed before display.
				cityId=data.getIntExtra("address", cityId);
				String address=data.getStringExtra("addressName").replace(" ", "");
				tv_address.setText(address);
				// An id of 0 counts as no region. In edit mode the id must also differ from the
				// stored zipCode.
				isAddressEdited=cityId!=0;
				if(this.address!=null){
					isAddressEdited &= this.address.getZipCode()!=cityId;
				}
				setMenuState();
				break;
			}
		}
	}

	/**
	 * Empty before and on-change callbacks, so each watcher above only implements
	 * afterTextChanged.
	 */
	private abstract class AbstractTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		};

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		};
	}

}
