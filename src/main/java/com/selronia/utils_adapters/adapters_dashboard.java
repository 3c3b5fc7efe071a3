/*
 * Binds a cursor from DatabaseHelper.getItems to list rows: each row inflates R.layout.row and
 * shows column 2, the title.
 */
package com.selronia.utils_adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.selronia.R;

public class adapters_dashboard extends CursorAdapter {
	public adapters_dashboard(Context context, Cursor c) {
		// Flags 0 turn off automatic requery; the cursor must have an _id column, which getItems
		// supplies.
		super(context, c, 0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The inflated root must be a TextView, because bindView casts the row view itself.
		return LayoutInflater.from(context).inflate(R.layout.row, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view).setText(cursor.getString(2));
	}
}
