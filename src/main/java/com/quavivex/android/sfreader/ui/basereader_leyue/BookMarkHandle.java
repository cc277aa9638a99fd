/*
 * Stores reading bookmarks in a local SQLite table through an ORMLite DAO, reached through a
 * singleton whose static context, helper and DAO fields every instance method reads. getInstance
 * must run first: it stores the application context, which getHelper needs to open the DataHelper,
 * and then fetches the DAO from it. Rows are told apart by bookmarkType and softDelete. Some
 * queries are scoped to the current reader through getUserId, while others take a userID argument.
 * Removal mostly sets softDelete to 1 instead of deleting rows, and database errors are caught as
 * SQLException, printed, and end in a null, false or silent return.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.quavivex.android.sfreader.util.PreferenceHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 书签管理
 */

public class BookMarkHandle {
	/**
	 * Replaced on every getInstance call with the application context, not the caller's context;
	 * getHelper and getUserId both read it.
	 */
	private static Context mContext;
	private static DataHelper databaseHelper = null;
	/**
	 * Shared by every query method and left null until getInstance fetches it successfully.
	 */
	private static Dao<BookMark, Integer> bookMarkDao = null;
	/**
	 * 实例化
	 */
	private static BookMarkHandle instance;
	/**
	 * The instance is created once, but each call refreshes the context and asks the helper for
	 * the DAO again.
	 */
	public static BookMarkHandle getInstance(Context context){
		if(instance == null){
			instance = new BookMarkHandle();
		}
		// Must come before the DAO lookup, because getHelper opens the DataHelper with mContext on
		// its first call.
		mContext = context.getApplicationContext();
		try {
			bookMarkDao = getHelper().getbookMarkDao();
		} catch (SQLException e) {
			// On failure the DAO field keeps whatever value it had before, which is null on the
			// very first call.
			e.printStackTrace();
		}
		return instance;
	}
	
