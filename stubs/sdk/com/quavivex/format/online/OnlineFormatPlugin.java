/* Part of the stand-in for the reading engine (com.quavivex.format): a flowing book read online (the
 * readers' source type 3) from its address on the backend, e.g. http://www.reader.example/api/book/1003:
 * the address gives the book's detail, address/cataloguesCharged its chapters (known by id) and
 * address/{id}/bookContents a chapter's text, each line of which is a paragraph. */
package com.quavivex.format.online;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivex.book.TextElement;
import com.quavivex.book.parser.model.BookContent;
import com.quavivex.format.BookMeta;
import com.quavivex.format.Chapter;
import com.quavivex.format.exception.FormatException;
import com.quavivex.format.stream.StreamFormatPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

public class OnlineFormatPlugin extends StreamFormatPlugin {
	private final String address;
	private final BookMeta meta = new BookMeta();
	private final ArrayList<Chapter> chapters = new ArrayList<Chapter>();

	public OnlineFormatPlugin(String address) throws FormatException {
		this.address = address;
		isOnline = true;
		isOnlineBook = true;
		useChapterId = true;
		JsonObject detail = get(address).getAsJsonObject();
		meta.name = detail.get("bookName").getAsString();
		meta.author = detail.get("author").getAsString();
		for (JsonElement chapter : get(address + "/cataloguesCharged").getAsJsonArray()) {
			chapters.add(new Chapter(chapter.getAsJsonObject().get("id").getAsString(), chapter.getAsJsonObject().get("title").getAsString()));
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
		BookContent content = new BookContent();
		for (String line : getChapterText(index).split("\n")) {
			if (line.trim().length() > 0) {
				content.text.append(line.trim());
				content.elements.add(new TextElement(line.trim(), content.text.length()));
			}
		}
		return content;
	}

	@Override
	public void release() {
	}
}
