/*
 * Shows one dish at a time from a list that the launching intent chooses: a category, all dishes
 * for category 100, a search, or favourites. Buttons and horizontal swipes move through the list
 * and wrap at either end. onCreate looks up the text views and favourite button, calls
 * loadDishesFromIntent to fill dishes and favourites, wires the other controls in bindViews, then
 * shows the dish at the intent's index. Every handler shares currentIndex, dishes, favourites and
 * currentDish, and showCurrentDish rebuilds the screen from them. Loading dialogs and ads appear
 * at random, and the back key, category spinner and edit button replace this activity with
 * another.
 */
package talvalio.monngon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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

public class DetailDinhDuongActivity extends Activity {
	/**
	 * Position of the shown dish in dishes; the navigation methods keep it inside 0..size-1 by
	 * wrapping.
	 */
	private int currentIndex = 0;
	private TextView noteText;
	private TextView contentText;
	private TextView titleText;
	private Button nextButton;
	private Button backButton;
	private Button facebookButton;
	private Button shareButton;
	private Button favorButton;
	private Button deleteButton;
	private Button editButton;
	private ScrollView scrollView;
	private Activity activity;
	/**
	 * Favourites used only to choose the favourite button's state for the shown dish outside
	 * favourites mode.
	 */
	private List<Dish> favourites;
	private List<Dish> dishes;
	private int categoryId;
	private Boolean searchMode = false;
	private String searchTitle = null;
	private String commonSearchTitle = null;
	private Boolean favouritesMode = false;
	private String indexText;
	private List<View> actionViews = null;
	private ImageLoader imageLoader;
	private Spinner categorySpinner;
	/**
	 * Counts spinner selection callbacks so that the first one can be ignored.
	 */
	private int spinnerEvents = 0;
	private Dialog loadingDialog;
	/**
	 * Non-null exactly while a loading dialog's timer runs; showLoadingDialog uses it as its
	 * guard.
	 */
	private Timer loadingTimer = null;
	/**
	 * Timer ticks seen by the current loading dialog; hideLoadingTask resets it to 0 at tick 4.
	 */
	private int loadingTicks = 0;
	private InterstitialAd interstitialAd;
	private ImageView dishImage;
	private LinearLayout imageContainer;
	private Dish currentDish;
	private float touchDownX, touchUpX;
	private float touchDownY, touchUpY;

