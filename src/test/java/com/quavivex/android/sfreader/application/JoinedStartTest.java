package com.quavivex.android.sfreader.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;

import com.quavivex.android.LYReader.BackendTestCase;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.app.BaseApplication;
import com.quavivex.android.download.DownloadTable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.zip.ZipFile;

/** The other version's start, run by the program's Application: service, shelf rows, bundled books. */
public class JoinedStartTest extends BackendTestCase {

	@Test
	public void appRunsTheOtherVersionsStart() throws Exception {
		App app = (App) RuntimeEnvironment.getApplication();
		assertSame(app, MyAndroidApplication.getInstance());
		assertSame(app, BaseApplication.getInstance());
		assertEquals(ResidentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		Cursor c = app.getContentResolver().query(DownloadTable.CONTENT_URI, null, null, null, DownloadTable.BOOK_ID);
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("催眠师手记", c.getString(c.getColumnIndex(DownloadTable.BOOK_NAME)));
		String path = c.getString(c.getColumnIndex(DownloadTable.SAVE_PATH));
		String position = c.getString(c.getColumnIndex(DownloadTable.READING_POSITION));
		c.moveToNext();
		assertEquals("1984", c.getString(c.getColumnIndex(DownloadTable.BOOK_NAME)));
		assertTrue(new File(c.getString(c.getColumnIndex(DownloadTable.SAVE_PATH))).isFile());
		c.close();

		// the stored reading position is a chapter of the copied book
		ZipFile book = new ZipFile(path);
		assertNotNull(book.getEntry(position));
		book.close();
	}
}
