/*
 * Checks the friends page, which matches the phone's contacts against registered readers. A
 * content provider defined here supplies two entries, one matching a seed user and one not. The
 * test registers that provider, grants the contacts permission and adds an SMS compose activity,
 * then opens the page from the mine tab. It expects a header and row for readers, where following
 * updates the store, and a header and row for the others, where inviting starts an SMS intent.
 */
package com.quavivex.android.LYReader.activity;

import static com.quavivex.android.LYReader.activity.ExchangeRequestTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavivex.android.LYReader.BackendTestCase;
import com.quavivex.android.LYReader.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Readers among the phone's contacts (TogetherActivity). */
public class TogetherTest extends BackendTestCase {

	/** The phone's address book: a reader (seed user 4) and a friend who isn't one. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Uri, selection and order are ignored. The cursor takes the caller's projection as
			// its columns, so each two-value row fills them in order, name then number, and the
			// caller must ask for exactly two columns.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "小鱼", "+86 138 0000 0004" });
			cursor.addRow(new Object[] { "老同学", "139-0000-9999" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void contactsWhoReadAreFollowedAndTheOthersInvited() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		// An activity with a SENDTO filter for the smsto scheme is registered so the invite intent
		// has an activity to resolve to.
		ComponentName sms = new ComponentName("com.example.sms", "com.example.sms.Compose");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(sms);
		IntentFilter smsto = new IntentFilter(Intent.ACTION_SENDTO);
		smsto.addCategory(Intent.CATEGORY_DEFAULT);
		smsto.addDataScheme("smsto");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(sms, smsto);
		login();
		MainActivity main = mainOnTab(R.id.rb_mine);
		click(main.findViewById(R.id.ll_friend));
		TogetherActivity together = openNext(main);
		final RecyclerView rows = (RecyclerView) together.findViewById(R.id.recyclerView_base);
		// Four items are expected: a header and one row for readers, then a header and one row for
		// invites.
		waitFor(() -> rows.getAdapter().getItemCount() == 4);
		assertEquals("已注册的好友(1)", text(row(rows, 0), R.id.head_tv));
		View reader = row(rows, 1);
		assertEquals("南方的鱼", text(reader, R.id.tv_userName));
		assertEquals("小鱼", text(reader, R.id.tv_phoneName));
		assertEquals("关注", text(reader, R.id.tv_action));

		click(reader.findViewById(R.id.tv_action));
		waitFor(() -> "已关注".equals(text(row(rows, 1), R.id.tv_action)));
		assertTrue(backend.getStore().user(1).follows.contains(4));

		assertEquals("邀请通讯录好友(1)", text(row(rows, 2), R.id.head_tv));
		View friend = row(rows, 3);
		assertEquals("邀请", text(friend, R.id.tv_action));
		click(friend.findViewById(R.id.tv_action));
		Intent invite = nextStarted(together);
		// The dashes of 139-0000-9999 are gone from the smsto number.
		assertEquals(Uri.parse("smsto:13900009999"), invite.getData());
		assertTrue(invite.getStringExtra("sms_body").contains(com.quavivex.android.LYReader.fragment.MineFragment2.RECOMMEND_URL));
	}
}
