/*
 * Stores one named list in a shared SQLite database: write appends each item as a Gson JSON row
 * under the list's name, getItems reads them back in insertion order, and deleteAll drops them. A
 * separate table holds one last-checked time per name, set by updateLastTimeChecked and read by
 * getLastTimeChecked. Subclasses give each list its own name, so many lists share the two tables.
 */
package com.sydato.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * A list kept between fetches in the app's networking cache database: its items as JSON rows under the cache's
 * name, and the time it was last checked against the backend.
 */
class ListCache<T> {

    private static final String DATABASE = "networking_cache.db";
    private static final Gson GSON = new Gson();

    private final SQLiteOpenHelper helper;
    /**
     * Wrapped in an array so it can be passed directly as the selection argument of each query.
     */
    private final String[] name;
    private final Class<T> type;

    ListCache(Context context, String name, Class<T> type) {
        this.name = new String[]{name};
        this.type = type;
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // No key: a name has any number of rows, kept in order by rowid.
                db.execSQL("CREATE TABLE items (name TEXT NOT NULL, json TEXT NOT NULL)");
                // The primary key on name allows one time per list, which the replace in
                // updateLastTimeChecked overwrites.
                db.execSQL("CREATE TABLE checked (name TEXT PRIMARY KEY, time INTEGER NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public long count() {
        return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "items", "name = ?", name);
    }

    /** When updateLastTimeChecked last ran, in milliseconds; 0 if never. */
    public long getLastTimeChecked() {
        try (Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT time FROM checked WHERE name = ?", name)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    List<T> getItems() {
        List<T> items = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT json FROM items WHERE name = ? ORDER BY rowid", name)) {
            while (cursor.moveToNext()) {
                items.add(GSON.fromJson(cursor.getString(0), type));
            }
        }
        return items;
    }

    /** Removes the items; false if the database refused. */
    public boolean deleteAll() {
        try {
            // Only the items go; the list's last-checked time stays.
            helper.getWritableDatabase().delete("items", "name = ?", name);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    public void write(List<T> items) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // One transaction makes the inserts land together or not at all.
        db.beginTransaction();
        try {
            // Rows are added after any the name already has; nothing is cleared here.
            for (T item : items) {
                ContentValues values = new ContentValues();
                values.put("name", name[0]);
                values.put("json", GSON.toJson(item));
                db.insert("items", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void updateLastTimeChecked() {
        ContentValues values = new ContentValues();
        values.put("name", name[0]);
        values.put("time", System.currentTimeMillis());
        helper.getWritableDatabase().insertWithOnConflict("checked", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void close() {
        helper.close();
    }
}
