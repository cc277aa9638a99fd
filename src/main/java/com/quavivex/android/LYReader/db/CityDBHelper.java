/*
 * Provides the bundled city database. On first use it copies the raw city resource into DB_DIR and
 * then opens the copy with SQLiteDatabase. The copy is written to a .tmp file and renamed only
 * after the whole stream is written, so an interrupted copy never leaves a partial city.db that a
 * later call would take for a complete one.
 */
package com.quavivex.android.LYReader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.quavivex.android.LYReader.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CityDBHelper {
	
	public static final String PACKAGE_NAME = "com.quavivex.android.LYReader";
	
	/**
	 * With a data directory of "/data" this gives
	 * "/data/data/com.quavivex.android.LYReader/databases".
	 */
	public static final String DB_DIR = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME + "/databases";
	
	public static final String DB_NAME = "city.db";
	
	/**
	 * Number of bytes read from the resource in each pass of the copy loop.
	 */
	private final int BUFFER_SIZE = 80000;
	
	private Context context;
	
	public CityDBHelper(Context context) {
		this.context = context;
	}
	
	public SQLiteDatabase openDatabase() {
		SQLiteDatabase db = null;
		try {
            File path = new File(DB_DIR);
            if (!path.exists()) {
            	path.mkdirs();
            }
            String dbfile = path + "/" + DB_NAME;
            File file = new File(dbfile);
            // An existing city.db is opened as it is, so a changed raw resource does not replace a
            // file copied earlier.
            if (!file.exists()) {
                File tmp = new File(dbfile + ".tmp");
                InputStream is = context.getResources().openRawResource(R.raw.city);
                try {
                    FileOutputStream fos = new FileOutputStream(tmp);
                    try {
                        byte[] buffer = new byte[BUFFER_SIZE];
                        int count = 0;
                        while ((count = is.read(buffer)) > 0) {
                            fos.write(buffer, 0, count);
                        }
                    } finally {
                        fos.close();
                    }
                } finally {
                    is.close();
                }
                if (!tmp.renameTo(file)) {
                    throw new IOException("Could not move " + tmp + " to " + file);
                }
            }
            // IO failures are printed and leave db null, so callers get null back. Errors thrown
            // by the open itself are not caught here.
            db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
        } catch (FileNotFoundException e) {
        	e.printStackTrace();
        } catch (IOException e) {
        	e.printStackTrace();
        }
        return db;
	}

}
