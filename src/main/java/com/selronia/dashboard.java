/*
 * Shows the top-level dashboard menu from a database cursor and routes each tapped row by the
 * numeric id in its first column. Rows with id 1, and the default rows, can first download a
 * remote text file and rebuild the local "live" table from it through insertdblinks, before page2
 * or showabout opens. The download runs on a worker thread, and navigation is posted back with
 * runOnUiThread, so the cursors are read only after the refresh. Other ids open the update screen,
 * an about page, or share the installed APK.
 */
package com.selronia;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selronia.utils_adapters.DatabaseHelper;
import com.selronia.utils_adapters.adapters_dashboard;
import com.selronia.utils_adapters.isconnect;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Keeps the dashboard cursor open for the life of the activity, because the click handler
 * repositions it to read the tapped row's columns.
 */
public class dashboard extends Activity {
	/**
	 * Rows from getDashboardItems; column 0 is the record id, column 2 the title and column 3 a
	 * URL, as read by the click handler.
	 */
	Cursor 		mCursor;
	ListView 	listView;
	DatabaseHelper 		databaseHelper;
	Context context;
	/**
	 * Appended to by the switch's case 1 and never reset, so each pass there adds onto earlier
	 * text; the worker threads use their own local linksText instead.
	 */
	String linksText="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.dashboard);

