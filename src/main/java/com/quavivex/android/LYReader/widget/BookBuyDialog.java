/*
 * A bottom purchase sheet for buying a whole book. The price and balance are supplied as integers,
 * and confirm is enabled only when the balance covers the price. Recharge opens the balance screen
 * and cancels, close cancels, and confirm passes the price to the listener set through
 * setConfirmListener without closing the dialog.
 */
package com.quavivex.android.LYReader.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.MyBalanceActivity;

public class BookBuyDialog extends Dialog implements View.OnClickListener{
    private int balance;
    private int price;
    private OnConfirmListener confirmListener;

    /**
     * Both amounts are fixed at construction; nothing refreshes them if the balance changes while
     * the dialog is open.
     */
    public BookBuyDialog(Context context, int price,int balance) {
        super(context, R.style.bottomDialogStyle);
        this.price = price;
        this.balance = balance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_readerbook_buy);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_recharge).setOnClickListener(this);
        TextView tv_confirm = (TextView)findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        TextView tv_bookPrice = (TextView)findViewById(R.id.tv_bookPrice);
        TextView tv_balance = (TextView)findViewById(R.id.tv_balance);
        tv_bookPrice.setText(getContext().getResources().getString(R.string.priceLedou, price));
        tv_balance.setText(getContext().getResources().getString(R.string.priceLedou, balance));
        // Equal amounts enable confirm; with a price of 50, a balance of 49 disables it.
        tv_confirm.setEnabled(balance >= price);
        // Applied after the content is set, giving a full-width, content-height sheet pinned to
        // the bottom.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_recharge:
            MyBalanceActivity.open(getContext());
            cancel();
            break;
        case R.id.tv_confirm:
            // The dialog stays open after confirm, so the listener must dismiss it, and a tap with
            // no listener set does nothing.
            if (confirmListener != null){
                confirmListener.onConfirm(this,price);
            }
            break;
        case R.id.iv_close:
            cancel();
            break;
        default:
            break;
        }
    }

    public void setConfirmListener(OnConfirmListener confirmListener){
        this.confirmListener = confirmListener;
    }

    public interface OnConfirmListener{
        void onConfirm(BookBuyDialog dialog, int price);
    }
}
