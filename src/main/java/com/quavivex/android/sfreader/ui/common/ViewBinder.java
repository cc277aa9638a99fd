/*
 * Walks a view tree once and reads each view's String tag as comma-separated public field names of
 * the view model. Each named observable is wired to its view according to its type. Each binding
 * runs once immediately and again on every change of the observable. Two-way bindings also write
 * view edits back, skipping the write when the values already match so updates do not loop. List
 * fields install an adapter that inflates each row and binds it to its element; while a row is
 * being bound, the static sUnsubscribes collects undo actions, so that row's subscriptions can be
 * dropped when its position is redrawn. Unknown field names, and types that match no rule, are
 * ignored.
 */
package com.quavivex.android.sfreader.ui.common;

import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.work.Volley;

import gueei.binding.Command;
import gueei.binding.IObservable;
import gueei.binding.Observable;
import gueei.binding.Observer;
import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.SpanObservable;
import gueei.binding.observables.StringObservable;
import gueei.binding.observables.a_2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 把布局中的视图绑定到 ViewModel 的公有字段。视图的 tag 写字段名，多个用逗号分开：
 * <ul>
 * <li>StringObservable：TextView 的文字 (EditText 双向)，ImageView 加载该地址的图片</li>
 * <li>IntegerObservable：视图的可见性；BooleanObservable：CompoundButton 的选中 (双向)</li>
 * <li>SpanObservable：给 TextView 的文字加上该样式</li>
 * <li>Command：点击；列表上的 Command 为列表项点击 (参数：列表、位置、id)，名字带 LongClick 的为长按</li>
 * <li>ArrayListObservable：列表的数据，写作 "bItems:列表项布局名"，列表项的视图再绑定到列表项的字段</li>
 * </ul>
 * 之后 ViewModel 字段的变化会更新视图。
 */
final class ViewBinder {

	/** 绑定列表项时收集取消订阅的操作，其余时候为 null */
	private static List<Runnable> sUnsubscribes;

	private ViewBinder() {
	}

