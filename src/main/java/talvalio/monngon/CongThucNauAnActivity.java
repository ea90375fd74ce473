/*
 * Shows the recipe category screen with a banner ad and, on some launches, a full-screen loading
 * dialog during which an interstitial ad is requested. A Timer thread posts tickTask to the UI
 * thread once a second. tickTask counts the ticks, requests the ad on the second and takes the
 * dialog down on the fourth. The ad listener shows the interstitial only while that dialog is
 * still up. A tapped view's numeric tag is passed on to ListDinhDuongActivity, and Back goes to
 * HomeScreenActivity; both paths finish this activity.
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

public class CongThucNauAnActivity extends Activity {

	private InterstitialAd adInterstitial;
	private Dialog loadingDialog;
	private Button monGoiButton;
	private Button monNuongButton;
	private Button monLauButton;
	private Button chienXaoButton;
	private Button luocHapButton;
	private Button monKhoButton;
	private Button nemChaButton;
	private Button monCanhButton;
	private Button miPhoButton;
	private Button monComButton;
	private Button monChayButton;
	private Button monChaoButton;
	private Button monBunButton;
	private Button banhManButton;
	private Button monKhacButton;
	private ImageView recipeImage;
	private Activity activity;
	private List<View> buttons = null;
	private Timer timer = null;
	/**
	 * Counts ticks since showLoading started the timer. It is reset to 0 when the dialog closes,
	 * so a later showLoading starts counting over.
	 */
	private int tickCount = 0;

	/**
	 * Runs on the UI thread through postTick. The first tick comes at once and then one per
	 * second, so tick 2 (about 1 s) requests the interstitial and tick 4 (about 3 s) stops the
	 * timer and closes the dialog. The dialog therefore stays up for roughly three seconds.
	 */
	private Runnable tickTask = new Runnable() {
		@Override
		public void run() {
			tickCount++;
			if (tickCount == 2) {
				loadAd();
			}
			
			if (tickCount == 4) {
				if (timer != null) {
					timer.cancel();
				}
				timer = null;
				tickCount = 0;
				loadingDialog.dismiss();
			}
		}
	};
	
	private void showLoading() {
		loadingDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);		
		loadingDialog.setContentView(R.layout.dialog_loading);		
		loadingDialog.show();
		// A delay of 0 and a period of 1000 ms make the first tick fire immediately, which is why
		// tick 2 lands after about one second.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				postTick();
			}
		}, 0, 1000);
	}
	
	/**
	 * The TimerTask runs on the Timer's own thread, so the tick is handed to runOnUiThread.
	 * tickCount, timer and the dialog are then touched only on the UI thread.
	 */
	private void postTick() {
		runOnUiThread(tickTask);
	}
	
	/**
	 * Called both by tick 2 and by onAdLoaded when no ad is loaded.
	 */
	private void loadAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		adInterstitial.loadAd(adRequest);
	}

	private void initViews() {
		recipeImage = (ImageView) findViewById(R.id.imgCongThuc);
		monGoiButton = (Button) findViewById(R.id.btnMonGoi);
		monNuongButton = (Button) findViewById(R.id.btnMonNuong);
		monLauButton = (Button) findViewById(R.id.btnMonLau);
		chienXaoButton = (Button) findViewById(R.id.btnChienXao);
		luocHapButton = (Button) findViewById(R.id.btnLuocHap);
		monKhoButton = (Button) findViewById(R.id.btnMonKho);
		nemChaButton = (Button) findViewById(R.id.btnNemCha);
		monCanhButton = (Button) findViewById(R.id.btnMonCanh);
		miPhoButton = (Button) findViewById(R.id.btnMiPho);
		monComButton = (Button) findViewById(R.id.btnMonCom);
		monChayButton = (Button) findViewById(R.id.btnMonChay);
		monChaoButton = (Button) findViewById(R.id.btnMonChao);
		monBunButton = (Button) findViewById(R.id.btnMonBun);
		banhManButton = (Button) findViewById(R.id.btnBanhMan);
		monKhacButton = (Button) findViewById(R.id.btnMonKhac);
		// recipeImage is appended last, so scaleLayouts resizes it along with the fifteen buttons.
		buttons = new ArrayList<View>();
		buttons.add(monGoiButton);
		buttons.add(monNuongButton);
		buttons.add(monLauButton);
		buttons.add(chienXaoButton);
		buttons.add(luocHapButton);
		buttons.add(monKhoButton);
		buttons.add(nemChaButton);
		buttons.add(monCanhButton);
		buttons.add(miPhoButton);
		buttons.add(monComButton);
		buttons.add(monChayButton);
		buttons.add(monChaoButton);
		buttons.add(monBunButton);
		buttons.add(banhManButton);
		buttons.add(monKhacButton);
		buttons.add(recipeImage);
	}

	public void OnViewData_Click(View view) {
		Intent intent = new Intent(this.activity, ListDinhDuongActivity.class);
		// The tag must be an integer string; for example "3" gives category 3. A non-numeric tag
		// throws NumberFormatException, and a view with no tag fails on toString.
		int category = Integer.parseInt(view.getTag().toString());
		intent.putExtra("CURRENT_CATEGORY", category);
		this.activity.startActivity(intent);
		this.activity.finish();
		buttons = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.congthuc_nauan);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		activity = this;	
		// Created here because showLoading, started a few lines below, reaches loadAd on this
		// object at tick 2.
		adInterstitial = new InterstitialAd(this);
		adInterstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		adInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {	
				// The ad is shown only while the loading dialog is still up. Otherwise a loaded ad
				// is kept, and a load is requested only when none is loaded.
				if (adInterstitial.isLoaded() && loadingDialog != null && loadingDialog.isShowing()) {
					adInterstitial.show();
				} else if (!adInterstitial.isLoaded()) {					
					loadAd();
				}
			}
		});
		// nextInt(8) == 1 holds one time in eight, so the loading dialog appears on about 12.5% of
		// launches. Otherwise a further 1-in-200 check opens InterstitialDialog, on roughly 7/8 ×
		// 1/200 ≈ 0.44% of launches.
		Random r = new Random();
		if (r.nextInt(8) == 1) {
			showLoading();
		} else {
			if (r.nextInt(200) == 2) {			
				InterstitialDialog interDialog = new InterstitialDialog(this);
				interDialog.showInterstitial();
			}
		}		
		// buttons must be built before scaleLayouts reads it on the next line.
		this.initViews();
		AppUtils.scaleLayouts(this.buttons, this.activity);		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true and replaced by an explicit jump to
		// HomeScreenActivity. Other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this.activity, HomeScreenActivity.class);
			this.activity.startActivity(intent);
			this.activity.finish();
			buttons = null;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
