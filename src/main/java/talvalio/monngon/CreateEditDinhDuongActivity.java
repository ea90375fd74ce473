/*
 * Edits an existing dish or creates a new one in a category; the MODE_SCREEN_INSERT extra in the
 * launching intent chooses which. onCreate reads the extras and, in edit mode, loads the dish
 * through AppUtils.loadDish. initViews fills the three fields and attaches watchers that set
 * changed on any edit. Save writes through AppUtils.insertDish or updateDish, while Cancel and
 * Back go through confirmExit, which asks only when changed is set. goBack then returns to the
 * list (insert) or to the dish's detail screen (edit) and finishes this activity.
 */
package talvalio.monngon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import talvalio.common.AppUtils;

public class CreateEditDinhDuongActivity extends Activity {

	private Activity activity;
	private int category;
	/**
	 * Stays null in insert mode; it is read only when insertMode is false.
	 */
	private Dish monNgon;
	private EditText titleEdit, contentEdit, noteEdit;
	private int monNgonIndex, monNgonId;
	private Button saveButton, cancelButton;
	private List<View> buttons;
	/**
	 * Set by any of the three text watchers. It stays false if the user only opens and leaves the
	 * screen, which lets confirmExit skip its dialog.
	 */
	private Boolean changed = false;
	/**
	 * True when the screen was opened with MODE_SCREEN_YEU_THICH, so that goBack can pass that
	 * mode back to the detail screen.
	 */
	private Boolean favorite = false;
	private Boolean insertMode = false;

	private void initViews() {
		this.titleEdit = (EditText) findViewById(R.id.txtTitle);
		this.contentEdit = (EditText) findViewById(R.id.txtContent);
		this.noteEdit = (EditText) findViewById(R.id.txtNote);
		// The fields are filled before the watchers are attached below, so loading the dish does
		// not mark it as changed. If setText ran after addTextChangedListener, every exit would
		// prompt to save.
		if (!insertMode) {
			this.titleEdit.setText(this.monNgon.getTitle());
			// The stored content is HTML, and Html.fromHtml turns it into styled text for editing.
			this.contentEdit.setText(Html.fromHtml(this.monNgon.getContent()));
			this.noteEdit.setText(this.monNgon.getNote());
		}
		this.titleEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence str, int arg1, int arg2,
					int arg3) {			
				changed = true;
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				
			}		
		});
		this.contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence str, int arg1, int arg2,
					int arg3) {			
				changed = true;
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				
			}		
		});
		this.noteEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence str, int arg1, int arg2,
					int arg3) {			
				changed = true;
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				
			}		
		});
		this.saveButton = (Button) findViewById(R.id.btnSave);
		this.cancelButton = (Button) findViewById(R.id.btnCancel);
		this.buttons = new ArrayList<View>();
		this.buttons.add(this.saveButton);
		this.buttons.add(this.cancelButton);
	}

	/**
	 * The edited fields are written through AppUtils.updateDish, keyed by monNgonId and
	 * category.
	 */
	private void updateMonNgon() {
		// The edited content is passed through AppUtils.formatHtml with the category before the
		// write, while the title and note are stored as typed.
		String content = AppUtils.formatHtml(activity, contentEdit.getText().toString(), category);
		AppUtils.updateDish(this, titleEdit.getText().toString(), content, noteEdit.getText().toString(), 
				this.monNgonId, this.category);
		Toast.makeText(this, R.string.update_monngon_success, Toast.LENGTH_LONG).show();
	}
	
	private void insertMonNgon() {
		String content = AppUtils.formatHtml(activity, contentEdit.getText().toString(), category);
		// No id is passed: the new dish is added to this category, and goBack then returns to that
		// category's list.
		AppUtils.insertDish(this, titleEdit.getText().toString(), content, noteEdit.getText().toString(), this.category);
		Toast.makeText(this, R.string.insert_monngon_success, Toast.LENGTH_LONG).show();
	}

	/**
	 * Insert mode has no dish index or id yet, so it returns to the category list. Edit mode
	 * returns to the detail screen with the same category, index and id, plus the favourites mode
	 * if it is set, so that screen can reopen the same dish.
	 */
	private void goBack() {
		Intent intent;
		if (insertMode) {
			intent = new Intent(this, ListDinhDuongActivity.class);
			intent.putExtra("CURRENT_CATEGORY", this.category);
		} else {
			intent = new Intent(this, DetailDinhDuongActivity.class);
			intent.putExtra("CURRENT_CATEGORY", this.category);
			intent.putExtra("CURRENT_MON_NGON_INDEX", this.monNgonIndex);
			intent.putExtra("CURRENT_MON_NGON_ID", this.monNgonId);
			if (favorite) {
				intent.putExtra("MODE_SCREEN", "MODE_SCREEN_YEU_THICH");
			}
		}

		startActivity(intent);
		finish();
		buttons = null;
	}
	
	private void confirmExit() {
		if (changed) {			
			// setCancelable(false) forces a choice: agree saves (insert or update) and then
			// leaves, while exit leaves without saving.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
	        	.setMessage(R.string.confirm_save_title)
	        	.setCancelable(false)
	        	.setPositiveButton(R.string.agree,
			        	new DialogInterface.OnClickListener() {			        		
				            @Override
				            public void onClick(DialogInterface dialog, int which) {
				            	if (insertMode) {
				        			insertMonNgon();
				        		} else {
				        			updateMonNgon();
				        		}
								goBack();
				            }
		            	});
			alertDialog.setNegativeButton(R.string.exit,
		        	new DialogInterface.OnClickListener() {			            		            	
			            @Override
			            public void onClick(DialogInterface dialog, int which) {						
			            	goBack();
			            }
		            	});
			alertDialog.show();
		} else {
			goBack();
		}		
	}
	
	public void OnCancel_Click(View view) {
		confirmExit();
	}

	/**
	 * Saves without checking changed, so pressing Save on an untouched form still writes the dish
	 * and shows the success toast.
	 */
	public void OnSaveMessage_Click(View view) {
		if (insertMode) {
			insertMonNgon();
		} else {
			updateMonNgon();
		}
		goBack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_edit_dinhduong);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		this.activity = this;
		// The category defaults to 0 when the extra is missing.
		this.category = getIntent().getIntExtra("CURRENT_CATEGORY", 0);
		String strInsert = getIntent().getStringExtra("MODE_SCREEN_INSERT");
		// Any other value, or no extra at all, means edit mode.
		if (strInsert != null && "MODE_SCREEN_INSERT".equals(strInsert)) {
			this.insertMode = true;
		} else {
			// A missing index or id defaults to 0, and the dish is then loaded by id and category.
			this.monNgonIndex = getIntent().getIntExtra("CURRENT_MON_NGON_INDEX", 0);
			this.monNgonId = getIntent().getIntExtra("CURRENT_MON_NGON_ID", 0);
			this.monNgon = AppUtils.loadDish(this, this.monNgonId, this.category);
			// check for MODE_SCREEN_YEU_THICH
			if (getIntent().getStringExtra("MODE_SCREEN") != null
					&& getIntent().getStringExtra("MODE_SCREEN").equals(
							"MODE_SCREEN_YEU_THICH")) {
				this.favorite = true;
			}
		}
		this.initViews();
		AppUtils.scaleLayouts(this.buttons, this.activity);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through confirmExit like Cancel, so unsaved edits raise the same prompt.
		if (keyCode == KeyEvent.KEYCODE_BACK) {			
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
