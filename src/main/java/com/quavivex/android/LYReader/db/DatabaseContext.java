/*
 * Wraps a Context so that databases opened through it live under AppConfig.databasePath instead of
 * the app's private database directory. getDatabasePath creates that directory and an empty file
 * there, and falls back to the default path if the file cannot be made. Both openOrCreateDatabase
 * overrides go through getDatabasePath, so an SQLiteOpenHelper built on this context follows the
 * same path.
 */
package com.quavivex.android.LYReader.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.quavivex.android.LYReader.util.AppConfig;

import java.io.File;
import java.io.IOException;

public class DatabaseContext extends ContextWrapper {

    public DatabaseContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        String dbDir = AppConfig.databasePath;// 设置数据库文件的存放路径
        // For example, a directory "/x/db" and the name "quavivex.db" give "/x/db/quavivex.db".
        String dbPath = dbDir + "/" + name;
        File dir = new File(dbDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        boolean isFileCreateSuccess = false;
        File dbFile = new File(dbPath);
        if (!dbFile.exists()) {
            try {
                // SQLite opens a zero-length file as an empty database, so creating the file ahead
                // of the open is harmless; a failed create leaves the flag false.
                isFileCreateSuccess = dbFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            isFileCreateSuccess = true;
        }
        if (isFileCreateSuccess) {
            return dbFile;
        } else {
            // The configured directory cannot hold the file: use the app's own database
            // directory, as AppConfig does when there is no external storage.
            return super.getDatabasePath(name);
        }
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name,
                                               int mode,
                                               SQLiteDatabase.CursorFactory factory) {
        // Mode and factory are ignored, and both overrides open with the default cursor factory.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name,
                                               int mode,
                                               SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {

        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }
}
