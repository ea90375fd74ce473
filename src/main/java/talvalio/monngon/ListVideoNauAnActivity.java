/*
 * Builds the cooking video list. onCreate loads the banner, may show the timed loading dialog or
 * an InterstitialDialog, loads the videos, turns each into a row map for VideoListAdapter and
 * attaches a tap handler. A tap takes the video id from the row's link and passes it to playVideo,
 * which starts a player without finishing this activity, so leaving the player returns here. The
 * loading dialog's timer ticks once a second, requests an interstitial at tick 2 and closes the
 * dialog at tick 4. The ad listener shows the interstitial only while the dialog is still showing.
 */
package talvalio.monngon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import talvalio.common.AppUtils;
import talvalio.common.InterstitialDialog;
import talvalio.common.VideoListAdapter;

/**
 * Lists cooking videos from AppUtils.loadCookingVideos. Tapping a row plays it in the YouTube app,
 * or in the in-app player when that app is missing.
 */
public class ListVideoNauAnActivity extends Activity {

    private ImageView videoImage;
	private List<View> themedViews;
	/**
	 * Held in list order; a tapped row's position indexes straight into it.
	 */
	private List<CookingVideo> videos;
	private Activity activity;
    private InterstitialAd interstitialAd;
    private Dialog loadingDialog;
    private Timer loadingTimer = null;
    private int loadingTicks = 0;
    /**
     * Runs on the UI thread each second: the first tick is immediate, tick 2 requests the ad, and
     * tick 4 stops the timer, resets the count and closes the dialog.
     */
    private Runnable loadingTask = new Runnable() {

        @Override
        public void run() {
            loadingTicks++;
            if (loadingTicks == 2) {
                loadInterstitialAd();
            }
            
            if (loadingTicks == 4) {
                if (loadingTimer != null) {
                    loadingTimer.cancel();
                }
                loadingTimer = null;
                loadingTicks = 0;
                loadingDialog.dismiss();
            }
        }
    
    };
    
	/**
	 * Builds a vnd.youtube URI from the id and asks the package manager for activities that take
	 * it by default. If none match, the intent is swapped for YoutubePlayerActivity with the id in
	 * VIDEO_ID.
	 */
	private void playVideo(String videoId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
        PackageManager packageManager = getPackageManager(); 
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() == 0) {
            // no app handles the youtube scheme, use the in-app player
            intent = new Intent(getApplicationContext(),YoutubePlayerActivity.class);
            intent.putExtra("VIDEO_ID", videoId); 
        } 
        startActivity(intent);
	}
	
    /**
     * Shows the full-screen loading layout and starts a 1000 ms timer that begins at once.
     */
    private void showLoadingDialog() {
        loadingDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        loadingDialog.setContentView(R.layout.dialog_loading);
        loadingDialog.show();
        
        loadingTimer = new Timer();
        loadingTimer.schedule(new TimerTask() {
            
            @Override
            public void run() {
                postLoadingTick();
            }
            
        }, 0, 1000);
    }
    
    /**
     * Moves each timer tick onto the UI thread, since the tick touches the dialog and the ad.
     */
    private void postLoadingTick() {
        runOnUiThread(loadingTask);
    }

    
    /**
     * Only requests an ad; the listener set in onCreate decides whether to show it.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
            .build();
        interstitialAd.loadAd(adRequest);
    }
    
    /**
     * Only the video image is collected for scaling.
     */
    public void setupViews() {
        themedViews = new ArrayList<View>();
        videoImage = (ImageView) findViewById(R.id.imgVideo);
        
        themedViews.add(videoImage);
    }
	
	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_list_song);

	    AdView mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder()
	            .build();
	    mAdView.loadAd(adRequest);
	    
		this.activity = this;
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // Shows the ad only while the loading dialog is still up; if nothing is loaded, it
                // requests again.
                if (interstitialAd.isLoaded() && loadingDialog != null && loadingDialog.isShowing()) {
                    interstitialAd.show();
                }
                else if (!interstitialAd.isLoaded()) {
                    loadInterstitialAd();
                }
            }
            
        });
        
        Random rndLoading = new Random();
        // A one-in-ten draw shows the loading dialog; otherwise a one-in-200 draw shows
        // InterstitialDialog.
        if (rndLoading.nextInt(10) == 1) {
            showLoadingDialog();
        }
        else {
            if (rndLoading.nextInt(200) == 2) {
                InterstitialDialog interstitialDialog = new InterstitialDialog(this);
                interstitialDialog.showInterstitial();
            }
        }
        
	    this.videos = AppUtils.loadCookingVideos(this);
	    
	    final ListView lstVideo = (ListView) findViewById(R.id.lstSong);
	    lstVideo.setDivider(null);
	    lstVideo.setDividerHeight(0);
	    
	    lstVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	// The video id is the link's "v" query parameter; for example, a link whose query
	        	// is v=abc123 gives abc123.
	        	String url = videos.get(position).link;
	        	Uri uri = Uri.parse(url);
	        	String videoId = uri.getQueryParameter("v");
	            playVideo(videoId);
	            
	        }
	    });
	        
	    final List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	        
	    int size = this.videos.size();
	    for (int i = 0; i < size; i++) {
	        HashMap<String, String> map = new HashMap<String, String>();
	        map.put("song_id", String.valueOf(this.videos.get(i).id));
	        // Titles are numbered from 1, so the first row reads "1/ " followed by its title.
	        map.put("title", (i+1) + "/ " + this.videos.get(i).title);
	        // Every row gets the same fixed videoNauAn string under the singer key.
	        map.put("singer", getResources().getString(R.string.videoNauAn));
	        map.put("link", this.videos.get(i).link);
	        items.add(map);
	    }
	        
	    VideoListAdapter adapter = new VideoListAdapter(this, items);
	    lstVideo.setAdapter(adapter);
	        
	    setupViews();
        // themedViews is created in setupViews, so that call must come before scaling.
        AppUtils.scaleLayouts(themedViews, activity);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, HomeScreenActivity.class);
            startActivity(intent);
            finish();
            // Back always returns to HomeScreenActivity and finishes this screen.
            themedViews = null;
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }

}
