/*
 * Shows a drinks menu whose four buttons each start ListDinhDuongActivity with a fixed category id
 * (2, 24, 23 or 25) and then finish this screen. ListDinhDuongActivity's back handling sends
 * exactly those ids back here. onCreate loads the banner and, on about one launch in ten, shows a
 * loading dialog. That dialog's one-second timer requests an interstitial at tick 2 and closes the
 * dialog at tick 4, with the ad shown only while the dialog is still up. The views are then bound
 * and scaled, and the back key returns to HomeScreenActivity.
 */
package talvalio.monngon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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

public class ThucUongActivity extends Activity {

	private Button drinksButton;
	private Button dessertsButton;
	private Button sweetSoupButton;
	private Button teaBenefitsButton;
	private ImageView drinkImage;
	private Activity activity;
	/**
	 * Built in bindViews for scaling, then set to null whenever this screen is left.
	 */
	private List<View> themedViews = null;
	private InterstitialAd interstitialAd;
	private Dialog loadingDialog;
    private Timer loadingTimer = null;
    private int loadingTicks = 0;
    /**
     * Each tick runs on the UI thread: the first is immediate, tick 2 at about one second requests
     * the ad, and tick 4 at about three seconds cancels the timer, resets the count and dismisses
     * the dialog.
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
     * Shows the full-screen loading layout and schedules a tick every 1000 ms, starting with no
     * delay.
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
     * Moves the tick from the timer thread to the UI thread, where the dialog and the ad may be
     * touched.
     */
    private void postLoadingTick() {
        runOnUiThread(loadingTask);
    }

    
    /**
     * Only requests an ad; whether it is shown depends on the listener set in onCreate.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
            .build();
        interstitialAd.loadAd(adRequest);
    }
	

	/**
	 * Binds the four buttons and the image, then collects them in themedViews; it must run before
	 * scaleLayouts in onCreate, which reads that list.
	 */
	private void bindViews() {
		drinksButton = (Button)findViewById(R.id.btnThucUong);
		dessertsButton = (Button)findViewById(R.id.btnTrangMieng);
		sweetSoupButton = (Button)findViewById(R.id.btnMonChe);
		teaBenefitsButton = (Button)findViewById(R.id.btnCongDungTra);
		drinkImage = (ImageView)findViewById(R.id.imgThucUong);
		
		themedViews = new ArrayList<View>();
		themedViews.add(drinksButton);
		themedViews.add(dessertsButton);
		themedViews.add(sweetSoupButton);
		themedViews.add(teaBenefitsButton);
		themedViews.add(drinkImage);
		
		teaBenefitsButton.setOnClickListener(new View.OnClickListener(){

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ListDinhDuongActivity.class);
				// Category 2, one of the four ids that ListDinhDuongActivity's back key returns to
				// this screen.
				intent.putExtra("CURRENT_CATEGORY", 2);
				
				ThucUongActivity.this.activity.startActivity(intent);
				ThucUongActivity.this.activity.finish();
                themedViews = null;
			}
			
		});
		
		drinksButton.setOnClickListener(new View.OnClickListener(){

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ListDinhDuongActivity.class);
                // Category 24 for the drinks list.
                intent.putExtra("CURRENT_CATEGORY", 24);
                
                ThucUongActivity.this.activity.startActivity(intent);
                ThucUongActivity.this.activity.finish();
                themedViews = null;
            }
            
        });
		
		dessertsButton.setOnClickListener(new View.OnClickListener(){

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ListDinhDuongActivity.class);
                // Category 23 for the desserts list.
                intent.putExtra("CURRENT_CATEGORY", 23);
                
                ThucUongActivity.this.activity.startActivity(intent);
                ThucUongActivity.this.activity.finish();
                themedViews = null;
            }
            
        });
		
		sweetSoupButton.setOnClickListener(new View.OnClickListener(){

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ListDinhDuongActivity.class);
                // Category 25 for the sweet soup list.
                intent.putExtra("CURRENT_CATEGORY", 25);
                
                ThucUongActivity.this.activity.startActivity(intent);
                ThucUongActivity.this.activity.finish();
                themedViews = null;
            }
            
        });
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thuc_uong);
		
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
                // A loaded interstitial is shown only while the loading dialog is on screen; if
                // the callback finds nothing loaded, another request is made.
                if (interstitialAd.isLoaded() && loadingDialog != null && loadingDialog.isShowing()) {
                    interstitialAd.show();
                }
                else if (!interstitialAd.isLoaded()) {
                    loadInterstitialAd();
                }
            }
            
        });
        
        // nextInt(10) == 1 gives a one-in-ten chance of the loading dialog; otherwise a one-in-200
        // draw shows InterstitialDialog.
        Random rndLoading = new Random();
        if (rndLoading.nextInt(10) == 1) {
            showLoadingDialog();
        }
        else {
            if (rndLoading.nextInt(200) == 2) {
                InterstitialDialog interstitialDialog = new InterstitialDialog(this);
                interstitialDialog.showInterstitial();
            }
        }
		
		bindViews();
		// Scaling uses the list that bindViews has just filled.
		AppUtils.scaleLayouts(themedViews, activity);
		
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(activity, HomeScreenActivity.class);
            activity.startActivity(intent);
            activity.finish();
            // Drops the view list once the home screen has been started and this activity is
            // finishing.
            themedViews = null;
            
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
	
}
