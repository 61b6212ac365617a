package com.belmetra.kvizpotjera.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Builds the question database that DatabaseAccess reads: tables en and sr, each row being ID,
 * question, right answer and two wrong answers, in that column order.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "questions.db";
    private static final int DATABASE_VERSION = 1;

    private final Context context;

    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Creates and fills both tables in one transaction, so a failed read leaves no half-filled
     * database behind.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            createTable(db, "en", "questions_en.tsv");
            createTable(db, "sr", "questions_sr.tsv");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS en");
        db.execSQL("DROP TABLE IF EXISTS sr");
        onCreate(db);
    }

    /**
     * Reads one asset file, a question a line: question, right answer, wrong answer, wrong
     * answer, separated by tabs. Blank lines are skipped. IDs are given in order from 1, since
     * DatabaseAccess reads question n as ID n and counts the rows.
     */
    private void createTable(SQLiteDatabase db, String table, String assetName) {
        db.execSQL("CREATE TABLE " + table + " (ID INTEGER PRIMARY KEY, question TEXT, right_answer TEXT, wrong_answer1 TEXT, wrong_answer2 TEXT)");
        SQLiteStatement insert = db.compileStatement("INSERT INTO " + table + " (ID, question, right_answer, wrong_answer1, wrong_answer2) VALUES (?, ?, ?, ?, ?)");
        int id = 0;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty())
                    continue;
                String[] fields = line.split("\t");
                id++;
                insert.clearBindings();
                insert.bindLong(1, id);
                insert.bindString(2, fields[0]);
                insert.bindString(3, fields[1]);
                insert.bindString(4, fields[2]);
                insert.bindString(5, fields[3]);
                insert.executeInsert();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + assetName, e);
        } finally {
            insert.close();
        }
    }
}