	/**
	 * Builds a two-entry row: "category" maps to the name that the spinner displays, and the
	 * category id as a string maps to the same name, so the listener can recover the id from the
	 * key that is not "category".
	 */
	private Map<String, String> toSpinnerItem(Category item) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("category", item.getName());
		map.put(String.valueOf(item.getId()), item.getName());
		return map;
	}

	private void setupCategorySpinner(Spinner spinner) {
		String[] from = { "category" };
		int[] to = { android.R.id.text1 };
		// The placeholder inserted at position 0 with id -1 puts a blank first row above the
		// loaded categories, and selecting it does nothing.
		List<Category> recipeTypes = AppUtils.loadCategories(activity);

		List<Map<String, String>> spinnerItems = new ArrayList<Map<String, String>>();

		for (Category item : recipeTypes) {
			spinnerItems.add(toSpinnerItem(item));
		}

		spinnerItems.add(0, toSpinnerItem(new Category(-1, "")));
		SimpleAdapter adapter = new SimpleAdapter(this, spinnerItems,
				android.R.layout.simple_spinner_item, from, to);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				 @SuppressWarnings("unchecked")
				Map<String,String> item = (Map<String,String>)parent.getItemAtPosition(position);
				 // the category id is stored as the key that is not "category"
				 String key = "category".equals(item.keySet().toArray()[0]) ? item.keySet().toArray()[1].toString() : item.keySet().toArray()[0].toString();
				int chosenCategory = Integer.parseInt(key);
				// The first selection callback comes from the spinner's initial position 0, not
				// from the user, so only later callbacks with a real id restart this activity on
				// the chosen category at index 0.
				spinnerEvents++;
				if(chosenCategory != -1 && spinnerEvents > 1) {
					AppUtils.tick();
					Intent intent = new Intent(activity, DetailDinhDuongActivity.class);
					intent.putExtra("CURRENT_MON_NGON_INDEX", 0);
					intent.putExtra("CURRENT_CATEGORY", chosenCategory);
					activity.startActivity(intent);
					activity.finish();
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
	}

	/**
	 * Runs on the UI thread once per second while the loading dialog is up. Tick 2 (about one
	 * second in) requests an interstitial ad, and tick 4 (about three seconds in) stops the timer,
	 * resets the counter and dismisses the dialog.
	 */
	private Runnable hideLoadingTask = new Runnable() {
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

	private void showLoadingDialog() {
		// One loading dialog at a time: a second timer would tick on unstopped and leave the
		// first dialog open.
		if (loadingTimer != null) {
			return;
		}
		loadingDialog = new Dialog(this,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		loadingDialog.setContentView(R.layout.dialog_loading);
		loadingDialog.show();

		// The first tick fires at once, then one every 1000 ms on the Timer's own thread.
		loadingTimer = new Timer();
		loadingTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				onLoadingTick();
			}
		}, 0, 1000);

	}

	private void onLoadingTick() {
		// The timer thread cannot touch views, so the dialog work is posted to the UI thread.
		runOnUiThread(hideLoadingTask);
	}

	private void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		// The ad listener set in onCreate shows the ad when it loads, but only while the loading
		// dialog is still showing.
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Registers every control in actionViews for AppUtils.scaleLayouts in onCreate. favorButton is
	 * added and wired here but looked up in onCreate, which runs before this method.
	 */
	private void bindViews() {
		actionViews = new ArrayList<View>();
		imageContainer = (LinearLayout) findViewById(R.id.containerImg);
		actionViews.add(imageContainer);
		nextButton = (Button) findViewById(R.id.btnNext);
		actionViews.add(nextButton);
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				showNextDish();
			}
		});

		backButton = (Button) findViewById(R.id.btnBack);
		actionViews.add(backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				showPreviousDish();
			}
		});

		facebookButton = (Button) findViewById(R.id.btnFacebookHelp);
		actionViews.add(facebookButton);
		facebookButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, HelpActivity.class);
				intent.putExtra("MODE_SCREEN_FB",
						"MODE_SCREEN_FB");
				activity.startActivity(intent);
			}
		});

		shareButton = (Button) findViewById(R.id.btnShare);
		actionViews.add(shareButton);
		shareButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// an emptied list has no current dish to act on
				if (dishes.size() == 0) {
					return;
				}
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				// The shared text is the title, the displayed content and the note, separated by
				// CRLF; it is also copied to the clipboard.
				StringBuilder sb = new StringBuilder();
				sb.append(currentDish.getTitle()).append("\r\n")
				.append(contentText.getText()).append("\r\n")
				.append(noteText.getText());
				sendIntent.putExtra(Intent.EXTRA_TEXT,
						sb.toString());
				try {
					// Before Honeycomb only the older android.text ClipboardManager exists; later
					// versions use ClipData on android.content.ClipboardManager.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						clipboard.setText(sb.toString());
					} else {
						android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						ClipData clip = ClipData
								.newPlainText("Copied Text", sb.toString());
						clipboard.setPrimaryClip(clip);
					}

				} catch (Exception ex) {
					Toast.makeText(DetailDinhDuongActivity.this,
							R.string.error_clipboard, Toast.LENGTH_LONG)
							.show();
				}

				// The chooser opens even when copying failed, since only the clipboard step sits
				// in the try.
				startActivity(Intent.createChooser(sendIntent, "Share via"));
			}
		});

		actionViews.add(favorButton);
		favorButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (dishes.size() == 0) {
					return;
				}
				// The tag holds the favourite state of the shown dish: "0" means not a favourite,
				// so a click adds it, and "1" means a click removes it.
				if ("0".equals(favorButton.getTag())) {
					AppUtils.setFavorite(activity, "1", currentDish.getId(), categoryId);
					Toast.makeText(activity, R.string.add_bookmark,
							Toast.LENGTH_SHORT).show();
					favorButton
							.setBackgroundResource(R.drawable.remove_favourite_button);
					favorButton.setTag("1");
				} else {
					AppUtils.setFavorite(activity, "0", currentDish.getId(), categoryId);
					Toast.makeText(activity, R.string.remove_bookmark,
							Toast.LENGTH_SHORT).show();
					// In favourites mode the removed dish leaves the list, so the list is
					// reloaded; an empty result returns to the home screen.
					if (favouritesMode) {
						dishes = AppUtils.loadFavoriteDishes(activity);
						if (dishes == null || dishes.size() == 0) {
							Intent intent = new Intent(DetailDinhDuongActivity.this,
									HomeScreenActivity.class);
							activity.startActivity(intent);
							activity.finish();
						} else {
							// the following dish has moved into the current index
							currentIndex--;
							showNextDish();
						}
					} else {
						favorButton
								.setBackgroundResource(R.drawable.add_favourite_button);
						favorButton.setTag("0");
					}
				}

				// Refreshed as loadDishesFromIntent built it, so that the next showCurrentDish sets
				// the favourite button from up-to-date data.
				favourites = searchMode || categoryId == 100 ? AppUtils.loadFavoriteDishes(activity)
						: AppUtils.loadFavoriteDishesByCategory(activity, categoryId);
			}
		});

		deleteButton = (Button) findViewById(R.id.btnDelete);
		actionViews.add(deleteButton);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (dishes.size() == 0) {
					return;
				}
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						DetailDinhDuongActivity.this);
				alertDialogBuilder
						.setMessage(R.string.confirm_delete_message)
						.setCancelable(false)
						.setPositiveButton(R.string.agree,new DialogInterface.OnClickListener() {
									// If the deletion empties the list, the index goes from -1 to
									// 0 in showNextDish, and showCurrentDish clears the content
									// instead of indexing.
									public void onClick(
											DialogInterface dialog, int id) {
										AppUtils.deleteDish(activity, currentDish.getId(), categoryId);
										Toast.makeText(
												DetailDinhDuongActivity.this,
												R.string.delete_success,
												Toast.LENGTH_LONG).show();
										// The list is reloaded as it was built, and the following
										// dish moves into the current index. showNextDish wraps
										// to 0 if the index now runs past the end.
										loadDishesFromIntent();
										currentIndex--;
										showNextDish();
									}
								}).setNegativeButton(R.string.no, null).show();

			}
		});

		editButton = (Button) findViewById(R.id.btnEdit);
		actionViews.add(editButton);
		editButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (dishes.size() == 0) {
					return;
				}
				Intent intent = new Intent(DetailDinhDuongActivity.this,
						CreateEditDinhDuongActivity.class);
				intent.putExtra("CURRENT_CATEGORY", categoryId);
				// Index, id, category and favourites mode are passed so that the edit screen can
				// return to the same dish, because this activity finishes here.
				intent.putExtra("CURRENT_MON_NGON_INDEX", currentIndex);
				intent.putExtra(
						"CURRENT_MON_NGON_ID",
						dishes.get(currentIndex).getId());
				if(favouritesMode) {
					intent.putExtra("MODE_SCREEN",
							"MODE_SCREEN_YEU_THICH");
				}
				activity.startActivity(intent);
				activity.finish();
			}
		});
		
		dishImage = (ImageView)findViewById(R.id.list_image);
		// The application context is used, which does not tie the loader to this activity.
		imageLoader = new ImageLoader(getApplicationContext());
		
		categorySpinner = (Spinner) findViewById(R.id.spinnerList);
		actionViews.add(categorySpinner);
		setupCategorySpinner(categorySpinner);
	}

	/**
	 * Wraps to 0 past the last dish. On an empty list the index also becomes 0, and
	 * showCurrentDish then skips loading.
	 */
	private void showNextDish() {
		currentIndex++;
		if(currentIndex>=dishes.size()) {
			currentIndex = 0;
		}
		showCurrentDish();
		updateIndexText();
		AppUtils.slideInRight(this, findViewById(R.id.pnlContent));
	}
	
	/**
	 * Wraps from 0 to the last index. On an empty list this gives -1, which showCurrentDish never
	 * uses because its size check fails.
	 */
	private void showPreviousDish() {
		currentIndex--;
		if(currentIndex < 0) {
			currentIndex = dishes.size() - 1;
		}
		showCurrentDish();
		updateIndexText();
		AppUtils.slideInLeft(this, findViewById(R.id.pnlContent));
	}

	/**
	 * Pads both numbers to two digits. Example: index 4 of 12 dishes gives "05 / 12", and index 9
	 * gives "10" because currentIndex >= 9 means the shown number is at least 10.
	 */
	private void updateIndexText() {
		indexText = "00 / 00";
		if(dishes.size() > 0) {
			String current = (currentIndex >= 9 ? String.valueOf(currentIndex + 1) : "0" + String.valueOf(currentIndex + 1));
			String total = (dishes.size() >= 10 ? String.valueOf(dishes.size()) : "0" + String.valueOf(dishes.size()));
			indexText = current + " / " + total;
		}
		TextView indexTextView = (TextView)findViewById(R.id.txtCurrentIndex);
		indexTextView.setText(indexText);
	}

	private void showCurrentDish() {
		if (dishes.size() > 0) {
			// Each shown dish has a 1 in 15 chance of a loading dialog, or otherwise a 1 in 200
			// chance of an interstitial dialog.
			Random random = new Random();
			if(random.nextInt(15) == 1) {
				showLoadingDialog();
			} else if(random.nextInt(200) == 2){
				InterstitialDialog interstitialDialog = new InterstitialDialog(this);
				interstitialDialog.showInterstitial();
			}
			// The list entry supplies only the id and category; the full dish is reloaded each
			// time and kept in currentDish for the button handlers.
			currentDish = AppUtils.loadDish(this, dishes.get(currentIndex).getId(), dishes.get(currentIndex).getCategoryId());
			String imagePath = currentDish.getImageName();
			// A null or empty image name falls back to a shared default image path.
			if(imagePath == null || "".equals(imagePath)) {
				imagePath = "http://cdn.example/images/monngon.jpg";
			} else {
				imagePath = "http://cdn.example/images/" + imagePath;
			}
			imageLoader.displayImage(imagePath, activity, dishImage);
			titleText.setText(currentDish.getTitle());
			try {
				// Clearing and scrolling to the top first keeps the previous dish's scroll offset
				// off the new text; if the HTML fails to render, a try-later message replaces it.
				contentText.setText("");
				contentText.scrollTo(0, 0);
				contentText.setText(Html.fromHtml(currentDish.getContent()));
			} catch (Exception ex) {
				contentText.setText("");
				contentText.scrollTo(0, 0);
				contentText.setText(getResources().getString(R.string.try_load_later));
			}
			
			// A blank note hides the view entirely rather than leaving an empty gap.
			if(currentDish.getNote() == null || currentDish.getNote().trim().equals("")) {
				noteText.setVisibility(View.GONE);
				noteText.setText("");
				
			} else {
				noteText.setVisibility(View.VISIBLE);
				noteText.setText(currentDish.getNote());
			}
			
			// In favourites mode the button keeps the remove state that loadDishesFromIntent set,
			// so only the other modes compare against favourites.
			if(!favouritesMode) {
				if(AppUtils.containsDish(currentDish, favourites)) {
					favorButton.setTag("1");
					favorButton.setBackgroundResource(R.drawable.remove_favourite_button);
				} else {
					favorButton.setTag("0");
					favorButton.setBackgroundResource(R.drawable.add_favourite_button);
				}
			}
			
		} else {
			contentText.setText("");
		}
		
		scrollView.scrollTo(0, 0);

	}

	/**
	 * Picks the list from the MODE_SCREEN extra: favourites, then search, then a category. It
	 * needs favorButton, titleText, contentText and noteText already looked up. The delete handler
	 * calls it again to rebuild the same list after a deletion.
	 */
	public void loadDishesFromIntent() {
		if (getIntent().getStringExtra("MODE_SCREEN") != null
				&& getIntent().getStringExtra("MODE_SCREEN")
						.equals("MODE_SCREEN_YEU_THICH")) {
			favouritesMode = true;
			dishes = AppUtils.loadFavoriteDishes(this);
			favorButton
					.setBackgroundResource(R.drawable.remove_favourite_button);
			favorButton.setTag("1");
		} else if (getIntent().getStringExtra("MODE_SCREEN") != null
				&& getIntent().getStringExtra("MODE_SCREEN").equals(
						"MODE_SCREEN_SEARCH")) {
			searchMode = true;
			// Search keeps the category and both search titles because the back key sends them to
			// the list screen.
			categoryId = getIntent().getIntExtra("CURRENT_CATEGORY",
					0);
			searchTitle = getIntent().getStringExtra(
					"TITLE_SEARCH");
			commonSearchTitle = getIntent().getStringExtra("COMMON_TITLE_SEARCH");
			favourites =  AppUtils.loadFavoriteDishes(this);
			dishes = AppUtils.searchDishes(activity, categoryId, searchTitle, commonSearchTitle);
		} else {
			categoryId = getIntent().getIntExtra("CURRENT_CATEGORY", 0);
			if(categoryId == 100) {
				dishes = AppUtils.loadAllDishes(this);
				favourites = AppUtils.loadFavoriteDishes(this);
			} else {
				dishes = AppUtils.loadDishesByCategory(this, categoryId);
				favourites = AppUtils.loadFavoriteDishesByCategory(this, categoryId);
			}
			// Category 100 and the second group of categories get larger text sizes than the rest.
			if(AppUtils.isSecondGroup(categoryId) || categoryId == 100) {
				titleText.setTextSize(18);
				contentText.setTextSize(18);
				noteText.setTextSize(17);
			} else {
				titleText.setTextSize(16);
				contentText.setTextSize(16);
				noteText.setTextSize(15);
			}
		}

	}

	/**
	 * Swipe distance is down minus up. Example: down at x=200, up at x=100 gives offsetX 100 > 30,
	 * so the next dish is shown; a move of 30 or more vertically counts as scrolling, not a swipe.
	 */
	public boolean handleSwipe(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			touchDownX = event.getX();
			touchDownY = event.getY();
			break;
		}
		case MotionEvent.ACTION_UP: {
			touchUpX = event.getX();
			touchUpY = event.getY();
			float offsetX = touchDownX - touchUpX;
			float offsetY = touchDownY - touchUpY;
			float swipeValue = 30;
			// only mostly horizontal gestures count as a swipe
			if (Math.abs(offsetY) < swipeValue) {
				if (offsetX < -swipeValue) {
					showPreviousDish();
				} else if (offsetX > swipeValue) {
					showNextDish();
				}
			}
		}
		}
		// Returning false lets the TextView still handle the touch, so scrolling keeps working.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_dinhduong);
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		activity = this;
		interstitialAd = new InterstitialAd(this);
		// The listener either shows a loaded ad during the loading dialog or requests another
		// load.
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		interstitialAd.setAdListener(new AdListener() {
		    @Override
			public void onAdLoaded() {
		    	if(interstitialAd.isLoaded() && loadingDialog != null && loadingDialog.isShowing()) {
		    		interstitialAd.show();
		    	} else if (!interstitialAd.isLoaded()) {
		    		loadInterstitialAd();
		    	}
		    }
		});
		Random random = new Random();
		// Opening the screen has a 1 in 10 chance of the loading dialog, or otherwise a 1 in 200
		// chance of an interstitial dialog.
		if(random.nextInt(10) == 1) {
			showLoadingDialog();
		} else if (random.nextInt(200) == 2) {
			InterstitialDialog interstitialDialog = new InterstitialDialog(this);
			interstitialDialog.showInterstitial();
		}
		scrollView = (ScrollView) findViewById(R.id.scrollDetail);
		noteText = (TextView) findViewById(R.id.txtNote);
		contentText = (TextView) findViewById(R.id.txtContent);
		titleText = (TextView) findViewById(R.id.txtTitle);
		favorButton = (Button) findViewById(R.id.btnFavor);
		// Must follow the view lookups above and precede bindViews, which wires favorButton and
		// reads dishes in its handlers.
		loadDishesFromIntent();
		bindViews();
		contentText.setMovementMethod(new ScrollingMovementMethod());
		contentText.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return handleSwipe(v, event);
			}
		});
		// Runs after bindViews because actionViews is built there.
		AppUtils.scaleLayouts(actionViews, activity);
		// The index comes from the intent and is used as given, with no wrapping, for the first
		// dish shown.
		currentIndex = getIntent().getIntExtra("CURRENT_MON_NGON_INDEX", 0);
		showCurrentDish();
		updateIndexText();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the list screen with the current index and whatever mode, search titles and
		// category are needed to rebuild the same list there.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(DetailDinhDuongActivity.this, ListDinhDuongActivity.class);
			intent.putExtra("CURRENT_INDEX", currentIndex);
			if (favouritesMode) {
				intent.putExtra("MODE_SCREEN",
						"MODE_SCREEN_YEU_THICH");
			} else {
				if (searchMode) {
					intent.putExtra("MODE_SCREEN",
							"MODE_SCREEN_SEARCH");
					intent.putExtra("TITLE_SEARCH",
							searchTitle);
					intent.putExtra("COMMON_TITLE_SEARCH", commonSearchTitle);
				}
				intent.putExtra("CURRENT_CATEGORY", categoryId);
			}
			activity.startActivity(intent);
			activity.finish();

			// The activity is finishing, so its lists are dropped; returning true stops the
			// default back handling.
			actionViews = null;
			dishes = null;
			favourites = null;
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();

	}
}
