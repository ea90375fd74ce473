/*
 * Shows a menu of four buttons, each of which opens ListDinhDuongActivity with its own
 * CURRENT_CATEGORY number and then finishes this screen. The Back key returns to
 * HomeScreenActivity. On creation a banner ad is loaded, and with a 1-in-8 chance a full-screen
 * loading dialog starts a one-second Timer whose ticks are posted to the UI thread. The second
 * tick requests an interstitial, which the ad listener shows only while that dialog is still open.
 * The fourth tick stops the timer and closes the dialog.
 */
package talvalio.monngon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import talvalio.common.AppUtils;
import talvalio.common.InterstitialDialog;

public class DinhDuongSucKhoeActivity extends Activity {
	private Button childButton;
	private Button womenButton;
	private Button patientButton;
	private Button benefitButton;
	private ImageView healthImage;
	private List<View> viewList;
	private Activity hostActivity;
	private InterstitialAd interstitialAd;
    private Dialog loadingDialog;
    /**
     * timer and tickCount are shared by showLoadingDialog and tickRunnable; tickCount goes back to
     * 0 when a sequence ends, so a later sequence would count from the start.
     */
    private Timer timer = null;
    private int tickCount = 0;
    
    /**
     * Runs on the UI thread once per tick. Tick 1 comes at 0 ms, so tick 2 (the ad request) comes
     * at about 1000 ms and tick 4 (the teardown) at about 3000 ms after the dialog opens.
     */
    private Runnable tickRunnable = new Runnable() {
		@Override
		public void run() {
			tickCount++;
			if(tickCount == 2) showAd();
			if(tickCount == 4){
				if(timer != null) timer.cancel();
				timer = null;
				tickCount = 0;
				// After this the listener's isShowing() check fails, so an ad that loads later is
				// not shown.
				loadingDialog.dismiss();
			}
			
		}
    };
    
    /**
     * Must run after interstitialAd is created, because tick 2 calls showAd on it.
     */
    private void showLoadingDialog(){
    	loadingDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    	loadingDialog.setContentView(R.layout.dialog_loading);
    	loadingDialog.show();
    	
    	timer = new Timer();
    	// TimerTask runs on the Timer's background thread, so each tick is handed to onTimerTick
    	// to reach the UI thread before it touches dialogs or ads.
    	timer.schedule(new TimerTask() {
			@Override
			public void run() {
				onTimerTick();
			}
		}, 0, 1000);
    }
    
    private void onTimerTick(){
    	runOnUiThread(tickRunnable);
    }
    
    /**
     * Only requests an ad; the AdListener set in onCreate decides whether to show it once it
     * loads.
     */
    private void showAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
    
	private void initViews() {
		childButton = (Button) findViewById(R.id.btnTreEm);
		womenButton = (Button) findViewById(R.id.btnPhuNu);
		patientButton = (Button) findViewById(R.id.btnNguoiBenh);
		benefitButton = (Button) findViewById(R.id.btnCongDung);
		healthImage = (ImageView) findViewById(R.id.imgSucKhoe);

		// Collects the screen's views for AppUtils.scaleLayouts, which onCreate calls after this
		// method.
		viewList = new ArrayList<View>();
		viewList.add(womenButton);
		viewList.add(patientButton);
		viewList.add(benefitButton);
		viewList.add(healthImage);
		viewList.add(childButton);

		// Each button passes a different category number (women 6, patient 5, benefit 1, child 7)
		// and finishes this activity, so Back on the list screen does not return here.
		womenButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(hostActivity, ListDinhDuongActivity.class);
				intent.putExtra("CURRENT_CATEGORY", 6);
				hostActivity.startActivity(intent);
				hostActivity.finish();
			}
		});
		
		patientButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(hostActivity, ListDinhDuongActivity.class);
				intent.putExtra("CURRENT_CATEGORY", 5);
				hostActivity.startActivity(intent);
				hostActivity.finish();
			}
		});
		
		benefitButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(hostActivity, ListDinhDuongActivity.class);
				intent.putExtra("CURRENT_CATEGORY", 1);
				hostActivity.startActivity(intent);
				hostActivity.finish();
			}
		});
		
		childButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(hostActivity, ListDinhDuongActivity.class);
				intent.putExtra("CURRENT_CATEGORY", 7);
				hostActivity.startActivity(intent);
				hostActivity.finish();
			}
		});
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dinhduong_suckhoe);
		AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        // The click listeners and scaleLayouts use hostActivity, so it must be set before
        // initViews runs.
        hostActivity = this;
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // show() is called only when isLoaded() returns true and the loading dialog is still showing.
        // Otherwise showAd makes another request only when no ad is loaded.
        interstitialAd.setAdListener(new AdListener() {
           
            @Override
            public void onAdLoaded() {
            	if(interstitialAd.isLoaded() && loadingDialog != null && loadingDialog.isShowing()){
            		interstitialAd.show();
            	}else if(!interstitialAd.isLoaded()){
	            	showAd();
            	}
            	
            }
        });
        // nextInt(8) == 1 gives a 1/8 chance of the loading dialog. The interstitial dialog is
        // only tried otherwise, at 7/8 × 1/200 overall.
        Random rand = new Random();
        if(rand.nextInt(8) == 1) showLoadingDialog();
        else if(rand.nextInt(200) == 2) new InterstitialDialog(this).showInterstitial();
		// Fills viewList, so it has to come before scaleLayouts.
		initViews();
		AppUtils.scaleLayouts(viewList, hostActivity);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent evt){
		// Back goes to the home screen instead of closing the app, and viewList is released once
		// this activity finishes.
		if(keyCode == android.view.KeyEvent.KEYCODE_BACK){
				Intent intent = new Intent(hostActivity, HomeScreenActivity.class);
				hostActivity.startActivity(intent);
				hostActivity.finish();
				viewList = null;
				return true;
			}
			return super.onKeyDown(keyCode, evt);
	}	
	
}
