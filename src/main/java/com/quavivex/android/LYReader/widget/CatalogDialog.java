/*
 * The ListView's multiple-choice check state is the only record of which chapters are picked. Row
 * i always stands for items.get(i), so the total, the select-all box and the confirm result are
 * all read back from the list by index. updateTotal runs after every change to the check state,
 * and it keeps the total label and the confirm button's enabled state current. The views exist
 * only after onCreate, which show() triggers; any method touching them must run after that.
 */
package com.quavivex.android.LYReader.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.MyBalanceActivity;
import com.quavivex.android.LYReader.model.BookPriceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog for buying chapters one by one: the unbought chapters with their coin price, a
 * select-all box, the sum of the checked chapters and the balance. Confirm is enabled when at
 * least one chapter is checked and the balance covers the sum; it hands the checked sequences
 * (comma separated, e.g. "3,4,7") and the sum to the listener and closes the dialog.
 */
public class CatalogDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	public interface CatalogSelectListener {
		void onSelect(String squences, int coins);
	}

	private List<BookPriceItem> items;
	private int balance;
	private CatalogSelectListener selectListener;

	private ListView lv_catalog;
	private CheckBox cb_selectAll;
	private TextView tv_total;
	private TextView tv_confirm;

	public CatalogDialog(Context context, List<BookPriceItem> items, int balance) {
		super(context, R.style.bottomDialogStyle);
		// A null list becomes an empty one, so every loop can run without null checks. The rows
		// are built once in onCreate, so the list is expected to stay the same after that.
		this.items = items == null ? new ArrayList<BookPriceItem>() : items;
		this.balance = balance;
	}

	public void setSelectListener(CatalogSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	/**
	 * Shows the dialog with nothing checked.
	 */
	public void showDialog() {
		// show() runs onCreate on first use, which creates lv_catalog. Clearing afterwards also
		// wipes choices left from an earlier showing of this same dialog.
		show();
		setAllChecked(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_catalog_buy);
		findViewById(R.id.iv_close).setOnClickListener(this);
		findViewById(R.id.tv_recharge).setOnClickListener(this);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(this);
		tv_total = (TextView) findViewById(R.id.tv_total);
		TextView tv_balance = (TextView) findViewById(R.id.tv_balance);
		// priceLedou is a format taking one integer; the balance, each row's price and the total
		// all use it.
		tv_balance.setText(getContext().getResources().getString(R.string.priceLedou, balance));
		cb_selectAll = (CheckBox) findViewById(R.id.cb_selectAll);
		cb_selectAll.setOnClickListener(this);

		List<String> names = new ArrayList<String>();
		for (BookPriceItem item : items) {
			// The row text is the chapter name, two spaces, then its formatted price.
			names.add(item.name + "  " + getContext().getResources().getString(R.string.priceLedou, item.priceCoin));
		}
		lv_catalog = (ListView) findViewById(R.id.lv_catalog);
		// In this mode a tap toggles the row's check inside the ListView before onItemClick is
		// called, so the handler reads the new state.
		lv_catalog.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lv_catalog.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_multiple_choice, names));
		lv_catalog.setOnItemClickListener(this);
		updateTotal();

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(params);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The box is ticked only when every row is checked, and unticked as soon as one row is
		// cleared.
		cb_selectAll.setChecked(lv_catalog.getCheckedItemCount() == items.size());
		updateTotal();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_selectAll:
			// The checkbox has already toggled itself by the time the click arrives; its new state
			// is copied to every row.
			setAllChecked(cb_selectAll.isChecked());
			break;
		case R.id.tv_recharge:
			MyBalanceActivity.open(getContext());
			cancel();
			break;
		case R.id.tv_confirm:
			// The picks are gathered again from the check state in row order. For example, checked
			// rows with sequences 3, 4 and 7 give "3,4,7" and the sum of their prices.
			List<String> sequences = new ArrayList<String>();
			int coins = 0;
			for (int i = 0; i < items.size(); i++) {
				if (lv_catalog.isItemChecked(i)) {
					sequences.add(String.valueOf(items.get(i).sequence));
					coins += items.get(i).priceCoin;
				}
			}
			// With no chapter checked nothing is sent, but the dialog still closes.
			if (!sequences.isEmpty() && selectListener != null) {
				selectListener.onSelect(TextUtils.join(",", sequences), coins);
			}
			dismiss();
			break;
		case R.id.iv_close:
			cancel();
			break;
		default:
			break;
		}
	}

	private void setAllChecked(boolean checked) {
		// Before onCreate there is no list to update, so the call does nothing.
		if (lv_catalog == null) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			lv_catalog.setItemChecked(i, checked);
		}
		// With no chapters, the box stays unticked even when asked to tick it.
		cb_selectAll.setChecked(checked && !items.isEmpty());
		updateTotal();
	}

	private void updateTotal() {
		int coins = 0;
		int count = 0;
		for (int i = 0; i < items.size(); i++) {
			if (lv_catalog.isItemChecked(i)) {
				coins += items.get(i).priceCoin;
				count++;
			}
		}
		tv_total.setText(getContext().getResources().getString(R.string.priceLedou, coins));
		// For example, with a balance of 50 and checked prices 20 and 40, the sum is 60, so
		// confirm is disabled.
		tv_confirm.setEnabled(count > 0 && balance >= coins);
	}
}
