/* Part of the stand-in for the reading engine (com.quavivex.format): a chapter's catalogue entry and
 * its purchase status (1 must be bought, 2 bought, 0 free). */
package com.quavivex.format;

public class ChapterItem {
	public String name;
	public int status;

	public ChapterItem(String name, int status) {
		this.name = name;
		this.status = status;
	}

	public boolean isNeedBuy() {
		return status == 1;
	}
}
