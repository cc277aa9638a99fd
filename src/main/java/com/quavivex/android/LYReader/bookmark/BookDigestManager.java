/*
 * Keeps a user's book digests in the local SQLite table book_digests and mirrors changes to a note
 * server with Volley POST requests. Each row is keyed by content id, chapter id, position and user
 * id, and every read and write builds a quoted WHERE clause from those values. The status column
 * drives the lifecycle. Status 0 marks a digest deleted locally and waiting for server
 * confirmation, and the list getters hide it. Status -1 marks a digest that went through the add
 * path, and syncDigests resends all such rows. Status 1 is written after an update is pushed.
 * Public save, delete and put methods write locally first and then fire a request. The response
 * callbacks write the server id and sync result back with isPush false, so a callback never
 * triggers another request.
 */
package com.quavivex.android.LYReader.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.model.BookDigest;
import com.quavivex.android.LYReader.model.CommonResultInfo;
import com.quavivex.android.LYReader.model.Note;
import com.quavivex.android.LYReader.model.NoteSyncItem;
import com.quavivex.android.LYReader.model.ServiceAction;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.db.DBQuavivexOpenHelper;
import com.quavivex.android.LYReader.db.DatabaseContext;
import com.quavivex.android.LYReader.util.RequestParamsBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 摘抄管理器
 */
public class BookDigestManager {
	private static BookDigestManager instance = null;

	private DBQuavivexOpenHelper dbHelper;

	/**
	 * This is a synchronized lazy singleton. The context passed on later calls is ignored, and the
	 * application context is stored rather than the caller's context.
	 */
	public static synchronized BookDigestManager getInstance(Context context) {
		if (instance == null) {
			instance = new BookDigestManager(context.getApplicationContext());
		}
		return instance;
	}

	private BookDigestManager(Context context) {
		// Every query and write in this class goes through this helper, which is built on a
		// DatabaseContext wrapper.
		DatabaseContext databaseContext = new DatabaseContext(context);
		dbHelper = new DBQuavivexOpenHelper(databaseContext);
	}

	/**
	 * Single quotes in each value are doubled, so a position of a'b becomes 'a''b'. A null id
	 * becomes the text 'null' through String.valueOf.
	 */
	private String buildPositionWhere(BookDigest bookDigest) {
		return String.format(" content_id = '%1$s' AND chapters_id = '%2$s' AND position = '%3$s' ",
				String.valueOf(bookDigest.getContentId()).replace("'", "''"),
                String.valueOf(bookDigest.getChapterId()).replace("'", "''"),
                String.valueOf(bookDigest.getPosition()).replace("'", "''"));
	}

	/**
	 * 组装一个SQL的条件<br/>
	 * 如：buildEqualsClause("status" ,-1, "content_id" ,"b1234");<br/>
	 * 返回：status = '-1' AND content_id = 'b1234'
	 * 
	 * @param where
	 * @return
	 */
	public static String buildEqualsClause(Object... where) {
		String clause =null;
		// A null argument array or an odd number of arguments returns null, and an empty array
		// returns "". For example, ("userid", "o'k") gives userid = 'o''k'. Keys are inserted
		// unescaped, so they must be column names.
		if (where != null && where.length % 2 == 0) {
			clause = "";
			for (int i = 0; i < where.length / 2; i++) {
				// 值中的单引号需转义
				String value = String.valueOf(where[i * 2 + 1]).replace("'", "''");
				if (i == 0) {
					clause += where[i * 2] + " = '" + value + "'";
				} else {
					clause += " AND " + where[i * 2] + " = '"
							+ value + "'";
				}
			}
		}
		return clause;
	}

