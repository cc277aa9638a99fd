/*
 * Checks, under Robolectric, what the App Application does at start and two pieces it wires up.
 * The first test reads the state the Application left behind: both singletons point at it, it
 * started ResidentService, and the download table holds two books whose files exist. The second
 * builds that started service with a ServiceController and reads DefaultServiceTask's log lines
 * through ShadowLog to see which lifecycle and network events reached it. The third drives the
 * bookmark content provider through the ContentResolver: insert, limited query, update by row Uri,
 * delete by selection, and type.
 */
package com.quavivex.android.sfreader.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.quavivex.android.LYReader.BackendTestCase;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.app.BaseApplication;
import com.quavivex.android.download.DownloadTable;
import com.quavivex.android.sfreader.dao.BookmarkColumns;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

/** The other version's start, run by the program's Application: service, shelf rows, bundled books; its bookmark provider. */
public class JoinedStartTest extends BackendTestCase {

	@Test
	public void appRunsTheOtherVersionsStart() throws Exception {
		App app = (App) RuntimeEnvironment.getApplication();
		// assertSame compares identity, so both getInstance calls must return the very Application
		// that Robolectric created, not a second App built elsewhere.
		assertSame(app, MyAndroidApplication.getInstance());
		assertSame(app, BaseApplication.getInstance());
		// getNextStartedService removes the oldest recorded start intent, so this consumes the
		// ResidentService start; the second test reads the same start from its own fresh
		// Application.
		assertEquals(ResidentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Sorting by BOOK_ID fixes the row order, so the first row can be checked as one named
		// book and the second as the other.
		Cursor c = app.getContentResolver().query(DownloadTable.CONTENT_URI, null, null, null, DownloadTable.BOOK_ID);
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("催眠师手记", c.getString(c.getColumnIndex(DownloadTable.BOOK_NAME)));
		String path = c.getString(c.getColumnIndex(DownloadTable.SAVE_PATH));
		// The first row's SAVE_PATH and READING_POSITION are kept so the zip check can run after
		// the cursor is closed.
		String position = c.getString(c.getColumnIndex(DownloadTable.READING_POSITION));
		c.moveToNext();
		assertEquals("1984", c.getString(c.getColumnIndex(DownloadTable.BOOK_NAME)));
		assertTrue(new File(c.getString(c.getColumnIndex(DownloadTable.SAVE_PATH))).isFile());
		c.close();

		// the stored reading position is a chapter of the copied book
		ZipFile book = new ZipFile(path);
		// getEntry returns null when no entry has that name, so this fails unless the stored
		// position is an entry path inside the saved book.
		assertNotNull(book.getEntry(position));
		book.close();
	}

	/**
	 * Collects the message of every log line tagged with DefaultServiceTask's simple name, in
	 * order; it is rebuilt on each call, so it reflects all lines logged so far.
	 */
	private static List<String> taskLog() {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(DefaultServiceTask.class.getSimpleName())) {
			out.add(item.msg);
		}
		return out;
	}

	@Test
	public void residentServiceHandsItsLifeAndNetworkChangesToItsTasks() throws Exception {
		App app = (App) RuntimeEnvironment.getApplication();
		ServiceController<ResidentService> service = Robolectric.buildService(ResidentService.class,
				shadowOf(app).getNextStartedService()).create();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is set to connected Wi-Fi and then to null, with a
		// CONNECTIVITY_ACTION broadcast after each change and the main looper idled so the
		// receiver runs; the task must log "network 1" and then "network 0".
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// The whole log is the failure message, so a missing line shows what did arrive instead.
		assertTrue(taskLog().toString(), taskLog().containsAll(Arrays.asList("registered", "network 1", "network 0")));

		// a start that names another task reaches only that one
		service.withIntent(new Intent().putExtra("EXTRA_SERVICE_CHILD_NAME", "other.Task")).startCommand(0, 1);
		// Start id 1 named a different task, so no "service started 1" may appear; start id 2
		// names DefaultServiceTask and must be logged.
		assertFalse(taskLog().contains("service started 1"));
		service.withIntent(new Intent().putExtra("EXTRA_SERVICE_CHILD_NAME", DefaultServiceTask.class.getName())).startCommand(0, 2);
		assertTrue(taskLog().contains("service started 2"));
		service.destroy();
		assertTrue(taskLog().contains("service destroyed"));
	}

	@Test
	public void bookmarkProviderInsertsQueriesWithALimitUpdatesAndDeletes() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri first = null;
		// The first two marks share one content id and the third has another, so deleting by the
		// first id later removes two rows and leaves one.
		for (int i = 1; i <= 3; i++) {
			ContentValues values = new ContentValues();
			values.put(BookmarkColumns.NAME, "mark " + i);
			values.put(BookmarkColumns.TYPE, 1);
			values.put(BookmarkColumns.CONTENT_ID, i < 3 ? "1000000068" : "1000000126");
			values.put(BookmarkColumns.WORD_INDEX, i * 10);
			Uri added = resolver.insert(BookmarkColumns.CONTENT_URI, values);
			first = first == null ? added : first;
		}
		// The insert Uri is the table Uri plus the new row id, so the first row in a fresh
		// provider gets id 1.
		assertEquals(BookmarkColumns.CONTENT_URI + "/1", first.toString());

		// With limit=2 only two rows come back and the first must be "mark 3", so with no sort
		// order the newest row is expected first.
		Cursor newest = resolver.query(BookmarkColumns.CONTENT_URI.buildUpon().appendQueryParameter("limit", "2").build(),
				null, null, null, null);
		assertEquals(2, newest.getCount());
		newest.moveToFirst();
		assertEquals("mark 3", newest.getString(newest.getColumnIndex(BookmarkColumns.NAME)));
		newest.close();

		ContentValues renamed = new ContentValues();
		renamed.put(BookmarkColumns.NAME, "renamed");
		assertEquals(1, resolver.update(first, renamed, null, null));
		Cursor one = resolver.query(first, null, null, null, null);
		one.moveToFirst();
		assertEquals("renamed", one.getString(one.getColumnIndex(BookmarkColumns.NAME)));
		one.close();

		// delete returns the number of rows removed, here marks 1 and 2.
		assertEquals(2, resolver.delete(BookmarkColumns.CONTENT_URI, BookmarkColumns.CONTENT_ID + "=?", new String[] { "1000000068" }));
		Cursor left = resolver.query(BookmarkColumns.CONTENT_URI, null, null, null, null);
		assertEquals(1, left.getCount());
		left.close();
		assertEquals("vnd.android.cursor.dir/vnd.quavivex.hd.bookmark", resolver.getType(BookmarkColumns.CONTENT_URI));
	}
}
