/*
 * Result of Magazine.layout: the chapter text items, then one page per bitmap or a single blank
 * page.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

/**
 * 排好的杂志页与它们的文字
 */
public class MagazinePages {

	public final ArrayList<MagazineItem> items = new ArrayList<MagazineItem>();
	public final ArrayList<MagazinePage> pages = new ArrayList<MagazinePage>();
}
