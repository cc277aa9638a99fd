/*
 * A purchase dialog anchored to the bottom of the screen. It shows a book's parsed price next to
 * the value passed in as price, and it enables confirm only when that value covers the book price.
 * It can also show a checkbox that writes the auto-buy preference each time it is toggled.
 * Recharge opens the balance screen and cancels the dialog, and close cancels it. Confirm passes
 * the book's sequence and parsed price to the listener given through setConfirmListener, which
 * must be set before the user taps.
 */
package com.quavivex.android.LYReader.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.MyBalanceActivity;
import com.quavivex.android.LYReader.base.AppPreferences;
import com.quavivex.android.LYReader.model.BookInfo3;

public class AutoBuyDialog extends Dialog implements View.OnClickListener{
    private BookInfo3 book;
    private boolean autoBuy;
    /**
     * Holds the amount shown on the balance line and compared against the book price; it is not
     * the book's own price.
     */
    private int price;
    private OnAutoBuyConfirmListener confirmListener;

    public AutoBuyDialog(Context context, BookInfo3 book, int price) {
        // Passes autoBuy as true, so dialogs built this way always show the auto-buy checkbox.
        this(context,book, price, true);
    }

    public AutoBuyDialog(Context context, BookInfo3 book, int price,boolean autoBuy) {
        super(context, R.style.bottomDialogStyle);
        this.price = price;
        this.book = book;
        this.autoBuy = autoBuy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reader_buy);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_recharge).setOnClickListener(this);
        TextView tv_confirm = (TextView)findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        TextView tv_bookPrice = (TextView)findViewById(R.id.tv_bookPrice);
        TextView tv_balance = (TextView)findViewById(R.id.tv_balance);
        // Parsed once for display and the enable check, for example " 30" becomes 30; a price that
        // is null or not a number becomes 0.
        int bookPrice = parsePrice(book.getPrice());
        tv_bookPrice.setText(getContext().getResources().getString(R.string.priceLedou, bookPrice));
        tv_balance.setText(getContext().getResources().getString(R.string.priceLedou, price));
        // With a balance of 25 and a book price of 30, confirm stays disabled, while a book price
        // that parsed to 0 enables it for any balance of 0 or more.
        tv_confirm.setEnabled(price >= bookPrice);
        CheckBox cb_buyAuto =(CheckBox) findViewById(R.id.cb_buyAuto);
        // The listener below is attached even when the box is gone, but a hidden box cannot be
        // toggled by the user; the stored preference is not read back here to set the box's
        // initial state.
        cb_buyAuto.setVisibility(autoBuy ? View.VISIBLE : View.GONE);
        cb_buyAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes on every toggle rather than on confirm, so the choice stays saved even if
                // the dialog is then cancelled.
                AppPreferences.getInstance().setCatalogBuyAuto(isChecked);
            }
        });
        // Window attributes are changed after setContentView so the sheet spans the full width,
        // wraps its content height and sits at the bottom.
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
                // Confirm does not dismiss the dialog; the listener decides when to close it, and
                // without a listener the tap does nothing.
                if (confirmListener != null){
                    // The book price is parsed again here with the same fallback to 0. The chapter's
                    // sequence is what the listeners buy.
                    confirmListener.onConfirm(this, book.getSequence() + "", parsePrice(book.getPrice()));
                }
                break;
            case R.id.iv_close:
                cancel();
                break;
            default:
                break;
        }
    }

    public void setConfirmListener(OnAutoBuyConfirmListener confirmListener){
        this.confirmListener = confirmListener;
    }

    /**
     * Trims, then parses; any exception, including a null input, yields 0, so "12a" gives 0 while
     * "-5" gives -5.
     */
    private int parsePrice(String price){
        int result = 0;
        try {
            result = Integer.parseInt(price.trim());
        } catch (Exception e) {
        }
        return result;
    }

    public interface OnAutoBuyConfirmListener{
        /**
         * The bookId argument receives the book's sequence as a string, not a separate identifier.
         */
        void onConfirm(AutoBuyDialog dialog, String bookId, int price);
    }
}
