/*
 * Gathers static helpers used across the app's screens: thin wrappers that open a new DbHelper on
 * each call for dish and category data, a file cache that turns image URLs into bitmaps, recipe
 * text to HTML formatting, count labels chosen by category code, store launching, and layout
 * scaling. Screen size and density live in static fields that initScreenMetrics fills once; the
 * scaling methods call it before use, and ExitPrompt, InterstitialDialog and ListAdapter read the
 * same fields. Cooking videos are read from an asset file once and kept in a static list for later
 * calls.
 */
package talvalio.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import talvalio.monngon.Category;
import talvalio.monngon.CookingVideo;
import talvalio.monngon.Dish;
import talvalio.monngon.R;

public class AppUtils {	
	/**
	 * Pixel sizes of the screen's shorter and longer side and the display density, all zero until
	 * initScreenMetrics fills them; a zero in any of them makes that method measure again.
	 */
	public static int screenShortSide;
	public static int screenLongSide;
	public static float density;
	
	public static String soapResult = "";
	private static List<CookingVideo> videos;
	private static long lastUpdate = 0, lastSync = 0, counter = 0;
	
	/**
	 * Background colour that ListAdapter gives to every row.
	 */
	public static final int highlightColor = Color.parseColor("#e5c078");

	/**
	 * Each data method here builds a fresh DbHelper from the activity and returns its result, so
	 * no database state is held in this class between calls.
	 */
	public static int deleteDish(Activity activity, int id, int categoryId){
		return new DbHelper(activity).deleteDish(id, categoryId);
	}
	
	public static int setFavorite(Activity activity, String value, int id, int categoryId) {
		return new DbHelper(activity).setFavorite(value, id, categoryId);
	}
	
	public static int updateDish(Activity activity, String title, String content, String note, int id, int categoryId){
		return new DbHelper(activity).updateDish(title, content, note, id, categoryId);
	}
	
	public static long insertDish(Activity activity, String title, String content, String note, int categoryId){
		return new DbHelper(activity).insertDish(title, content, note, categoryId);
	}
	
	/**
	 * Returns the bitmap for urlStr from cacheDir, downloading it into the cache on a miss; any
	 * download or decode failure is printed and gives null. The cache file name is the URL's
	 * hashCode in decimal with a leading minus dropped, so a hash of -12345 is stored as "12345".
	 */
	public static Bitmap loadCachedBitmap(File cacheDir, String urlStr){
		String fileName = String.valueOf(urlStr.hashCode());
		
		if(fileName != null && fileName.contains("-"))
			fileName = fileName.substring(1);
		
		File cacheFile = new File(cacheDir, fileName);
		Bitmap bm = BitmapIo.loadBitmap(cacheFile);
		
		// A miss means loadBitmap found no readable image in that file; the stream is then copied
		// to the same file and read back, so a later call for the same URL is served from disk.
		if(bm == null){
			try{
				InputStream in = new URL(urlStr).openStream();
				OutputStream out = new FileOutputStream(cacheFile);
				BitmapIo.copyStream(in, out);
				out.close();
				in.close();
				return BitmapIo.loadBitmap(cacheFile);
			}catch(Exception err){
				err.printStackTrace();
				return null;
			}
		}
		return bm;
	}
	
	/**
	 * Category ids 1 to 7 inclusive; formatHtml uses this to choose its heading rule.
	 */
	public static Boolean isFirstGroup(int icat)
	{
		if(icat >= 1 && icat <= 7)
			return true;
		else
			return false;
	}
	
	/**
	 * Category ids 8 to 22 inclusive.
	 */
	public static Boolean isSecondGroup(int icat)
	{
		if(icat >= 8 && icat <= 22)
			return true;
		else
			return false;
	}
	
	/**
	 * Turns plain recipe text into HTML: each newline-separated line becomes one line ending in
	 * <br>, with apostrophes removed, and heading lines are wrapped in bold red.
	 */
	public static String formatHtml(Activity activity, String primitiveStr, int icatid)
	{
		StringBuilder formatedString = new StringBuilder();
		String[] paragraphs = primitiveStr.split("\n");
		
		// In the first group a line is a heading when it has 1 to 45 characters, so a 30-character
		// line is bolded and a 46-character one is not; empty lines just add <br>.
		if(isFirstGroup(icatid))
		{
			for(int i = 0; i < paragraphs.length; i++)
			{
				paragraphs[i] = paragraphs[i].replace("'", "");
				
				if(paragraphs[i].length() > 0 && paragraphs[i].length() <= 45)
				{
					formatedString.append("<font color=\"#ef211d\"><b>");
					formatedString.append(paragraphs[i]);
					formatedString.append("</b></font><br>");
				}
				else
				{
					formatedString.append(paragraphs[i]);
					formatedString.append("<br>");
				}
			}
		}
		else
		{
			// Any other id, including those outside 8 to 22, instead marks a line as a heading
			// when it contains one of three tag strings taken from resources.
			String nguyenLieuTag = activity.getResources().getString(R.string.tagNguyenLieu);
			String cachLamTag = activity.getResources().getString(R.string.tagCachLam);
			String infoTag = activity.getResources().getString(R.string.tagSource);
			
			for(int i = 0; i < paragraphs.length; i++)
			{
				 paragraphs[i] = paragraphs[i].replace("'", "");
				 
				 if((paragraphs[i].length() > 0) && (paragraphs[i].contains(nguyenLieuTag) || paragraphs[i].contains(cachLamTag) || paragraphs[i].contains(infoTag)))
				 {
					 formatedString.append("<font color=\"#ef211d\"><b>");
					 formatedString.append(paragraphs[i]);
					 formatedString.append("</b></font><br>");
				 }
				 else
				 {
					 formatedString.append(paragraphs[i]);
					 formatedString.append("<br>");
				 }
			}
		}
		return formatedString.toString();
	}
	
