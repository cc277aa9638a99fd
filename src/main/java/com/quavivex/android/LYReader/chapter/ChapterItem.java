/*
 * Wraps a chapter that may be backed by a remote ChapterData, a local BookInfo3 record, or both,
 * behind the ChapterSource interface. Each getter reads one backing object by a fixed preference
 * and falls back to the other object, or to null or 0. Setters write through to the backing
 * objects. The static wrap methods turn a list of either kind into ChapterItems and preset each
 * item's selection from the book's fee start, so chapters whose order lies past the fee start
 * begin selected.
 */
package com.quavivex.android.LYReader.chapter;

import android.text.TextUtils;

import com.quavivex.android.LYReader.activity.reader.Book;
import com.quavivex.android.LYReader.model.BookInfo3;
import com.quavivex.lereader.core.catalog.ChapterData;

import java.util.ArrayList;

public class ChapterItem implements ChapterSource {
	private ChapterData remote;
	private BookInfo3 local;
	/**
	 * Kept alongside remote so that a price set on an item with no remote chapter is still
	 * returned by getPrice.
	 */
	private Integer price;
	/**
	 * Selection flag that holds on its own when there is no local record; when a local record
	 * exists, isSelected also reads that record's "1"/"0" string.
	 */
	private boolean selected;
	
	public ChapterItem(ChapterData remote, BookInfo3 local) {
		setRemote(remote);
		setLocal(local);
	}
	
	public void setRemote(ChapterData remote) {
		this.remote = remote;
	}

	public BookInfo3 getLocal() {
		return local;
	}

	@Override
	public ChapterData getRemote() {
		return remote;
	}

	public void setLocal(BookInfo3 local) {
		this.local = local;
	}
	
	@Override
	public boolean isAvailable() {
		// A remote chapter counts only once it is downloaded. A chapter with only a local record
		// counts when its name is non-empty. With neither backing object it is unavailable.
		if (remote != null) {
			return remote.isDownloaded();
		}else if (local != null) {
			return !TextUtils.isEmpty(local.getName());
		}
		
		return false;
	}

	@Override
	public void setDownloaded(boolean b) {
		if (remote != null) {
			remote.setDownloaded(b);
		}
	}

	@Override
	public ChapterData getRemoteParent() {
		return remote != null ? remote.getParent() : null;
	}

	@Override
	public void setRemoteParent(ChapterData remote) {
		if (this.remote != null) {
			this.remote.setParent(remote);
		}
	}

	@Override
	public int getOrder() {
		// Unlike the title and name getters, order prefers the local record over the remote one;
		// with neither it is 0.
		if (local != null) {
			return local.getOrder();
		}else if (remote != null) {
			return remote.getOrder();
		}else {
			return 0;
		}
	}

	@Override
	public void setOrder(int order) {
		// Writes to the same object that getOrder reads, so a set order is read back unchanged.
		if (local != null) {
			local.setOrder(order);
		}else if (remote != null) {
			remote.setOrder(order);
		}
	}
	
	@Override
	public String getTitle() {
		if (remote != null) {
			return remote.getTitle();
		}else if (local != null) {
			return local.getTitle();
		}
		
		return null;
	}

	@Override
	public void setTitle(String title) {
		if (remote != null) {
			remote.setTitle(title);
		}else if (local != null) {
			local.setTitle(title);
		}
	}

	@Override
	public String getName() {
		// An empty remote name falls through to the local one; for example, remote "" and local
		// "c3" give "c3".
		if (remote != null && !TextUtils.isEmpty(remote.getName())) {
			return remote.getName();
		}else if (local != null) {
			return local.getName();
		}
		
		return null;
	}

	@Override
	public void setName(String name) {
		// Only the remote name is written, so an item with only a local record keeps returning its
		// local name from getName.
		if (remote != null) {
			remote.setName(name);
		}
	}

	@Override
	public Integer getSize() {
		return remote != null ? remote.getSize() : null;
	}

	@Override
	public void setSize(Integer size) {
		if (remote != null) {
			remote.setSize(size);
		}
	}

	@Override
	public Integer getTrySize() {
		return remote != null ? remote.getTrySize() : null;
	}

	@Override
	public void setTrySize(Integer size) {
		if (remote != null) {
			remote.setTrySize(size);
		}
	}

	@Override
	public int getCount() {
		return remote != null ? remote.getCount() : 0;
	}

	@Override
	public void setCount(int count) {
		if (remote != null) {
			remote.setCount(count);
		}
	}

	@Override
	public Integer getPrice() {
		// Once a remote chapter exists, its price is returned rather than the field; setPrice
		// writes both so they match.
		return remote != null ? remote.getPrice() : price;
	}

	@Override
	public void setPrice(Integer price) {
		if (remote != null) {
			remote.setPrice(price);
		}
		this.price = price;
	}

	@Override
	public String getBookId() {
		return local != null ? String.valueOf(local.getBookId()) : null;
	}

