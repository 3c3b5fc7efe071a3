/*
 * Checks browsing the main table: the dashboard's top-level titles in id order, page2 opening a
 * child that has children with a push-down animation, and the offline alert on a leaf that needs
 * the network.
 */
package com.selronia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

public class MenuTest extends AppTest {
	/**
	 * Builds a page2 intent with only an id. The tests expect page2 to read the main table when no
	 * "tbname" extra is given.
	 */
	static Intent page2(int id) {
		return new Intent(RuntimeEnvironment.getApplication(), page2.class).putExtra("id", id);
	}

	@Test
	public void startListsTopLevelTitlesInOrder() {
		assertEquals(Arrays.asList("البث المباشر", "من نحن", "اتصل بنا", "الموقع", "القنوات", "الأخبار", "تحديث", "مشاركة التطبيق"), titles(dashboard(), R.id.menuu));
	}

	@Test
	public void browseOpensChildWithChildrenInPage2() {
		page2 screen = start(page2.class, page2(6));
		assertEquals(Arrays.asList("قنوات إقليمية", "القناة الأولى"), titles(screen, R.id.menuu2));
		// Row 0 under parent 6 is id 8, which has children, so the tap opens another page2 instead
		// of playing.
		Intent next = tap(screen, R.id.menuu2, 0);
		assertEquals(page2.class.getName(), next.getComponent().getClassName());
		assertEquals(8, next.getIntExtra("id", -1));
		assertEquals("main", next.getStringExtra("tbname"));
		assertEquals(R.anim.push_down_in, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void page2OfflineLeafShowsMessageAndStartsNothing() {
		offline();
		page2 screen = start(page2.class, page2(8));
		// Row 0 under parent 8 is a leaf; offline, tapping it shows the alert and starts nothing.
		assertNull(tap(screen, R.id.menuu2, 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("يرجى الاتصال بالإنترنت وحاول مرة أخرى", shadowOf(dialog).getMessage());
		assertEquals("أكد", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The button has no listener, so the click only dismisses the dialog; idling lets the
		// dismissal run before isShowing is checked.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}
}
