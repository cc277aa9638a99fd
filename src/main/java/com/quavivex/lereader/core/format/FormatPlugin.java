/*
 * Wraps a book opened by the format engine. On construction it copies the book's metadata and
 * chapter list. A chapter's text is found by id and built as one Spannable. Elements are joined
 * with newlines, and each image becomes one placeholder character that carries a clickable image
 * span.
 */
package com.quavivex.lereader.core.format;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.quavivex.book.Element;
import com.quavivex.book.TextElement;
import com.quavivex.book.parser.model.BookContent;
import com.quavivex.format.BookMeta;
import com.quavivex.format.FormatManager;
import com.quavivex.format.exception.FormatException;
import com.quavivex.lereader.core.text.style.ClickableImageSpan;

import java.util.ArrayList;

/**
 * 打开的一本书 (由阅读引擎读出)：书的信息、目录与每章的正文 (段落之间换行，图片为可点击的一段)
 */
public class FormatPlugin {

	private final com.quavivex.format.FormatPlugin book;
	private final ArrayList<Chapter> catalog = new ArrayList<Chapter>();
	private final ContentInfo contentInfo = new ContentInfo();

	private FormatPlugin(com.quavivex.format.FormatPlugin book) throws FormatException {
		this.book = book;
		BookMeta meta = book.getBookMeta();
		contentInfo.contentId = meta.contentId;
		contentInfo.name = meta.name;
		contentInfo.author = meta.author;
		// The catalogue keeps the engine's chapter order, so a catalogue index is also the
		// engine's chapter index.
		for (com.quavivex.format.Chapter chapter : book.getChapters()) {
			catalog.add(new Chapter(chapter.id, chapter.title));
		}
	}

	/**
	 * 打开书的文件
	 * @param secretKey 加密书的密钥；书未加密时不用
	 */
	public static FormatPlugin open(String path, String secretKey) throws FormatException {
		return new FormatPlugin(FormatManager.getPlugin(path));
	}

	public ArrayList<Chapter> getCatalog() {
		return catalog;
	}

	public ContentInfo getContentInfo() {
		return contentInfo;
	}

	/** 这一章的正文 */
	public Spannable getChapterContent(String chapterId) throws FormatException {
		// This is a linear search by id, and the first match wins. An unknown id throws
		// FormatException.
		int index = -1;
		for (int i = 0; i < catalog.size(); i++) {
			if (catalog.get(i).getId().equals(chapterId)) {
				index = i;
				break;
			}
		}
		if (index < 0) {
			throw new FormatException("no chapter " + chapterId);
		}
		BookContent content = book.getChapterContent(index);
		SpannableStringBuilder text = new SpannableStringBuilder();
		for (Element element : content.elements) {
			// The newline goes only between elements, never before the first one.
			if (text.length() > 0) {
				text.append('\n');
			}
			if (element instanceof TextElement) {
				text.append(((TextElement) element).getText());
			} else {
				int start = text.length();
				text.append('\uFFFC');
				text.setSpan(new ClickableImageSpan(((com.quavivex.book.ImageElement) element).getPath()), start, text.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return text;
	}
}
