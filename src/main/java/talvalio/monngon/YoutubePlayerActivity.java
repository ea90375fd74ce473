/*
 * Plays a YouTube video in a WebView, using the video id passed in the VIDEO_ID extra.
 */
package talvalio.monngon;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * In-app player for devices without the YouTube app: the video's embed page in a WebView that
 * fills the screen.
 */
public class YoutubePlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView player = new WebView(this);
		// The embed player page needs JavaScript to run.
		player.getSettings().setJavaScriptEnabled(true);
		setContentView(player);
		// A missing extra is appended as the text null.
		player.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("VIDEO_ID"));
	}
}
