/* Stand-in for the reading engine's format registry (com.quavivex.format.FormatManager): picks the
 * plugin for a book file by its name. Only EPUB is read (as the zip it is), and a book online by its
 * http address (OnlineFormatPlugin); any other format answers with FormatException. */
package com.quavivex.format;

import com.quavivex.format.epub.EpubFormatPlugin;
import com.quavivex.format.exception.FormatException;
import com.quavivex.format.online.OnlineFormatPlugin;

public class FormatManager {
	private static FormatManager instance;

	public static synchronized FormatManager getInstance() {
		if (instance == null) {
			instance = new FormatManager();
		}
		return instance;
	}

	public static FormatPlugin getPlugin(String path) throws FormatException {
		if (path != null && path.toLowerCase().endsWith(".epub")) {
			return new EpubFormatPlugin(path);
		}
		if (path != null && path.startsWith("http://")) {
			return new OnlineFormatPlugin(path);
		}
		throw new FormatException("unsupported book format: " + path);
	}
}
