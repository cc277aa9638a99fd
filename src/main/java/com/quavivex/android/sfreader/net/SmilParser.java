/*
 * Reads a downloaded chapter stream fully into memory, closes it even when reading fails, then
 * throws IOException unless the text looks like SMIL.
 */
package com.quavivex.android.sfreader.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 检查下载的一章是否是 SMIL 文档
 */
public class SmilParser {

	private final String contentId;

	public SmilParser(String contentId) {
		this.contentId = contentId;
	}

	/**
	 * 读完并关闭 in
	 * @throws IOException 读不出或不是 SMIL 文档
	 */
	public void parse(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		// The test is a case-sensitive substring search for "<smil" anywhere in the whole body
		// decoded as UTF-8.
		if (out.toString("UTF-8").indexOf("<smil") < 0) {
			throw new IOException("not a SMIL document for " + contentId);
		}
	}
}
