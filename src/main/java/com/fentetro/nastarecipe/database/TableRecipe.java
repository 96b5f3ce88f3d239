/*
 * Wraps one writable SQLite handle for the recipe table. It offers batch and single writes, plus
 * name-ordered reads with optional name search, favorite and id filters. Each instance opens its
 * handle in the constructor, and every public method closes it before returning, so an instance
 * serves one call and callers fetch a fresh one each time. Writes run inside a non-exclusive
 * transaction that reuses one compiled statement per row. Reads go through readCursor, which maps
 * each row back into a ModelRecipe.
 */
package com.fentetro.nastarecipe.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fentetro.nastarecipe.api.response.ModelRecipe;
import com.fentetro.nastarecipe.constant.Constants;
import com.fentetro.nastarecipe.utils.CursorUtils;

import java.util.ArrayList;

public class TableRecipe {

    /**
     * Opened by the constructor and closed at the end of whichever public method runs first, so
     * the instance must not be reused after one call.
     */
    private SQLiteDatabase mSqLiteDatabase;

    public static final String COL_ID = "_id";
    public static final String COL_NAME = "name";
    public static final String COL_INGREDIENTS = "ingredients";
    public static final String COL_PREPARATION = "preparation";
    public static final String COL_TIME = "time";
    public static final String COL_COST = "cost";
    public static final String COL_DIFFICULTY = "difficulty";
    public static final String COL_IMAGE = "image";
    public static final String COL_AUTHOR = "author";
    public static final String COL_AIMER = "aimer";
    public static final String COL_TIMESTAMP = "time_stamp";

    /**
     * Schema run by DatabaseHelper.onCreate. _id is INTEGER PRIMARY KEY, so it aliases the SQLite
     * rowid, and a write with an existing id replaces that row. aimer and time_stamp are integers;
     * every other column is text.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + Constants.TABLE_NAME + "(" + COL_ID + " INTEGER PRIMARY KEY" + ", " + COL_NAME + " TEXT"
            + ", " + COL_INGREDIENTS + " TEXT" + ", " + COL_PREPARATION + " TEXT"
            + ", " + COL_TIME + " TEXT" + ", " + COL_COST + " TEXT" + ", " + COL_DIFFICULTY + " TEXT"
            + ", " + COL_IMAGE + " TEXT" + ", " + COL_AUTHOR + " TEXT" + ", " + COL_AIMER + " INTEGER" +
            ", " + COL_TIMESTAMP + " INTEGER" + ")";

    /**
     * Opens the database through a new DatabaseHelper, which creates the table on first open.
     */
    private TableRecipe(Context context) {
        mSqLiteDatabase = new DatabaseHelper(context).getWritableDatabase();
    }

    /**
     * Returns a new instance with a freshly opened handle on every call; synchronized only
     * serializes construction.
     */
    public synchronized static TableRecipe getInstance(Context context) {
        return new TableRecipe(context);
    }


