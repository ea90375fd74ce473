/*
 * Home menu. Its buttons launch the other screens, most of them ListDinhDuongActivity with either
 * a CURRENT_CATEGORY number or a MODE_SCREEN extra, and each launch finishes this activity. The
 * search button opens a dialog that collects a typed keyword, a common keyword and a category,
 * which populateCategories' listener stores in selectedCategory; it then starts
 * ListDinhDuongActivity in search mode. The exit button and the Back key both go through
 * ExitPrompt. onCreate initialises MobileAds and loads a banner, and with a 1-in-10 chance runs a
 * timed loading dialog during which an interstitial is requested and shown if it loads before the
 * dialog closes.
 */
package talvalio.monngon;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import talvalio.common.AppUtils;
import talvalio.common.ExitPrompt;
import talvalio.common.InterstitialDialog;

public class HomeScreenActivity extends Activity {
	private Button exitButton;
	private Button helpButton;
	private Button searchButton;
	private Button recipeButton;
	private Button drinkButton;
	private Button nutritionButton;
	private Button partyButton;
	private Button tipsButton;
	private Button videoButton;
	private Button specialtyButton;
	private Button favoriteButton;
	private ImageView titleImage;
	private Activity hostActivity;  
	/**
	 * Written by the category spinner listener and read when a search starts; -1 is the id of the
	 * "all categories" entry at position 0.
	 */
	private int selectedCategory = -1;
	private List<View> viewList = null;
	private ExitPrompt exitPrompt;
	private InterstitialAd interstitialAd;
    private Dialog loadingDialog;
    /**
     * timer and tickCount belong to one loading-dialog sequence; tickRunnable cancels the timer
     * and resets tickCount when the sequence ends.
     */
    private Timer timer = null;
    private int tickCount = 0;
    
    /**
     * One tick per second on the UI thread: tick 2 (about 1 s after opening) requests the
     * interstitial, and tick 4 (about 3 s) stops the timer and dismisses the dialog. After that,
     * the ad listener no longer shows the ad.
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
				loadingDialog.dismiss();
			}
		}
    };
    
    /**
     * Each map has two keys: "category" for the spinner's display text, and the id as a string so
     * that the id can be read back from the keys. For example, Category(3, "Soup") gives
     * {"category": "Soup", "3": "Soup"}.
     */
    private Map<String, String> buildCategoryMap(Category cate){
    	Map<String, String> item = new HashMap<String, String>();
		item.put("category", cate.getName());
		item.put(String.valueOf(cate.getId()), cate.getName());
    	return item;
    }
    
