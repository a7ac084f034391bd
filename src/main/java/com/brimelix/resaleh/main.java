/*
 * Browses and searches a SQLite table whose name comes from the "table" entry of the "p" shared
 * preferences, inside a ViewFlipper with two screens: the list screen (state 1, listView1) and the
 * search screen (state 2, searchlist). searchquery looks up rows with istext=0 whose subject
 * contains a term and lists their text. If there are none, it loads the istext=1 rows for that
 * exact subject into preferences and starts showItem. searchquery2 runs on every keystroke in
 * searchInput and fills the current list according to the searchoption preference. The fields
 * list, state, inSearch, subject and foundInSearchquery are shared by all the click handlers and
 * must stay in step.
 */
package com.brimelix.resaleh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Stack;

public class main extends Activity {
	/**
	 * Read in onCreate before mainscreen runs and concatenated into every SQL statement. If the
	 * preference is missing it stays null, the queries fail, and the catch blocks show a toast.
	 */
	String tablename = "";
	ListView list;
	int exit = 0;
	/**
	 * Raw stack of earlier subjects, pushed on item clicks and cleared by mainscreen, the search
	 * button and backClick.
	 */
	private Stack lifo = new Stack();
	ImageButton btnhome;
	ImageButton btnsearch;
	/**
	 * 1 while the list screen is showing and 2 while the search screen is showing; homeclick
	 * branches on it.
	 */
	Integer state = 1;
	ViewFlipper flipper;
	/**
	 * Set true only when a query has filled the list; item clicks push the current subject only
	 * while it is true.
	 */
	Boolean foundInSearchquery = false;// used to store that request for search
										// in subject is successfull or not
	Boolean inSearch = false;
	ProgressDialog progressDlg;
	Cursor c = null;

