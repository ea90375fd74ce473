/*
 * Shows a full-height dialog with one promotional image chosen at random from the interstitial
 * list that ExitPrompt's worker stores in shared preferences and caches on disk. Tapping the image
 * opens the store page held in imageLink; the close button and cancel just dismiss. When the
 * stored list is empty or too short, or its image can't be loaded, one of two bundled images and
 * its matching id is used.
 */
package talvalio.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import talvalio.monngon.R;

public class InterstitialDialog {
	
	private Activity activity;
	
	/**
	 * Set while the dialog is built and read when the image is tapped, so the click uses whichever
	 * choice was made.
	 */
	private String imageLink = "";
	
	public InterstitialDialog(Activity a)
	{
		activity = a;
	}
	
	/**
	 * Picks the same folder as ExitPrompt.prepareCache so its cached images are found; returns
	 * null if the storage check throws before a folder is chosen.
	 */
	private File ensureCacheDir(){
		File cacheDir = null;
		
		try
		{
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				cacheDir = new File(Environment.getExternalStorageDirectory(), ExitPrompt.cacheDirName);
			}
			else{
				cacheDir = activity.getCacheDir();
			}
			
			if(!cacheDir.exists()){
				cacheDir.mkdirs();
			} 
		}
		catch(Exception e)
		{
			
		}
		
		return cacheDir;
	}
	
	public void showInterstitial(){
		final Dialog interstitialDialog = new Dialog(activity, R.style.FullHeightDialog);
        interstitialDialog.setContentView(R.layout.dialog_interstitial_inside);
        interstitialDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dlgInterface) {
				dlgInterface.dismiss();
			}
		});
        Button btnClose = (Button) interstitialDialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				interstitialDialog.dismiss();
			}
		});
        interstitialDialog.show();
        
        AppUtils.initScreenMetrics(activity);
		List<View> viewList = new ArrayList<View>();
		viewList.add(btnClose);
        ImageView imgPrGame = (ImageView) interstitialDialog.findViewById(R.id.imgPrGame);
        SharedPreferences prefs = activity.getSharedPreferences(ExitPrompt.prefsName, Context.MODE_PRIVATE);
        String prStr = prefs.getString(ExitPrompt.interstitialKey, "");
        Random random = new Random();
        if(!"".equals(prStr))
        {
        	try
        	{
        		String[] infoArr = prStr.split(ExitPrompt.separator);
        		File cacheDir = ensureCacheDir();
        		Bitmap bmap = null;
        		
        		// nextInt(15) gives 0 to 14, so pair 0 shows 6 times in 15, pair 1 3 times in 15,
        		// and pairs 2 to 7 once each, with ran 14 landing in the last else. Each pair is
        		// an image URL at an even index followed by its store id.
        		int ran = random.nextInt(15);
        		if(ran >= 0 && ran <= 5)
        		{
        			// On a cache miss, loadCachedBitmap downloads the image within this call.
        			bmap = AppUtils.loadCachedBitmap(cacheDir, infoArr[0]);
        			imageLink = infoArr[1];
        		}
        		else if(ran >= 6 && ran <= 8)
        		{
        			bmap = AppUtils.loadCachedBitmap(cacheDir, infoArr[2]);
        			imageLink = infoArr[3];
        		}
        		else if(ran == 9)
        		{
        			bmap = AppUtils.loadCachedBitmap(cacheDir, infoArr[4]);
        			imageLink = infoArr[5];
        		}
        		else if(ran == 10)
        		{
        			bmap = AppUtils.loadCachedBitmap(cacheDir, infoArr[6]);
        			imageLink = infoArr[7];
        		}
        		else if(ran == 11)
        		{
        			bmap = AppUtils.loadCachedBitmap(cacheDir, infoArr[8]);
        			imageLink = infoArr[9];
        		}
        		else if(ran == 12)
        		{
        			bmap = AppUtils.loadCachedBitmap(cacheDir, infoArr[10]);
        			imageLink = infoArr[11];
        		}
        		else if(ran == 13)
        		{
        			bmap = AppUtils.loadCachedBitmap(cacheDir, infoArr[12]);
        			imageLink = infoArr[13];
        		}
        		else
        		{
        			bmap = AppUtils.loadCachedBitmap(cacheDir, infoArr[14]);
        			imageLink = infoArr[15];
        		}
        		
        		if(bmap != null)
        		{
        			imgPrGame.setImageBitmap(bmap);
        		}
        		else
        		{
        			// A null bitmap falls back to a bundled image, set as the background rather
        			// than as the image.
        			if(random.nextBoolean())
        			{
        				imgPrGame.setBackgroundResource(R.drawable.pr_cookie_blast);
        				imageLink = "id=com.asqteam.cookieblast";
        			}
        			else
        			{
        				imgPrGame.setBackgroundResource(R.drawable.pr_jelly_pop);
        				imageLink = "id=com.asqteam.jellypop";
        			}
        		}
        	}
        	catch(Exception e)
        	{
        		// Reached when the split gives fewer than 16 parts, among other failures, so the
        		// same fallback applies.
        		if(random.nextBoolean())
    			{
    				imgPrGame.setBackgroundResource(R.drawable.pr_cookie_blast);
    				imageLink = "id=com.asqteam.cookieblast";
    			}
    			else
    			{
    				imgPrGame.setBackgroundResource(R.drawable.pr_jelly_pop);
    				imageLink = "id=com.asqteam.jellypop";
    			}
        	}
        }
        else
        {
    		if(random.nextBoolean())
			{
				imgPrGame.setBackgroundResource(R.drawable.pr_cookie_blast);
				imageLink = "id=com.asqteam.cookieblast";
			}
			else
			{
				imgPrGame.setBackgroundResource(R.drawable.pr_jelly_pop);
				imageLink = "id=com.asqteam.jellypop";
			}
        }
        // The image joins the close button in scaleLayouts, which uses the 600 by 1024 design.
        viewList.add(imgPrGame);
        imgPrGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppUtils.openMarket(activity, imageLink);
			}
		});
		
		LinearLayout prContainer = (LinearLayout) interstitialDialog.findViewById(R.id.containerPr);
		ViewGroup.LayoutParams containerParams = prContainer.getLayoutParams();
		// Only the container is scaled from a 640 by 960 design: a 640-pixel width on a 1080 short
		// side at density 3 gives 640*1080/640 = 1080, then 360.
		int cW = (int) (containerParams.width * AppUtils.screenShortSide / 640 / AppUtils.density);
		int cH = (int) (containerParams.height * AppUtils.screenLongSide / 960 / AppUtils.density);
		prContainer.setLayoutParams(new FrameLayout.LayoutParams(cW, cH));
		
		AppUtils.scaleLayouts(viewList, activity);
	}
}
