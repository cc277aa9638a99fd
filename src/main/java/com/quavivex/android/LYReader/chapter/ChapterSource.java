/*
 * Describes one catalogue chapter by order, title, name, sizes, price, ids, selection and download
 * state, so callers can treat remote and local chapters alike; ChapterItem implements it.
 */
package com.quavivex.android.LYReader.chapter;

import com.quavivex.lereader.core.catalog.ChapterData;

public interface ChapterSource {
	
	public ChapterData getRemote();
	
	public ChapterData getRemoteParent();
	
	public void setRemoteParent(ChapterData remote);
	
	/**
	 * In ChapterItem this is true when the remote chapter is downloaded or a local-only chapter
	 * has a name.
	 */
	public boolean isAvailable();
	
	public int getOrder();

	public void setOrder(int order);
	
	public boolean isSelected();
	
	public String getId();
	
	public void setDownloaded(boolean downloaded);
	
	public String getTitle();
	
	public void setTitle(String title);
	
	public String getName();
	
	public void setName(String name);
	
	public Integer getSize();
	
	public void setSize(Integer size);
	
	public Integer getTrySize();
	
	public void setTrySize(Integer size);
	
	public int getCount();
	
	public void setCount(int count);
	
	public Integer getPrice();
	
	public void setPrice(Integer price);
	
	public String getBookId();
	
	public void setBookId(String bookId);
	
	public String getChapterId();
	
	public void setChapterId(String chapterId);

	public void setSelected(boolean b);

}