	/**
	 * Slides the view in from one parent width to the right over 500 ms, accelerating; paired with
	 * outToLeftAnimation when flipping forward to the search screen.
	 */
	private Animation inFromRightAnimation() {

		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(500);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	private Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(500);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	/**
	 * Together with outToRightAnimation, the reverse slide that homeclick uses when flipping back
	 * to the list screen.
	 */
	private Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(500);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	private Animation outToRightAnimation() {
		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(500);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}

	/**
	 * Each menu listener returns false, so the menu still goes on with its normal item handling
	 * after the call.
	 */
	private MenuItem.OnMenuItemClickListener SearchMenuItem = new MenuItem.OnMenuItemClickListener() {
		public boolean onMenuItemClick(MenuItem item) {
			search();
			return false;
		}
	};
	private MenuItem.OnMenuItemClickListener AboutMenuItem = new MenuItem.OnMenuItemClickListener() {
		public boolean onMenuItemClick(MenuItem item) {
			startActivity(new Intent(getApplicationContext(), About.class));
			return false;
		}
	};
	private MenuItem.OnMenuItemClickListener ExitMenuItem = new MenuItem.OnMenuItemClickListener() {
		public boolean onMenuItemClick(MenuItem item) {
			terminate();
			return false;
		}
	};
	private MenuItem.OnMenuItemClickListener ShowItem = new MenuItem.OnMenuItemClickListener() {
		public boolean onMenuItemClick(MenuItem item) {
			startActivity(new Intent(getApplicationContext(), showItem.class));
			return false;
		}
	};
	private MenuItem.OnMenuItemClickListener searchoptionMenuItem = new MenuItem.OnMenuItemClickListener() {
		public boolean onMenuItemClick(MenuItem item) {
			showsearchoption();
			return false;
		}

	};

	public void terminate() {
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add("درباره برنامه").setIcon(R.drawable.png_about)
				.setOnMenuItemClickListener(AboutMenuItem);
		menu.add("تنظیمات جستجو").setIcon(R.drawable.png_searchoption)
				.setOnMenuItemClickListener(searchoptionMenuItem);
		menu.add("بازگشت").setIcon(R.drawable.png_back)
				.setOnMenuItemClickListener(ExitMenuItem);

		return true;
	}

	private View.OnClickListener btnokClick = new View.OnClickListener() {
		public void onClick(View v) {
			startActivity(new Intent(getApplicationContext(), showItem.class));
		}
	};
	private View.OnClickListener btnBackClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TextView txt = (TextView) findViewById(R.id.itemTitle);
			txt.setText("salam");

		}
	};
	private View.OnClickListener btnHomeclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			homeclick();
		}
	};
	private String subject;

	/**
	 * Asks for a term in a dialog and passes it to searchquery with code 2. Code 2 makes
	 * searchquery store the searchInput field text as searchstr, not the dialog text.
	 */
	protected void search() {
		final EditText input = new EditText(this);
		new AlertDialog.Builder(this)
				.setTitle("رساله")
				.setMessage("عنوان مورد جستجو را وارد کنید")
				.setView(input)
				.setPositiveButton("تایید",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								String value = input.getText().toString();
								searchquery(value, 2);
							}
						})
				.setNegativeButton("انصراف",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	/**
	 * Skips an empty or single-space term and leaves the list as it is. With option 0 it matches
	 * the text of istext=0 rows and wraps each exact occurrence in bold red HTML. For example, the
	 * term "ab" in the row "xaby" becomes "x<b><font color='red'>ab</font></b>y". With option 1 it
	 * lists the distinct subjects of istext=1 rows whose text contains the term.
	 */
	protected void searchquery2(String subject) {
		SharedPreferences myPrefs = getSharedPreferences("p", MODE_PRIVATE);
		int searchoption = myPrefs.getInt("searchoption", 0);
		DataBaseHelper myDbHelper = new DataBaseHelper(this);
		SQLiteDatabase db = myDbHelper.getReadableDatabase();
		String s = null;
		Cursor c = null;
		if (!"".equals(subject) && !" ".equals(subject)) {

			try {// this try for searching
				if (searchoption == 0) {

					c = db.rawQuery("SELECT text FROM " + tablename
							+ " where text LIKE ? AND istext=0",
							new String[] { "%" + subject + "%" });

					// String.replace is case-sensitive while SQLite LIKE ignores ASCII case, so a
					// row can match without any highlighted part. The row text is parsed as HTML,
					// so markup stored in it is rendered.
					s = "<b><font color='red'>" + subject + "</font></b>";
				}
				if (searchoption == 1) {
					c = db.rawQuery("SELECT distinct subject FROM "
							+ tablename + " where text LIKE ? AND  istext=1",
							new String[] { "%" + subject + "%" });

				}

				ArrayList<Spanned> s_results = new ArrayList<Spanned>();

				// Any searchoption other than 0 or 1 leaves c null, which lands in the else
				// branch: the list is cleared and found is false.
				if (c != null && c.moveToFirst()) {
					do {
						if (searchoption == 0) {

							String sname = c.getString(c.getColumnIndex("text"));
							s_results.add(Html.fromHtml(sname
									.replace(subject, s)));

						}
						if (searchoption == 1) {
							String sname = c.getString(c
									.getColumnIndex("subject"));
							s_results.add(SpannedString.valueOf(sname));

						}

					} while (c.moveToNext());

					// Writes into whatever ListView the list field currently holds, which is
					// searchlist once the search button has run.
					list.setAdapter(new ArrayAdapter(this, R.layout.row_list,
							R.id.text1, s_results));
					foundInSearchquery = true;

				} else {
					list.setAdapter(null);
					foundInSearchquery = false;
				}
				if (c != null)
					c.close();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "خطا در جستجو عبارت",
						Toast.LENGTH_SHORT).show();
				foundInSearchquery = false;

			}

		}
		// The helper is closed even when the term was skipped.
		myDbHelper.close();
	}

	/**
	 * code is 1 from the list screen and 2 from the search screen or dialog. First it lists the
	 * text of istext=0 rows whose subject contains the term. mainscreen passes "1", so the first
	 * screen shows every such row whose subject contains "1". Clicking a row feeds its text back
	 * in as the next term.
	 */
	protected void searchquery(String subject, int code) {
		DataBaseHelper myDbHelper = new DataBaseHelper(this);

		SQLiteDatabase db = myDbHelper.getReadableDatabase();

		TextView searchtext = (TextView) findViewById(R.id.searchInput);

		try {// this try for searching

			Cursor c = db.rawQuery("SELECT text FROM " + tablename + " where "
					+ "subject LIKE ? AND istext=0",
					new String[] { "%" + subject + "%" });

			ArrayList<String> s_results = new ArrayList<String>();
			ArrayList<String> i_results = new ArrayList<String>();

			if (c != null) {

				if (c.moveToFirst()) {
					do {
						String sname = c.getString(c.getColumnIndex("text"));
						s_results.add(sname);

					} while (c.moveToNext());
					list.setAdapter(new ArrayAdapter(this, R.layout.row_list,
							R.id.text1, s_results));
					foundInSearchquery = true;

				}

				else {
					foundInSearchquery = false;
					c.close();

					SharedPreferences myPrefs = getSharedPreferences("p",
							MODE_PRIVATE);
					int searchoption = myPrefs.getInt("searchoption", 0);
					// Option 0, and any unknown value, match the subject exactly. Option 1 also
					// requires the text to contain the current searchInput content.
					if (searchoption == 0) {
						c = db.rawQuery("SELECT text,subject FROM " + tablename
								+ " where subject=? AND istext=1",
								new String[] { subject });
					} else if (searchoption == 1) {
						c = db.rawQuery("SELECT text,subject FROM " + tablename
								+ " where subject=? AND text LIKE ? AND istext=1",
								new String[] { subject,
										"%" + searchtext.getText().toString() + "%" });
					} else {
						c = db.rawQuery("SELECT text,subject FROM " + tablename
								+ " where subject=? AND istext=1",
								new String[] { subject });
					}
					if (c != null) {

						if (c.moveToFirst()) {

							// Holds the subject of the last row read; the rows all match the same
							// subject exactly.
							String ssub;// showitem for subject

							do {
								String stext = c.getString(c
										.getColumnIndex("text"));
								ssub = c.getString(c.getColumnIndex("subject"));
								i_results.add(stext);
							} while (c.moveToNext());
							// Stores count, subject and String0 through String(count-1). Keys left
							// over from an earlier larger result are not removed, so count is what
							// bounds the valid entries.
							SharedPreferences.Editor prefsEditor = myPrefs
									.edit();
							int count = i_results.size();
							prefsEditor.putInt("count", count);

							prefsEditor.putString("subject", ssub);
							// Code 2 records the search field text as searchstr; other codes
							// remove any earlier value so it does not carry over.
							if (code == 2)
								prefsEditor.putString("searchstr", searchtext
										.getText().toString());
							else if (myPrefs.contains("searchstr")) {
								prefsEditor.remove("searchstr");
							}
							for (int i = 0; i < count; i++) {
								prefsEditor.putString("String" + i, i_results
										.get(i));
							}
							// commit writes synchronously, so the values are saved before showItem
							// is started.
							prefsEditor.commit();
							startActivity(new Intent(getApplicationContext(),
									showItem.class));

						} else {
							Toast.makeText(getApplicationContext(),
									"خطا در جستجو", Toast.LENGTH_SHORT).show();

							foundInSearchquery = false;
						}
					}
				}
				// Closes the first cursor if it found rows, otherwise the second one.
				c.close();

			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"خطا در سیستم نمایش محتوا", Toast.LENGTH_SHORT).show();
			foundInSearchquery = false;

		}
		myDbHelper.close();
	}

	/**
	 * Compares the system's default input method setting with a component named for this activity
	 * class. unflattenFromString gives null for a malformed value, and equals then returns false.
	 */
	public boolean isInputMethodEnabled() {
		String id = Settings.Secure.getString(
				getContentResolver(),
				Settings.Secure.DEFAULT_INPUT_METHOD);
		ComponentName defaultInputMethod = ComponentName
				.unflattenFromString(id);
		ComponentName myInputMethod = new ComponentName(
				getApplicationContext(), main.class);
		boolean isEnabled = myInputMethod.equals(defaultInputMethod);
		return isEnabled;
	}

	/**
	 * On the list screen, this defers to back handling. On the search screen, it flips back,
	 * rebuilds the root list through mainscreen (which resets state to 1) and clears inSearch, so
	 * the next press finishes the activity.
	 */
	public void homeclick() {
		if (state == 1)
			onBackPressed();
		if (state == 2) {
			list = (ListView) findViewById(R.id.listView1);

			flipper.setInAnimation(inFromLeftAnimation());
			flipper.setOutAnimation(outToRightAnimation());

			flipper.showPrevious();
			mainscreen();
			inSearch = false;

		}

	}

	@Override
	public void onBackPressed() {

		backClick();
	}

	/**
	 * While searching, this clears the stack, forces state 2 and reuses homeclick to return to the
	 * list. Otherwise it opens and closes a database handle, then finishes.
	 */
	protected void backClick() {

		if (inSearch) {
			lifo.clear();
			exit--;
			state = 2;
			homeclick();
			return;

		}
		DataBaseHelper myDbHelper = new DataBaseHelper(this);
		SQLiteDatabase db = myDbHelper.getReadableDatabase();

		db.close();

		terminate();

	}

	/**
	 * Builds a dialog of two choices whose indexes, 0 and 1, are the stored searchoption values,
	 * preselected from the preference. It also shows a checkbox mirroring showsearchoption
	 * (default true). A checkbox click is committed at once, even if the dialog is then dismissed
	 * without pressing the button.
	 */
	public void showsearchoption() {

		SharedPreferences myPrefs = getSharedPreferences("p", MODE_PRIVATE);
		Boolean showsearchoption = myPrefs.getBoolean("showsearchoption", true);

		CharSequence[] items = { "جستجو در عنوان", "جستجو در متن" };
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		final CheckBox checkBox = new CheckBox(this);
		checkBox.setText("دیگر این را نشان نده");
		if (showsearchoption) {
			checkBox.setChecked(true);
		}
		View.OnClickListener checkclick = new View.OnClickListener() {

			public void onClick(View v) {

				SharedPreferences myPrefs = getSharedPreferences("p",
						MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putBoolean("showsearchoption", checkBox.isChecked());
				prefsEditor.commit();
			}

		};
		checkBox.setOnClickListener(checkclick);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(checkBox);
		alertDialog.setView(linearLayout);
		int searchoption = myPrefs.getInt("searchoption", 0);
		// No listener is needed: the ListView keeps the checked position, and the positive button
		// reads it.
		alertDialog.setSingleChoiceItems(items, searchoption, null);

		alertDialog.setPositiveButton("تایید",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// Gives ListView.INVALID_POSITION (-1) when nothing is checked. Storing -1
						// makes searchquery take its exact-subject branch and makes searchquery2
						// find nothing.
						int selectedPosition = ((AlertDialog) dialog)
								.getListView().getCheckedItemPosition();
						SharedPreferences myPrefs = getSharedPreferences("p",
								MODE_PRIVATE);
						SharedPreferences.Editor prefsEditor = myPrefs.edit();
						prefsEditor.putInt("searchoption", selectedPosition);
						prefsEditor.putBoolean("showsearchoption",
								checkBox.isChecked());

						prefsEditor.commit();
					}
				});

		alertDialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main);

		SharedPreferences myPrefs = getSharedPreferences("p", MODE_PRIVATE);
		tablename = myPrefs.getString("table", null);
		mainscreen();

		flipper = (ViewFlipper) findViewById(R.id.flipper);

		list = (ListView) findViewById(R.id.listView1);

		btnhome = (ImageButton) findViewById(R.id.btnHome);
		btnhome.setOnClickListener(btnHomeclick);
		btnsearch = (ImageButton) findViewById(R.id.btnSearch);
		btnsearch.setOnClickListener(btnSearchclick);
		TextView searchin = (TextView) findViewById(R.id.searchInput);
		TextWatcher watch = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs a full database query on every character change.
				searchquery2(s.toString());

			}

		};

		searchin.addTextChangedListener(watch);

	}

	/**
	 * Resets the list screen: state 1, list bound to listView1, stack cleared, click handler
	 * installed, then the root level is loaded with subject "1".
	 */
	private void mainscreen() {

		state = 1;

		list = (ListView) findViewById(R.id.listView1);
		lifo.clear();

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Pushes the subject being left, then makes the clicked row's text the next
				// subject and queries with code 1.
				if (foundInSearchquery)
					lifo.push(subject);
				subject = String.valueOf(list.getItemAtPosition(position));
				searchquery(subject, 1);

			}

		});
		DataBaseHelper myDbHelper = new DataBaseHelper(this);
		SQLiteDatabase db = myDbHelper.getReadableDatabase();

		subject = "1";
		searchquery(subject, 1);

		myDbHelper.close();

	}

	private View.OnClickListener btnSearchclick = new View.OnClickListener() {
		public void onClick(View v) {

			SharedPreferences myPrefs = getSharedPreferences("p", MODE_PRIVATE);
			Boolean showsearchoption = myPrefs.getBoolean("showsearchoption",
					true);
			// The options dialog appears only when the stored flag is false; with the default true
			// it is skipped.
			if (!showsearchoption) {
				showsearchoption();
			}
			inSearch = true;
			lifo.clear();
			// Points list at the search screen's ListView so that searchquery2 results and clicks
			// go there.
			list = (ListView) findViewById(R.id.searchlist);

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (foundInSearchquery)
						lifo.push(subject);
					// Items from option 0 are Spanned, so String.valueOf gives their plain text
					// without the highlight; items from option 1 are subjects.
					subject = String.valueOf(list.getItemAtPosition(position));
					searchquery(subject, 2);
				}
			});
			btnhome = (ImageButton) findViewById(R.id.btnHome);

			btnsearch = (ImageButton) findViewById(R.id.btnSearch);
			flipper.setInAnimation(inFromRightAnimation());
			flipper.setOutAnimation(outToLeftAnimation());
			// showNext moves to the flipper's second child. toggleSoftInput then toggles the
			// keyboard, and state 2 lets the home button flip back.
			flipper.showNext();
			InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMgr.toggleSoftInput(0, 0);
			state = 2;

		}
	};
}
