/*
 * Lists the children of one parent id from the "live" table or the main table, chosen by the
 * "tbname" and "id" extras from the previous screen. Tapping a row with children opens another
 * page2 one level down, using the same table. Tapping a leaf asks, when online, whether to play
 * its stream in the in-app player or hand the URL to another app.
 */
package com.selronia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selronia.utils_adapters.DatabaseHelper;
import com.selronia.utils_adapters.adapters_dashboard;
import com.selronia.utils_adapters.isconnect;

public class page2 extends Activity {
	String[] items_page2;
	String[] quality_ar;
	String[] quality_fa;
	adapters_dashboard adapter;
	ListView listView;
	DatabaseHelper databaseHelper;
	Integer chanell;
	Cursor mCursor;
    String tbname;
    Integer mid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.page2);
		getIntent().getStringExtra("title");
        // A missing or non-"live" tbname selects the main table; a missing id defaults to 0, so
        // the top-level rows are listed.
        tbname=getIntent().getStringExtra("tbname");
        mid=getIntent().getIntExtra("id", 0);
		listView = findViewById(R.id.menuu2);
		databaseHelper = new DatabaseHelper(getBaseContext());
        if (tbname!=null && tbname.trim().equals("live")) {
            // Rows in "live" whose parent equals mid; dashboard passes 0 when its entry had no
            // children.
            mCursor = databaseHelper.getItems("live", "parent="+mid);
        } else {
		    mCursor = databaseHelper.getChildsOfParent(mid);
        }
		chanell=0;
        // Load Font
        Typeface.createFromAsset(getAssets(), "font/blotus.ttf");
		adapter = new adapters_dashboard(getApplicationContext(), mCursor);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
									int position, long arg3) {
				// Built on every tap, so each click checks connectivity again.
				final isconnect isconnect = new isconnect(getApplicationContext(), page2.this);
				
				mCursor.moveToPosition(position);
		        final Integer recordID = mCursor.getInt(0);
				// child items of the clicked entry
				Cursor tmp;
                // Children are looked up in the same table as the current list, so a leaf here is
                // a row with no children in that table.
                if (tbname!=null && tbname.trim().equals("live")) {
                    tmp =databaseHelper.getChildsOfParent("live", recordID);
                } else {
                    tmp =databaseHelper.getChildsOfParent(recordID);
                }
				if (tmp.getCount()> 0) {
					// Passes the table name on, so deeper levels stay in the same table; any
					// non-"live" value becomes "main".
					startActivity(new Intent(getApplicationContext(),page2.class).putExtra("id",recordID).putExtra("title", mCursor.getString(2)).putExtra("tbname",tbname!=null && tbname.trim().equals("live") ? "live" : "main"));
					overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
				} else {
					// Leaves need a connection; offline, only a message is shown and nothing
					// opens.
					if (isconnect.isConnected()==true) {
						if (mCursor.getString(5).trim().equals("no")) {
								new AlertDialog.Builder(page2.this)
										.setMessage("ما كنت على استعداد للبث؟").setPositiveButton("بث ضمن التطبيق", new DialogInterface.OnClickListener() {
									 public void onClick(DialogInterface dialog, int id) {
										 // Sends the player column 3 as the URL, trimmed columns
										 // 4, 5 and 1 as position, isfa and parent, and ba set to
										 // false; the cursor is read when the button is pressed,
										 // not when the row is tapped.
										 startActivity(new Intent(getApplicationContext(),player.class).putExtra("url",mCursor.getString(3)).putExtra("position",mCursor.getString(4).trim()).putExtra("isfa",mCursor.getString(5).trim()).putExtra("parent",mCursor.getString(1).trim()).putExtra("ba",false)); 
										 overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
									 }
									 }).setNegativeButton("البث مع البرنامج المطلوب", new DialogInterface.OnClickListener() {
									 public void onClick(DialogInterface dialog, int id) {
										 // For an outside app, every "rtmp" in the URL is replaced
										 // with "rtsp" before ACTION_VIEW is fired.
										 Uri uri = Uri.parse(mCursor.getString(3).replace("rtmp", "rtsp"));
										 Intent intent = new Intent(Intent.ACTION_VIEW, uri);
										 startActivity(intent);
									 }
									 }).create().show();
						} else {
							new AlertDialog.Builder(page2.this)
									.setMessage("ما كنت على استعداد للبث؟").setPositiveButton("بث ضمن التطبيق", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									startActivity(new Intent(getApplicationContext(),player.class).putExtra("url",mCursor.getString(3)).putExtra("position",mCursor.getString(4).trim()).putExtra("isfa",mCursor.getString(5).trim()).putExtra("parent",mCursor.getString(1).trim()).putExtra("ba",false)); 
									overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
								}
							}).setNegativeButton("البث مع البرنامج المطلوب", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									Uri uri = Uri.parse(mCursor.getString(3).replace("rtmp","rtsp"));
									Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(intent);
								}
							}).create().show();
						}
					}
					else {
						String msg="يرجى الاتصال بالإنترنت وحاول مرة أخرى";
						isconnect.msg(msg,"أكد");
					}
				}
				// Closed right after the child count is read; the dialogs read only mCursor, which
				// stays open.
				tmp.close();
			}
		});
	}
}
