/*
 * Fetches the links file on a background thread, hands its whole text to dashboard.insertdblinks,
 * then returns to the dashboard on the UI thread and finishes itself.
 */
package com.selronia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class update extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new Thread(new Runnable() {
			public void run() {
				try {
					String linksText = "";
					BufferedReader reader = new BufferedReader(new InputStreamReader(new URL("http://www.channel.example/_mobile/arabic.txt").openStream(), "UTF-8"));
					String strLine;
					while ((strLine = reader.readLine()) != null) {
						// Each line gets a newline in front, so the text begins with one: lines
						// "a" and "b" give "\na\nb".
						linksText += "\n" + strLine;
					}
					reader.close();
					dashboard.insertdblinks(getBaseContext(), linksText);
				} catch (Exception e) {
					// A failed download or store is only printed; the code below still runs.
					e.printStackTrace();
				}
				// Starting the dashboard and finishing run on the UI thread, and run whether or
				// not the download succeeded.
				runOnUiThread(new Runnable() {
					public void run() {
						startActivity(new Intent(getApplicationContext(), dashboard.class));
						finish();
					}
				});
			}
		}).start();
	}
}
