/*
 * Starts the dashboard as at launch, prints its list titles, then draws its window into a bitmap
 * and saves it as a PNG.
 */
package com.selronia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/** Starts the app as the launcher does: prints the menu's titles and writes the screen to target/dashboard.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {
	@Test
	public void start() throws IOException {
		dashboard screen = dashboard();
		for (String title : titles(screen, R.id.menuu)) {
			System.out.println(title);
		}
		View view = screen.getWindow().getDecorView();
		// Native graphics mode makes drawing produce real pixels; the decor view already has its
		// size from the layout that setup runs.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The target folder must already exist in the working directory, because FileOutputStream
		// does not create folders; the quality 100 has no effect on lossless PNG.
		try (FileOutputStream png = new FileOutputStream("target/dashboard.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
	}
}
