package com.quavivex.lereader.core.catalog;

/**
 * One entry of a book's catalogue as the reader core keeps it. A chapter may sit under a
 * parent entry (a volume). Size, trial size and price are null when unknown.
 */
public class ChapterData {

	private ChapterData parent;
	private boolean downloaded;
	private int order;
	private String title;
	private String name;
	private Integer size;
	private Integer trySize;
	private int count;
	private Integer price;

	public ChapterData getParent() {
		return parent;
	}

	public void setParent(ChapterData parent) {
		this.parent = parent;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public Integer getTrySize() {
		return trySize;
	}

	public void setTrySize(Integer trySize) {
		this.trySize = trySize;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}
}
