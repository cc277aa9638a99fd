/*
 * EditText that shows emoji as ImageSpans laid over their bracketed text codes, so the text
 * content keeps the code while the image is drawn. insertEmoji turns a drawable id into its code
 * and inserts it at the cursor with an image span. Cut and copy first adjust the selection against
 * spans it only partly covers. Paste replaces the selection with clipboard text and adds a span to
 * each bracketed token that EmojiManager knows. Afterwards it ends selection mode by reflection.
 */
package com.quavivex.android.LYReader.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片输入框，可整体删除表情，图文混排，选择删除\\复制粘贴功能支持表情
 * 
 * 
 */
public class ImgEditText extends EditText {

	private Pattern emojiPattern;

	public ImgEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPattern(context);
	}

	public ImgEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPattern(context);
	}

	public ImgEditText(Context context) {
		super(context);
		initPattern(context);
	}

	private void initPattern(Context context) {
		// Matches '[' followed by one or more non-bracket characters and then ']'. For example, in
		// "a[smile]b" it finds "[smile]" at 1..8.
		emojiPattern = Pattern.compile("(\\[[^\\[\\]]+\\])");
	}

	/**
	 * Sends a synthetic delete key-down so deletion goes through the normal key handling.
	 */
	public void deleteBackward() {
		onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_DEL));
	}

	/**
	 * 在光标处插入表情
	 */
	public void insertEmoji(int rid) {
		String code = EmojiManager.getInstance(getContext()).getCode(rid);
		int start = getSelectionStart();
		// Nothing is inserted for an unknown drawable id (null code) or when there is no cursor
		// (start -1).
		if (code != null && start >= 0) {
			SpannableString sp = new SpannableString(code);
			Drawable drawable = getResources().getDrawable(rid);
			scaleDrawable(drawable);
			sp.setSpan(new ImageSpan(drawable), 0, code.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			getText().insert(start, sp);
		}
	}

	private void scaleDrawable(Drawable drawable) {
		// Example: with a 48 px view, a 64 px tall drawable gets 48x48 bounds, while a 32x32
		// drawable keeps its intrinsic size.
		int size = getHeight();
		if (drawable.getIntrinsicHeight() > size) {
			drawable.setBounds(0, 0, size, size);
		} else {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
		}
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		switch (id) {
		// Cut and copy fall through to default after adjusting, so the superclass still performs
		// them; paste is handled entirely here.
		case android.R.id.cut:
		case android.R.id.copy:
			if (isFocused()) {
				adjustSelection();
			}
		default:
			return super.onTextContextMenuItem(id);
		case android.R.id.paste:
			pasteEmoji();
			return true;
		}
	}

	/**
	 * Example with a span at 2..9: selection 1..5 grows to 1..9, while selection 4..10 shrinks to
	 * 9..10. Selection 4..6 first grows to 4..9 and then collapses to 9..9.
	 */
	private void adjustSelection() {
		Editable text = getText();
		int selectionStart = getSelectionStart();
		int selectionEnd = getSelectionEnd();
		int min = Math.max(0, Math.min(selectionStart, selectionEnd));
		int max = Math.max(0, Math.max(selectionStart, selectionEnd));

		ImageSpan[] spans = text.getSpans(min, max, ImageSpan.class);
		if (spans.length > 0) {
			int spanEnd = getText().getSpanEnd(spans[spans.length - 1]);
			if (spanEnd > max) {
				max = spanEnd;
				Selection.setSelection(text, min, max);
			}
			if (text.getSpanStart(spans[0]) < min) {
				Selection.setSelection(text, getText().getSpanEnd(spans[0]),
						max);
			}
		}
	}

	/**
	 * 粘贴，当前选中文本会被替换掉
	 */
	@SuppressWarnings("deprecation")
	private void pasteEmoji() {
		Editable text = getText();
		// When unfocused, the whole text is replaced by the clipboard contents.
		int min = 0;
		int max = text.length();
		if (isFocused()) {
			int selectionStart = getSelectionStart();
			int selectionEnd = getSelectionEnd();
			min = Math.max(0, Math.min(selectionStart, selectionEnd));
			max = Math.max(0, Math.max(selectionStart, selectionEnd));
			ImageSpan[] spans = text.getSpans(min, max, ImageSpan.class);
			if (spans.length > 0) {
				int spanEnd = getText().getSpanEnd(spans[spans.length - 1]);
				if (spanEnd > max) {
					max = spanEnd;
				}
				// A span that starts before the range is excluded by moving min past its end, as
				// in adjustSelection.
				if (text.getSpanStart(spans[0]) < min) {
					min = getText().getSpanEnd(spans[0]);
				}
			}
		}
		// The insert point is the new min, so the pasted text takes the place of the deleted
		// range.
		text.delete(min, max);
		insertClipboard(min);
		stopSelectionMode();
	}

	@SuppressWarnings("deprecation")
	private void insertClipboard(int position) {
		ClipboardManager manager = (ClipboardManager) getContext()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		CharSequence clip = manager.getText();
		String string = clip == null ? null : clip.toString();
		if (string != null && string.length() > 0) {
			SpannableString sp = new SpannableString(string);
			Matcher matcher = emojiPattern.matcher(string);
			while (matcher.find()) {
				String group = matcher.group();
				int start = matcher.start();
				int end = matcher.end();
				// A result of -1 means the token is not a known code and stays as plain text.
				Integer rid = EmojiManager.getInstance(getContext()).getResId(
						group);
				if (rid != null && rid != -1) {
					Drawable drawable = getResources().getDrawable(rid);
					scaleDrawable(drawable);
					sp.setSpan(new ImageSpan(drawable), start, end,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			getText().insert(position, sp);
		}

	}

	/**
	 * 通过反射停止文本选择模式
	 */
	private void stopSelectionMode() {
		try {
			// The private method has a different name from API 11 on; any reflection failure is
			// printed and otherwise ignored.
			String name = Build.VERSION.SDK_INT >= 11 ? "stopSelectionActionMode"
					: "stopTextSelectionMode";
			Method method = TextView.class.getDeclaredMethod(name);
			method.setAccessible(true);
			method.invoke(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