	/**
	 * Returns null when the database cannot be opened, so every caller checks the cursor and
	 * closes it itself. The null column list selects all columns.
	 */
	private Cursor queryDigests(String selection, String sortOrder) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db != null && db.isOpen()) {
			return db.query("book_digests", null, selection, null, null, null,
					sortOrder);
		}
		return null;
	}

	/* 以下是操作数据库 */
	/**
	 * 直接插入一条digest
	 * 
	 * @param cv
	 * @return
	 */
	private final long insertDigest(ContentValues cv) {
		// Stays -1 when cv is null, when the database is unavailable, or when insert fails or
		// throws. Exceptions are printed and swallowed.
		long result = -1;
		if (cv != null) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db != null && db.isOpen()) {
				try {
					result = db.insert("book_digests", null, cv);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Returns the number of deleted rows, or -1 when the database is unavailable. A null
	 * whereClause deletes every row.
	 */
	private final int deleteDigestRows(String whereClause) {
		int count = -1;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db != null && db.isOpen()) {
			count = db.delete("book_digests", whereClause, null);
		}
		return count;
	}

	/**
	 * Returns the number of updated rows, or -1 when the database is unavailable.
	 */
	private final int updateDigestRows(ContentValues values, String whereClause) {
		int count = -1;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db != null && db.isOpen()) {
			count = db
					.update("book_digests", values, whereClause, null);
		}
		return count;
	}

	/**
	 * 保存摘抄，同时会自动推送到服务器
	 * 
	 * @param bookDigest
	 * @return
	 */
	public int saveDigest(BookDigest bookDigest) {
		// Updates and pushes. Nothing is sent when no stored row matches the digest's key and
		// user.
		return updateLocalDigest(bookDigest, true);
	}

	/**
	 * 本地更新
	 * 
	 * @param bookDigest
	 * @param isPush
	 *            是否推送
	 * @return
	 */
	public int updateLocalDigest(BookDigest bookDigest, boolean isPush) {
		int count = 0;
		if (bookDigest != null) {
			// getValues is read before the status changes below, so the row keeps the caller's
			// status. The new status is only stored when an upload callback calls back here with
			// isPush false.
			count = updateDigestRows(bookDigest.getValues(),
					buildPositionWhere(bookDigest)
							+ " AND "
							+ buildEqualsClause("userid",
									bookDigest.getUserId()));
			// A push happens only when a row actually changed.
			if (count > 0 && isPush) {
				bookDigest.setStatus(1);
				// The caller's object may lack a server id, so it is copied from the stored row
				// when available.
				if (TextUtils.isEmpty(bookDigest.getServerId())) {
					BookDigest bd = findDigest(bookDigest);
					if (bd != null) {
						bookDigest.setServerId(bd.getServerId());
					}
				}
				// With no server id the server has never acknowledged the digest, so it is sent to
				// the add endpoint with status -1. Otherwise an update request is sent.
				if (TextUtils.isEmpty(bookDigest.getServerId())) {
					bookDigest.setStatus(-1);
					uploadNewDigest(bookDigest);
				} else {
					uploadDigestUpdate(bookDigest);
				}
			}
		}
		return count;
	}

	/**
	 * 指定的摘抄
	 * 
	 * @param bookDigest
	 * @return
	 */
	public BookDigest findDigest(BookDigest bookDigest) {
		// Returns the first row matching the key and user, or null. The bookDigest argument must
		// not be null.
		BookDigest digest = null;
		Cursor cursor = queryDigests(
				buildPositionWhere(bookDigest)
						+ " AND "
						+ buildEqualsClause("userid", bookDigest.getUserId()),
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				digest = new BookDigest();
				digest.readFromCursor(cursor);
				// Re-applies the background colour value read from the cursor through its setter.
				digest.setBgColor(digest.mBGColor);
			}
			cursor.close();
		}
		return digest;
	}

	/**
	 * 删除摘抄（推送到服务器）
	 * 
	 * @param bookDigest
	 * @return
	 */
	public int deleteDigest(BookDigest bookDigest) {
		return deleteDigestWithSync(bookDigest, true);
	}

	/**
	 * 同步删除摘抄
	 * 
	 * @param bookDigest
	 * @param isPush
	 *            是否推送到服务器端
	 * @return
	 */
	public int deleteDigestWithSync(BookDigest bookDigest, boolean isPush) {
		int count = 0;
		// A null digest or an empty user id returns 0 and touches nothing.
		if (bookDigest != null && !TextUtils.isEmpty(bookDigest.getUserId())) {
			if (!isPush) {
				// Without push the row is removed outright. The remote-delete callbacks use this
				// path to finish a delete.
				count = deleteDigestRows(buildPositionWhere(bookDigest)
						+ " AND "
						+ buildEqualsClause("userid", bookDigest.getUserId()));
			} else {
				if (TextUtils.isEmpty(bookDigest.getServerId())) {
					BookDigest bd = findDigest(bookDigest);
					if (bd != null) {
						bookDigest.setServerId(bd.getServerId());
					}
				}
				// With push, the digest is soft-deleted: status 0 is written through
				// updateLocalDigest without a push. This hides the row from getDigestsByChapter
				// and getAllDigests until the server confirms.
				bookDigest.setStatus(0);
				count = updateLocalDigest(bookDigest, false);
				if (count > 0 && isPush) {
					// isPush is always true in this branch. The returned count is the number of
					// rows marked, not rows removed.
					deleteRemoteDigest(bookDigest);
				}
			}

		}
		return count;
	}

	/**
	 * 新的摘抄会自动推送
	 * 
	 * @param bookDigest
	 */
	public void putDigest(BookDigest bookDigest) {
		upsertDigest(bookDigest, true);
	}

	/**
	 * 更新插入(根据数据库是否存在判断)
	 * 
	 * @param bookDigest
	 * @param isPush
	 */
	public void upsertDigest(BookDigest bookDigest, boolean isPush) {
		if (bookDigest != null) {
			// Updates when a row exists for the key and user, otherwise inserts.
			// searchRemoteDigests calls this with isPush false, so downloaded digests are not sent
			// back.
			if (existsDigest(bookDigest)) {
				updateLocalDigest(bookDigest, isPush);
			} else {
				// removeDigestLocal inserts the row and uploads it only when isPush is true.
				removeDigestLocal(bookDigest, isPush);
			}
		}

	}

	/**
	 * 获取某本书的所有摘抄内容
	 * 
	 * @param userid
	 * @param contentid
	 * @return
	 */
	public ArrayList<BookDigest> getDigests(String userid, String contentid) {
		// Chapter -1 selects digests from every chapter.
		return getDigestsByChapter(userid, contentid, -1);
	}

	/**
	 * 获取某一章的摘抄内容
	 * 
	 * @param userid
	 *            用户id
	 * @param contentid
	 *            书籍id
	 * @param chaptersId
	 *            章节id,为负值则返回所有章节的摘抄
	 * @return
	 */
	public ArrayList<BookDigest> getDigestsByChapter(String userid,
			String contentid, int chaptersId) {
		ArrayList<BookDigest> result = new ArrayList<BookDigest>();
		// An empty userid or contentid gives null rather than an empty list. A negative chaptersId
		// drops the chapter filter.
		if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(contentid)) {
			result = null;
		} else {
			Cursor cursor;
			// Content b1, chapter 3 and user u give content_id = 'b1' AND chapters_id = '3' AND
			// userid = 'u'.
			if (chaptersId >= 0) {
				cursor = queryDigests(
						buildEqualsClause("content_id", contentid, "chapters_id",
								chaptersId, "userid", userid), null);
			} else {
				cursor = queryDigests(
						buildEqualsClause("content_id", contentid, "userid",
								userid), null);
			}

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						BookDigest bd = new BookDigest();
						bd.readFromCursor(cursor);
						bd.setBgColor(bd.mBGColor);
						// Status 0 rows are pending remote deletion and are left out.
						if (bd.getStatus() != 0) {
							result.add(bd);
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}

		}
		return result;
	}

	/**
	 * 该用户的所有摘抄
	 * 
	 * @param userid
	 * @return
	 */
	public ArrayList<BookDigest> getAllDigests(String userid) {
		ArrayList<BookDigest> result = new ArrayList<BookDigest>();
		// A null userid becomes the text 'null', so it matches only rows whose userid holds that
		// text.
		Cursor cursor = queryDigests(
				buildEqualsClause("userid", String.valueOf(userid)), null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					BookDigest bd = new BookDigest();
					bd.readFromCursor(cursor);
					bd.setBgColor(bd.mBGColor);
					// Rows without a content id are also dropped, as are status 0 rows.
					if (bd.getStatus() != 0
							&& !TextUtils.isEmpty(bd.getContentId())) {
						result.add(bd);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * 指定的摘抄对象是否在数据库已经存在
	 * 
	 * @param bookDigest
	 * @return
	 */
	public boolean existsDigest(BookDigest bookDigest) {
		boolean exists = false;
		Cursor cursor = queryDigests(buildPositionWhere(bookDigest)
				+ " AND "
				+ buildEqualsClause("userid", String.valueOf(bookDigest
						.getUserId())), null);
		if (cursor != null) {
			// moveToFirst returns true exactly when at least one row matched.
			exists = cursor.moveToFirst();
			cursor.close();
		}
		return exists;
	}

	/**
	 * 插入摘抄（推送）
	 * 
	 * @param bookDigest
	 * @return
	 */
	public boolean removeDigest(BookDigest bookDigest) {
		// Inserts locally and uploads as a new digest.
		return removeDigestLocal(bookDigest, true);
	}

	/**
	 * 将摘抄插入本地数据库，可选推送到服务器
	 * 
	 * @param bookDigest
	 * @param isPush
	 * @return
	 */
	public boolean removeDigestLocal(BookDigest bookDigest, boolean isPush) {
		boolean result = false;
		if (bookDigest == null) {
			result = false;
		} else {
			// The insert result is ignored, so this returns true for any non-null digest even when
			// insert returned -1.
			insertDigest(bookDigest.getValues());
			if (isPush) {
				// Status -1 is set after getValues was read, so the stored row keeps the caller's
				// status until the add callback writes -1.
				bookDigest.setStatus(-1);
				uploadNewDigest(bookDigest);
			}
			result = true;
		}
		return result;
	}

	/**
	 * 获取该用户某本书下status为-1的摘抄
	 * 
	 * @param userid
	 * @param contentid
	 * @return
	 */
	public ArrayList<BookDigest> getDigestsByContent(String userid,
			String contentid) {
		// Selects only status -1 rows, the set that syncDigests resends. Unlike the list getters,
		// the colour is not re-applied and content id is not checked.
		Cursor cursor = queryDigests(
				buildEqualsClause("status", -1,
						"content_id", contentid, "userid", userid), null);
		ArrayList<BookDigest> list = new ArrayList<BookDigest>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					BookDigest digest = new BookDigest();
					digest.readFromCursor(cursor);
					list.add(digest);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 获取该用户status为-1的摘抄
	 * 
	 * @param userid
	 * @return
	 */
	public ArrayList<BookDigest> getDigestsByUser(String userid) {
		// Selects the same status -1 rows as getDigestsByContent, across all of the user's books.
		Cursor cursor = queryDigests(
				buildEqualsClause("status", -1, "userid",
						userid), null);
		ArrayList<BookDigest> list = new ArrayList<BookDigest>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					BookDigest digest = new BookDigest();
					digest.readFromCursor(cursor);
					list.add(digest);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 删除一个列表的摘抄
	 * 
	 * @param digests
	 * @return
	 */
	public int deleteDigestList(ArrayList<BookDigest> digests) {
		// Each row is removed outright with no server request. The method returns 0 whatever
		// number of rows was removed.
		if (digests != null && digests.size() != 0) {
			for (BookDigest digest : digests) {
				deleteDigestRows(buildPositionWhere(digest)
						+ " AND "
						+ buildEqualsClause("userid", digest.getUserId()));
			}
		}
		return 0;
	}

	/**
	 * 清除全部摘抄
	 * 
	 * @return
	 */
	public int clearDigests() {
		// Deletes every user's digests. Returns the row count, or -1 when the database is
		// unavailable.
		int i = deleteDigestRows(null);
		return i;
	}

	private void uploadNewDigest(final BookDigest digest) {
		// Without a user id no request is made and the local row is left unchanged.
		if (digest == null || TextUtils.isEmpty(digest.getUserId())) {
			return;
		}
		final String url = App.getInstance().getBaseUrl()+"/note/add";
		GsonRequest<Note> request = new GsonRequest<Note>(Request.Method.POST, url,
				Note.class, new Response.Listener<Note>() {
					@Override
					public void onResponse(Note note) {
						// The response writes status -1, the server id when the note is valid, and
						// syncStatus 1 or -1, then saves without a push. The error listener is
						// empty, so after a failed request the row keeps what was written earlier.
						digest.setStatus(-1);
						if (note.isValid()) {
							digest.setServerId(note.getNoteId() + "");
						}
						digest.setSyncStatus(note.isValid() ? 1 : -1);
						updateLocalDigest(digest, false);

					};
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		// The server id argument is null because none has been assigned yet.
		request.addParams(RequestParamsBuilder.build(digest.getUserId(),
				digest, null));
		Volley.getInstance().request(request);
	}

	private void deleteRemoteDigest(final BookDigest digest) {
		if (digest == null || TextUtils.isEmpty(digest.getUserId())) {
			return;
		}
        final String nid = digest.getServerId();
		// Without a server id there is no server copy, so the local row is deleted immediately.
		if (TextUtils.isEmpty(nid)) {
			// 未上传，则获取不到该id
			deleteDigestWithSync(digest, false);
			return;
		}

		final String url = App.getInstance().getBaseUrl()+"/note/delete"
				+ "/" + nid;
		GsonRequest<CommonResultInfo> request = new GsonRequest<CommonResultInfo>(
				Request.Method.POST, url, CommonResultInfo.class,
				new Response.Listener<CommonResultInfo>() {
					@Override
					public void onResponse(CommonResultInfo result) {
						// On success the row is hard-deleted. On failure the row keeps status 0
						// and stays hidden, and the syncStatus set here is not stored because
						// nothing is written.
						boolean isSuc = result.isSuccess();
						digest.setSyncStatus(isSuc ? 1 : -1);
						digest.setStatus(0);
						if (isSuc) {
							deleteDigestWithSync(digest, false);
						}
					};
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		// The server id is sent both in the URL path and as the request parameter.
		request.addParams(RequestParamsBuilder.build(nid));
		Volley.getInstance().request(request);

	}

	private void uploadDigestUpdate(final BookDigest digest) {
		if (digest == null || TextUtils.isEmpty(digest.getUserId())) {
			return;
		}
		final String url = App.getInstance().getBaseUrl()+"/note/update";
		GsonRequest<CommonResultInfo> request = new GsonRequest<CommonResultInfo>(
				Request.Method.POST, url, CommonResultInfo.class,
				new Response.Listener<CommonResultInfo>() {
					@Override
					public void onResponse(CommonResultInfo note) {
						boolean isSuc = note.isSuccess();
						// Status 1 and the sync outcome are stored without a push, whether or not
						// the server reported success.
						digest.setStatus(1);
						digest.setSyncStatus(isSuc ? 1 : -1);
						updateLocalDigest(digest, false);
					};
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		request.addParams(RequestParamsBuilder.build(digest.getUserId(),
				digest, digest.getServerId()));
		Volley.getInstance().request(request);

	}

	/**
	 * 下载服务器上的摘抄并添加到本地
	 * 
	 * @param userid
	 * @param contentid
	 */
	public void searchRemoteDigests(String userid, String contentid) {
		if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(contentid)) {
			return;
		}
		final String url = App.getInstance().getBaseUrl()+"/note/search";
		GsonRequest<NoteSyncItem[]> request = new GsonRequest<NoteSyncItem[]>(
				Request.Method.POST, url, NoteSyncItem[].class,
				new Response.Listener<NoteSyncItem[]>() {
					@Override
					public void onResponse(NoteSyncItem[] items) {

						// A null response is treated as an empty list.
						List<NoteSyncItem> noteList = items != null ? Arrays.asList(items) : null;
						ArrayList<BookDigest> digests = new ArrayList<BookDigest>();
						if (noteList != null) {
							for (NoteSyncItem noteSyncItem : noteList) {
								digests.add(noteSyncItem.getBookDigest());
							}
						}
						for (BookDigest digest : digests) {
							// Items without a content id are skipped. The rest are upserted
							// without a push, so existing rows are updated and new ones are
							// inserted.
							if (!TextUtils.isEmpty(digest.getContentId())) {
								upsertDigest(digest, false);
							}

						}
					};
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		// Searches by user and content with a null third argument.
		request.addParams(RequestParamsBuilder.build(userid, contentid, null));
		Volley.getInstance().request(request);
	}

	/**
	 * 同步该用户在特定contentid下的摘抄
	 * 
	 * @param userid
	 * @param contentid
	 */
	public void syncDigests(final String userid, String contentid) {
		// Without a user id nothing is collected or sent.
		if (TextUtils.isEmpty(userid)) {
			return;
		}
		List<BookDigest> changeList;
		// A content id limits the sync to that book. Otherwise every pending digest of the user is
		// sent.
		if (!TextUtils.isEmpty(contentid)) {
			changeList = getDigestsByContent(userid, contentid);
		} else {
			changeList = getDigestsByUser(userid);
		}
		if (changeList != null && changeList.size() > 0) {
			final ArrayList<NoteSyncItem> items = new ArrayList<NoteSyncItem>();
			for (int i = 0; i < changeList.size(); i++) {
				// The list index i serves as the serial. Server replies refer back to items by
				// that serial, so the list order must not change before the response arrives.
				items.add(new NoteSyncItem(changeList.get(i), i, userid));
			}
			final String url = App.getInstance().getBaseUrl()+"/note/sync";
			GsonRequest<ServiceAction[]> request = new GsonRequest<ServiceAction[]>(
					Request.Method.POST, url, ServiceAction[].class,
					new Response.Listener<ServiceAction[]>() {
						@Override
						public void onResponse(ServiceAction[] serviceActions) {
							if (serviceActions != null) {
								List<ServiceAction> actions = Arrays
										.asList(serviceActions);
								for (int i = 0; i < actions.size(); i++) {
									ServiceAction action = actions.get(i);
									String seriStr = action.getSerial();
									if (!TextUtils.isEmpty(seriStr)) {
										// The serial is parsed back into an index into items and
										// must be a valid index.
										int seri = Integer.parseInt(seriStr);
										BookDigest digest = items.get(seri)
												.getBookDigest();
										String id = action.getResult();
										// An add action returns the new server id in its result.
										// Any other action counts as successful only when its
										// result is the text true.
										if (action.getAction().equals("add")) {
											if (!TextUtils.isEmpty(id)) {
												digest.setServerId(id);
												digest.setSyncStatus(1);
												updateLocalDigest(digest, false);
											}
										} else {
											if (!TextUtils.isEmpty(id)
													&& id.equals("true")) {
												digest.setSyncStatus(1);
												updateLocalDigest(digest, false);
											}
										}
									}

								}
							}
						};
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
			request.addParams(RequestParamsBuilder.build(items));
			Volley.getInstance().request(request);
		}
	}
}
