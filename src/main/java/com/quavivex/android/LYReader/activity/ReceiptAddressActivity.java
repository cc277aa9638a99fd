/*
 * Shows the user's shipping addresses loaded from the server, lets them add, edit, delete or set a
 * default one, and returns one address to the caller through setResult. requestDatas fills the
 * shared addresses list, which the adapter reads directly and which the add/edit results, delete
 * and set-default callbacks also change in place. setDefaultTag keeps a visible selection: the row
 * with defaultFlg 1, or else the first row marked isChecked. finish puts the selected or default
 * address in the result unless a row tap has already set one, which isClickFinish records.
 */
package com.quavivex.android.LYReader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.model.ApiResult;
import com.quavivex.android.LYReader.model.OperationResult;
import com.quavivex.android.LYReader.model.ScoreMallAddress;
import com.quavivex.android.LYReader.slide.SlideMenuLayout;
import com.quavivex.android.LYReader.slide.SlideRecyclerView;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.util.RequestParamsBuilder;
import com.quavivex.android.LYReader.widget.LoadingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：收货地址
 */
public class ReceiptAddressActivity extends SimpleActivity implements View.OnClickListener {

    /**
     * Started for a result; the caller reads the chosen ScoreMallAddress from the "address" extra
     * of the returned intent.
     */
    public static void lanuch(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ReceiptAddressActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected View onCreateActionBar(Bundle savedInstanceState) {
        View view = mInflater.inflate(R.layout.base_actionbar_return_menu, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText("收货地址");
        view.findViewById(R.id.iv_return).setOnClickListener(this);
        view.findViewById(R.id.iv_menu).setVisibility(View.GONE);
        // The add action stays disabled until the first successful response of requestDatas
        // enables it, so the add screen cannot open before the list has loaded once.
        tv_menu = (TextView) view.findViewById(R.id.tv_menu);
        tv_menu.setVisibility(View.VISIBLE);
        tv_menu.setText("新增");
        tv_menu.setOnClickListener(this);
        tv_menu.setTextColor(getResources().getColor(R.color.color_ff3b6f));
        tv_menu.setEnabled(false);
        return view;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_receipt_address;
    }

    /**
     * Request codes let onActivityResult tell a newly created address from an edited one.
     */
    private static final int REQUEST_ADDRESS_ADD = 1;        // 添加收货地址
    private static final int REQUEST_ADDRESS_UPDATE = 2;    // 更新收货地址
    private TextView tv_menu;
    /**
     * Shared by the adapter and every callback; list order is display order, and index 0 is the
     * one setDefaultTag checks when no default exists.
     */
    private ArrayList<ScoreMallAddress> addresses = new ArrayList<ScoreMallAddress>();

    @Override
    protected void initView(View root) {
        super.initView(root);
        // The retry view shows the spinner again and re-runs the same full-list request.
        mLoadingView.setRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                mLoadingView.showLoading();
                requestDatas(0, 0);
            }
        });
    }

    @Override
    protected void onViewCreated(View root, Bundle savedInstanceState) {
        requestDatas(0, 0);
    }

    @Override
    protected HeaderFooterAdapter initAdapter() {
        return new AddressAdapter();
    }

    @Override
    protected String[] registerActions() {
        return null;
    }

    @Override
    protected void requestDatas(int from, int pageSize) {
        // The whole list comes back in one request keyed by the current user id, so from and
        // pageSize are not used in the URL.
        String url = App.getInstance().getBaseUrl() + "/exchangebook/scoremallAddress/query/userId/" + getAccount().getUserId();
        final GsonRequest<ScoreMallAddress[]> request = new GsonRequest<>(url, ScoreMallAddress[].class,
                new Response.Listener<ScoreMallAddress[]>() {
                    @Override
                    public void onResponse(ScoreMallAddress[] addresses) {
                        mLoadingView.hide();
                        // Enabled on any successful response, including an empty list.
                        tv_menu.setEnabled(true);
                        // A null or empty array leaves the list and the adapter untouched; only
                        // the loading view is hidden.
                        if (addresses != null && addresses.length > 0) {
                            // The outer-class qualifier is needed because the callback parameter
                            // has the same name as the field.
                            ReceiptAddressActivity.this.addresses.addAll(Arrays.asList(addresses));
                            setDefaultTag();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The network-error view carries the retry listener set in initView.
                mLoadingView.showNetworkErrorWithoutText();
            }
        });
        Volley.getInstance().request(request);
    }

    /**
     * 如果没有默认地址则将第一个作为选中
     */
    private boolean setDefaultTag() {
        // Clears isChecked on every row, then checks row 0 only when no row has defaultFlg 1.
        // Example: flags [0,0,0] give row 0 checked and return true; flags [0,1,0] leave every row
        // unchecked, and bindItem shows row 1 as selected through its flag.
        boolean hasDefault = false;
        for (ScoreMallAddress a : addresses) {
            a.isChecked = false;
            if (a.defaultFlg == 1) {
                hasDefault = true;
            }
        }
        if (!hasDefault && addresses.size() > 0) {
            addresses.get(0).isChecked = true;
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_menu:
                // Passes no address, unlike the edit path, which passes the row being edited.
                AddAddressEditActivity.lanuch(mContext, null, REQUEST_ADDRESS_ADD);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (resultCode != RESULT_OK || data == null) return;

        // Both request codes expect the address back as a Serializable under "address".
        ScoreMallAddress a = (ScoreMallAddress) data.getSerializableExtra("address");
        switch (requestCode) {
            case REQUEST_ADDRESS_ADD:
                // The new address goes to the top; setDefaultTag then checks it if no default
                // exists, because it is now row 0.
                addresses.add(0, a);
                setDefaultTag();
                mAdapter.notifyDataSetChanged();
                break;
            case REQUEST_ADDRESS_UPDATE:
                // Rows are matched by id and only name, zip code, address and phone are copied, so
                // defaultFlg and isChecked keep the current selection; if no id matches, nothing
                // changes.
                for (int i = 0; i < addresses.size(); i++) {
                    ScoreMallAddress temp = addresses.get(i);
                    if (temp.id.equals(a.id)) {
                        temp.userName = a.userName;
                        temp.zipCode = a.zipCode;
                        temp.address = a.address;
                        temp.phoneNum = a.phoneNum;
                        mAdapter.notifyItemChanged(i);
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Set by a row tap so the overridden finish does not replace the result that tap already set.
     */
    private boolean isClickFinish;

    @Override
    public void finish() {
        if (!isClickFinish) {
            Intent data = new Intent();
            ScoreMallAddress a = null;
            // Takes the first row, in list order, that is checked or default; with an empty list
            // the extra is null but the result is still RESULT_OK.
            for (ScoreMallAddress temp : addresses) {
                if (temp.isChecked || temp.defaultFlg == 1) {
                    a = temp;
                    break;
                }
            }
            data.putExtra("address", a);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }

    /**
     * 描述：收货地址适配器
     */
    class AddressAdapter extends HeaderFooterAdapter {

        @Override
        public int getDataCount() {
            return addresses.size();
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position) {
            AddressViewHolder h = (AddressViewHolder) holder;
            ScoreMallAddress a = addresses.get(position);
            // A row counts as selected if it is the server default or the fallback chosen by
            // setDefaultTag; a selected row shows the icon and the default tag and hides the
            // set-default action.
            boolean isChecked = (a.defaultFlg == 1 || a.isChecked);
            h.selectedIcon.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            h.defaultTag.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            h.setDefaultText.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            // Semicolons in the stored address are removed for display, so "A;B;C" is shown as
            // "ABC".
            h.locationText.setText(a.getAddress().replace(";", ""));
            h.nameText.setText(a.getUserName());
            h.phoneText.setText(a.getPhoneNum());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = mInflater.inflate(R.layout.activity_receipt_address_item, parent, false);
            return new AddressViewHolder(v);
        }

        /**
         * 描述：收货地址ViewHolder
         */
        class AddressViewHolder extends SlideRecyclerView.SwipeViewHolder implements View.OnClickListener {

            SlideMenuLayout slideMenu;
            TextView locationText;
            TextView phoneText;
            TextView nameText;
            TextView defaultTag;
            TextView setDefaultText;
            ImageView selectedIcon;

            public AddressViewHolder(View itemView) {
                super(itemView);
                slideMenu = (SlideMenuLayout) itemView.findViewById(R.id.sv);
                locationText = (TextView) itemView.findViewById(R.id.tv_location);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                phoneText = (TextView) itemView.findViewById(R.id.tv_phone);
                defaultTag = (TextView) itemView.findViewById(R.id.tv_default);
                setDefaultText = (TextView) itemView.findViewById(R.id.tv_setDefault);
                selectedIcon = (ImageView) itemView.findViewById(R.id.iv_selected);
                // Delete, edit, row body and set-default all route to this holder's onClick, which
                // dispatches on view id.
                itemView.findViewById(R.id.tv_delete).setOnClickListener(this);
                itemView.findViewById(R.id.iv_edit).setOnClickListener(this);
                itemView.findViewById(R.id.rl_root).setOnClickListener(this);
                setDefaultText.setOnClickListener(this);
            }

            /**
             * Swipe state is taken from the SlideMenuLayout found as R.id.sv.
             */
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
                // The address is read at the holder's adapter position at click time.
                ScoreMallAddress a = addresses.get(getAdapterPosition());
                switch (v.getId()) {
                    case R.id.rl_root:
                        // The flag must be set before finish so the override keeps this row's
                        // address as the result.
                        isClickFinish = true;
                        Intent data = new Intent();
                        data.putExtra("address", addresses.get(getAdapterPosition()));
                        setResult(RESULT_OK, data);
                        finish();
                        break;
                    case R.id.tv_delete:
                        deleteAddress(getAdapterPosition());
                        break;
                    case R.id.iv_edit:
                        AddAddressEditActivity.lanuch(mContext, a, REQUEST_ADDRESS_UPDATE);
                        break;
                    case R.id.tv_setDefault:
                        setDefaultAddress(getAdapterPosition());
                        break;
                }
            }

        }

        /**
         * 删除地址
         */
        private void deleteAddress(final int position) {
            // Posts the address id, the user id and a signature built from both. When the reply
            // has code 0, the row at the captured position is removed and setDefaultTag runs
            // again, so if no default remains, the new first row becomes checked. Any other code
            // shows the server's desc, and an unparseable reply shows a generic failure toast.
            final ScoreMallAddress a = addresses.get(position);
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", a.getId());
            params.put("userId", getAccount().getUserId());
            params.put("authorcator", RequestParamsBuilder.buildAuthorcator(getAccount().getUserId(), a.getId()));
            final StringRequest stringRequest = new StringRequest(Request.Method.POST, ScoreMallAddress.deleteAddressUrl, params,
                    new com.android.volley.work.Response.Listener<String>() {
                        @Override
                        public void onResponse(String data) {
                            dismissProgressDialog();
                            ApiResult result = JsonModel.parseObject(data, ApiResult.class);
                            if (result != null) {
                                if (result.code == 0) {
                                    addresses.remove(position);
                                    setDefaultTag();
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    showToast(result.desc);
                                }
                            } else
                                showToast("删除失败");
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failure only closes the dialog; the list is left as it was.
                    dismissProgressDialog();
                }
            });
            // The dialog is shown before queuing, and both callbacks dismiss it.
            showProgressDialog();
            Volley.getInstance().request(stringRequest);
        }

        /**
         * 设为默认地址
         *
         * @param position 点击的位置
         */
        private void setDefaultAddress(final int position) {
            // The address id is appended to the URL, and the user id is the only form parameter.
            // On a true result every row loses isChecked and defaultFlg, and then the captured
            // object gets defaultFlg 1, so exactly that row shows as selected; the change is
            // applied locally without reloading.
            final ScoreMallAddress a = addresses.get(position);
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", getAccount().getUserId());
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    ScoreMallAddress.setDefaultAddressUrl + a.id,
                    params, new com.android.volley.work.Response.Listener<String>() {

                @Override
                public void onResponse(String data) {
                    dismissProgressDialog();
                    OperationResult result = JsonModel.parseObject(data, OperationResult.class);
                    if (result != null && result.getResult()) {
                        for (ScoreMallAddress temp : addresses) {
                            temp.isChecked = false;
                            temp.defaultFlg = 0;
                        }
                        a.defaultFlg = 1;
                        mAdapter.notifyDataSetChanged();
                    } else
                        showToast("修改失败");
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressDialog();
                }
            });
            showProgressDialog();
            Volley.getInstance().request(stringRequest);
        }
    }

}