	/**
	 * 获取所有书签
	 * 
	 * @return
	 */
	public  List<BookMark> getAllBookMarks() {
		List<BookMark> bookMarkS = null;
		try {
			bookMarkS = bookMarkDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Null when the query failed, otherwise a list that may be empty.
		return bookMarkS;
	}

	/**
	 * 添加一个书签
	 * 
	 * @param position
	 *            界面记录的书签位置
	 */
	public void newBookMark(String bookmarkID, String bookmarkName, String createTime, 	
			String contentID, String chapterID, String chapterName,	int position, int bookmarkType, 
			int contentType, String contentName, String author, int status, String logoUrl, int softDelete, String userID) {

		// The id is never set here, so create writes the other fields of this new object as one
		// row.
		BookMark bookMark = new BookMark();
		bookMark.setBookmarkID(bookmarkID);
		bookMark.setBookmarkName(bookmarkName);
		bookMark.setCreateTime(createTime);
		bookMark.setContentID(contentID);
		bookMark.setChapterID(chapterID);
		bookMark.setChapterName(chapterName);
		bookMark.setPosition(position);
		bookMark.setBookmarkType(bookmarkType);
		bookMark.setContentType(contentType);
		bookMark.setContentName(contentName);
		bookMark.setAuthor(author);
		bookMark.setStatus(status);
		bookMark.setLogoUrl(logoUrl);
		bookMark.setSoftDelete(softDelete);
		bookMark.setUserID(userID);

		try {
			bookMarkDao.create(bookMark);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加一个书签
	 * 
	 * @param bookMark
	 */
	public void newBookMark(BookMark bookMark) {
		try {
			bookMarkDao.create(bookMark);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新/增加用户书签
	 * @param bookMark
	 */
	public void updateOrCreateUserBookMark(BookMark bookMark) {
		try {
			// A non-deleted user bookmark matches only when content, chapter, position and the
			// current reader all agree.
			BookMark b = bookMarkDao.queryForFirst(bookMarkDao.queryBuilder().where()
					.eq("contentID", bookMark.getContentID()).and()
					.eq("chapterID", bookMark.getChapterID()).and()
					.eq("bookmarkType", 1).and()
					.eq("softDelete", 0).and()
					.eq("userID", getUserId()).and()
					.eq("position", bookMark.getPosition())
					.prepare());
			if (b != null) {
				// ORMLite updates by the passed object's own id, so the match found above only
				// chooses between update and create; the row b itself is not reused.
				bookMarkDao.update(bookMark);
			} else {
				bookMarkDao.create(bookMark);
			}	
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新/增加系统书签
	 * @param bookMark
	 */
	public void updateOrCreateSysBookMark(BookMark bookMark) {
		try {
			// A system bookmark is matched per book and reader only, with no chapter or position,
			// so each reader keeps at most one live system bookmark per book through this path.
			BookMark b = bookMarkDao.queryForFirst(bookMarkDao.queryBuilder().where()
					.eq("contentID", bookMark.getContentID()).and()
					.eq("userID", getUserId()).and()
					.eq("bookmarkType", 0).and()
					.eq("softDelete", 0)
					.prepare());
			if (b != null) {
				bookMarkDao.update(bookMark);
			} else {
				bookMarkDao.create(bookMark);
			}	
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 获取当前用户id，为空时返回默认id
	 * @return
	 */
	private String getUserId(){
		String userId = PreferenceHelper.getInstance(mContext).getUserId();
		// With no stored id the reader falls back to a fixed default id, so rows saved while
		// signed out still match later queries.
		if (TextUtils.isEmpty(userId)){
			userId = "_000000";
		}
		return userId;
	}

	/**
	 * 获取用户的所有书签(不包括系统书签)
	 * 
	 * @return
	 */
	public  List<BookMark> getUserBookMark(String contentID) {

		List<BookMark> bookMarkS = null;
		try {
			// Returns every live user bookmark of one book for the current reader; null if the
			// query throws.
			bookMarkS = bookMarkDao.query(bookMarkDao.queryBuilder().where()
					.eq("contentID", contentID).and()
					.eq("userID", getUserId()).and()
					.eq("bookmarkType", 1).and()
					.eq("softDelete", 0).prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return bookMarkS;
	}
	
	/**
	 * 获取书的系统书签
	 * @param contentID
	 * @return
	 */
	public  BookMark getSepecificBookMark(String contentID) {
		
		BookMark bookMark = null;
		try {
			// No userID filter here, so the first live system bookmark of the book is returned
			// whichever reader owns it.
			bookMark = bookMarkDao.queryForFirst(bookMarkDao.queryBuilder().where()
					.eq("contentID", contentID).and()
					.eq("bookmarkType", 0).and()
					.eq("softDelete", 0).prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return bookMark;
	}
	
	
	/**
	 * 更新书签
	 * 
	 * @param bookMark
	 * @return
	 */
	public  boolean updateSepecificIdBookMark(BookMark bookMark) {
		// Starts below zero so that an exception leaves the result false; an update that touches
		// zero rows, for example an id not in the table, is also false.
		int r = -1;
		try {
			r = bookMarkDao.update(bookMark);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return r > 0;
	}
	
	
	/**
	 * 查找用户书签里的系统书签
	 * 
	 * @return
	 */
	public  BookMark getUserSysBookMark(String contentID) {
		BookMark bookMark = null;
		try {
			bookMark = bookMarkDao.queryForFirst(bookMarkDao.queryBuilder().where()
					.eq("contentID", contentID).and()
					.eq("userID", getUserId()).and()
					.eq("bookmarkType", 0).and()
					.eq("softDelete", 0).prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return bookMark;
	}

	/**
	 * 根据章节及偏移，匹配书签是否在本地存在
	 * 
	 * @param bookMark
	 * @return
	 */
	public  BookMark hasUserBookmark(BookMark bookMark) {
		BookMark b = null;
		try {
			b = bookMarkDao.queryForFirst(bookMarkDao.queryBuilder().where()
					.eq("contentID", bookMark.getContentID()).and()
					.eq("userID", getUserId()).and()
					.eq("bookmarkType", 1).and()
					.eq("chapterID", bookMark.getChapterID()).and()
					.eq("position", bookMark.getPosition()).and()
					.eq("softDelete", 0).prepare());

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return b;
	}

	/**
	 * 获取相应用户的手动添加的书签数据 bookmarkType : 0 系统书签，包括电子书及有声书 1 用户书签
	 * softDelete : 0 无删除标记 1 删除标记
	 * 
	 * @param userID
	 *            用户id
	 * @return
	 */
	public  List<BookMark> getAllUserSoftDeleteUserBookmarks(String userID) {
		List<BookMark> bookMarkS = null;
		try {
			// Uses the userID argument rather than getUserId, and returns only the rows already
			// flagged as deleted.
			bookMarkS = bookMarkDao.query(bookMarkDao.queryBuilder().where()
					.eq("userID", userID).and()
					.eq("bookmarkType", 1).and()
					.eq("softDelete", 1).prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return bookMarkS;
	}


	/**
	 * 获取相应的软删除书签数据 bookmarkType : 0 系统书签，包括电子书及有声书 1 用户书签 softDelete : 0
	 * 无删除标记 1 删除标记
	 * 
	 * @param bookmarkType
	 *            查询的书签种类
	 * @return
	 */
	public  List<BookMark> getAllSoftDeleteUserBookmarks(int bookmarkType) {
		List<BookMark> bookMarkS = null;
		try {
			// Spans all readers and filters only on the type given and the deleted flag.
			bookMarkS = bookMarkDao.query(bookMarkDao.queryBuilder().where().eq("bookmarkType", bookmarkType).and()
					.eq("softDelete", 1).prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return bookMarkS;
	}
     
     /**
 	 * 获取相应书的系统书签
 	 * @param id 书记录id
 	 * @param userID 用户记录id
 	 * @return
 	 */
 	public  BookMark getSystemBookmark(String id, String userID) {
 		BookMark bookMark = null;
 		try {
 			bookMark = bookMarkDao.queryForFirst(bookMarkDao.queryBuilder().where()
 					.eq("contentID", id).and()
 					.eq("userID", userID).and()
 					.eq("bookmarkType", 0).and()
 					.eq("softDelete", 0).prepare());
 		} catch (SQLException e) {
 			e.printStackTrace();
 		}
 		return bookMark;
 	}
 	
 	/**
 	 * 获取某用户某个状态的未删除的系统书签
 	 * @param userID
 	 * @param status 状态
 	 * @return
 	 */
 	public  List<BookMark> getSystemBookmarks(String userID, int status) {
 		List<BookMark> bookMarks = null;
 		try {
 			bookMarks = bookMarkDao.query(bookMarkDao.queryBuilder().where()
 					.eq("userID", userID).and()
 					.eq("bookmarkType", 0).and()
 					.eq("softDelete", 0).and()
 					.eq("status", status).prepare());
 		} catch (SQLException e) {
 			e.printStackTrace();
 		}
 		return bookMarks;
 	}
 	
 	/**
 	 * 获取某用户某个状态的所有未删除的系统书签
 	 * @param userID
 	 * @param status 状态
 	 * @return
 	 */
 	public  List<BookMark> getBookSystemBookmarks(String userID, int status) {
 		List<BookMark> bookMarks = null;
 		try {
 			// Runs the same query as getSystemBookmarks.
 			bookMarks = bookMarkDao.query(bookMarkDao.queryBuilder().where()
 					.eq("userID", userID).and()
 					.eq("bookmarkType", 0).and()
 					.eq("softDelete", 0).and()
 					.eq("status", status).prepare());
 		} catch (SQLException e) {
 			e.printStackTrace();
 		}
 		return bookMarks;
 	}
 	

 	/**
 	 * 软删除相应用户Id用户书的系统书签
 	 * 
 	 * @param id 书记录id
 	 * @param userID 用户记录id
 	 */
 	public  void softDeleteSystemBookmark(String id, String userID) {
 		try {
 			// softDelete is not filtered, so an already flagged row can be the first match; only
 			// that single row is flagged.
 			BookMark b = bookMarkDao.queryForFirst(bookMarkDao.queryBuilder().where()
 					.eq("contentID", id).and()
					.eq("userID", userID).and()
					.eq("bookmarkType", 0).prepare());
 			if(b != null){
 				b.setSoftDelete(1);
 	 			bookMarkDao.update(b);
 			}
 		} catch (SQLException e) {
 			e.printStackTrace();
 		}
 	}
 	
 	/**
 	 * 软删除相应用户Id用户多个书的系统书签
 	 * 
 	 * @param ids 书记录id数组
 	 * @param userID 用户记录id
 	 */
 	public  void softDeleteSystemBookmark(String[] ids, String userID) {
 		try {
 			// 以绑定参数传入书记录id及用户id
 			String[] contentIds = ids == null ? new String[0] : ids;
 			// One bind mark per id keeps the ids out of the SQL text. For ids {"a","b"}, marks
 			// become "?,?" and args {"a","b",userID}, giving "contentID in (?,?) and userID = ?".
 			String[] marks = new String[contentIds.length];
 			Arrays.fill(marks, "?");
			String idstr = getIds(marks, "");
 			// The userID is appended last because its mark follows the IN list in the statement.
 			String[] args = Arrays.copyOf(contentIds, contentIds.length + 1);
 			args[contentIds.length] = userID;
 			// Raw SQL names the table and columns directly, so it must stay in step with the
 			// BookMark mapping.
 			bookMarkDao.executeRaw("update bookmark set softDelete = 1 where contentID in (" +
			idstr + ") and userID = ? and bookmarkType = 0", args);
 			
 		} catch (SQLException e) {
 			e.printStackTrace();
 		}
 	}
 	
 	/**
 	 * 删除某用户Id的所有的书签
 	 * 
 	 * @param userID 用户id
 	 */
 	public void deleteSpecificUserBookmark(String userID) {
 		try {
 			// A hard delete of every row the reader owns, of both types, flagged or not.
 			DeleteBuilder<BookMark, Integer> deleteBuilder = bookMarkDao.deleteBuilder();
 			deleteBuilder.where().eq("userID", userID);
 			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
 	
 	/**
 	 * 软删除相应用户Id某个状态下第一个未删除的系统书签
 	 * 
 	 * @param userID 用户记录id
 	 * @param status 状态
 	 */
 	public  void softDeleteAllBookSystemBookmark(String userID, int status) {
 		try {
 			
 			// Only the first live system bookmark with this status is flagged, not all of them.
 			BookMark b = bookMarkDao.queryForFirst(bookMarkDao.queryBuilder().where()
 					.eq("userID", userID).and()
					.eq("bookmarkType", 0).and()
					.eq("softDelete", 0).and()
					.eq("status", status).prepare());
 			if(b != null){
 				b.setSoftDelete(1);
 	 			bookMarkDao.update(b);
 			}
 		} catch (SQLException e) {
 			e.printStackTrace();
 		}
 	}
 	

 	/**
 	 * 软删除用户相应bookmark
 	 * 
 	 * @param bookMark
 	 */
 	public  void softDeleteUserBookmark(BookMark bookMark) {
 		try {
 			// Matched by chapter and position without a softDelete filter, so a row that is
 			// already flagged can be chosen again.
 			BookMark b = bookMarkDao.queryForFirst(bookMarkDao.queryBuilder().where()
					.eq("userID", getUserId()).and()
					.eq("contentID", bookMark.getContentID()).and()
					.eq("chapterID", bookMark.getChapterID()).and()
					.eq("bookmarkType", 1).and()
					.eq("position", bookMark.getPosition()).prepare());
 			if(b != null){
 				b.setSoftDelete(1);
 	 			bookMarkDao.update(b);
 			}
 		} catch (SQLException e) {
 			e.printStackTrace();
 		}
 	}
 	
 	/**
 	 * 软删除用户相应内容id下第一个匹配的bookmark
 	 * 
 	 * @param bookMark
 	 */
 	public  void softDeleteUserBookmarks(BookMark bookMark) {
 		try {
 			// Ignores chapter and position, so only the first user bookmark of the book is flagged
 			// per call.
 			BookMark b = bookMarkDao.queryForFirst(bookMarkDao.queryBuilder().where()
					.eq("userID", getUserId()).and()
					.eq("contentID", bookMark.getContentID()).and()
					.eq("bookmarkType", 1).prepare());
 			if(b != null){
 				b.setSoftDelete(1);
 	 			bookMarkDao.update(b);
 			}
 		} catch (SQLException e) {
 			e.printStackTrace();
 		}
 	}
     
     
     

	 /**
 	 * 根据一个书签集合删除集合对应的书签
 	 * 
 	 * @param bookMarks
 	 */
 	public  void deleteBookmarksByIds(ArrayList<BookMark> bookMarks) {

 		String[] id = new String[bookMarks.size()];
 		for (int i = 0; i < bookMarks.size(); i++) {
 			// The numeric row id is turned into a string so it can be passed as a bind argument.
 			id[i] = bookMarks.get(i).getId() + "";
 		}

 		deleteBookmarksByIds(id);
 	}
     
     /**
 	 * 根据一个id数组软删除相应的书签
 	 * 
 	 * @param ids
 	 */
 	public  void deleteBookmarksByIds(String[] ids) {

 		// 以绑定参数传入书签id
 		String[] args = ids == null ? new String[0] : ids;
 		String[] marks = new String[args.length];
 		Arrays.fill(marks, "?");
 		String idstr = getIds(marks, "");
 		try {
 			// Despite the method's name, rows are only flagged with softDelete = 1 and stay in the
 			// table.
 			bookMarkDao.executeRaw("update bookmark set softDelete = 1 where id in (" +
 					idstr + ") ", args);
 		} catch (SQLException e) {
 			e.printStackTrace();
 		}
 	}
     
 	/**
 	 * 将String[]拼接为以逗号分隔、每项由matchStr包围的字符串
 	 * 
 	 * @param ids
 	 * @return
 	 */
 	private static String getIds(String[] ids, String matchStr) {
 		String idstr = "";
 		// A null or empty array gives an empty string, which the callers place between the IN
 		// parentheses.
 		if (ids == null || ids.length == 0) {
 			return idstr;
 		}

 		if (matchStr == null) {
 			matchStr = "";
 		}

 		for (int i = 0; i < ids.length; i++) {
 			matchStr = matchStr == null ? "" : matchStr;
 			// Each item gets a trailing comma. For {"1","2"} with "'" this builds "'1','2',".
 			idstr = idstr + matchStr + ids[i] + matchStr + ",";
 		}

 		// Drops the last comma, which the loop above always adds since the array has at least one
 		// item here.
 		idstr = idstr.substring(0, idstr.length() - 1);

 		return idstr;
 	}

	/**
	 * Opened lazily through OpenHelperManager on first use and then cached in the static field, so
	 * mContext must already be set.
	 */
	protected static DataHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(mContext,DataHelper.class);
		}
		return databaseHelper;
	}
}
