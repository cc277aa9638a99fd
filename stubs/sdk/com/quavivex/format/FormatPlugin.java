/* Stand-in for the reading engine's book plugin (com.quavivex.format.FormatPlugin): metadata, the
 * catalogue and each chapter's content of one open book file. A plugin that can't give a kind of
 * content answers with FormatException. */
package com.quavivex.format;

import com.quavivex.book.parser.model.BookContent;
import com.quavivex.format.exception.FormatException;
import com.quavivex.format.formats.smil.model.ChapterBody;

import java.util.ArrayList;

public abstract class FormatPlugin {
	/** Told the page count of a chapter once it is laid out. */
	public interface PageListener {
		void onPageCount(int chapterIndex, int pageCount);
	}

	/** Told the title of the chapter being read. */
	public interface TitleListener {
		void onTitle(int chapterIndex, String title);
	}

	/** The book is read from the network (chapters are known by id) rather than from a file. */
	public boolean isOnline;
	public boolean isOnlineBook;
	public boolean useChapterId;

	protected int screenWidth;
	protected int screenHeight;
	protected String cachePath;
	protected PageListener pageListener;
	protected TitleListener titleListener;

	public abstract BookMeta getBookMeta();

	public abstract ArrayList<Chapter> getChapters() throws FormatException;

	public Chapter getChapter(int index) throws FormatException {
		ArrayList<Chapter> chapters = getChapters();
		if (index < 0 || index >= chapters.size()) {
			throw new FormatException("no chapter " + index);
		}
		return chapters.get(index);
	}

	public ArrayList<ChapterItem> getChapterItems() throws FormatException {
		ArrayList<ChapterItem> items = new ArrayList<ChapterItem>();
		for (Chapter chapter : getChapters()) {
			items.add(new ChapterItem(chapter.title, 0));
		}
		return items;
	}

	public ChapterItem getChapterItem(int index) throws FormatException {
		return getChapterItems().get(index);
	}

	public String[] getTocItemNavLabels() throws FormatException {
		ArrayList<Chapter> chapters = getChapters();
		String[] labels = new String[chapters.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = chapters.get(i).title;
		}
		return labels;
	}

	/** The chapter's plain text, paragraphs separated by line breaks. */
	public abstract String getChapterText(int index) throws FormatException;

	/** The chapter as elements (paragraphs and pictures). */
	public abstract BookContent getChapterContent(int index) throws FormatException;

	/** A flowing-magazine chapter. */
	public com.quavivex.format.formats.stream.BookContent getBookContent(int index) throws FormatException {
		throw new FormatException("not a magazine");
	}

	/** A page-per-chapter (SMIL) chapter; the engine may report any of its errors (and the server's) here. */
	public ChapterBody getChapterBody(int index) throws Exception {
		throw new FormatException("not a page-per-chapter book");
	}

	public void setScreenWidth(int width) {
		screenWidth = width;
	}

	public void setScreenHeight(int height) {
		screenHeight = height;
	}

	public void setCachePath(String path) {
		cachePath = path;
	}

	public void setPageListener(PageListener listener) {
		pageListener = listener;
	}

	public void setTitleListener(TitleListener listener) {
		titleListener = listener;
	}

	/** Closes the book file. */
	public abstract void release();
}
