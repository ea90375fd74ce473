/*
 * Builds one dish list screen from whatever AppUtils returns for the incoming mode, and marks
 * favourite rows with a star prefix. onCreate reads the extras, fills dishes and favorites, builds
 * row maps for ListAdapter and then calls setupViews, which depends on hasAddButton and
 * addArticleButton already being set. The category spinner, the search dialog, the add button and
 * row taps each start another activity and finish this one, and the back key goes through
 * navigateBack. On about one launch in ten, a full-screen loading dialog runs a one-second timer
 * whose ticks are posted to the UI thread. That timer requests an interstitial, and the ad
 * listener shows it only while the dialog is still up.
 */
package talvalio.monngon;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import talvalio.common.AppUtils;
import talvalio.common.InterstitialDialog;
import talvalio.common.ListAdapter;

/**
 * Lists dishes for one category, the favourites or search results, chosen by the "MODE_SCREEN"
 * and "CURRENT_CATEGORY" extras. Each navigation starts a new activity and finishes this one, so
 * state passes only through intent extras.
 */
public class ListDinhDuongActivity extends Activity {

	
	/**
	 * Refers to this same activity, so the anonymous listeners can start and finish it.
	 */
	private Activity activity;
	private Spinner categorySpinner;
	private Button searchButton;
	private LinearLayout bottomContainer;
	/**
	 * The rows shown, in list order; a row's position is the index sent to the detail screen.
	 */
	private List<Dish> dishes;
	/**
	 * Used only to decide which rows get the star; it is never assigned in favourites mode, where
	 * every row is starred without consulting it.
	 */
	private List<Dish> favorites;
	/**
	 * Remains 0 in favourites mode; 100 means all dishes, and any other value is a single category
	 * id.
	 */
	private int currentCategory;
	private Button addArticleButton;
	private Boolean favoriteMode = false;
	private Boolean searchMode = false;
	private String searchTitle = null;
	private String searchCommonTitle = null;
	/**
	 * Set only in the single-category branch of onCreate; it controls whether the bottom bar stays
	 * visible and whether addArticleButton is scaled.
	 */
	private Boolean hasAddButton = false;
	private List<View> themedViews = null;
	/**
	 * Counts spinner selection callbacks so that the first one, raised for the initial position
	 * rather than a user choice, does not navigate.
	 */
	private int spinnerSelectCount = 0;
    private InterstitialAd interstitialAd;
    private Dialog loadingDialog;
    /**
     * Non-null only while the loading dialog's timer is running.
     */
    private Timer loadingTimer = null;
    private int loadingTicks = 0;
    /**
     * Runs on the UI thread once per timer tick. The first tick is immediate (delay 0), tick 2 at
     * about one second requests the ad, and tick 4 at about three seconds stops the timer and
     * closes the dialog.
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
                // Resetting both lets a later showLoadingDialog count from zero again.
                loadingTimer = null;
                loadingTicks = 0;
                loadingDialog.dismiss();
            }
        }
    
    };
	
    /**
     * Each map has two entries, both holding the name: the key "category" for the spinner text,
     * and the id as a decimal string. For example, id 7 named Soup becomes {"category":"Soup",
     * "7":"Soup"}.
     */
    private Map<String, String> categoryToMap(Category category) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("category", category.getName());
        map.put(String.valueOf(category.getId()), category.getName());
        return map;
    }
	
	private void setupCategorySpinner(Spinner categorySpinner) {
	    String[] from = new String[]{"category"};
        int[] to = new int[]{android.R.id.text1};
        
        // The spinner lists every category AppUtils loads, whatever screen mode this activity is
        // in.
        final List<Category> categories = AppUtils.loadCategories(activity);
        final List<Map<String, String>> items = new ArrayList<Map<String, String>>();
        for (Category category : categories) {
            items.add(categoryToMap(category));
        }
        
        // A placeholder with id -1 and an empty name goes at position 0, so the spinner starts on
        // a blank row and choosing that row does nothing.
        items.add(0, categoryToMap(new Category(-1, "")));
        
        SimpleAdapter spinnerMonNganAdapter = new SimpleAdapter(this, items, android.R.layout.simple_spinner_item, from, to);
        spinnerMonNganAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

		categorySpinner.setAdapter(spinnerMonNganAdapter);
		
		categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
		
		    @Override
		    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	            Map<String,String> map = (Map<String,String>) arg0.getItemAtPosition(arg2);
	            // HashMap key order is not fixed, so the id is whichever of the two keys is not
	            // "category"; for the Soup map, either order gives 7.
	            String key = "category".equals(map.keySet().toArray()[0]) ? map.keySet().toArray()[1].toString() : map.keySet().toArray()[0].toString();
	            final int category_id = Integer.parseInt(key);
	            
	            spinnerSelectCount++;
	            
                // Ignores the placeholder row and the first, automatic callback; any later real
                // choice reopens this activity for that category in normal mode.
                if (category_id != -1 && spinnerSelectCount > 1) {
                    AppUtils.tick();

                    Intent intent = new Intent(activity, ListDinhDuongActivity.class);
                    intent.putExtra("CURRENT_CATEGORY", category_id);

                    activity.startActivity(intent);
                    activity.finish();
                }
		    }
	
		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {
		        
		    }
	    });
	}
	
	public void setupViews() {
        categorySpinner = (Spinner) findViewById(R.id.spinnerListCategory);
        searchButton = (Button) findViewById(R.id.btnSearchList);
        themedViews = new ArrayList<View>();
        themedViews.add(categorySpinner);
        themedViews.add(searchButton);
        // addArticleButton is bound only in the single-category branch of onCreate, so it joins
        // the scaled views only then.
        if (hasAddButton) {
            themedViews.add(addArticleButton);
        }
        
        AppUtils.scaleLayouts(themedViews, this.activity);
        
        setupCategorySpinner(categorySpinner);
        
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSearchDialog();
            }
            
        });
    }
	
    /**
     * Shows a full-screen loading layout, then starts a timer that hands loadingTask to the UI
     * thread every 1000 ms, beginning at once.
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
     * The timer runs on its own thread, so each tick is moved to the UI thread before it touches
     * the dialog or the ad.
     */
    private void postLoadingTick() {
        runOnUiThread(loadingTask);
    }

    
    /**
     * Only requests an ad; showing it is left to the listener set in onCreate.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
            .build();
        interstitialAd.loadAd(adRequest);
    }
	
    /**
     * Categories 3, 4 and 100, the favourites and search go back to home. Search is checked here
     * before the category, so a scoped search also goes home. Ids 2, 23, 24 and 25 are the ones
     * ThucUongActivity opens, so they return there. Other ids go to one of two group screens,
     * chosen by AppUtils.isSecondGroup.
     */
    private void navigateBack() {
        Intent intent = null;
        if (currentCategory == 4 || currentCategory == 3 || favoriteMode || currentCategory == 100 || searchMode) {
            intent = new Intent(this, HomeScreenActivity.class);
        }
        else {
            if (currentCategory == 2 || currentCategory == 25 || currentCategory == 23 || currentCategory == 24) {
                intent = new Intent(this, ThucUongActivity.class);
            }
            else {
                if (AppUtils.isSecondGroup(currentCategory)) {
                    intent = new Intent(this, CongThucNauAnActivity.class);
                }
                else {
                    intent = new Intent(this, DinhDuongSucKhoeActivity.class);
                }
            }
        }

        this.activity.startActivity(intent);
        this.activity.finish();
        // Drops the lists once the activity is finishing, after the next screen has been started.
        themedViews = null;
        dishes = null;
        favorites = null;
    }
    
    /**
     * Opens a keyword dialog whose search button restarts this activity in search mode, limited to
     * currentCategory and with an empty common title.
     */
    private void showSearchDialog() {
        final Dialog dialog = new Dialog(this.activity, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.dialog_search_list);
        final EditText txtKeyword = (EditText) dialog.findViewById(R.id.txtKeyword);
        Button btnExitSearch = (Button) dialog.findViewById(R.id.btnExit);
        Button btnSearch = (Button) dialog.findViewById(R.id.btnSearch);
        LinearLayout searchContainer = (LinearLayout) dialog.findViewById(R.id.containerSearch);
        TextView lblKeyword = (TextView) dialog.findViewById(R.id.lblKeyWord);
        TextView lblGap = (TextView) dialog.findViewById(R.id.lblGap);
        List<View> views = new ArrayList<View>();
        views.add(btnExitSearch);
        views.add(btnSearch);
        views.add(lblKeyword);
        views.add(lblGap);
        views.add(txtKeyword);
        
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
            
        });
        
        btnExitSearch.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
            
        });
        
        btnSearch.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                String keyword = txtKeyword.getText().toString();
                // Whitespace-only input counts as empty: a toast appears and the dialog stays
                // open.
                if (keyword == null || "".equals(keyword.trim())) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.search_notify), Toast.LENGTH_LONG).show();
                } 
                else {
                    Intent intent = new Intent(activity, ListDinhDuongActivity.class);
                    intent.putExtra("MODE_SCREEN", "MODE_SCREEN_SEARCH");
                    intent.putExtra("TITLE_SEARCH", keyword);
                    intent.putExtra("COMMON_TITLE_SEARCH", "");
                    // Carrying currentCategory keeps the search inside the current category,
                    // though back from the results still goes home.
                    intent.putExtra("CURRENT_CATEGORY", currentCategory);

                    activity.startActivity(intent);
                    activity.finish();
                    dialog.dismiss();
                }
            }
            
        });
        
        dialog.show();
        
        // Resizes the container from its layout size against a 600 by 1024 reference, divided by
        // density. For example, a width of 500 on a 1080 short side at density 3 becomes
        // 500*1080/600/3 = 300.
        ViewGroup.LayoutParams lp = searchContainer.getLayoutParams();
        int newWidth = (int)(lp.width * AppUtils.screenShortSide / 600 / AppUtils.density);
        int newHeigth = (int)(lp.height * AppUtils.screenLongSide / 1024 / AppUtils.density);
        // The new FrameLayout params carry only width and height, so any margins or gravity from
        // the old params are not kept.
        FrameLayout.LayoutParams newLp = new FrameLayout.LayoutParams(newWidth, newHeigth);
        searchContainer.setLayoutParams(newLp);
        
        AppUtils.scaleLayouts(views, activity);
    }
	
    /** Called when the activity is first created. */
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_dinhduong);

        // The banner ad is requested on every start of this screen.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        
        this.activity = this;
        
        // initialize interstitial ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // A loaded interstitial is shown only while the loading dialog is on screen; once
                // the dialog has closed, a loaded ad is not shown. If the callback finds nothing
                // loaded, it requests again.
                if (interstitialAd.isLoaded() && loadingDialog != null && loadingDialog.isShowing()) {
                    interstitialAd.show();
                }
                else if (!interstitialAd.isLoaded()) {
                    loadInterstitialAd();
                }
            }
            
        });
        
        // nextInt(10) == 1 gives a one-in-ten chance of the loading dialog; otherwise a one-in-200
        // draw shows InterstitialDialog, about 0.45% of launches overall.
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
        
        bottomContainer = (LinearLayout) findViewById(R.id.containerBottom);
        
        // read screen mode and load the matching list
        final String mode = getIntent().getStringExtra("MODE_SCREEN");
        // In favourites mode currentCategory stays 0 and every row is starred. Search loads every
        // favourite as the star set. Category 100 loads all dishes. Any other id loads its category
        // and enables adding.
        if (mode != null && mode.equals("MODE_SCREEN_YEU_THICH")) {
            favoriteMode = true;
            // In favourites mode the favourites themselves are the list, so favorites stays unset.
            this.dishes = AppUtils.loadFavoriteDishes(this);
        }
        else {
            if (mode != null && mode.equals("MODE_SCREEN_SEARCH")) {
                searchMode = true;
                currentCategory = getIntent().getIntExtra("CURRENT_CATEGORY", 0);
                searchTitle = getIntent().getStringExtra("TITLE_SEARCH");
                searchCommonTitle = getIntent().getStringExtra("COMMON_TITLE_SEARCH");
                this.favorites = AppUtils.loadFavoriteDishes(this);
                // Results depend on the category, title and common title passed in the extras; the
                // search dialog sends an empty common title.
                this.dishes = AppUtils.searchDishes(this.activity, currentCategory, searchTitle, searchCommonTitle);
            }
            else {
                // Defaults to 0 when the extra is missing.
                currentCategory = getIntent().getIntExtra("CURRENT_CATEGORY", 0);
                if (currentCategory == 100) {
                    this.dishes = AppUtils.loadAllDishes(this);
                    this.favorites = AppUtils.loadFavoriteDishes(this);
                }
                else {
                    this.dishes = AppUtils.loadDishesByCategory(this, currentCategory);
                    this.favorites = AppUtils.loadFavoriteDishesByCategory(this, currentCategory);
                    hasAddButton = true;
                    
                    // The add button is bound only here, and it opens the editor in insert mode
                    // for this category.
                    addArticleButton = (Button) findViewById(R.id.btnAddArticle);
                    addArticleButton.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, CreateEditDinhDuongActivity.class);
                            intent.putExtra("CURRENT_CATEGORY", currentCategory);
                            intent.putExtra("MODE_SCREEN_INSERT", "MODE_SCREEN_INSERT");
                            activity.startActivity(intent);
                            activity.finish();
                        }
                        
                    });
                }
            }
        }
        
        // CURRENT_INDEX sets the row scrolled to when the list opens; it is 0 when absent.
        final int currentIndex = getIntent().getIntExtra("CURRENT_INDEX", 0);
        
        if (!hasAddButton) {
            // Favourites, search and category 100 have no add button, so the bottom bar is removed
            // from the layout.
            bottomContainer.setVisibility(View.GONE);
        }
        
        final ListView lstMonNgon = (ListView) findViewById(R.id.lstDinhDuong);
        lstMonNgon.setDivider(null);
        lstMonNgon.setDividerHeight(0);
        lstMonNgon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen receives the row position together with the mode, search terms
                // and category that built this list; favourites mode sends no category.
                Intent intent = new Intent(ListDinhDuongActivity.this, DetailDinhDuongActivity.class);
                intent.putExtra("CURRENT_MON_NGON_INDEX", position);
                if (favoriteMode) {
                    intent.putExtra("MODE_SCREEN", "MODE_SCREEN_YEU_THICH");
                }
                else {
                    if (searchMode) {
                        intent.putExtra("MODE_SCREEN", "MODE_SCREEN_SEARCH");
                        intent.putExtra("TITLE_SEARCH", searchTitle);
                        intent.putExtra("COMMON_TITLE_SEARCH", searchCommonTitle);
                    }
                    intent.putExtra("CURRENT_CATEGORY", currentCategory);
                }
                activity.startActivity(intent);
                activity.finish();
            }
        });
        
        // The selection is posted 100 ms later so that it runs after the adapter below has been
        // attached.
        lstMonNgon.postDelayed(new Runnable() {
            @Override
            public void run() {
                lstMonNgon.setSelection(currentIndex);
            }
        }, 100);
        
        final List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
        
        int size = this.dishes.size();
        for (int i = 0; i < size; i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("monngon_id", String.valueOf(this.dishes.get(i).getId()));
            StringBuilder sbTitle = new StringBuilder("");
            // Numbering is 1-based, so the third row, if it is a favourite, reads "*** 3/ "
            // followed by its title.
            if (favoriteMode || AppUtils.containsDish(this.dishes.get(i), this.favorites)) {
                sbTitle.append("*** ");
            }
            map.put("title", sbTitle.append(i+1).append("/ ").append(this.dishes.get(i).getTitle()).toString());
            // Only the first "<p>" is removed; any later tags stay in the content.
            map.put("content", this.dishes.get(i).getContent().replaceFirst("<p>", ""));
            // A null or empty image name falls back to a default image file.
            map.put("image_name", (this.dishes.get(i).getImageName() != null && !"".equals(this.dishes.get(i).getImageName()) ? "http://cdn.example/images/" + this.dishes.get(i).getImageName() : "http://cdn.example/images/monngon.jpg"));
            items.add(map);
        }
        
        ListAdapter adapter = new ListAdapter(this, items, false);
        lstMonNgon.setAdapter(adapter);
        
        TextView txtNumOfMsg = (TextView) findViewById(R.id.txtNumOfMsg);
        // Shows the label from AppUtils.getCountLabel for this category, followed by the number of
        // rows.
        txtNumOfMsg.setText(AppUtils.getCountLabel(this, currentCategory) + this.dishes.size());
        
        // Runs last because it reads hasAddButton and addArticleButton, which are set above.
        setupViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed here and never reaches the default handling.
            navigateBack();
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
}
