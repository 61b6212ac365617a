/*
 * Keeps one process-wide instance that wraps DatabaseOpenHelper and runs queries against a
 * question table picked by the language setting. Callers get it with getInstance, call open()
 * before getQuestion or getNumberOfQuestions, because both use the database field, and call
 * close() afterwards. The language "EN" selects table en; any other value selects sr.
 */
package com.belmetra.kvizpotjera.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belmetra.kvizpotjera.helpers.DatabaseOpenHelper;
import com.belmetra.kvizpotjera.helpers.StaticMethods;

import java.util.ArrayList;
import java.util.List;

/**
 * Database helper class to provide methods to
 * get open database
 *
 */
public class DatabaseAccess {
    private SQLiteOpenHelper openHelper;
    private SQLiteDatabase database;
    private static DatabaseAccess instance;
    /**
     * Static, so it holds the context from the first getInstance call for the life of the process.
     */
    private static Context context;

    /**
     * Private constructor to avoid object creation
     *
     * @param context
     */
    private DatabaseAccess(Context context) {

        this.openHelper = new DatabaseOpenHelper(context);
        this.context = context;
    }

    /**
     * To return the single instance of the class
     *
     * @param context
     * @return
     */
    public static DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            // Later calls return this instance and ignore their context argument.
            instance = new DatabaseAccess(context);
        }
        return instance;
    }

    /**
     * To open the database
     */
    public void open() {
        this.database = openHelper.getWritableDatabase();
    }

    /**
     * To close the database
     */
    public void close() {
        // Guards against close before open; the field keeps its reference after closing.
        if (database != null) {
            this.database.close();
        }
    }

    /**
     * To read data from the database
     *
     * @param nmbr
     * @return
     */
    public List<String> getQuestion(int nmbr) {
        List<String> list = new ArrayList<>();
        String language = StaticMethods.getLanguage(context);
        // ID 0 is mapped to 1, so requests for 0 and 1 both return row 1.
        if (nmbr == 0) {
            nmbr++;
        }
        Cursor cursor;
        // The int is concatenated into the SQL, so only digits and an optional minus sign can
        // enter the query.
        if (language.equals("EN")){
            cursor = database.rawQuery("SELECT * FROM en WHERE ID="+ nmbr , null);
        }
        else {
            cursor = database.rawQuery("SELECT * FROM sr WHERE ID="+ nmbr , null);
        }

        // If no row has that ID, moveToFirst returns false and getString throws; column 0 is
        // skipped and columns 1 to 4 are returned in order.
        cursor.moveToFirst();
        list.add(cursor.getString(1));
        list.add(cursor.getString(2));
        list.add(cursor.getString(3));
        list.add(cursor.getString(4));
        cursor.close();
        return list;
    }

    public int getNumberOfQuestions() {
        String language = StaticMethods.getLanguage(context);
        Cursor cursor;
        // COUNT(*) always yields exactly one row, so reading column 0 of the first row is enough.
        if (language.equals("EN")) {
            cursor = database.rawQuery("SELECT COUNT(*) FROM en", null );
        }
        else {
            cursor = database.rawQuery("SELECT COUNT(*) FROM sr", null );
        }
        cursor.moveToFirst();
        int result = cursor.getInt(0);
        cursor.close();
        return result;
    }
}
