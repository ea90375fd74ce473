/*
 * Help screen with a button that opens this app's store page. When the launching intent carries a
 * MODE_SCREEN_FB extra, three text views get alternative help strings. The Back key returns to
 * HomeScreenActivity.
 */
package talvalio.monngon;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import talvalio.common.AppUtils;

public class HelpActivity extends Activity {
	private Button rateButton;
	private List<View> viewList;
	private Activity hostActivity;  
	/**
	 * Set to true whenever MODE_SCREEN_FB is present with any non-null value, including an empty
	 * string.
	 */
	private Boolean facebookMode = false;
	
	/**
	 * Turns ActivityNotFoundException into a false result so that openMarket can try a fallback.
	 */
	private boolean tryStartActivity(Intent intent) {
		try {
			startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Tries the market: URI first, then the https store page, and shows a toast only when neither
	 * intent finds a handler.
	 */
	public void openMarket() {
	  Intent intent = new Intent(Intent.ACTION_VIEW);
	  intent.setData(Uri.parse("market://details?id=talvalio.monngon"));
	  if(!tryStartActivity(intent)) {
	    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=talvalio.monngon"));
	    if(!tryStartActivity(intent))
	      Toast.makeText(this, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
	  }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        hostActivity = this;
        String modeScreen = getIntent().getStringExtra("MODE_SCREEN_FB");
        // Only the presence of the extra matters; its value is never read.
        if(modeScreen != null) facebookMode = true;
        if(facebookMode){
        	 TextView txtHelpTmp = (TextView) findViewById(R.id.txtHelp);
        	 TextView txtAppInfoTitleTmp = (TextView) findViewById(R.id.txtAppInfoTitle);
        	 TextView txtAppInfoTmp = (TextView) findViewById(R.id.txtAppInfo);
        	 
        	 txtHelpTmp.setText(R.string.help_facebook);
        	 txtAppInfoTitleTmp.setText(R.string.facebook_help_title);
        	 txtAppInfoTmp.setText(R.string.facebook_help_info);
        }
		// The rate button is the only view passed to scaleLayouts on this screen.
		rateButton = (Button) findViewById(R.id.btnPleaseRate);
		
		viewList = new ArrayList<View>();
		viewList.add(rateButton);
		
		rateButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				openMarket();
			}
		});
		
		AppUtils.scaleLayouts(viewList, hostActivity);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent evt){
		// Back opens the home screen and finishes this one instead of only popping the stack.
		if(keyCode == android.view.KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(this, HomeScreenActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, evt);
	}
}
