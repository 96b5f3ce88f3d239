package com.fentetro.nastarecipe.utils;

import android.database.Cursor;

/**
 * Reads the current row's value of a column given by name.
 */
public class CursorUtils {

    public static int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndex(column));
    }

    public static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    public static long getLong(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndex(column));
    }
}