	@Override
	public void setBookId(String bookId) {
		if (local != null) {
			local.setBookId(bookId);
		}
	}

	@Override
	public String getChapterId() {
		return local != null ? String.valueOf(local.getChapterId()) : null;
	}
	@Override
	public void setChapterId(String chapterId) {
		if (local != null) {
			// Integer.parseInt throws NumberFormatException for a non-numeric id, and that
			// exception reaches the caller.
			local.setChapterId(Integer.parseInt(chapterId));
		}
	}

	/**
	 * Returns null for a null or empty list. Only books built by "quavivex" get fee-based selection;
	 * all others start unselected.
	 */
	public static ArrayList<ChapterSource> wrapRemoteList(ArrayList<ChapterData> list, Book book) {
		if (list != null && list.size() > 0) {
			ArrayList<ChapterSource> sources = new ArrayList();
			int length;
			if ("quavivex".equals(book.getBuilder())) {
				
				// A book that is not chargeable gets Integer.MAX_VALUE, which means no chapter is
				// preselected.
				if (isChargeable(book)) {
					length = parseFeeStart(book);
				}else {
					length = Integer.MAX_VALUE;
				}
				// The flag handles the MAX_VALUE case separately, because length + 1 would
				// overflow to Integer.MIN_VALUE and make every order pass the test below.
				boolean selected = length == Integer.MAX_VALUE;
				ChapterData info;
				ChapterItem item;
				for (int i = 0; i < list.size(); i++) {
					info = list.get(i);
					item = new ChapterItem(info, null);
					if (selected) {
						item.setSelected(false);
					}else {
						// Chapters after the fee start are preselected; with length 10, order 11
						// is selected and order 10 is not.
						item.setSelected(info.getOrder() >= length + 1);
					}
					sources.add(item);
				}
			}else {
				for (ChapterData data : list) {
					ChapterItem item = new ChapterItem(data, null);
					item.setSelected(false);
					sources.add(item);
				}
			}
			return sources;
		}
		
		return null;
	}

	public static ArrayList<ChapterSource> wrapLocalList(ArrayList<BookInfo3> list, Book book) {
		if (list != null && list.size() > 0) {
			ArrayList<ChapterSource> sources = new ArrayList();
			int length;
			// Local lists are keyed on fee type "0" instead of the builder; for any other fee type
			// each record keeps its stored selected string.
			if ("0".equals(book.getFeeType())) {
				if (isChargeable(book)) {
					length = parseFeeStart(book);
				}else {
					length = Integer.MAX_VALUE;
				}
				boolean selected = length == Integer.MAX_VALUE;
				BookInfo3 info;
				for (int i = 0; i < list.size(); i++) {
					info = list.get(i);
					if (selected) {
						info.setSelected("0");
					}else {
						info.setSelected(info.getOrder() >= length + 1 ? "1" : "0");
					}
					sources.add(new ChapterItem(null, info));
				}
			}else {
				for (BookInfo3 info : list) {
					sources.add(new ChapterItem(null, info));
				}
			}
			return sources;
		}
		
		return null;
	}

	@Override
	public String getId() {
		return local != null ? local.getId() : null;
	}

	@Override
	public boolean isSelected() {
		// Either a local "1" or the in-memory flag makes the item selected.
		return local != null ? "1".equals(local.getSelected()) || selected : selected;
	}

	@Override
	public void setSelected(boolean selected) {
		// Writes both the field and the local record so that the two inputs of isSelected agree.
		this.selected = selected;
		if (local != null) {
			local.setSelected(selected ? "1" : "0");
		}
	}
	
	/**
	 * A book is chargeable only when it is not ordered and its limit type is null or any value
	 * other than 1.
	 */
	public static boolean isChargeable(Book book) {
		String auth = null;
		return !book.isOrder() && !"0".equals(auth)
				&& (book.getLimitType() == null
				|| 1 != book.getLimitType().intValue());
	}
	
	/**
	 * Reads the fee start as a plain integer, so "12" gives 12. Otherwise it takes the digits
	 * between the last "chapter" and the last ".", so "chapter12.txt" gives 12. A null or
	 * unparsable value gives Integer.MAX_VALUE, which the wrap methods treat as no preselection.
	 */
	public static int parseFeeStart(Book book) {
		//统计计费对应的order值
		int feeIndex;
		String feeStart = book.getFeeStart();
		try {
			feeIndex = Integer.parseInt(feeStart);
		} catch (Exception e) {
			try {
				// The + 7 skips the seven letters of "chapter" so that only the digits remain.
				feeIndex = Integer.valueOf(feeStart.substring(feeStart.lastIndexOf("chapter") + 7, feeStart.lastIndexOf(".")));
			} catch (Exception e2) {
				feeIndex = Integer.MAX_VALUE;
			}
		}
		return feeIndex;
	}

}