		listView = findViewById(R.id.menuu);
		databaseHelper = new DatabaseHelper(getBaseContext());
		// The adapter and the click handler share this cursor, so list position N maps to cursor
		// row N.
		mCursor = databaseHelper.getDashboardItems();
		adapters_dashboard list_adapter = new adapters_dashboard(getApplicationContext(), mCursor);
		// Declared final so the anonymous listener and its worker threads can capture it; it
		// checks connectivity and shows messages against this activity.
		final isconnect isconnect=new isconnect(getApplicationContext(),dashboard.this);
        listView.setAdapter(list_adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,int position,long arg3) {
				// The cursor must be moved to the tapped row before any getInt or getString,
				// because the same cursor backs every row.
				mCursor.moveToPosition(position);
                final Integer recordID = mCursor.getInt(0);
				// The child count decides whether page2 gets the real parent id or 0; this cursor
				// is closed on the paths that end with tmp.close().
				Cursor tmp = databaseHelper.getChildsOfParent(recordID);// child items of the clicked entry
				// Id 1 is handled here, before the switch, so it always takes this path.
				if (recordID==1) {
					if (isconnect.isConnected()==true) {
						// The download and database rebuild run off the main thread; the screen
						// opens only after the thread has finished, whether or not the download
						// worked.
						new Thread(new Runnable() {
							public void run() {
								try {
									// Local to the thread, so every tap parses a fresh copy and
									// not text left from earlier taps.
									String linksText="";
		                            String linksDnUrl="http://www.channel.example/_mobile/arabic.txt"; //this will download the txt file
		                            URL linkurl = new URL(linksDnUrl);
		                            URLConnection ucon = linkurl.openConnection();
		                            ucon.connect();
		                            InputStream is = ucon.getInputStream();
		                            if (is!=null)
		                            {
		                                BufferedReader linksReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		                                String strLine;
		                                while ((strLine = linksReader.readLine()) != null) {
		                                    // Each line gets a leading newline, so lines A and B
		                                    // give "\nA\nB"; the separators that insertdblinks
		                                    // splits on depend on these newlines between lines.
		                                    linksText+="\n"+strLine;
		                                }
		                                linksReader.close();
		                                // Called with the whole text only after the stream ends;
		                                // the catch below swallows any read or parse failure, and
		                                // navigation still happens.
		                                insertdblinks(getBaseContext(), linksText);
		                            }
								} catch (Exception e) { 
									e.printStackTrace();
								}
								// Back on the UI thread, the shared cursor is moved again, because
								// other code may have moved it while the thread ran.
								runOnUiThread(new Runnable() {
									public void run() {
										mCursor.moveToPosition(position);
										// With children, page2 gets this record's id and lists the
										// "live" rows whose parent is that id; without them it
										// gets id 0, so it lists the rows whose parent is 0.
										if (tmp.getCount()> 0) {
											startActivity(new Intent(getApplicationContext(),page2.class).putExtra("id",recordID).putExtra("title", mCursor.getString(2)).putExtra("tbname","live"));
											overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
										} else {
											startActivity(new Intent(getApplicationContext(),page2.class).putExtra("id",0).putExtra("title", mCursor.getString(2)).putExtra("tbname","live"));
											overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
										}
										tmp.close();
									}
								});
							}
						}).start();
					} else {
						// Offline, the same choice as above is made right away on the UI thread,
						// using whatever the "live" table already holds.
						if (tmp.getCount()> 0) {
							startActivity(new Intent(getApplicationContext(),page2.class).putExtra("id",recordID ).putExtra("title", mCursor.getString(2)).putExtra("tbname","live"));
							overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
						} else {
							startActivity(new Intent(getApplicationContext(),page2.class).putExtra("id",0).putExtra("title", mCursor.getString(2)).putExtra("tbname","live"));
							overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
						}
						tmp.close();
					}  
				} else {
					// Every id other than 1 is dispatched here; the title always comes from column
					// 2 of the tapped row.
					switch (recordID) {
						// Opening the update screen also finishes the dashboard; offline, a
						// message is shown and the screen stays put.
						case 16:
							if (isconnect.isConnected()==true) {
								startActivity(new Intent(getApplicationContext(),update.class));
								overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
								finish();
							} else {
								String msg="لطفا به اینترنت متصل شده و دوباره تلاش کنید";
								isconnect.msg(msg,"باشد");
							}
							break;

                        case 1:
                            if (isconnect.isConnected()==true) {
                                try {
                                    String linksDnUrl="http://www.channel.example/_mobile/arabic.txt"; //this will download the txt file
                                    URL linkurl = new URL(linksDnUrl);
                                    URLConnection ucon = linkurl.openConnection();
                                    ucon.connect();
                                    InputStream is = ucon.getInputStream();
                                    if (is!=null)
                                    {
                                        BufferedReader linksReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                                        String strLine;
                                        while ((strLine = linksReader.readLine()) != null) {
                                            linksText+="\n"+strLine;
                                        }
                                        linksReader.close();
                                        insertdblinks(getBaseContext(), linksText);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    break;
                                }
                                if (tmp.getCount()> 0) {
                                    startActivity(new Intent(getApplicationContext(),page2.class).putExtra("id",recordID).putExtra("title", mCursor.getString(2)).putExtra("tbname","live"));
                                    overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                                } else {
                                    startActivity(new Intent(getApplicationContext(),page2.class).putExtra("id",0).putExtra("title", mCursor.getString(2)).putExtra("tbname","live"));
                                    overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                                }
                            } else {
                                if (tmp.getCount()> 0) {
                                    startActivity(new Intent(getApplicationContext(),page2.class).putExtra("id",recordID ).putExtra("title", mCursor.getString(2)).putExtra("tbname","live"));
                                    overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                                } else {
                                    startActivity(new Intent(getApplicationContext(),page2.class).putExtra("id",0).putExtra("title", mCursor.getString(2)).putExtra("tbname","live"));
                                    overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                                }
                            }
                            break;
                        // Ids 3, 4 and 5 open the same about screen with this row's title and its
                        // URL from column 3.
                        case 3:
                            startActivity(new Intent(getApplicationContext(),showabout.class).putExtra("title", mCursor.getString(2)).putExtra("url", mCursor.getString(3)));
                            overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                            break;
                        case 4:
                            startActivity(new Intent(getApplicationContext(),showabout.class).putExtra("title", mCursor.getString(2)).putExtra("url", mCursor.getString(3)));
                            overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                            break;
                        case 5:
                            startActivity(new Intent(getApplicationContext(),showabout.class).putExtra("title", mCursor.getString(2)).putExtra("url", mCursor.getString(3)));
                            overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                            break;

						// Shares the app's own installed APK file, taken from publicSourceDir, as
						// an ACTION_SEND_MULTIPLE stream with a chooser.
						case 17:
							//share app
							try {
								// Only on versions above ICE_CREAM_SANDWICH is the intent pinned
								// to the Bluetooth OPP launcher component; older versions get a
								// plain chooser.
								if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH){
									ArrayList<Uri> uris = new ArrayList<>();
									Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
									intent.setType("application/vnd.android.package-archive");
									intent.setComponent(new ComponentName("com.android.bluetooth", "com.android.bluetooth.opp.BluetoothOppLauncherActivity"));
									intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "ارسال نرم افزار " + getResources().getString(R.string.app_name));
									uris.add(Uri.fromFile(new File(getApplicationInfo().publicSourceDir))); // the installed APK

									intent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
									startActivity(Intent.createChooser(intent, null ));
								} else {
									ArrayList<Uri> uris = new ArrayList<>();
									Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
									intent.setType("application/vnd.android.package-archive");
									intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "ارسال نرم افزار " + getResources().getString(R.string.app_name));
									uris.add(Uri.fromFile(new File(getApplicationInfo().publicSourceDir))); // the installed APK
									intent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
									startActivity(Intent.createChooser(intent, null));
								}
							} catch (Exception e) {
								// If the first attempt throws, the same share is retried with the
								// type set to application/zip; an exception thrown here is not
								// caught.
								if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH){
									ArrayList<Uri> uris = new ArrayList<>();
									Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
									intent.setType("application/zip");
									intent.setComponent(new ComponentName("com.android.bluetooth", "com.android.bluetooth.opp.BluetoothOppLauncherActivity"));

									intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "ارسال نرم افزار " + getResources().getString(R.string.app_name));
									uris.add(Uri.fromFile(new File(getApplicationInfo().publicSourceDir))); // the installed APK

									intent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
									startActivity(Intent.createChooser(intent, null ));
								} else {
									ArrayList<Uri> uris = new ArrayList<>();
									Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
									intent.setType("application/zip");
									intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "ارسال نرم افزار " + getResources().getString(R.string.app_name));
									uris.add(Uri.fromFile(new File(getApplicationInfo().publicSourceDir))); // the installed APK
									intent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
									startActivity(Intent.createChooser(intent, null ));
								}
							}
							break;
						// Other ids refresh the "live" table in the background when online;
						// offline, the thread skips the download and goes straight to navigation.
						default://other 
							new Thread(new Runnable() {
								public void run() {
									if (isconnect.isConnected()==true) {
										try {
											String linksText="";
									        String linksDnUrl="http://www.channel.example/_mobile/arabic.txt"; //this will download the txt file
									        URL linkurl = new URL(linksDnUrl);
									        URLConnection ucon = linkurl.openConnection();
									        ucon.connect();
									        InputStream is = ucon.getInputStream();
									        if (is!=null)
									        {
									            BufferedReader linksReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
									            String strLine;
									            while ((strLine = linksReader.readLine()) != null) {
									                linksText+="\n"+strLine;
									            }
									            linksReader.close();
									            insertdblinks(getBaseContext(), linksText);
									        }
									    } catch (Exception e) {
									        e.printStackTrace();
									    }
									}	
									// Runs on every path through the thread, so navigation follows
									// even a failed download.
									runOnUiThread(new Runnable() {
										public void run() {
											mCursor.moveToPosition(position);
											// Rows with children open page2 without a tbname
											// extra, so page2 reads them from the main table;
											// childless rows open showabout with column 3 as the
											// URL.
											if (tmp.getCount()> 0) {
												startActivity(new Intent(getApplicationContext(),page2.class).putExtra("id",recordID).putExtra("title", mCursor.getString(2)));
												overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
											} else {
												startActivity(new Intent(getApplicationContext(),showabout.class).putExtra("url", mCursor.getString(3)));
												overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
											}
											tmp.close();
										}
									});
								}
							}).start();
							break;
					}
				}
			}
		});
	}

	/**
	 * Rebuilds the "live" table and updates "main" rows from downloaded text made of two sections
	 * separated by the sequence quote, semicolon, semicolon, newline, quote. Section 0 holds
	 * header rows and section 1 holds live rows; rows end with quote, semicolon, newline, quote,
	 * and fields are split on quote, comma, quote. Any exception skips setTransactionSuccessful,
	 * and the finally block still ends the transaction and closes the helper.
	 */
	public static void insertdblinks(Context context, String linksText) {
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		databaseHelper.open();
		// One transaction spans the delete, the inserts and the updates; it is marked successful
		// only if every row parses.
		databaseHelper.getWritableDatabase().beginTransaction();
		try {
			if (linksText!=null) {
				// Every "live" row is removed before parsing, so the table ends up holding exactly
				// the rows in section 1.
				databaseHelper.DeleteTb("live", "1=1");
				// With fewer than two sections, sections[1] throws ArrayIndexOutOfBoundsException,
				// which skips setTransactionSuccessful; the caller catches it.
				String[] sections=linksText.split("\";;\n\"");
				String[] liveRows=sections[1].split("\";\n\"");
				String[] headerRows=sections[0].split("\";\n\"");
				for (int j=0;j<liveRows.length;j++) {
					// Each live row needs at least seven fields; a shorter row throws and skips
					// setTransactionSuccessful.
					String[] fields=liveRows[j].split("\",\"");
					ContentValues initialValues = new ContentValues();
					// The id is cleaned of null markers such as "(null)" or "[null]" in any case,
					// of spaces and of quotes, then parsed; for example, "\"12 \"" becomes 12,
					// while an empty or non-numeric result throws NumberFormatException.
					initialValues.put("id", Integer.parseInt(fields[0].replaceAll("(?i)\\(null\\)|\\[null\\]|\\{null\\}|null", "").replaceAll(" ", "").replaceAll("\"", "").trim()));
					initialValues.put("parent", (fields[1]!=null && fields[1]!="") ? fields[1].trim() : "");
					initialValues.put("text1", (fields[2]!=null && fields[2]!="") ? fields[2].trim() : "");
					initialValues.put("text2", (fields[3]!=null && fields[3]!="") ? fields[3].trim() : "");
					initialValues.put("text3", (fields[4]!=null && fields[4]!="") ? fields[4].trim() : "");
					initialValues.put("text4", (fields[5]!=null && fields[5]!="") ? fields[5].trim() : "");
					// The last field may still carry the trailing quote and semicolon of the final
					// row, so that is removed here.
					initialValues.put("text5", fields[6].replace("\";", "").trim());
					databaseHelper.Insert(initialValues, "live");
				}
				// Header rows map by position onto "main" rows: j=0 updates id 3, j=1 updates id
				// 4, and so on; the leading newline of the first row is removed by trim().
				for (int j=0;j<headerRows.length;j++) {
					String[] fields=headerRows[j].split("\",\"");
					ContentValues initialValues = new ContentValues();
					initialValues.put("text1", fields[0].replaceAll("(?i)\\(null\\)|\\[null\\]|\\{null\\}|null", "").replaceAll(" ", "").replaceAll("\"", "").trim());
					initialValues.put("text2", fields[1].replaceAll("(?i)\\(null\\)|\\[null\\]|\\{null\\}|null", "").replaceAll(" ", "").replaceAll("\"", "").trim());
					// Update only changes rows that already exist in "main"; header rows past the
					// last id add nothing.
					databaseHelper.Update(initialValues, "main", "id="+(j+3));
				}
			}
			databaseHelper.getWritableDatabase().setTransactionSuccessful();
		} finally {
			// Runs even after a failure, so the transaction is always ended and the helper closed.
			databaseHelper.getWritableDatabase().endTransaction();
			databaseHelper.close();
		}
	}
}
