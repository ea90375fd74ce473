/*
 * Fetches promotion data and images in the background and shows the exit confirmation dialog.
 * prepareCache picks a cache directory and starts CacheWorker, which refreshes two promotion
 * strings kept in shared preferences and downloads the images they list into that directory. The
 * preference name, keys, separator and directory name are public statics, so InterstitialDialog
 * reads the same stored data and the same files.
 */
package talvalio.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import talvalio.monngon.R;

public class ExitPrompt {
	
	private Activity activity;
	
	/**
	 * Shared with InterstitialDialog; changing any of these breaks its lookup of the data stored
	 * here.
	 */
	public static String cacheDirName = "MonNgonCache";
	public static String prefsName = "PrApps_MonNgon";
	public static String dataKey = "PrAppsData_MonNgon";
	public static String interstitialKey = "PrInterstitial_MonNgon";
	public static String separator = "@__@";
	/**
	 * Passed to InternalPromotionService.callService to request the exit list and the interstitial
	 * list.
	 */
	private final String appCategoryId = "17";
	private final String interstitialCategoryId = "1002";
	
	private File cacheDir;
	private int retryCount = 0;
	
	public ExitPrompt(Activity a){
		activity = a;
	}
	
	/**
	 * Uses a folder on external storage when it is mounted, otherwise the app's cache dir, then
	 * starts the download thread at priority 4, just under normal; any failure here is swallowed
	 * and nothing is downloaded.
	 */
	public void prepareCache(){
		try
		{
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				cacheDir = new File(Environment.getExternalStorageDirectory(), cacheDirName);
			}
			else{
				cacheDir = activity.getCacheDir();
			}
			
			if(!cacheDir.exists()){
				cacheDir.mkdirs();
			}
			
			CacheWorker worker = new CacheWorker();
			worker.setPriority(4);
			if(worker.getState() == Thread.State.NEW)
			{
				worker.start();
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Yes exits through AppLauncher, rate opens the store page, no and cancel only dismiss. Sizes
	 * are scaled after show() with the same 600 by 1024 design as AppUtils.scaleLayouts.
	 */
	public void showExitDialog(){
		final Dialog exitDialog = new Dialog(activity, R.style.FullHeightDialog);
        exitDialog.setContentView(R.layout.dialog_confirm_exit);
        exitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dlgInterface) {
				dlgInterface.dismiss();
			}
		});
        Button btnYes = (Button) exitDialog.findViewById(R.id.btnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				exitDialog.dismiss();
	            AppLauncher.exitApp(activity);
			}
		});
        Button btnRateApp = (Button) exitDialog.findViewById(R.id.btnRateApp);
        btnRateApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
				AppUtils.openMarket(activity, "id=talvalio.monngon");
			}
		});
        Button btnNo = (Button) exitDialog.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				exitDialog.dismiss();
			}
		});
        exitDialog.show();
        
        AppUtils.initScreenMetrics(activity);
		List<View> viewList = new ArrayList<View>();
		viewList.add(btnYes);viewList.add(btnNo); viewList.add(btnRateApp);
		
		LinearLayout prContainer = (LinearLayout) exitDialog.findViewById(R.id.containerPr);
		ViewGroup.LayoutParams containerParams = prContainer.getLayoutParams();
		int cW = (int) (containerParams.width * AppUtils.screenShortSide / 600 / AppUtils.density);
		int cH = (int) (containerParams.height * AppUtils.screenLongSide / 1024 / AppUtils.density);
		prContainer.setLayoutParams(new FrameLayout.LayoutParams(cW, cH));
		
		AppUtils.scaleLayouts(viewList, activity);
	}
	
	class CacheWorker extends Thread{
		@Override
		public void run() {
			try
			{
				if(AppUtils.isNetworkAvailable(activity))
				{
					SharedPreferences prefs = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			        String prStr = prefs.getString(dataKey, "");
			        int ran = new Random().nextInt(5);
			        
			        // The stored string is refetched when empty, or when nextInt(5) gives 0, a 1
			        // in 5 chance, so it is refreshed now and then without a call on every start.
			        if("".equals(prStr) || ran == 0)
			        {
			        	prStr = InternalPromotionService.callService(activity, appCategoryId);
			        	SharedPreferences.Editor editor = prefs.edit();
			            editor.putString(dataKey, prStr);
			            editor.commit();
			        }
			        
			        // Image URLs sit at even indexes, each followed by another value; indexes 0,
			        // 2, 4 and 6 are downloaded. A string with fewer parts throws, and the catch
			        // ends the run quietly.
			        String[] infoStr = prStr.split(separator);
			        
			        for(int i = 0; i < 4; i++)
			        {
			        	AppUtils.loadCachedBitmap(cacheDir, infoStr[i*2]);
			        }
			        
			        prStr = prefs.getString(interstitialKey, "");
			        ran = new Random().nextInt(4);
			        
			        if("".equals(prStr) || ran == 0)
			        {
			        	prStr = InternalPromotionService.callService(activity, interstitialCategoryId);
			        	SharedPreferences.Editor editor = prefs.edit();
			            editor.putString(interstitialKey, prStr);
			            editor.commit();
			        }
			        
			        infoStr = prStr.split(separator);
			        
			        // Same rule with a 1 in 4 chance; the eight images at indexes 0 to 14 are the
			        // ones InterstitialDialog may pick.
			        for(int i = 0; i < 8; i++)
			        {
			        	AppUtils.loadCachedBitmap(cacheDir, infoStr[i*2]);
			        }
				}
			}
			catch(Exception e)
			{
				
			}
		}
	}
}
