/* Part of the stand-in for the reading engine (com.quavivex.format): reads an EPUB file as the zip it
 * is, as a flowing book (category 书籍, layout 流式). The package document (found through
 * META-INF/container.xml) gives the id, title, author and spine; each spine document is a chapter,
 * titled by its first heading, whose paragraphs become text elements and whose pictures become image
 * elements. Markup is stripped, entities decoded. */
package com.quavivex.format.epub;

import com.quavivex.book.ImageElement;
import com.quavivex.book.TextElement;
import com.quavivex.book.parser.model.BookContent;
import com.quavivex.format.BookMeta;
import com.quavivex.format.Chapter;
import com.quavivex.format.exception.FormatException;
import com.quavivex.format.stream.StreamFormatPlugin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class EpubFormatPlugin extends StreamFormatPlugin {
	private static final Pattern ATTR = Pattern.compile("(\\w[\\w:-]*)\\s*=\\s*\"([^\"]*)\"");
	private static final Pattern BLOCK = Pattern.compile("<(p|h[1-6]|img)\\b([^>]*)>(?:(.*?)</\\1>)?", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern HEADING = Pattern.compile("<h[1-6][^>]*>(.*?)</h[1-6]>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

	private final String path;
	private ZipFile zip;
	private BookMeta meta;
	/** Spine documents as zip entry names, in reading order. */
	private final ArrayList<String> spine = new ArrayList<String>();
	private ArrayList<Chapter> chapters;

	public EpubFormatPlugin(String path) throws FormatException {
		this.path = path;
		try {
			zip = new ZipFile(path);
			readPackage();
		} catch (IOException e) {
			release();
			throw new FormatException("can't read " + path, e);
		}
	}

	private void readPackage() throws IOException, FormatException {
		String container = read("META-INF/container.xml");
		String opfPath = attr(firstTag(container, "rootfile"), "full-path");
		if (opfPath == null) {
			throw new FormatException("no package document in " + path);
		}
		String opf = read(opfPath);
		String base = opfPath.indexOf('/') >= 0 ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";
		meta = new BookMeta();
		meta.name = text(opf, "dc:title");
		meta.author = text(opf, "dc:creator");
		meta.contentId = text(opf, "dc:identifier");
		meta.category = "书籍";
		meta.layoutType = "流式";
		HashMap<String, String> manifest = new HashMap<String, String>();
		Matcher items = Pattern.compile("<item\\b[^>]*>").matcher(opf);
		while (items.find()) {
			manifest.put(attr(items.group(), "id"), base + attr(items.group(), "href"));
		}
		Matcher refs = Pattern.compile("<itemref\\b[^>]*>").matcher(opf);
		while (refs.find()) {
			String href = manifest.get(attr(refs.group(), "idref"));
			if (href != null) {
				spine.add(href);
			}
		}
	}

	private String read(String name) throws IOException, FormatException {
		ZipEntry entry = zip.getEntry(name);
		if (entry == null) {
			throw new FormatException(name + " missing in " + path);
		}
		InputStream in = zip.getInputStream(entry);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private static String firstTag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + "\\b[^>]*>").matcher(xml);
		return m.find() ? m.group() : "";
	}

	private static String attr(String tag, String name) {
		Matcher m = ATTR.matcher(tag);
		while (m.find()) {
			if (m.group(1).equals(name)) {
				return m.group(2);
			}
		}
		return null;
	}

	private static String text(String xml, String element) {
		Matcher m = Pattern.compile("<" + element + "\\b[^>]*>(.*?)</" + element + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? plain(m.group(1)) : "";
	}

	/** Text without markup, entities decoded, white space collapsed. */
	private static String plain(String html) {
		return html.replaceAll("<[^>]+>", "").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&nbsp;", " ").replace("&amp;", "&").replaceAll("\\s+", " ").trim();
	}

	private String chapterDocument(int index) throws FormatException {
		if (index < 0 || index >= spine.size()) {
			throw new FormatException("no chapter " + index);
		}
		try {
			return read(spine.get(index));
		} catch (IOException e) {
			throw new FormatException("can't read chapter " + index, e);
		}
	}

	@Override
	public BookMeta getBookMeta() {
		return meta;
	}

	/** Chapters are known by their path in the book, e.g. "OEBPS/Text/chapter6.html". */
	@Override
	public ArrayList<Chapter> getChapters() throws FormatException {
		if (chapters == null) {
			ArrayList<Chapter> list = new ArrayList<Chapter>();
			for (int i = 0; i < spine.size(); i++) {
				Matcher heading = HEADING.matcher(chapterDocument(i));
				list.add(new Chapter(spine.get(i), heading.find() ? plain(heading.group(1)) : String.valueOf(i + 1)));
			}
			chapters = list;
		}
		return chapters;
	}

	@Override
	public String getChapterText(int index) throws FormatException {
		BookContent content = getChapterContent(index);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < content.elements.size(); i++) {
			if (content.elements.get(i) instanceof TextElement) {
				if (text.length() > 0) {
					text.append('\n');
				}
				text.append(((TextElement) content.elements.get(i)).getText());
			}
		}
		return text.toString();
	}

	@Override
	public BookContent getChapterContent(int index) throws FormatException {
		String document = chapterDocument(index);
		BookContent content = new BookContent();
		Matcher block = BLOCK.matcher(document);
		while (block.find()) {
			if (block.group(1).equalsIgnoreCase("img")) {
				String src = attr(block.group(2), "src");
				if (src != null) {
					content.text.append('\uFFFC');
					content.elements.add(new ImageElement(src, 300, 200, content.text.length()));
				}
			} else if (block.group(3) != null) {
				String paragraph = plain(block.group(3));
				if (paragraph.length() > 0) {
					content.text.append(paragraph);
					content.elements.add(new TextElement(paragraph, content.text.length()));
				}
			}
		}
		if (titleListener != null) {
			titleListener.onTitle(index, getChapters().get(index).title);
		}
		return content;
	}

	@Override
	public void release() {
		if (zip != null) {
			try {
				zip.close();
			} catch (IOException e) {
				// already closed
			}
			zip = null;
		}
	}
}
