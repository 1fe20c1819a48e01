/*
 * Stores InterpreterSession records in a SQLite table named sessions and reads them back. Each
 * constructor call saves the new helper as the static instance that getInstance returns, so a
 * helper must be built before getInstance gives a non-null value. Inserts and deletes use the
 * writable database. Reads go through getCursor on the readable database, and mapping turns each
 * row into a session. Timestamps are stored as epoch milliseconds and booleans as 0 or 1, and
 * mapping converts both back.
 */
package com.velnorel.interpreter.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.velnorel.interpreter.entity.InterpreterSession;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class LocalStorage extends SQLiteOpenHelper {
    private static final String    TABLE_NAME       = "Book";
    private static final int       DATABASE_VERSION = 1;
    /**
     * Holds the most recently constructed helper; it is null until the constructor has run at
     * least once.
     */
    private static       LocalStorage instance;


    public LocalStorage(Context context) {
        // 上下文, 数据库名称, 游标工厂, 版本
        super(context, "interpreter", null, DATABASE_VERSION);
        // A later construction replaces the earlier instance, so getInstance returns whichever
        // helper was built last.
        instance = this;
    }

    public static LocalStorage getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // sessionId is the primary key, so it allows one row per id, while viewId has no
        // uniqueness rule.
        String sessions = " " +
                " CREATE TABLE sessions " +
                "( " +
                " sessionId  LONG  NOT NULL, " +
                " viewId VARCHAR(5) NOT NULL, " +
                " sessionname VARCHAR(12) NOT NULL, " +
                " mode VARCHAR(8) NOT NULL, " +
                " fromlang VARCHAR(5) NOT NULL, " +
                " tolang VARCHAR(5) NOT NULL, " +
                " creatortime TIMESTAMP NOT NULL, " +
                " creatorname VARCHAR(24) NOT NULL, " +
                " creatorid LONG, " +
                " iscreatedbyself BOOLEAN NOT NULL, " +
                " PRIMARY KEY (sessionId)" +
                ")";
        // SQLiteOpenHelper runs onCreate only when the database file does not exist yet, on the
        // first getWritableDatabase or getReadableDatabase call.
        db.execSQL(sessions);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void add(InterpreterSession session) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        Log.i("[Database]", "Creator: " + session.getCreatorname());
        values.put("sessionId", session.getSessionId());
        values.put("viewId", session.getViewId());
        values.put("sessionname", session.getSessionname());
        values.put("mode", session.getMode());
        values.put("fromlang", session.getFromlang());
        values.put("tolang", session.getTolang());
        // The time is stored as milliseconds since the epoch, and mapping wraps it back into a
        // Timestamp; getCreatortime must not return null here.
        values.put("creatortime", session.getCreatortime().getTime());
        values.put("creatorname", session.getCreatorname());
        values.put("creatorid", session.getCreatorid());
        // The flag is written as 1 for true and 0 for false, and mapping treats only 1 as true.
        values.put("iscreatedbyself", (session.isIscreatedbyself() ? 1 : 0));
        // An insert with an existing sessionId breaks the primary key; SQLiteDatabase.insert then
        // returns -1 instead of throwing, and that result is ignored here.
        db.insert("sessions", null, values);
    }

    public List<InterpreterSession> queryAll() {
        Cursor cursor = getCursor("SELECT * FROM sessions", null);
        List<InterpreterSession> list = new ArrayList<>(cursor.getCount());

        while (cursor.moveToNext()) {
            InterpreterSession session = mapping(cursor);
            list.add(session);
        }
        cursor.close();
        // An empty table gives null rather than an empty list, so callers must check for null.
        return list.size() != 0 ? list : null;
    }

    /**
     * The session is built from the first row the query returns, or null if no row has this
     * viewId; viewId is not unique, so later matches are skipped.
     */
    public InterpreterSession queryByViewId(String viewId) {
        String sql = "SELECT * FROM sessions where viewId=?";
        return query(sql, new String[]{viewId});
    }

    /**
     * The id is passed as text in the selection arguments, and at most one row can match because
     * sessionId is the primary key.
     */
    public InterpreterSession queryBySessionId(long sessionId) {
        String sql = "SELECT * FROM sessions where sessionId=?";
        return query(sql, new String[]{String.valueOf(sessionId)});
    }

    private InterpreterSession query(String sql, String[] selectionArgs) {
        final Cursor cursor = getCursor(sql, selectionArgs);

        // moveToFirst returns false when the query found no rows, and the cursor is still closed
        // before returning null.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        final InterpreterSession session = mapping(cursor);
        cursor.close();
        return session;
    }

    /**
     * Each call opens a new cursor, which the caller must close, as queryAll and query do.
     */
    private final Cursor getCursor(String sql, String[] selectionArgs) {
        return getReadableDatabase().rawQuery(sql, selectionArgs);
    }

    /**
     * Reads each column by name, so the SELECT * order does not matter. The cursor must already be
     * on a row.
     */
    private final InterpreterSession mapping(Cursor cursor) {
        InterpreterSession session = new InterpreterSession();
        session.setSessionId(cursor.getLong(cursor.getColumnIndex("sessionId")));
        session.setViewId(cursor.getString(cursor.getColumnIndex("viewId")));
        session.setMode(cursor.getString(cursor.getColumnIndex("mode")));
        session.setSessionname(cursor.getString(cursor.getColumnIndex("sessionname")));
        session.setFromlang(cursor.getString(cursor.getColumnIndex("fromlang")));
        session.setTolang(cursor.getString(cursor.getColumnIndex("tolang")));
        session.setCreatortime(new Timestamp(cursor.getLong(cursor.getColumnIndex("creatortime"))));
        session.setCreatorname(cursor.getString(cursor.getColumnIndex("creatorname")));
        session.setCreatorid(cursor.getLong(cursor.getColumnIndex("creatorid")));
        session.setIscreatedbyself(cursor.getShort(cursor.getColumnIndex("iscreatedbyself")) == 1);
        return session;
    }


    public void deleteBySessionId(long sessionId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes the row with this id; an id with no matching row deletes nothing.
        db.delete("sessions", "sessionId = ?", new String[]{Long.toString(sessionId)});
    }

    public void deleteAllSessions() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Passing a null where clause deletes every row, but the table itself stays.
        db.delete("sessions", null, null);
    }

}
