/*
 * Caches per-account data in a local SQLite database obtained from DBCacheOpenHelper: reading
 * circles with their topics, e-books, and two kinds of book rows that share one "Book" table and
 * are told apart by booktype 0 or 1. Each save method runs inside one transaction. It deletes the
 * account's existing rows for that category and then inserts the new list, so a failure rolls back
 * to the earlier rows. Each load method queries by accountId and maps the rows back into model
 * objects. Every public method opens the database from the shared helper, closes it in finally
 * through closeQuietly, and prints any exception instead of throwing it.
 */
package com.quavivex.android.LYReader.db;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivex.android.LYReader.model.BookInfo;
import com.quavivex.android.LYReader.model.CommentPageResult;
import com.quavivex.android.LYReader.model.PopularItem;
import com.quavivex.android.LYReader.model.CircleHomeData;
import com.quavivex.android.LYReader.model.ReadcircleList;
import com.quavivex.android.LYReader.model.ContestInfo;
import com.quavivex.android.LYReader.model.ReadCircleTopicDetail;
import com.quavivex.android.LYReader.model.UserInfo3;
import com.quavivex.android.LYReader.model.TopicStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号缓存数据加载或保存
 */
public class AccountCacheStore{

    /**
     * accountId字段选择条件
     */
    private static final String ACCOUNT_ID_CLAUSE = "accountId=?";

    /**
     * The one helper held by the singleton; each method asks it for a database and closes that
     * database before returning.
     */
    private DBCacheOpenHelper dbHelper;
    private static AccountCacheStore instance;
    
	private AccountCacheStore(Context context) {
		dbHelper = new DBCacheOpenHelper(context);
	}
	
	/**
	 * Synchronized, so threads calling at the same time still build only one instance; later calls
	 * ignore their argument and return the instance built on the first call.
	 */
	public static synchronized AccountCacheStore getInstance(Application context){
		if(instance == null){
			instance = new AccountCacheStore(context);
		}
		return instance;
	}

