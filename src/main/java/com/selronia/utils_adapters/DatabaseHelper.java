/*
 * Wraps the app's SQLite database, selronia.db. On first open, it builds the schema by running the
 * statements of the asset db.sql. Afterwards it returns rows of a table by parent id or by any
 * WHERE clause, and offers plain delete, insert and update. All reads go through getItems, which
 * renames id to _id because CursorAdapter needs that column.
 */
package com.selronia.utils_adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class DatabaseHelper extends SQLiteOpenHelper {
	Context context;

	public DatabaseHelper(Context context) {
		super(context, "selronia.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try (InputStream is = context.getAssets().open("db.sql")) {
			// Statements are split on ";\n", so each one must end with a semicolon followed
			// directly by a newline; a semicolon inside a line stays part of its statement.
			Scanner sql = new Scanner(is, "UTF-8").useDelimiter(";\n");
			while (sql.hasNext()) {
				db.execSQL(sql.next());
			}
		} catch (IOException e) {
			// A missing or unreadable asset is rethrown unchecked, so opening the database fails
			// instead of going on without tables.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		getWritableDatabase();
	}

	public Cursor getDashboardItems() {
		// Top-level items are the rows of main whose parent is 0.
		return getItems("main", "parent=0");
	}

	public Cursor getChildsOfParent(Integer id) {
		return getChildsOfParent("main", id);
	}

	public Cursor getChildsOfParent(String table, Integer id) {
		return getItems(table, "parent=?", String.valueOf(id));
	}

	// columns by index: 0 id, 1 parent, 2 title, 3 URL, 4 position, 5 "no" or "yes", 6 text5
	public Cursor getItems(String table, String where, String... args) {
		// Only the values in args are bound to "?" placeholders; table and where become part of
		// the SQL text. For example, getChildsOfParent("live", 2) runs WHERE parent=? with "2"
		// bound.
		return getReadableDatabase().rawQuery("SELECT id AS _id, parent, text1, text2, text3, text4, text5 FROM " + table + " WHERE " + where + " ORDER BY id", args);
	}

	public void DeleteTb(String table, String where) {
		// The where clause takes no arguments; a null where deletes every row, as
		// SQLiteDatabase.delete does.
		getWritableDatabase().delete(table, where, null);
	}

	public void Insert(ContentValues values, String table) {
		getWritableDatabase().insert(table, null, values);
	}

	public void Update(ContentValues values, String table, String where) {
		getWritableDatabase().update(table, values, where, null);
	}
}
