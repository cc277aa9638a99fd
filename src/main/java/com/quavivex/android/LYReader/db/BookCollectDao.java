/*
 * Stores and lists a user's collected books in the book_collect table through one shared instance.
 * Each call opens the database from the helper and closes it again before returning, so no
 * connection is held between calls.
 */
package com.quavivex.android.LYReader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivex.android.LYReader.model.BookInfo;

import java.util.ArrayList;
import java.util.List;

public class BookCollectDao {

    /**
     * Created on the first getInstance call, so the Context given then is the one used for the
     * database from then on, and Contexts passed later are ignored.
     */
    private static BookCollectDao instance;
    private DBQuavivexOpenHelper dbHelper;

    private BookCollectDao(Context context){
        dbHelper = new DBQuavivexOpenHelper(new DatabaseContext(context));
    }

    public static synchronized BookCollectDao getInstance(Context context){
        if(instance == null){
            instance = new BookCollectDao(context);
        }
        return instance;
    }

    private void closeResources(SQLiteDatabase db,Cursor qurey){
        if(db != null){
            db.close();
        }
        if(qurey != null){
            qurey.close();
        }
    }

    /**
     * 插入收藏记录，失败时返回0
     */
    public long addBookCollect(BookInfo bookInfo) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("userid", bookInfo.getUserId());
            values.put("bookName", bookInfo.getBookName());
            values.put("author", bookInfo.getAuthor());
            values.put("bookId", bookInfo.getBookId());
            // insert returns the new row id, or -1 when SQLite rejects the row; 0 is returned only
            // when an exception is thrown, for example when the database cannot be opened.
            long row = db.insert("book_collect", null, values);
            return row;
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            closeResources(db,null);
        }
        return 0;
    }


    public List<BookInfo> queryBookCollects(String userId){
        List<BookInfo> topics = null;
        SQLiteDatabase db = null;
        try {
            topics = new ArrayList<BookInfo>();
            db = dbHelper.getWritableDatabase();
            // Only rows whose userid equals the argument are read, and bookId is read back with
            // getInt, so it is treated as a number.
            Cursor query = db.rawQuery("select * from book_collect where userid=?", new String[] {userId});
            while(query.moveToNext()){
                BookInfo info = new BookInfo();
                info.setBookId(query.getInt(query.getColumnIndex("bookId")));
                info.setBookName(query.getString(query.getColumnIndex("bookName")));
                info.setAuthor(query.getString(query.getColumnIndex("author")));
                info.setUserId(query.getString(query.getColumnIndex("userid")));
                topics.add(info);
            }
            query.close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            closeResources(db,null);
        }
        // Never null: an unknown user gives an empty list, and an exception part way through
        // returns the books read up to that point.
        return topics;
    }
}