    /**
     * Eleven placeholders in column order. executeInsert binds them by position, so the two lists
     * must stay aligned. REPLACE means a recipe whose _id already exists overwrites the stored
     * row.
     */
    private String getInsertQuery() {
        return "INSERT OR REPLACE INTO " + Constants.TABLE_NAME + "(" + COL_ID + ", " + COL_NAME + ", " +
                COL_INGREDIENTS + ", " + COL_PREPARATION + ", " + COL_TIME + ", " + COL_COST + ", " +
                COL_DIFFICULTY + ", " + COL_IMAGE + ", " + COL_AUTHOR + ", " + COL_AIMER + ", " + COL_TIMESTAMP +
                ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    // Same as the insert query but without the aimer (favorite) column
    private String getUpdateQuery() {
        // Ten placeholders, with the timestamp at position 10. Since aimer is not listed and
        // REPLACE re-creates the row, each row written here takes the column default for aimer
        // rather than its stored value.
        return "INSERT OR REPLACE INTO " + Constants.TABLE_NAME + "(" + COL_ID + ", " + COL_NAME + ", " +
                COL_INGREDIENTS + ", " + COL_PREPARATION + ", " + COL_TIME + ", " + COL_COST + ", " +
                COL_DIFFICULTY + ", " + COL_IMAGE + ", " + COL_AUTHOR +  ", " + COL_TIMESTAMP +
                ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    /**
     * Writes all recipes with one shared timestamp in a single transaction. If any row throws,
     * setTransactionSuccessful is skipped and endTransaction rolls back the whole batch. The
     * exception is only printed, and the database is closed in every case; an empty list commits
     * nothing.
     */
    public void insert(ArrayList<ModelRecipe> arrModelRecipes, long timeStamp) {
        String strQuery = getInsertQuery();
        mSqLiteDatabase.beginTransactionNonExclusive();
        try {
            // Compiled once and rebound for each recipe; binding a position again overwrites its
            // previous value, so no clearing between rows is needed.
            SQLiteStatement insertStatement = mSqLiteDatabase.compileStatement(strQuery);
            for (ModelRecipe modelRecipe : arrModelRecipes) {
                executeInsert(insertStatement, modelRecipe, timeStamp);
            }
            mSqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mSqLiteDatabase.endTransaction();
            mSqLiteDatabase.close();
        }
    }

    /**
     * Binds positions 1 to 11 to match getInsertQuery and returns the new row id. bindString
     * throws on a null value, so a recipe with any null text field aborts the surrounding
     * transaction.
     */
    private long executeInsert(SQLiteStatement insertStatement, ModelRecipe modelRecipe, long timeStamp) {

        insertStatement.bindLong(1, modelRecipe.getId());
        insertStatement.bindString(2, modelRecipe.getName());
        insertStatement.bindString(3, modelRecipe.getIngredients());
        insertStatement.bindString(4, modelRecipe.getPreparation());
        insertStatement.bindString(5, modelRecipe.getTime());
        insertStatement.bindString(6, modelRecipe.getCost());
        insertStatement.bindString(7, modelRecipe.getDifficulty());
        insertStatement.bindString(8, modelRecipe.getImage());
        insertStatement.bindString(9, modelRecipe.getAuthor());
        insertStatement.bindLong(10, modelRecipe.getAimer());
        insertStatement.bindLong(11, timeStamp);

        return insertStatement.executeInsert();
    }

    /**
     * Same transaction pattern as the batch insert, but it uses the ten-column query, so the
     * recipe's own aimer value is not written.
     */
    public void update(ArrayList<ModelRecipe> arrModelRecipes, long timeStamp) {
        String strQuery = getUpdateQuery();
        mSqLiteDatabase.beginTransactionNonExclusive();
        try {
            SQLiteStatement insertStatement = mSqLiteDatabase.compileStatement(strQuery);
            for (ModelRecipe modelRecipe : arrModelRecipes) {
                executeUpdate(insertStatement, modelRecipe, timeStamp);
            }
            mSqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mSqLiteDatabase.endTransaction();
            mSqLiteDatabase.close();
        }
    }

    /**
     * Binds positions 1 to 10 to match getUpdateQuery, with the timestamp at 10. The same null
     * rule for text fields applies.
     */
    private long executeUpdate(SQLiteStatement insertStatement, ModelRecipe modelRecipe, long timeStamp) {

        insertStatement.bindLong(1, modelRecipe.getId());
        insertStatement.bindString(2, modelRecipe.getName());
        insertStatement.bindString(3, modelRecipe.getIngredients());
        insertStatement.bindString(4, modelRecipe.getPreparation());
        insertStatement.bindString(5, modelRecipe.getTime());
        insertStatement.bindString(6, modelRecipe.getCost());
        insertStatement.bindString(7, modelRecipe.getDifficulty());
        insertStatement.bindString(8, modelRecipe.getImage());
        insertStatement.bindString(9, modelRecipe.getAuthor());
        insertStatement.bindLong(10, timeStamp);

        return insertStatement.executeInsert();
    }

    /**
     * Writes one recipe and returns its row id, or -1 when the write throws and is rolled back.
     * The fragment uses it to persist a toggled favorite, passing the recipe's existing timestamp
     * so that value is kept.
     */
    public long insert(ModelRecipe modelRecipe, long timeStamp) {
        long lInsert = -1;
        String strQuery = getInsertQuery();
        mSqLiteDatabase.beginTransactionNonExclusive();
        try {

            SQLiteStatement insertStatement = mSqLiteDatabase.compileStatement(strQuery);

            lInsert = executeInsert(insertStatement, modelRecipe, timeStamp);

            mSqLiteDatabase.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mSqLiteDatabase.endTransaction();
            mSqLiteDatabase.close();
        }

        return lInsert;
    }

    public int getCount() {
        // The alias count is what getColumnIndex looks up below, so the two names must match.
        String strQuery = "SELECT COUNT(*) AS count FROM " + Constants.TABLE_NAME;
        Cursor cursor = mSqLiteDatabase.rawQuery(strQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            int count = cursor.getInt(cursor.getColumnIndex("count"));
            cursor.close();
            mSqLiteDatabase.close();
            return count;
        }
        // Reached when no row can be read; returns 0 after closing the database, as the success
        // path also does.
        mSqLiteDatabase.close();
        return 0;
    }

    /**
     * The cursor starts before the first row, so moveToNext visits every row once, and a null
     * cursor yields an empty list. Closes the cursor but not the database, which each caller
     * closes.
     */
    private ArrayList<ModelRecipe> readCursor(Cursor cursor) {
        ArrayList<ModelRecipe> arrRecipes = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {

                ModelRecipe recipe = new ModelRecipe();
                recipe.setId(CursorUtils.getInt(cursor, COL_ID));
                recipe.setName(CursorUtils.getString(cursor, COL_NAME));
                recipe.setIngredients(CursorUtils.getString(cursor, COL_INGREDIENTS));
                recipe.setPreparation(CursorUtils.getString(cursor, COL_PREPARATION));
                recipe.setTime(CursorUtils.getString(cursor, COL_TIME));
                recipe.setCost(CursorUtils.getString(cursor, COL_COST));
                recipe.setDifficulty(CursorUtils.getString(cursor, COL_DIFFICULTY));
                recipe.setImage(CursorUtils.getString(cursor, COL_IMAGE));
                recipe.setAuthor(CursorUtils.getString(cursor, COL_AUTHOR));
                recipe.setAimer(CursorUtils.getInt(cursor, COL_AIMER));
                recipe.setTimeStamp(CursorUtils.getLong(cursor, COL_TIMESTAMP));

                arrRecipes.add(recipe);
            }
            cursor.close();
        }
        return arrRecipes;
    }

    public ArrayList<ModelRecipe> getRecipeList() {
        // Null projection returns every column; rows are sorted by name.
        Cursor cursor = mSqLiteDatabase.query(Constants.TABLE_NAME, null, null,
                null, null, null, COL_NAME);
        ArrayList<ModelRecipe> arrRecipes = readCursor(cursor);
        mSqLiteDatabase.close();
        return arrRecipes;
    }

    /**
     * Substring match on name: the query pea becomes %pea% and matches Pea Soup, because SQLite
     * LIKE ignores ASCII case by default. The text is bound rather than concatenated, but any % or
     * _ it contains still acts as a LIKE wildcard.
     */
    public ArrayList<ModelRecipe> getRecipeList(String strQuery) {
        String selection = COL_NAME + " LIKE ? ";
        String[] selectionArgs = {"%" + strQuery + "%"};
        Cursor cursor = mSqLiteDatabase.query(Constants.TABLE_NAME, null, selection,
                selectionArgs, null, null, COL_NAME);
        ArrayList<ModelRecipe> arrRecipes = readCursor(cursor);
        mSqLiteDatabase.close();
        return arrRecipes;
    }

    /**
     * Favorites are rows whose aimer equals 1. The integer column's affinity converts the bound
     * text to a number before comparing, so rows holding 0 or NULL are excluded.
     */
    public ArrayList<ModelRecipe> getRecipeFavoriteList() {
        String selection = COL_AIMER + " = ? ";
        String[] selectionArgs = {"1"};
        Cursor cursor = mSqLiteDatabase.query(Constants.TABLE_NAME, null, selection,
                selectionArgs, null, null, COL_NAME);
        ArrayList<ModelRecipe> arrRecipes = readCursor(cursor);
        mSqLiteDatabase.close();
        return arrRecipes;
    }

    /**
     * Favorites further narrowed by the same substring name match as getRecipeList(String).
     */
    public ArrayList<ModelRecipe> getRecipeFavoriteList(String strQuery) {
        String selection = COL_AIMER + " = ? and " + COL_NAME + " LIKE ? ";
        String[] selectionArgs = {"1", "%" + strQuery + "%"};
        Cursor cursor = mSqLiteDatabase.query(Constants.TABLE_NAME, null, selection,
                selectionArgs, null, null, COL_NAME);
        ArrayList<ModelRecipe> arrRecipes = readCursor(cursor);
        mSqLiteDatabase.close();
        return arrRecipes;
    }

    /**
     * Rows whose _id is greater than the given id, ordered by name rather than id; with id 40,
     * recipes 41 and up are returned.
     */
    public ArrayList<ModelRecipe> getNewRecipeList(int id) {
        String selection = COL_ID + " > ? ";
        String[] selectionArgs = {String.valueOf(id)};
        Cursor cursor = mSqLiteDatabase.query(Constants.TABLE_NAME, null, selection,
                selectionArgs, null, null, COL_NAME);
        ArrayList<ModelRecipe> arrRecipes = readCursor(cursor);
        mSqLiteDatabase.close();
        return arrRecipes;
    }

    /**
     * Combines the id threshold with the substring name match.
     */
    public ArrayList<ModelRecipe> getNewRecipeList(int id, String query) {
        String selection = COL_ID + " > ? and " + COL_NAME + " LIKE ? ";
        String[] selectionArgs = {String.valueOf(id), "%" + query + "%"};
        Cursor cursor = mSqLiteDatabase.query(Constants.TABLE_NAME, null, selection,
                selectionArgs, null, null, COL_NAME);
        ArrayList<ModelRecipe> arrRecipes = readCursor(cursor);
        mSqLiteDatabase.close();
        return arrRecipes;
    }

    /**
     * Returns the _id of the last row the query yields, or 0 for an empty table. No ORDER BY is
     * given, so the result follows the scan order SQLite picks for the table.
     */
    public int getLastId() {
        Cursor cursor = mSqLiteDatabase.query(Constants.TABLE_NAME, null, null,
                null, null, null, null);
        int id = 0;
        if (cursor != null && cursor.moveToLast()) {
            id = CursorUtils.getInt(cursor, COL_ID);
        }
        if (cursor != null) {
            cursor.close();
        }
        mSqLiteDatabase.close();
        return id;
    }
}
