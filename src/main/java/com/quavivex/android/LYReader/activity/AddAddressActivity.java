/*
 * Lets the user create or edit a shipping address for the score mall and posts it to the server.
 * open picks the mode through the "type" extra, and edit mode also needs the "address" extra;
 * onCreateView reads both and pre-fills the fields. The Save text in the action bar routes to
 * onClick, which validates the inputs and calls addAddress or upDate. Either one finishes the
 * activity once the server reports success.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.model.OperationResult;
import com.quavivex.android.LYReader.model.ScoreMallAddress;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.util.JsonModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加收货地址页码
 */
public class AddAddressActivity extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * Values of the "type" extra; any other value makes Save validate the form and then send
	 * nothing.
	 */
	public static final int TYPE_ADD_ADDRESS = 0;
	public static final int TYPE_EDIT_ADDRESS = 1;
	
	private EditText mName;
	private EditText mPhone;
	private EditText mAddress;
	private EditText mPostCode;
	private TextView mCity;
	/**
	 * Only set when the "address" extra was passed; edit mode and upDate read its id and fields.
	 */
	private ScoreMallAddress mAddressData;
	private int mType;
	private TextView title;
	
	/**
	 * Opens without an address, so it is only usable with TYPE_ADD_ADDRESS.
	 */
	public static void open(Context context, int type) {
		Intent intent = new Intent(context, AddAddressActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	/**
	 * The address is carried as a Serializable extra; pass TYPE_EDIT_ADDRESS with it to get the
	 * pre-filled form.
	 */
	public static void open(Context context, ScoreMallAddress item, int type) {
		Intent intent = new Intent(context, AddAddressActivity.class);
		intent.putExtra("address", item);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.base_actionbar_return_menu,
				null);
		 // Kept in a field because onCreateView renames the title in edit mode, so this method
		 // must have run before onCreateView.
		 title = (TextView) view.findViewById(R.id.tv_title);
		title.setText("新增地址");
		ImageView mReturn = (ImageView) view.findViewById(R.id.iv_return);
		mReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The icon slot is hidden and the text slot becomes the Save button, with this activity as
		// its click listener.
		View mInstallmentIcon = view
				.findViewById(R.id.iv_menu);
		mInstallmentIcon.setVisibility(View.GONE);
		TextView mInstallment = (TextView) view.findViewById(R.id.tv_menu);
		mInstallment.setText("保存");
		mInstallment.setVisibility(View.VISIBLE);
		mInstallment.setOnClickListener(this);
		return view;
	}

	@Override
	protected View onCreateView(ViewGroup parentView, Bundle savedInstanceState) {
		View v = mInflater.inflate(R.layout.activity_add_address, parentView,
				false);
		mAddressData = (ScoreMallAddress) getIntent().getSerializableExtra("address");
		// Defaults to 0, which is TYPE_ADD_ADDRESS, when no type was passed.
		mType = getIntent().getIntExtra("type", 0);
		mName = (EditText) v.findViewById(R.id.et_consignee);
		mPhone = (EditText) v.findViewById(R.id.et_phone_num);
		mAddress = (EditText) v.findViewById(R.id.et_address);
		mPostCode = (EditText) v.findViewById(R.id.et_postcode);
		mCity = (TextView) v.findViewById(R.id.tv_address);
		// Edit mode dereferences mAddressData without a check, so the caller must supply the
		// address extra along with this type.
		if(mType == TYPE_EDIT_ADDRESS){
			title.setText("修改地址");
			mName.setText(mAddressData.getUserName());
			mPhone.setText(mAddressData.getPhoneNum());
			mAddress.setText(mAddressData.getAddress());
			mPostCode.setText(String.valueOf(mAddressData.getZipCode()));
		}
		return v;
	}

	public void addAddress(String address, String userName, String phoneNum, String zipCode){
		// The address is created under the app's base URL, and the user id comes from the
		// signed-in account.
		String url = mApp.getBaseUrl() + "/exchangebook/scoremallAddress/save";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", getAccount().getId());
		params.put("address", address);
		params.put("userName", userName);
		params.put("phoneNum", phoneNum);
		params.put("zipCode", zipCode);
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Debugs.d("cqy", response);
				// A null body or an unparseable result shows nothing and keeps the screen open;
				// only a true result closes it.
				if(null != response){
					OperationResult result = JsonModel.parseObject(response, OperationResult.class);
					if(result != null){
						if(result.getResult()){
							showToast("添加地址成功");
							finish();
						}else {
							showToast("添加地址失败，请重试");
						}
					}
				}
				
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showToast("添加地址失败，请重试");
			}
		};
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, params, listener, errorListener);
		Volley.getInstance().request(stringRequest);
	}
	
	public void upDate(String address, String userName, String phoneNum, String zipCode){
		Map<String, String> params = new HashMap<String, String>();
		// The address id is sent both as a parameter and appended to the update URL below.
		params.put("id", mAddressData.getId());
		params.put("userId", getAccount().getId());
		params.put("address", address);
		params.put("userName", userName);
		params.put("phoneNum", phoneNum);
		params.put("zipCode", zipCode);
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Debugs.d("cqy", response);
				if(null != response){
					OperationResult result = JsonModel.parseObject(response, OperationResult.class);
					if(result != null){
						if(result.getResult()){
							showToast("修改成功");
							finish();
						}else {
							showToast("修改失败，请重试");
						}
						
					}
				}
				
			}
		};
		// Failures here are only logged, so the user sees no toast and the form stays open.
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Debugs.d("cqy", error.toString());
			}
		};
		StringRequest stringRequest = new StringRequest(Request.Method.POST, ScoreMallAddress.updateAddressUrl + mAddressData.getId(), params, listener, errorListener);
		Volley.getInstance().request(stringRequest);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_menu:
			// All inputs are trimmed, so a field holding only spaces counts as empty.
			String name = mName.getText().toString().trim();
			String phone = mPhone.getText().toString().trim();
			String address = mAddress.getText().toString().trim();
			String postCode = mPostCode.getText().toString().trim();
			// Name, phone and address are checked in that order, and the first empty one stops the
			// save; the post code may be left blank and is then sent as an empty string.
			if(TextUtils.isEmpty(name)){
				showToast("收货人不能为空");
				break;
			}
			if(TextUtils.isEmpty(phone)){
				showToast("手机号码不能为空");
				break;
			}
			if(TextUtils.isEmpty(address)){
				showToast("详细地址不能为空");
				break;
			}
			if(mType == TYPE_ADD_ADDRESS){
				addAddress(address, name, phone, postCode);
			} else if(mType == TYPE_EDIT_ADDRESS){
				upDate(address, name, phone, postCode);
			}
			break;

		default:
			break;
		}
	}

}