	public static List<Dish> loadAllDishes(Activity activity) {
		return new DbHelper(activity).getAllDishes();
	}
	
	public static List<Dish> loadDishesByCategory(Activity activity, int categoryId) {
		return new DbHelper(activity).getDishesByCategory(categoryId);
	}
	
	public static List<Dish> searchDishes(Activity activity, int categoryId, String title, String commonTitle) {
		return new DbHelper(activity).searchDishes(categoryId, title, commonTitle);
	}
		
	/**
	 * Matches by getId alone, so a different Dish object with the same id counts as present; an
	 * empty list gives false.
	 */
	public static Boolean containsDish(Dish needle, List<Dish> haystack){
		Boolean contains = false;
		Iterator<Dish> iter = haystack.iterator();
		while(iter.hasNext()) {
			if(iter.next().getId() == needle.getId()){
				contains = true;
				break;
			}
		}
		
		return contains;
	}
	
	/**
	 * ExitPrompt's worker relies on this to skip all downloads when no active network is reported.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(conMgr.getActiveNetworkInfo() != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public static void tick() {
		counter++;
	}
	
	public static void slideInRight(Activity activity, View v) {
		v.startAnimation(AnimationUtils.loadAnimation(activity,R.anim.slide_in_right));
	}

	public static void slideInLeft(Activity activity, View v) {
		v.startAnimation(AnimationUtils.loadAnimation(activity,R.anim.slide_in_left));
	}
	
	/**
	 * appId is appended after "?", so it must carry its own key, as in "id=talvalio.monngon".
	 * This tries the market scheme first, then the web store page, then shows a toast.
	 */
	public static void openMarket(Activity activity, String appId) {
		final String MARKET_PREFIX = "market://details?";
		final String GENERAL_PREFIX = "https://play.google.com/store/apps/details?";
		Intent rateIntent = new Intent(Intent.ACTION_VIEW);
		rateIntent.setData(Uri.parse(MARKET_PREFIX + appId));
		
		if(!tryStartActivity(rateIntent, activity)) {
			rateIntent.setData(Uri.parse(GENERAL_PREFIX + appId));
			if(!tryStartActivity(rateIntent, activity)) {
				Toast.makeText(activity, "Could not open Android market, please install the market app." , Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Returns false only when no activity can handle the intent, which lets openMarket fall
	 * through to the next URI; other exceptions propagate.
	 */
	private static boolean tryStartActivity(Intent rateIntent, Activity activity) {
		try {
			activity.startActivity(rateIntent);
			return true;
		} catch(ActivityNotFoundException e) {
			return false;
		}
	}
		
	public static List<Dish> loadFavoriteDishes(Activity activity) {
		return new DbHelper(activity).getFavoriteDishes();
	}
		
	public static List<Dish> loadFavoriteDishesByCategory(Activity activity, int categoryId){
		return new DbHelper(activity).getFavoriteDishesByCategory(categoryId);
	}

	public static Dish loadDish(Activity activity, int id, int categoryId) {
		return new DbHelper(activity).getDish(id, categoryId);
	}
	
	/**
	 * Reads the asset file on the first call, or again while the cached list is empty, and returns
	 * the same static list after that. Each line must hold two parts split by "#####"; a line
	 * without the separator makes chunk[1] throw. Ids count from 1 in file order.
	 */
	public static List<CookingVideo> loadCookingVideos(Activity activity) {
		if(videos == null || videos.size() <= 0) {
			videos = new ArrayList<CookingVideo>();
			ArrayList<String> data = AssetReader.readLines("link_nhac.txt", activity);
			int id = 0;
			for(String line : data) {
				String[] chunk = line.split("#####");
				id++;
				CookingVideo m = new CookingVideo(id, chunk[0], chunk[1]);
				videos.add(m);
			}
		}
		return videos;
	}
	
	public static List<Category> loadCategories(Activity activity) {
		DbHelper dbHelper = new DbHelper(activity);
		return dbHelper.getCategories();
	}
	
	/**
	 * Maps a category code to its count label: -1 is the search result label, 1 to 25 and 100 have
	 * their own labels, and any other code, such as 0, gets the favourites label.
	 */
	public static String getCountLabel(Activity activity, int code) {
		String countLabel;
		
		switch(code){
		case -1:
			countLabel = activity.getResources().getString(R.string.numOfSearchResult);
			break;
		case 1:
			countLabel = activity.getResources().getString(R.string.numOfCongDung);
			break;
		case 2:
			countLabel = activity.getResources().getString(R.string.numOfTra);
			break;
		case 3:
			countLabel = activity.getResources().getString(R.string.numOfDacSan);
			break;
		case 4:
			countLabel = activity.getResources().getString(R.string.numOfMeo);
			break;
		case 5:
			countLabel = activity.getResources().getString(R.string.numOfNguoiBenh);
			break;
		case 6:
			countLabel = activity.getResources().getString(R.string.numOfPhuNu);
			break;
		case 7:
			countLabel = activity.getResources().getString(R.string.numOfTreEm);
			break;
		case 8:
			countLabel = activity.getResources().getString(R.string.numOfBanhMan);
			break;
		case 9:
			countLabel = activity.getResources().getString(R.string.numOfBun);
			break;
		case 10:
			countLabel = activity.getResources().getString(R.string.numOfCanh);
			break;
		case 11:
			countLabel = activity.getResources().getString(R.string.numOfChao);
			break;
		case 12:
			countLabel = activity.getResources().getString(R.string.numOfChay);
			break;
		case 13:
			countLabel = activity.getResources().getString(R.string.numOfChienXao);
			break;
		case 14:
			countLabel = activity.getResources().getString(R.string.numOfCom);
			break;
		case 15:
			countLabel = activity.getResources().getString(R.string.numOfGoi);
			break;
		case 16:
			countLabel = activity.getResources().getString(R.string.numOfMonKhac);
			break;
		case 17:
			countLabel = activity.getResources().getString(R.string.numOfKho);
			break;
		case 18:
			countLabel = activity.getResources().getString(R.string.numOfLau);
			break;
		case 19:
			countLabel = activity.getResources().getString(R.string.numOfLuocHap);
			break;
		case 20:
			countLabel = activity.getResources().getString(R.string.numOfMiPho);
			break;
		case 21:
			countLabel = activity.getResources().getString(R.string.numOfNemCha);
			break;
		case 22:
			countLabel = activity.getResources().getString(R.string.numOfNuong);
			break;
		case 23:
			countLabel = activity.getResources().getString(R.string.numOfTrangMieng);
			break;
		case 24:
			countLabel = activity.getResources().getString(R.string.numOfThucUong);
			break;
		case 25:
			countLabel = activity.getResources().getString(R.string.numOfXoiChe);
			break;
		case 100:
			countLabel = activity.getResources().getString(R.string.numOfMonTiec);
			break;
		default:
			countLabel = activity.getResources().getString(R.string.numOfFavorite);
			break;
		}
		return countLabel;
	}
	
	/**
	 * Rescales each view's layout size from a design of 600 pixels on the short side and 1024 on
	 * the long side. For a 300-pixel width on a 1080-pixel short side at density 3, 300*1080/600
	 * is 540 in integer math, then 540/3 gives 180.
	 */
	public static void scaleLayouts(List<View> views, Activity activity) {
		// init screen metrics
		initScreenMetrics(activity);
		
		for(View v : views) {
			ViewGroup.LayoutParams vParams = v.getLayoutParams();
			int vW = (int) (vParams.width * screenShortSide / 600 / density);
			int vH = (int) (vParams.height * screenLongSide / 1024 / density);
			// The new LinearLayout params carry only width and height, so margins or weights set
			// before are lost. Because the current size is the input, calling this twice on the
			// same view scales it twice.
			v.setLayoutParams(new LinearLayout.LayoutParams(vW, vH));
		}
	}
	
	/**
	 * Same steps as scaleLayouts.
	 */
	public static void scaleLayoutsAgain(List<View> views, Activity activity) {
		// init screen metrics
		initScreenMetrics(activity);
		
		for(View v : views) {
			ViewGroup.LayoutParams vParams = v.getLayoutParams();
			int vW = (int) (vParams.width * screenShortSide / 600 / density);
			int vH = (int) (vParams.height * screenLongSide / 1024 / density);
			v.setLayoutParams(new LinearLayout.LayoutParams(vW, vH));
		}
	}
	
	/**
	 * Fills the screen fields only while one of them is zero, so later calls do nothing and keep
	 * the first values even if the window changes size.
	 */
	public static void initScreenMetrics(Activity activity) {
		// init screen metrics once
		if(screenLongSide == 0 || screenShortSide == 0 || density == 0) {
			density = activity.getResources().getDisplayMetrics().density;
			
			WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			Display display = null;
			
			// Up to API 13 the display height is stored as the long side and its width as the
			// short side; later versions take the larger and smaller of getSize's two values.
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2){
				screenLongSide = wm.getDefaultDisplay().getHeight();
				screenShortSide = wm.getDefaultDisplay().getWidth();
			}
			else
			{
				display = wm.getDefaultDisplay();
				Point point = new Point();
				display.getSize(point);
				screenLongSide = point.x > point.y ? point.x : point.y;
				screenShortSide = point.x < point.y ? point.x : point.y;
			}
		}
	}
}
