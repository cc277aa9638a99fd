/* Part of the stand-in for the reading engine (com.quavivex.format): a flowing book read online (the
 * readers' source type 3) from its address on the backend, e.g. http://www.reader.example/api/book/1003:
 * the address gives the book's detail, address/cataloguesCharged its chapters (known by id) and
 * address/{id}/bookContents a chapter's text, each line of which is a paragraph. The address may end
 * in ?userId=: a chapter the catalogue marks needBuy for that user answers NeedBuyException. */
package com.quavivex.format.online;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivex.book.TextElement;
import com.quavivex.book.parser.model.BookContent;
import com.quavivex.format.BookMeta;
import com.quavivex.format.Chapter;
import com.quavivex.format.exception.FormatException;
import com.quavivex.format.exception.NeedBuyException;
import com.quavivex.format.stream.StreamFormatPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;

public class OnlineFormatPlugin extends StreamFormatPlugin {
	private final String address;
	private final BookMeta meta = new BookMeta();
	private final ArrayList<Chapter> chapters = new ArrayList<Chapter>();
	/** ids of the chapters still to be bought */
	private final HashSet<String> locked = new HashSet<String>();

	public OnlineFormatPlugin(String path) throws FormatException {
		int query = path.indexOf('?');
		this.address = query < 0 ? path : path.substring(0, query);
		isOnline = true;
		isOnlineBook = true;
		useChapterId = true;
		JsonObject detail = get(address).getAsJsonObject();
		meta.name = detail.get("bookName").getAsString();
		meta.author = detail.get("author").getAsString();
		for (JsonElement chapter : get(address + "/cataloguesCharged" + (query < 0 ? "" : path.substring(query))).getAsJsonArray()) {
			JsonObject c = chapter.getAsJsonObject();
			chapters.add(new Chapter(c.get("id").getAsString(), c.get("title").getAsString()));
			if ("1".equals(c.get("needBuy").getAsString())) {
				locked.add(c.get("id").getAsString());
			}
		}
	}

	private static JsonElement get(String url) throws FormatException {
		try (InputStream in = new URL(url).openStream()) {
			return JsonParser.parseReader(new InputStreamReader(in, "UTF-8"));
		} catch (IOException | RuntimeException e) {
			throw new FormatException("can't read " + url, e);
		}
	}

	@Override
	public BookMeta getBookMeta() {
		return meta;
	}

	@Override
	public ArrayList<Chapter> getChapters() {
		return chapters;
	}

	@Override
	public String getChapterText(int index) throws FormatException {
		return get(address + "/" + getChapter(index).id + "/bookContents").getAsJsonObject().get("bookContents").getAsString();
	}

	@Override
	public BookContent getChapterContent(int index) throws FormatException {
		Chapter chapter = getChapter(index);
		if (locked.contains(chapter.id)) {
			throw new NeedBuyException(chapter.title);
		}
		BookContent content = new BookContent();
		for (String line : getChapterText(index).split("\n")) {
			String paragraph = line.trim();
			if (paragraph.length() > 0) {
				content.text.append(paragraph);
				content.elements.add(new TextElement(paragraph, content.text.length()));
			}
		}
		return content;
	}

	@Override
	public void release() {
	}
}