	static void bind(View root, Object viewModel) {
		// Tags that are null or not Strings are skipped, but the children are still visited.
		if (root.getTag() instanceof String) {
			for (String name : ((String) root.getTag()).split(",")) {
				bindField(root, viewModel, name.trim());
			}
		}
		// The rows of an AdapterView belong to its adapter, so recursion stops there; bindList
		// binds the rows instead.
		if (root instanceof ViewGroup && !(root instanceof AdapterView)) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				bind(group.getChildAt(i), viewModel);
			}
		}
	}

	private static void bindField(final View view, Object viewModel, String name) {
		String itemLayout = null;
		// Requiring colon > 0 means a name that starts with ':' is looked up whole. Example:
		// "bItems:row_book" gives field bItems and layout row_book.
		int colon = name.indexOf(':');
		if (colon > 0) {
			itemLayout = name.substring(colon + 1);
			name = name.substring(0, colon);
		}
		// The value is null when the field is missing or not public, and then no branch matches.
		final Object value = field(viewModel, name);
		if (value instanceof StringObservable) {
			bindString(view, (StringObservable) value);
		} else if (value instanceof IntegerObservable) {
			observe((IntegerObservable) value, new Runnable() {
				@Override
				public void run() {
					// The integer goes straight to setVisibility, so it must be View.VISIBLE,
					// INVISIBLE or GONE.
					view.setVisibility(((IntegerObservable) value).get());
				}
			});
		} else if (value instanceof BooleanObservable && view instanceof CompoundButton) {
			final BooleanObservable checked = (BooleanObservable) value;
			observe(checked, new Runnable() {
				@Override
				public void run() {
					// Comparing before setting keeps the view's own listener from firing for an
					// unchanged value.
					if (((CompoundButton) view).isChecked() != checked.get()) {
						((CompoundButton) view).setChecked(checked.get());
					}
				}
			});
			((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					// The same guard on this side stops the view and the observable from echoing
					// each change back and forth.
					if (checked.get() != isChecked) {
						checked.set(isChecked);
					}
				}
			});
		} else if (value instanceof SpanObservable && view instanceof TextView) {
			observe((SpanObservable) value, new Runnable() {
				@Override
				public void run() {
					a_2 span = ((SpanObservable) value).get();
					CharSequence text = ((TextView) view).getText();
					// The span is applied only when its end fits the current text. Example: with
					// text of length 5, a span from 2 to 6 is skipped and the text stays as it is.
					if (span != null && span.end <= text.length()) {
						SpannableString spannable = new SpannableString(text);
						spannable.setSpan(span.span, span.start, span.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						((TextView) view).setText(spannable);
					}
				}
			});
		} else if (value instanceof Command) {
			// The field name decides between click and long-click on lists.
			bindCommand(view, (Command) value, name);
		} else if (value instanceof ArrayListObservable && view instanceof AdapterView && itemLayout != null) {
			bindList((AdapterView<?>) view, (ArrayListObservable<?>) value, itemLayout);
		}
	}

	private static void bindString(final View view, final StringObservable text) {
		if (view instanceof EditText) {
			((EditText) view).addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Writes back only on a real change, so setText from the observer below does
					// not set the same value again.
					if (!s.toString().equals(text.get())) {
						text.set(s.toString());
					}
				}
			});
		}
		observe(text, new Runnable() {
			@Override
			public void run() {
				// String.valueOf turns null into "null" for the comparison, while setText still
				// receives null.
				String value = text.get();
				// For an ImageView the string is an image address; null or empty leaves the
				// current image in place.
				if (view instanceof ImageView) {
					if (value != null && value.length() > 0) {
						Volley.getInstance().loadImage(value, (ImageView) view);
					}
				} else if (view instanceof TextView && !String.valueOf(value).equals(((TextView) view).getText().toString())) {
					((TextView) view).setText(value);
				}
			}
		});
	}

	private static void bindCommand(final View view, final Command command, String name) {
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			// Any field name containing "LongClick" gets the long-press listener; all others get
			// the item click.
			if (name.contains("LongClick")) {
				list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View item, int position, long id) {
						// Returning true marks the long press as consumed, so no item click
						// follows it.
						command.Invoke(item, parent, position, id);
						return true;
					}
				});
			} else {
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
						command.Invoke(item, parent, position, id);
					}
				});
			}
		} else {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Plain views pass only the clicked view to the command.
					command.Invoke(v);
				}
			});
		}
	}

	@SuppressWarnings("unchecked")
	private static void bindList(AdapterView<?> list, final ArrayListObservable<?> items, String itemLayout) {
		// The layout is looked up by name at bind time; an unknown name yields 0, and inflating
		// that fails.
		final int layoutId = list.getResources().getIdentifier(itemLayout, "layout", list.getContext().getPackageName());
		final LayoutInflater inflater = LayoutInflater.from(list.getContext());
		// Maps each position to the unsubscribe actions of the row last built for it.
		final Map<Integer, List<Runnable>> rows = new HashMap<Integer, List<Runnable>>();
		final BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				// Ids are positions, so they do not stay stable when the list changes.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Drops the subscriptions of the row last built for this position before building
				// a new one, so the old row stops updating.
				List<Runnable> old = rows.remove(position);
				if (old != null) {
					for (Runnable unsubscribe : old) {
						unsubscribe.run();
					}
				}
				// convertView is not reused; every call inflates a fresh row.
				View item = inflater.inflate(layoutId, parent, false);
				// Restoring the previous collector in the finally block keeps sUnsubscribes null
				// outside row binding, even if binding throws.
				List<Runnable> previous = sUnsubscribes;
				sUnsubscribes = new ArrayList<Runnable>();
				try {
					bind(item, items.get(position));
					rows.put(position, sUnsubscribes);
				} finally {
					sUnsubscribes = previous;
				}
				return item;
			}
		};
		((AdapterView<BaseAdapter>) list).setAdapter(adapter);
		items.subscribe(new Observer() {
			@Override
			public void onPropertyChanged(IObservable<?> property, Collection<Object> initiators) {
				// Any change to the list redraws the visible rows through the adapter.
				adapter.notifyDataSetChanged();
			}
		});
	}

	/** 立即更新一次，之后每次变化时更新 */
	private static void observe(final Observable<?> observable, final Runnable update) {
		// Runs first so the view shows the current value before any change arrives.
		update.run();
		final Observer observer = new Observer() {
			@Override
			public void onPropertyChanged(IObservable<?> property, Collection<Object> initiators) {
				update.run();
			}
		};
		observable.subscribe(observer);
		// Undo actions are collected only during row binding; whole-screen bindings from bind stay
		// subscribed.
		if (sUnsubscribes != null) {
			sUnsubscribes.add(new Runnable() {
				@Override
				public void run() {
					observable.unsubscribe(observer);
				}
			});
		}
	}

	private static Object field(Object viewModel, String name) {
		try {
			// getField finds only public fields, including inherited ones.
			Field field = viewModel.getClass().getField(name);
			return field.get(viewModel);
		} catch (NoSuchFieldException e) {
			// Missing or inaccessible fields become null, which bindField ignores.
			return null;
		} catch (IllegalAccessException e) {
			return null;
		}
	}
}
