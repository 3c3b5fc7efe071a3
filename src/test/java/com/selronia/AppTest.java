/*
 * Shared base for the Robolectric tests. Each test gets a fresh local HTTP server that answers the
 * app's downloads. Static helpers start screens, cut the network, read list titles, tap rows, and
 * wait for screens that background work starts.
 */
package com.selronia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import channel.ChannelServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Starts the channel server stand-in for each test, and does what a user does on the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * startServer replaces this before every test. Subclasses may stop it and start another, so
	 * stopServer always stops whichever server is current.
	 */
	HttpServer server;

	@Before
	public void startServer() throws IOException {
		// Serves the stubs/www folder, a path relative to the working directory.
		server = ChannelServer.start(new File("stubs/www"));
	}

	@After
	public void stopServer() {
		// A delay of 0 stops the server at once, so the next test's server starts fresh.
		server.stop(0);
	}

	static void offline() {
		// With no active network info, isconnect.isConnected reports offline for the rest of the
		// test.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start and resume, so its lists are built
		// before this returns.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static dashboard dashboard() {
		return start(dashboard.class, null);
	}

	/** The titles that the screen's list shows. */
	static List<String> titles(Activity activity, int list) {
		ListView listView = activity.findViewById(list);
		ListAdapter adapter = listView.getAdapter();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes a fresh row for each position; the cast holds because each
			// row is a single TextView.
			titles.add(((TextView) adapter.getView(i, null, listView)).getText().toString());
		}
		return titles;
	}

	/** Taps a row of the screen's list and returns the screen that it starts, if any. */
	static Intent tap(Activity activity, int list, int position) {
		shadowOf((ListView) activity.findViewById(list)).performItemClick(position);
		// getNextStartedActivity consumes the intent, so a later call sees only screens started
		// after this tap; null means the tap started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits up to 10 s for the screen that the activity starts once its download ends. */
	static Intent opened(Activity activity) throws InterruptedException {
		// 1000 rounds of idling the main looper and sleeping 10 ms give the 10 s. Idling runs
		// posted work such as update's runOnUiThread.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(10);
		}
		return null;
	}
}
