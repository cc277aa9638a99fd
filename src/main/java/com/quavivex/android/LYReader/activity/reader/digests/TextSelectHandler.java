/*
 * Saves the current text selection as a digest through BookDigestManager and highlights the
 * current chapter's saved digests on viewInformer. updateSelectTexts must come first, because it
 * sets the book, the chapter and textOffset that every other method reads. A stored digest
 * position is textOffset plus the selection's in-chapter start, and addSpan subtracts textOffset
 * again to draw it. The spans list records what is drawn, so releaseSpan can remove exactly those
 * highlights.
 */
package com.quavivex.android.LYReader.activity.reader.digests;

import android.text.TextUtils;

import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.bookmark.BookDigestManager;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.BookDigest;
import com.quavivex.android.LYReader.model.DigestSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * 正文选字和摘抄：选中的文字可存为摘抄 (BookDigestManager 保存并同步)，当前章的摘抄画上背景色。
 */
public class TextSelectHandler extends AbsTextSelectHandler {

	/** 摘抄的背景色 */
	private static final int DIGEST_COLOR = 0x66FFC107;

	private String bookId;
	private int chapterIndex = -1;
	private String bookName;
	private String chapterName;
	/** 章节文字在摘抄位置中的起点 */
	private int textOffset;
	private String author;

	/** 已画在当前章上的摘抄 */
	private final List<DigestSpan> spans = new ArrayList<DigestSpan>();

	public TextSelectHandler(int width, int height) {
		super(width, height);
	}

	/**
	 * 当前显示的书和章节；之后的摘抄属于这一章
	 * @param textOffset 摘抄位置 = textOffset + 章内位置
	 */
	public void updateSelectTexts(String bookId, int chapterIndex, String bookName, String chapterName,
			int textOffset, String author) {
		this.bookId = bookId;
		this.chapterIndex = chapterIndex;
		this.bookName = bookName;
		this.chapterName = chapterName;
		this.textOffset = textOffset;
		this.author = author;
	}

	/**
	 * 重新画当前章的摘抄
	 */
	public void reLoadView() {
		// Nothing can be loaded before updateSelectTexts has given a book id and a chapter, since
		// chapterIndex starts at -1.
		if (viewInformer == null || TextUtils.isEmpty(bookId) || chapterIndex < 0) {
			return;
		}
		// Old highlights are removed first, so reloading the same chapter does not draw every
		// digest twice.
		releaseSpan();
		List<BookDigest> digests = BookDigestManager.getInstance(App.getInstance())
				.getDigestsByChapter(getUserId(), bookId, chapterIndex);
		if (digests == null) {
			return;
		}
		for (BookDigest digest : digests) {
			addSpan(digest);
		}
	}

	/**
	 * 去掉画在当前章上的摘抄背景
	 */
	public void releaseSpan() {
		if (viewInformer != null) {
			for (DigestSpan span : spans) {
				viewInformer.deleteBookDigestsSpan(span);
			}
		}
		spans.clear();
	}

	@Override
	public BookDigest newSelectDigest() {
		String text = getSelectText();
		if (text == null) {
			return null;
		}
		// selectEnd is inclusive. For example, with selectStart 10, selectEnd 14 and textOffset
		// 100, the digest is stored at position 110 with count 5.
		BookDigest digest = new BookDigest(getUserId(), bookId, chapterIndex, textOffset + selectStart,
				selectEnd - selectStart + 1, text, DIGEST_COLOR);
		return viewInformer.newBookDigest(digest);
	}

	@Override
	public void saveSelectDigest() {
		BookDigest digest = newSelectDigest();
		if (digest == null) {
			return;
		}
		BookDigestManager.getInstance(App.getInstance()).putDigest(digest);
		// The new digest is highlighted at once, without reloading the chapter, and the selection
		// is then cleared.
		addSpan(digest);
		setSelect(false);
	}

	/**
	 * 选中的文字加上出处，如：……\n——作者《书名》章节名
	 */
	@Override
	public String getCopyText() {
		String text = getSelectText();
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text).append("\n——");
		if (!TextUtils.isEmpty(author)) {
			sb.append(author);
		}
		sb.append("《").append(bookName == null ? "" : bookName).append("》");
		if (!TextUtils.isEmpty(chapterName)) {
			sb.append(chapterName);
		}
		return sb.toString();
	}

	private void addSpan(BookDigest digest) {
		// Turns the stored position back into an in-chapter range. Position 110 with count 5 and
		// textOffset 100 becomes the span 10 to 15.
		int start = digest.getPosition() - textOffset;
		DigestSpan span = new DigestSpan(digest);
		viewInformer.setBookDigestsSpan(span, start, start + digest.getCount());
		spans.add(span);
	}

	private static String getUserId() {
		return AccountManager.getInstance().getActiveUserId();
	}
}
