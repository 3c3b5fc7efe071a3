/*
 * Checks how the app handles the downloaded links file. Tapping the live or update item fetches
 * the file, its rows land in the live and main tables, and page2 lists them. When offline, taps
 * reuse the stored rows or show a message. A short row does not stop page2 from opening.
 */
package com.selronia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;

import channel.ChannelServer;
import com.selronia.utils_adapters.DatabaseHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChannelTest extends AppTest {
	/**
	 * A fresh folder for each test, where serve writes a replacement links file.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Serves this links file in place of the stand-in's own. */
	void serve(String links) throws IOException {
		// The old server is stopped first. ChannelServer.start then points the HTTP proxy
		// properties at the new port, so the app's unchanged address reaches this file.
		server.stop(0);
		// The path matches the one the app requests, so the server maps that request to this file.
		File file = new File(folder.getRoot(), "_mobile/arabic.txt");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), links.getBytes(StandardCharsets.UTF_8));
		server = ChannelServer.start(folder.getRoot());
	}

	static List<String> rows(String table, String where) {
		// The where clause is pasted into the SQL, so "1=1" selects every row.
		Cursor cursor = new DatabaseHelper(RuntimeEnvironment.getApplication()).getItems(table, where);
		List<String> rows = new ArrayList<>();
		while (cursor.moveToNext()) {
			// The seven columns are joined by spaces, with id and parent as ints; a null column
			// prints as "null", as in the main rows expected below.
			rows.add(cursor.getInt(0) + " " + cursor.getInt(1) + " " + cursor.getString(2) + " " + cursor.getString(3) + " " + cursor.getString(4) + " " + cursor.getString(5) + " " + cursor.getString(6));
		}
		return rows;
	}

	/**
	 * Live rows in id order. Row 3 has parent 2, so it is listed only under row 2. Row 2's empty
	 * URL leaves two spaces between its title and 0.
	 */
	static final List<String> LIVE = Arrays.asList(
			"1 0 القناة الأولى rtmp://www.channel.example/live/one 0 no -",
			"2 0 قنوات الأخبار  0 no -",
			"3 2 قناة الأخبار rtmp://www.channel.example/live/news 1 yes -");

	@Test
	public void liveOnlineStoresFileAndListsLiveRows() throws InterruptedException {
		dashboard menu = dashboard();
		// The live tap starts nothing at once; the next screen follows the download.
		assertNull(tap(menu, R.id.menuu, 0));
		Intent live = opened(menu);
		assertEquals(LIVE, rows("live", "1=1"));
		// After the download, main rows 3 to 5 hold a title and URL, and their last three columns
		// are null.
		assertEquals(Arrays.asList("3 0 تعريف http://www.channel.example/about.html null null null",
				"4 0 اتصال http://www.channel.example/contact.html null null null",
				"5 0 الموقع http://www.channel.example/ null null null"), rows("main", "id BETWEEN 3 AND 5"));
		// page2 for the live table opens at parent 0, its top level.
		assertEquals(0, live.getIntExtra("id", -1));
		assertEquals("live", live.getStringExtra("tbname"));
		page2 screen = start(page2.class, live);
		assertEquals(Arrays.asList("القناة الأولى", "قنوات الأخبار"), titles(screen, R.id.menuu2));
		// Position 1 is row 2, the top-level item that has a child.
		Intent children = tap(screen, R.id.menuu2, 1);
		assertEquals(2, children.getIntExtra("id", -1));
		assertEquals("live", children.getStringExtra("tbname"));
		assertEquals(Arrays.asList("قناة الأخبار"), titles(start(page2.class, children), R.id.menuu2));
	}

	@Test
	public void liveOfflineOpensStoredRows() throws IOException, InterruptedException {
		dashboard menu = dashboard();
		tap(menu, R.id.menuu, 0);
		opened(menu);
		// A different file is served after the first download. Because the app is then offline it
		// is never fetched, so the live table keeps the first file's rows.
		serve("\"x\",\"y\";;\n\"9\",\"0\",\"a\",\"b\",\"0\",\"no\",\"-\";\n");
		offline();
		// When offline, the tap starts page2 at once, without a download.
		Intent live = tap(dashboard(), R.id.menuu, 0);
		assertEquals(LIVE, rows("live", "1=1"));
		assertEquals(Arrays.asList("القناة الأولى", "قنوات الأخبار"), titles(start(page2.class, live), R.id.menuu2));
	}

	@Test
	public void updateStoresFileAndReopensDashboard() throws InterruptedException {
		dashboard screen = dashboard();
		// Position 6 is the update item; starting update also finishes the dashboard.
		Intent update = tap(screen, R.id.menuu, 6);
		assertEquals(update.class.getName(), update.getComponent().getClassName());
		assertTrue(screen.isFinishing());
		update updating = start(update.class, update);
		// update reopens the dashboard itself once storing ends.
		assertEquals(dashboard.class.getName(), opened(updating).getComponent().getClassName());
		assertTrue(updating.isFinishing());
		assertEquals(LIVE, rows("live", "1=1"));
		// After the update, the dashboard still shows the stored title at position 1.
		assertEquals("تعريف", titles(dashboard(), R.id.menuu).get(1));
	}

	@Test
	public void updateOfflineShowsMessage() {
		offline();
		// When offline, the update tap starts nothing and shows the alert instead.
		assertNull(tap(dashboard(), R.id.menuu, 6));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("لطفا به اینترنت متصل شده و دوباره تلاش کنید", shadowOf(dialog).getMessage());
		assertEquals("باشد", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
	}

	@Test
	public void shortRowIsCaughtAndPage2StillOpens() throws IOException, InterruptedException {
		// The data row has three fields instead of seven; the failure this causes is caught, and
		// page2 for live still opens.
		serve("\"x\",\"y\";;\n\"9\",\"0\",\"a\";\n");
		dashboard menu = dashboard();
		tap(menu, R.id.menuu, 0);
		Intent live = opened(menu);
		assertEquals(page2.class.getName(), live.getComponent().getClassName());
		assertEquals("live", live.getStringExtra("tbname"));
	}
}