	/**
	 * 保存圈子和话题
	 */
	public long replaceCirclesAndTopics(List<PopularItem> popularitys, List<ReadCircleTopicDetail> details, String accountId){
		SQLiteDatabase db = null;
		// Holds the row id from the last insert, so the result is the id of the last topic row, or
		// of the last circle row when there are no topics. For example, with two circles and three
		// topics it is the third topic's row id. It stays 0 when both lists are empty and is reset
		// to 0 on any exception.
		long id = 0;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			// Both tables are cleared for this account first, so after a commit the cache holds
			// exactly the lists passed in and nothing from earlier saves.
			db.delete("Readcircle", ACCOUNT_ID_CLAUSE, new String[]{accountId});
			db.delete("Topicdetail", ACCOUNT_ID_CLAUSE, new String[]{accountId});
			for(PopularItem popularitem : popularitys){
				ContentValues val = new ContentValues();
				val.put("accountId", accountId);
				val.put("id", popularitem.id);
				val.put("name", popularitem.name);
				val.put("icon", popularitem.icon);
				val.put("introduction", popularitem.introduction);
				val.put("popularityNum", popularitem.popularityNum);
				id = db.insert("Readcircle", null, val);
			}
			for(ReadCircleTopicDetail detail : details){
				ContentValues val = new ContentValues();
				val.put("accountId", accountId);
				val.put("id", detail.id);
				val.put("title", detail.title);
				val.put("topicPic", detail.topicPic);
				val.put("readcircleId", detail.readcircleId);
				val.put("content", detail.content);
				// detail.user must not be null; a null user throws here, the catch sets the result
				// to 0, and the transaction is rolled back, deletes included.
				val.put("userId", detail.user.userId);
				val.put("userName", detail.user.userName);
				val.put("userPhotoUrl", detail.user.userPhotoUrl);
				val.put("userSex", detail.user.userSex);
				val.put("introduce", detail.user.introduce);
				val.put("signature", detail.user.signature);
				val.put("commentNum", detail.commentNum);
				val.put("zanNum", detail.zanNum);
				// The boolean is stored as 1 or 0; loadCirclesAndTopics reads only 1 back as true.
				val.put("zanFlg", detail.zanFlg ? 1 : 0);
				val.put("createTime", detail.createTime);
				val.put("createTimeStr", detail.createTimeStr);
				val.put("readcircleName", detail.readcircleName);
				id = db.insert("Topicdetail", null, val);
			}            
            // This is reached only after every insert has run; if it is skipped, endTransaction
            // undoes the deletes as well as the inserts.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (null != e) {
                e.printStackTrace();
            }
            id = 0;
        }finally{
        	if(null != db){
        		// endTransaction commits or rolls back and must run before the database is closed;
        		// the null check covers a failure in getWritableDatabase.
        		db.endTransaction();
        	}
        	closeQuietly(db, null);
        }
		return id;
	}
	
	/**
	 * 获取圈子和话题
	 */
	public CircleHomeData loadCirclesAndTopics(String accountId){
		// The result and both of its lists are created up front, so callers always get non-null,
		// possibly empty, lists when nothing is cached or the query fails.
		CircleHomeData data = new CircleHomeData();
		data.essenceTopics = new CommentPageResult();
		data.readcircleVos = new ReadcircleList();
		data.essenceTopics.datas = new ArrayList<ReadCircleTopicDetail>();
		data.readcircleVos.datas = new ArrayList<PopularItem>();
		SQLiteDatabase db = null;
		Cursor c = null;
		Cursor c2 = null;
		try {
			db = dbHelper.getReadableDatabase();
			//获取圈子
			c2 = db.query("Readcircle", null, ACCOUNT_ID_CLAUSE, new String[]{accountId}, null, null, null, null);
			// The count check skips moveToFirst on an empty cursor; the loop then walks each row
			// once until isAfterLast.
			if(null != c2 && c2.getCount() > 0){
				c2.moveToFirst();
				while(!c2.isAfterLast()){
					PopularItem detail = new PopularItem();
					detail.id = c2.getInt(c2.getColumnIndex("id"));
					detail.name = c2.getString(c2.getColumnIndex("name"));
					detail.icon = c2.getString(c2.getColumnIndex("icon"));
					detail.introduction = c2.getString(c2.getColumnIndex("introduction"));
					detail.popularityNum = c2.getInt(c2.getColumnIndex("popularityNum"));
					data.readcircleVos.datas.add(detail);
					c2.moveToNext();
				}
			}
			//获取话题
			c = db.query("Topicdetail", null, ACCOUNT_ID_CLAUSE, new String[]{accountId}, null, null, null, null);
			if(null != c && c.getCount() > 0){
				c.moveToFirst();
				while(!c.isAfterLast()){
					ReadCircleTopicDetail detail = new ReadCircleTopicDetail();
					detail.id = c.getInt(c.getColumnIndex("id"));
					detail.title = c.getString(c.getColumnIndex("title"));
					detail.topicPic = c.getString(c.getColumnIndex("topicPic"));
					detail.readcircleId = c.getInt(c.getColumnIndex("readcircleId"));
					detail.content = c.getString(c.getColumnIndex("content"));
					
					// The author object is rebuilt from the flat user columns that
					// replaceCirclesAndTopics wrote from detail.user.
					UserInfo3 userInfo = new UserInfo3();
					userInfo.userId = c.getInt(c.getColumnIndex("userId"));
					userInfo.userName = c.getString(c.getColumnIndex("userName"));
					userInfo.userPhotoUrl = c.getString(c.getColumnIndex("userPhotoUrl"));
					userInfo.userSex = c.getInt(c.getColumnIndex("userSex"));
					userInfo.introduce = c.getString(c.getColumnIndex("introduce"));
					userInfo.signature = c.getString(c.getColumnIndex("signature"));
					detail.user = userInfo;
					
					detail.commentNum = c.getInt(c.getColumnIndex("commentNum"));
					detail.zanNum = c.getInt(c.getColumnIndex("zanNum"));
					// Only a stored 1 becomes true; 0 or any other value reads as false.
					detail.zanFlg = c.getInt(c.getColumnIndex("zanFlg")) == 1 ? true : false;
					detail.createTime = c.getString(c.getColumnIndex("createTime"));
					detail.createTimeStr = c.getString(c.getColumnIndex("createTimeStr"));
					detail.readcircleName = c.getString(c.getColumnIndex("readcircleName"));
					
					data.essenceTopics.datas.add(detail);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			if (null != e) {
				e.printStackTrace();
			}
		}finally{
			// The database and the circle cursor are closed first, then the topic cursor;
			// closeQuietly skips whichever argument is null.
			closeQuietly(db, c2);
			closeQuietly(null, c);
		}
		return data;
	}
	
	/**
	 * 更新话题赞状态
	 * @param detial 被点赞/取消赞的话题
	 */
	public int updateZan(ReadCircleTopicDetail detial, String accountId){
		int result = 0;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues val = new ContentValues();
			val.put("zanNum", detial.zanNum);
			val.put("zanFlg", detial.zanFlg ? 1 : 0);
			result = db.update("Topicdetail", val, "id=? and accountId=?", new String[]{String.valueOf(detial.id), accountId});
		} catch (Exception e) {
			if (null != e) {
				e.printStackTrace();
			}
		}finally{
			closeQuietly(db, null);
		}
		return result;
	}
	
	
	//=====================我的阅读
	/**
	 * 保存电子书籍
	 */
	public long saveEBooks(List<BookInfo> infos, String accountId){
		SQLiteDatabase db = null;
		long id = 0;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			db.delete("EBook", ACCOUNT_ID_CLAUSE, new String[]{accountId});
			for(BookInfo info : infos){
				ContentValues val = new ContentValues();
				val.put("accountId", accountId);
				val.put("bookId", info.getBookId());
				val.put("bookName", info.getBookName());
				val.put("author", info.getAuthor());
				val.put("coverPath", info.getCoverPath());
				id = db.insert("EBook", null, val);
			}            
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (null != e) {
                e.printStackTrace();
            }
            id = 0;
        }finally{
        	if(null != db){
        		db.endTransaction();
        	}
        	closeQuietly(db, null);
        }
		return id;
	}
	
	/**
	 * 获取缓存的电子书籍
	 */
	public List<BookInfo> loadEBooks(String accountId){
		// Each EBook row for the account becomes a BookInfo with only the four stored fields set;
		// the list is empty when nothing is cached or the query fails.
		List<BookInfo> rets = new ArrayList<BookInfo>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = dbHelper.getReadableDatabase();
			c = db.query("EBook", null, ACCOUNT_ID_CLAUSE, new String[]{accountId}, null, null, null, null);
			if(null != c && c.getCount() > 0){
				c.moveToFirst();
				while(!c.isAfterLast()){
					BookInfo info = new BookInfo();
					info.setBookId(c.getInt(c.getColumnIndex("bookId")));
					info.setBookName(c.getString(c.getColumnIndex("bookName")));
					info.setAuthor(c.getString(c.getColumnIndex("author")));
					info.setCoverPath(c.getString(c.getColumnIndex("coverPath")));
					
					rets.add(info);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			if (null != e) {
				e.printStackTrace();
			}
		}finally{
			closeQuietly(db, c);
		}
		return rets;
	}

	/**
	 * 保存我的阅读免费书籍
	 */
	public long saveFreeBooks(List<TopicStatus> infos, String accountId){

		SQLiteDatabase db = null;
		long id = 0;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			// The delete is limited to booktype 0, so this account's booktype 1 rows in the same
			// table survive a free-book save.
			db.delete("Book", "booktype=? and "+ACCOUNT_ID_CLAUSE, new String[]{"0", accountId});
			for(TopicStatus info : infos){
				ContentValues val = new ContentValues();
				val.put("accountId", accountId);
				val.put("bookId", info.getBookId());
				val.put("bookName", info.getBookName());
				val.put("author", info.getAuthor());
				val.put("coverPath", info.getCoverPath());
				val.put("exchangeId", info.getExchangeId());
				val.put("state", info.getState());
				val.put("releaseNum", info.getReleaseNum());
				val.put("wantNum", info.getWantNum());
				
				// When a book has no user, the userName column is left out of this insert.
				if(null != info.getUser()){
					val.put("userName", info.getUser().userName);
				}
				
				// Tags the row as type 0, the value loadFreeBooks and deleteFreeBook filter on.
				val.put("booktype", 0);
				
				id = db.insert("Book", null, val);
			}            
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (null != e) {
                e.printStackTrace();
            }
            id = 0;
        }finally{
        	if(null != db){
        		db.endTransaction();
        	}
        	closeQuietly(db, null);
        }
		return id;
	
	}
	
	/**
	 * 保存付费书籍
	 */
	public long savePaidBooks(List<ContestInfo> infos, String accountId){
		SQLiteDatabase db = null;
		long id = 0;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			// Only this account's booktype 1 rows are cleared before the new list is inserted.
			db.delete("Book", "booktype=? and "+ACCOUNT_ID_CLAUSE, new String[]{"1", accountId});
			for(ContestInfo info : infos){
				ContentValues val = new ContentValues();
				val.put("accountId", accountId);
				val.put("bookId", info.getBookId());
				val.put("bookName", info.getBookName());
				val.put("author", info.getAuthor());
				val.put("coverPath", info.getCoverPath());
				val.put("exchangeId", info.getExchangeId());
				val.put("state", info.getState());
				val.put("releaseNum", info.getReleaseNum());
				val.put("wantNum", info.getWantNum());
				
				if(null != info.getUser()){
					val.put("userName", info.getUser().userName);
				}
				
				val.put("booktype", 1);			
				id = db.insert("Book", null, val);
			}            
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (null != e) {
                e.printStackTrace();
            }
            id = 0;
        }finally{
        	if(null != db){
        		db.endTransaction();
        	}
        	closeQuietly(db, null);
        }
		return id;
	}
	
	
	/**
	 * Reads back the booktype 0 rows stored by saveFreeBooks. A UserInfo3 is always attached, even
	 * when no userName was stored, so getUser is non-null after loading and only userName may be
	 * null.
	 */
	public List<TopicStatus> loadFreeBooks(String accountId){
		List<TopicStatus> rets = new ArrayList<TopicStatus>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = dbHelper.getReadableDatabase();
			c = db.query("Book", null, "booktype=? and "+ACCOUNT_ID_CLAUSE, new String[]{"0", accountId}, null, null, null, null);
			if(null != c && c.getCount() > 0){
				c.moveToFirst();
				while(!c.isAfterLast()){
					TopicStatus info = new TopicStatus();
					info.setBookId(Integer.valueOf(c.getInt(c.getColumnIndex("bookId"))));
					info.setBookName(c.getString(c.getColumnIndex("bookName")));
					info.setAuthor(c.getString(c.getColumnIndex("author")));
					info.setCoverPath(c.getString(c.getColumnIndex("coverPath")));
					
					info.setExchangeId(c.getInt(c.getColumnIndex("exchangeId")));
					info.setState(Integer.valueOf(c.getInt(c.getColumnIndex("state"))));
					info.setReleaseNum(Integer.valueOf(c.getInt(c.getColumnIndex("releaseNum"))));
					info.setWantNum(Integer.valueOf(c.getInt(c.getColumnIndex("wantNum"))));		
			
					UserInfo3 user = new UserInfo3();
					user.userName = c.getString(c.getColumnIndex("userName"));
					info.setUser(user);
					
					rets.add(info);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			if (null != e) {
				e.printStackTrace();
			}
		}finally{
			closeQuietly(db, c);
		}
		return rets;
	}
	
	/**
	 * Reads back the booktype 1 rows stored by savePaidBooks, field for field like loadFreeBooks,
	 * including the always-attached UserInfo3.
	 */
	public List<ContestInfo> loadPaidBooks(String accountId){
		List<ContestInfo> rets = new ArrayList<ContestInfo>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = dbHelper.getReadableDatabase();
			c = db.query("Book", null, "booktype=? and "+ACCOUNT_ID_CLAUSE, new String[]{"1", accountId}, null, null, null, null);
			if(null != c && c.getCount() > 0){
				c.moveToFirst();
				while(!c.isAfterLast()){
					ContestInfo info = new ContestInfo();
					info.setBookId(Integer.valueOf(c.getInt(c.getColumnIndex("bookId"))));
					info.setBookName(c.getString(c.getColumnIndex("bookName")));
					info.setAuthor(c.getString(c.getColumnIndex("author")));
					info.setCoverPath(c.getString(c.getColumnIndex("coverPath")));
					
					info.setExchangeId(c.getInt(c.getColumnIndex("exchangeId")));
					info.setState(Integer.valueOf(c.getInt(c.getColumnIndex("state"))));
					info.setReleaseNum(Integer.valueOf(c.getInt(c.getColumnIndex("releaseNum"))));
					info.setWantNum(Integer.valueOf(c.getInt(c.getColumnIndex("wantNum"))));		
			
					UserInfo3 user = new UserInfo3();
					user.userName = c.getString(c.getColumnIndex("userName"));
					info.setUser(user);
					
					rets.add(info);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			if (null != e) {
				e.printStackTrace();
			}
		}finally{
			closeQuietly(db, c);
		}
		return rets;
	}
	
	
	/**
	 * Removes the rows with this bookId and booktype 0 for this account and returns how many were
	 * deleted. The result is 0 if none matched or the delete threw.
	 */
	public int deleteFreeBook(int bookId, String accountId){
		int result = 0;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			result = db.delete("Book", "bookId=? and booktype=? and "+ACCOUNT_ID_CLAUSE, new String[]{String.valueOf(bookId), "0", accountId});
		} catch (Exception e) {
			if (null != e) {
				e.printStackTrace();
			}
		}finally{
			closeQuietly(db, null);
		}
		return result;
	}
	
	/**
	 * Matches on bookId and booktype 1 only, with no accountId condition, so paid rows with this
	 * bookId are removed for every account. It returns the number of rows deleted.
	 */
	public int deletePaidBook(int bookId){
		int result = 0;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			result = db.delete("Book", "bookId=? and booktype=?", new String[]{String.valueOf(bookId), "1"});
		} catch (Exception e) {
			if (null != e) {
				e.printStackTrace();
			}
		}finally{
			closeQuietly(db, null);
		}
		return result;
	}
	
	/**
	 * 关闭数据库和游标
	 */
	private void closeQuietly(SQLiteDatabase db, Cursor cursor){
		if(null != db){
			db.close();
		}
		if(null != cursor){
			cursor.close();
		}
	}
	
}
