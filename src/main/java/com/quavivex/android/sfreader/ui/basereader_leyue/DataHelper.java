package com.quavivex.android.sfreader.ui.basereader_leyue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ORMLite helper for BookMark.db, which holds only the BookMark table.
 */
public class DataHelper  extends OrmLiteSqliteOpenHelper{
	
	private static final String DATABASE_NAME = "BookMark.db";
	/**
	 * Raising this number calls onUpgrade, which leaves the existing table unchanged.
	 */
	private static final int DATABASE_VERSION = 1;
	private Dao<BookMark, Integer> bookMarkDao = null;
	
	public DataHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// Runs only when the database file is first created. A failure is printed and rethrown.
			TableUtils.createTable(connectionSource, BookMark.class);
		} catch (SQLException e) {
			e.printStackTrace();
			// android.database.SQLException: the connection source turns it into a java.sql.SQLException
			// that the bookmark calls catch, and the next open tries again.
			throw new android.database.SQLException(e.getMessage(), e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
		
	}

	@Override
	public void close() {
		super.close();
		// Clears the cached DAO so the next call to getbookMarkDao after close fetches a new one.
		bookMarkDao = null;
	}
	
	public Dao<BookMark, Integer> getbookMarkDao () throws SQLException{  
        if(bookMarkDao == null){  
            bookMarkDao = getDao(BookMark.class);  
        }  
        return bookMarkDao;  
    }
	
}