    /**
     * Uses interstitialAd on tick 2, so it must only be called after onCreate has created it.
     */
    private void showLoadingDialog(){
    	loadingDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    	loadingDialog.setContentView(R.layout.dialog_loading);
    	loadingDialog.show();
    	
    	timer = new Timer();
    	// The TimerTask fires on a background thread; onTimerTick moves each tick onto the UI
    	// thread.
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
     * Only loads an ad; showing it is left to onAdLoaded.
     */
    private void showAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
    
	private void initViews() {
		helpButton = (Button) findViewById(R.id.btnHelp);
		exitButton = (Button) findViewById(R.id.btnExit);
		searchButton = (Button) findViewById(R.id.btnSearch);
		titleImage = (ImageView) findViewById(R.id.img_title_home);
		recipeButton = (Button) findViewById(R.id.btnCongThucNauAn);
		drinkButton = (Button) findViewById(R.id.btnThucUong);
		nutritionButton = (Button) findViewById(R.id.btnDinhDuong);
		partyButton = (Button) findViewById(R.id.btnMonTiec);
		tipsButton = (Button) findViewById(R.id.btnMeoNauAn);
		videoButton = (Button) findViewById(R.id.btnVideo);
		specialtyButton = (Button) findViewById(R.id.btnDacSan);
		favoriteButton = (Button) findViewById(R.id.btnYeuThich);
		
		// Every button and the title image are listed so that onCreate can pass them to
		// scaleLayouts.
		viewList = new ArrayList<View>();
		viewList.add(helpButton);
		viewList.add(exitButton);
		viewList.add(searchButton);
		viewList.add(titleImage);
		viewList.add(recipeButton);
		viewList.add(drinkButton);
		viewList.add(nutritionButton);
		viewList.add(partyButton);
		viewList.add(tipsButton);
		viewList.add(videoButton);
		viewList.add(specialtyButton);
		viewList.add(favoriteButton);
		
		exitButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				onExitClicked();
			}
		});
		
		helpButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(hostActivity, HelpActivity.class);
				hostActivity.startActivity(intent);
				hostActivity.finish();
			}
		});
		
		// Tips (4), specialty (3) and party (100) open the same list screen and differ only in
		// their CURRENT_CATEGORY number.
		tipsButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(hostActivity, ListDinhDuongActivity.class);
				intent.putExtra("CURRENT_CATEGORY", 4);
				hostActivity.startActivity(intent);
				hostActivity.finish();
			}
		});
		
		specialtyButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(hostActivity, ListDinhDuongActivity.class);
				intent.putExtra("CURRENT_CATEGORY", 3);
				hostActivity.startActivity(intent);
				hostActivity.finish();
			}
		});
		
		favoriteButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(hostActivity, ListDinhDuongActivity.class);
				// Favorites chooses the list by MODE_SCREEN and sends no CURRENT_CATEGORY.
				intent.putExtra("MODE_SCREEN", "MODE_SCREEN_YEU_THICH");
				hostActivity.startActivity(intent);
				hostActivity.finish();
			}
		});
		
		nutritionButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(hostActivity, DinhDuongSucKhoeActivity.class);
				hostActivity.startActivity(intent);
				hostActivity.finish();
			}
		});
		
		drinkButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(hostActivity, ThucUongActivity.class);
				hostActivity.startActivity(intent);
				hostActivity.finish();
			}
		});
		
		videoButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(hostActivity, ListVideoNauAnActivity.class);
				hostActivity.startActivity(intent);
				hostActivity.finish();
			}
		});
		
		recipeButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(hostActivity, CongThucNauAnActivity.class);
				hostActivity.startActivity(intent);
				hostActivity.finish();
			}
		});
		
		partyButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(hostActivity, ListDinhDuongActivity.class);
				intent.putExtra("CURRENT_CATEGORY", 100);
				hostActivity.startActivity(intent);
				hostActivity.finish();
			}
		});

		
		searchButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				showSearchDialog();
			}
			
		});
	}
	
	/**
	 * Builds a new search dialog on each call. Both spinners are filled before the dialog is
	 * shown, and the container is resized afterwards.
	 */
	private void showSearchDialog(){
		final Dialog dialog = new Dialog(hostActivity, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.dialog_search);
		final EditText keyword = (EditText) dialog.findViewById(R.id.txtKeyword);
		final Spinner category = (Spinner) dialog.findViewById(R.id.spinnerCategory);
		Button btnExit = (Button) dialog.findViewById(R.id.btnExit);
		Button btnSearch = (Button) dialog.findViewById(R.id.btnSearch);
		final LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.containerSearch);
		List<View> searchViews = new ArrayList<View>();
		TextView lblKeyWord = (TextView) dialog.findViewById(R.id.lblKeyWord);
		TextView lblCategory = (TextView) dialog.findViewById(R.id.lblCategory);
		TextView lblGap = (TextView) dialog.findViewById(R.id.lblGap);
		TextView lblCommonKeyword= (TextView) dialog.findViewById(R.id.lblCommonKeyword);
		final Spinner spinnerCommonKeyword= (Spinner) dialog.findViewById(R.id.spinnerCommonKeyword);
		searchViews.add(btnExit);
		searchViews.add(btnSearch);
		searchViews.add(lblKeyWord);
		searchViews.add(lblCategory);
		searchViews.add(lblGap);
		searchViews.add(lblCommonKeyword);
		searchViews.add(keyword);
		searchViews.add(category);
		searchViews.add(spinnerCommonKeyword);
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			// Cancelling with Back or an outside touch simply dismisses the dialog.
			public void onCancel(DialogInterface dlg) {
				dlg.dismiss();
			}
		});
		
		btnExit.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				dialog.dismiss();
			}
			
		});
		
		populateCategories(category);
		populateCommonKeywords(spinnerCommonKeyword);
		
		btnSearch.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				String commonKeywordValue = String.valueOf(spinnerCommonKeyword.getSelectedItem());
				
				String keywordValue = keyword.getText().toString();
				// A search needs either a typed keyword or a common keyword that is not blank; a
				// keyword of only spaces counts as empty.
				if((keywordValue == null || "".equals(keywordValue.trim())) && (commonKeywordValue == null || "".equals(commonKeywordValue.trim())))
					Toast.makeText(hostActivity, hostActivity.getResources().getString(R.string.search_notify), Toast.LENGTH_LONG).show();
				else {
					Intent intent = new Intent(hostActivity, ListDinhDuongActivity.class);
					intent.putExtra("MODE_SCREEN", "MODE_SCREEN_SEARCH");
					// The typed keyword wins. For example, if "  " is typed and "soup" is chosen
					// as the common keyword, TITLE_SEARCH is "soup"; if "rice" is typed, it is
					// "rice". COMMON_TITLE_SEARCH always carries the spinner value.
					intent.putExtra("TITLE_SEARCH", ((keywordValue == null || "".equals(keywordValue.trim())) ? commonKeywordValue : keywordValue));
					intent.putExtra("COMMON_TITLE_SEARCH", commonKeywordValue);
					// Sends -1 when "all categories" is selected.
					intent.putExtra("CURRENT_CATEGORY", selectedCategory);
					hostActivity.startActivity(intent);
					hostActivity.finish();
					dialog.dismiss();
				}
			}
			
		});
		
		dialog.show();
		
		// Scale the search container from its 600x1024 design size to the screen
		ViewGroup.LayoutParams params  = linearLayout.getLayoutParams();
		// The expression is evaluated left to right. For example, a design width of 500 on a
		// 1080-pixel short side at density 3 gives 500 × 1080 / 600 / 3 = 300.
		int finalWidth = (int) (params.width * AppUtils.screenShortSide / 600 / AppUtils.density);
		int finalHeight = (int) (params.height * AppUtils.screenLongSide / 1024 / AppUtils.density);
		// Replaces the container's params with FrameLayout params that use the scaled size.
		FrameLayout.LayoutParams newParam = new FrameLayout.LayoutParams(finalWidth, finalHeight);
		linearLayout.setLayoutParams(newParam);
        
		AppUtils.scaleLayouts(searchViews, hostActivity);
	}
	
	public void onExitClicked(){
		exitPrompt.showExitDialog();
	}
	
	/**
	 * Populate common Keyword
	 */
	public void populateCommonKeywords(Spinner spinnerCommonKeyword){
		// Fills the spinner from the string array resource R.array.commonKeyword.
		ArrayAdapter<CharSequence> adapterCommonKeyword = ArrayAdapter.createFromResource(
        		this, R.array.commonKeyword, android.R.layout.simple_spinner_item);
        adapterCommonKeyword.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinnerCommonKeyword.setAdapter(adapterCommonKeyword);
        
	}
	
	public void populateCategories(Spinner spCategory) {
        String from[] = { "category" };
        int[] to = { android.R.id.text1 };
        // Adds one map per loaded category, then inserts the "all categories" entry with id -1 at
        // index 0, so it is listed first.
        List<Category> cates = AppUtils.loadCategories(hostActivity);
        List<Map<String, String>> listCates = new ArrayList<Map<String,String>>();
        
        for(Category cate : cates){
        	listCates.add(buildCategoryMap(cate));
        }
        
		listCates.add(0, buildCategoryMap(new Category(-1, hostActivity.getResources().getString(R.string.allCategory))));
		
        SimpleAdapter mAdapter = new SimpleAdapter(this, listCates,
                android.R.layout.simple_spinner_item, from, to);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCategory.setAdapter(mAdapter);
        spCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// item is one of the maps from buildCategoryMap. HashMap keeps no key order, so
				// the id may come first or second in keySet. For example, the first entry
				// {"category": ..., "-1": ...} yields selectedCategory = -1.
				Map<String,String> item = (Map<String, String>) arg0.getItemAtPosition(arg2);
				// The key that is not "category" holds the category id
				if("category".equals(item.keySet().toArray()[0])) selectedCategory = Integer.parseInt(item.keySet().toArray()[1].toString());
				else selectedCategory = Integer.parseInt(item.keySet().toArray()[0].toString());
			}

			public void onNothingSelected(AdapterView<?> arg0) {}
        	
        });
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_screen);
		// Initialises the ads SDK before the banner and interstitial loads that follow.
		MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
		AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.setAdListener(new AdListener() {
           
            @Override
            public void onAdLoaded() {
            	// show() is called only when isLoaded() returns true and the loading dialog is still
            	// showing. Otherwise showAd makes another request only when no ad is loaded.
            	if(interstitialAd.isLoaded() && loadingDialog != null && loadingDialog.isShowing()){
            		interstitialAd.show();
            	}else if(!interstitialAd.isLoaded()){
	            	showAd();
            	}
            }
        });
        // Must be set before initViews and the search dialog, which use it for intents and
        // resources.
        hostActivity = this;
		// Created before initViews so the exit button has a prompt; prepareCache is called once
		// the views exist.
		exitPrompt = new ExitPrompt(hostActivity);
		Random rand = new Random();
        // A 1/10 chance of the loading dialog; otherwise a 1/200 chance of the interstitial
        // dialog, 9/10 × 1/200 overall.
        if(rand.nextInt(10) == 1) showLoadingDialog();
        else if(rand.nextInt(200) == 2) new InterstitialDialog(this).showInterstitial();
		initViews();
		exitPrompt.prepareCache();
		AppUtils.scaleLayouts(viewList, hostActivity);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent evt){
		// Back shows the exit prompt instead of leaving directly, and releases viewList.
		if(keyCode == android.view.KeyEvent.KEYCODE_BACK){
				onExitClicked();
				viewList = null;
				return true;
			}
			return super.onKeyDown(keyCode, evt);
	}
}
