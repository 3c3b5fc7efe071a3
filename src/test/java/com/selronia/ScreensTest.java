/*
 * Checks the screens reached from menu rows: the about page, the play prompt's two choices for a
 * channel row, the player, the Bluetooth share of the app's APK, and dashboard items that download
 * before opening children or a page.
 */
package com.selronia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

public class ScreensTest extends AppTest {
	@Test
	public void aboutPageShowsTitleAndLoadsUrl() {
		// Dashboard row 1 opens showabout with that row's title and URL.
		showabout screen = start(showabout.class, tap(dashboard(), R.id.menuu, 1));
		assertEquals("من نحن", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		assertEquals("http://www.channel.example/about.html", shadowOf((WebView) screen.findViewById(R.id.web)).getLastLoadedUrl());
	}

	/**
	 * Taps row 1 of page2, checks the play prompt, presses the given button and returns the intent
	 * that started. Each call consumes that intent, so the two calls in a test do not see each
	 * other's result.
	 */
	static Intent answer(page2 screen, int button) {
		tap(screen, R.id.menuu2, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("ما كنت على استعداد للبث؟", shadowOf(dialog).getMessage());
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void playDialogStartsPlayerOrOtherApp() {
		page2 screen = start(page2.class, MenuTest.page2(6));
		Intent play = answer(screen, AlertDialog.BUTTON_POSITIVE);
		assertEquals(player.class.getName(), play.getComponent().getClassName());
		assertEquals("rtmp://www.channel.example/live/one", play.getStringExtra("url"));
		// Columns travel as strings, including the parent id 6 taken from the page2 intent.
		assertEquals("0", play.getStringExtra("position"));
		assertEquals("no", play.getStringExtra("isfa"));
		assertEquals("6", play.getStringExtra("parent"));
		// The negative button hands the stream to another app: ACTION_VIEW with the same address,
		// its scheme changed from rtmp to rtsp.
		Intent view = answer(screen, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("rtsp://www.channel.example/live/one"), view.getData());
	}

	@Test
	public void playerPlaysUrl() {
		player screen = start(player.class, new Intent().putExtra("url", "rtmp://www.channel.example/live/one"));
		ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.video));
		assertEquals("rtmp://www.channel.example/live/one", video.getVideoURIString());
		// The START state shows that start() followed setVideoURI.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void shareSendsApkOverBluetooth() {
		dashboard screen = dashboard();
		// The tap starts a wrapping intent whose EXTRA_INTENT holds the send intent; the test
		// unwraps it.
		Intent send = tap(screen, R.id.menuu, 7).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		assertEquals("application/vnd.android.package-archive", send.getType());
		assertEquals(new ComponentName("com.android.bluetooth", "com.android.bluetooth.opp.BluetoothOppLauncherActivity"), send.getComponent());
		assertEquals("ارسال نرم افزار سلرونيا", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The only stream is the installed APK file, taken from publicSourceDir.
		assertEquals(Collections.singletonList(Uri.fromFile(new File(screen.getApplicationInfo().publicSourceDir))), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void otherItemsOpenChildrenOrPage() throws InterruptedException {
		dashboard menu = dashboard();
		tap(menu, R.id.menuu, 4);
		// Item 4 downloads first, then opens page2 with the same titles page2 shows for id 6;
		// opened waits for it.
		Intent children = opened(menu);
		assertEquals(Arrays.asList("قنوات إقليمية", "القناة الأولى"), titles(start(page2.class, children), R.id.menuu2));
		tap(menu, R.id.menuu, 5);
		// Item 5 also downloads first, but then opens its page in showabout.
		Intent page = opened(menu);
		assertEquals(showabout.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.channel.example/news.html", page.getStringExtra("url"));
	}
}
