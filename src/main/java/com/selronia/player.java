/*
 * Plays the video whose address arrives in the "url" extra: it is parsed to a URI, given to the
 * layout's VideoView, and playback starts at once in onCreate.
 */
package com.selronia;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

public class player extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);
		VideoView videoView = findViewById(R.id.video);
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
		videoView.start();
	}
}
