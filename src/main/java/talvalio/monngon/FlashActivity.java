/*
 * Splash screen. On a run where the stored "version" in the "database" preferences is not 1, it
 * prepares the database through DatabaseHelper and then records version 1. It then scales the
 * splash image and, after 1600 ms, opens HomeScreenActivity and finishes itself.
 */
package talvalio.monngon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import talvalio.common.AppLauncher;
import talvalio.common.AppUtils;
import talvalio.common.DatabaseHelper;

public class FlashActivity extends Activity {
	private List<View> flashViews;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flash);
        AppLauncher.launch(this);
        
        SharedPreferences prefs = this.getSharedPreferences("database", Context.MODE_PRIVATE);
        // A missing key reads as 0, so a fresh install always takes the prepare branch.
        int dbVersion = prefs.getInt("version", 0);
        if(dbVersion != 1){
        	DatabaseHelper myDbHelper = new DatabaseHelper(this);
            try {
                myDbHelper.prepareDatabase();
            } catch (IOException ioe) {
            	// The exception is only printed, and the version below is still written, so a
            	// failed prepareDatabase is not tried again on a later launch.
            	ioe.printStackTrace();
            }
            
            SharedPreferences.Editor prefEditor = prefs.edit();
            prefEditor.putInt("version", 1);
            // commit() writes synchronously, so the version is stored before the splash delay
            // starts.
            prefEditor.commit();
        }
        
        ImageView imgFlash = (ImageView) this.findViewById(R.id.img_flash);
        flashViews = new ArrayList<View>();
        flashViews.add(imgFlash);
        AppUtils.scaleLayouts(flashViews, this);
        
        Handler splashHandler = new Handler();
        // The Runnable runs on the main thread after 1.6 s; finish() keeps the splash out of the
        // back stack.
        splashHandler.postDelayed(new Runnable() {

            public void run() {
            	Intent intent = new Intent(FlashActivity.this, HomeScreenActivity.class);
                startActivity(intent);
                finish();
                flashViews = null;
            }
        }, 1600L);
    }
	
}
