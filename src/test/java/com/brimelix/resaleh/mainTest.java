/*
 * Drives the main activity through Robolectric against the test database. It covers browsing
 * titles down to paragraphs, the error toast for an empty subject, and searching titles or text
 * with the words marked. It also covers the search options dialog and the ways home, back and the
 * menu leave search or close the screen. Shared helpers set the chosen table in preferences, tap
 * list rows by their text, click options-menu items and read started intents. The other test
 * classes reuse these helpers.
 */
package com.brimelix.resaleh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class mainTest {

	/**
	 * Preferences file "p" is the one the activities read and write, so the tests can set the
	 * table and inspect count, searchstr and searchoption.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("p", 0);
	}

	/** main as mainselect opens it, after the book has been chosen */
	static main open(String table) {
		// The commit happens before the activity is built, so main reads the chosen table while it
		// is being created.
		prefs().edit().putString("table", table).commit();
		return Robolectric.buildActivity(main.class).setup().get();
	}

	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// A list with no adapter yet yields an empty list instead of failing.
		for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++)
			rows.add(String.valueOf(list.getItemAtPosition(i)));
		return rows;
	}

	static void tap(ListView list, String row) {
		shadowOf(list).performItemClick(rows(list).indexOf(row));
	}

	static void menu(Activity activity, String title) {
		RoboMenu menu = new RoboMenu(activity);
		// The options menu is built on a fake menu and the matching item is clicked. Idling the
		// main looper then runs any work the click posted.
		activity.onCreateOptionsMenu(menu);
		menu.findMenuItem(title).click();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String started(Activity activity) {
		// Expects the activity to have started another activity, and returns that activity's class
		// name.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Looks only at the first occurrence of the word. That span must be red and carry exactly one
	 * StyleSpan.
	 */
	static void assertRedBold(CharSequence text, String word) {
		Spanned s = (Spanned) text;
		int at = s.toString().indexOf(word);
		assertTrue(at >= 0);
		assertEquals(Color.RED, s.getSpans(at, at + word.length(), ForegroundColorSpan.class)[0].getForegroundColor());
		assertEquals(1, s.getSpans(at, at + word.length(), StyleSpan.class).length);
	}

	@Test
	public void browsesTitlesDownToTheParagraphs() {
		main m = open("khamenei");
		ListView list = (ListView) m.findViewById(R.id.listView1);
		assertEquals(Arrays.asList("احکام نماز", "احکام روزه"), rows(list));
		tap(list, "احکام روزه");
		assertEquals(Arrays.asList("نیت روزه", "قضای روزه"), rows(list));
		tap(list, "قضای روزه");
		Intent intent = shadowOf(m).getNextStartedActivity();
		assertEquals(showItem.class.getName(), intent.getComponent().getClassName());
		// count is the number of paragraphs handed to showItem. The page indicator "صفحه 1 از 2"
		// below matches it.
		assertEquals(2, prefs().getInt("count", 0));

		showItem s = showItemTest.open(intent);
		assertEquals("قضای روزه", showItemTest.shown(s, R.id.itemTitle));
		assertEquals("متن نمونه: روزه‌ای که در سفر خورده شده قضا دارد.", showItemTest.shown(s, R.id.text));
		assertEquals("صفحه 1 از 2", showItemTest.shown(s, R.id.Page));
	}

	@Test
	public void subjectWithNothingUnderItToastsAnError() {
		SQLiteDatabase db = new DataBaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// Adds a row titled احکام حج that shows in the first list but has nothing beneath it, as
		// the tap then proves.
		db.execSQL("INSERT INTO khomeyni VALUES ('1', 'احکام حج', 0)");
		db.close();
		main m = open("khomeyni");
		tap((ListView) m.findViewById(R.id.listView1), "احکام حج");
		assertEquals("خطا در جستجو", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(m).getNextStartedActivity());
	}

	@Test
	public void searchesTitlesAndOpensAResultWithTheWordsMarked() {
		main m = open("khomeyni");
		m.findViewById(R.id.btnSearch).performClick();
		// The search button flips the ViewFlipper to its second child, the search page.
		assertEquals(1, ((ViewFlipper) m.findViewById(R.id.flipper)).getDisplayedChild());
		EditText input = (EditText) m.findViewById(R.id.searchInput);
		ListView results = (ListView) m.findViewById(R.id.searchlist);
		input.setText("آب");
		assertEquals(Arrays.asList("آب مطلق", "آب مضاف"), rows(results));
		assertRedBold((CharSequence) results.getItemAtPosition(1), "آب");
		// Input that is only whitespace leaves the previous two results in place.
		input.setText(" ");
		assertEquals(2, results.getCount());
		input.setText("حج");
		assertTrue(rows(results).isEmpty());
		input.setText("مضاف");
		assertEquals(Arrays.asList("آب مضاف"), rows(results));

		tap(results, "آب مضاف");
		Intent intent = shadowOf(m).getNextStartedActivity();
		// The search word is stored, so showItem can mark it in the opened paragraph.
		assertEquals("مضاف", prefs().getString("searchstr", null));
		assertEquals(2, prefs().getInt("count", 0));
		showItem s = showItemTest.open(intent);
		assertRedBold(showItemTest.shownView(s, R.id.text).getText(), "مضاف");
	}

	@Test
	public void searchOptionsChooseSearchingInTheParagraphs() {
		main m = open("khomeyni");
		menu(m, "تنظیمات جستجو");
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("جستجو در عنوان", "جستجو در متن"), rows(options.getListView()));
		// Choosing item 1 selects text search. The checkbox turns off showsearchoption, so the
		// dialog stops appearing before each search.
		shadowOf(options.getListView()).performItemClick(1);
		find(options.getWindow().getDecorView(), CheckBox.class).performClick();
		press(options, DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, prefs().getInt("searchoption", 0));
		assertFalse(prefs().getBoolean("showsearchoption", true));

		m.findViewById(R.id.btnSearch).performClick();
		// The options dialog is not shown again when search opens.
		assertNotSame(options, ShadowAlertDialog.getLatestAlertDialog());
		ListView results = (ListView) m.findViewById(R.id.searchlist);
		((EditText) m.findViewById(R.id.searchInput)).setText("گلاب");
		assertEquals(Arrays.asList("آب مضاف"), rows(results));
		tap(results, "آب مضاف");
		assertEquals(showItem.class.getName(), started(m));
		// In text search only the matching paragraph is handed on, as String0, so count is 1.
		assertEquals(1, prefs().getInt("count", 0));
		assertEquals("متن نمونه: آب میوه و گلاب نمونه‌هایی از آب مضاف هستند.", prefs().getString("String0", null));
	}

	/**
	 * Searches depth-first and returns the first view of the type, the root included, or null if
	 * there is none.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void homeAndBackReturnFromSearchThenHomeBackAndMenuCloseMain() {
		main m = open("khomeyni");
		m.findViewById(R.id.btnSearch).performClick();
		m.findViewById(R.id.btnHome).performClick();
		assertEquals(0, ((ViewFlipper) m.findViewById(R.id.flipper)).getDisplayedChild());
		// Home from search returns to the first page and restores the top-level titles. Home on
		// that page closes main.
		assertEquals(Arrays.asList("مسائل تقلید", "احکام طهارت"), rows((ListView) m.findViewById(R.id.listView1)));
		m.findViewById(R.id.btnSearch).performClick();
		m.onBackPressed();
		assertEquals(0, ((ViewFlipper) m.findViewById(R.id.flipper)).getDisplayedChild());
		assertFalse(m.isFinishing());
		m.findViewById(R.id.btnHome).performClick();
		assertTrue(m.isFinishing());

		main back = open("khomeyni");
		back.onBackPressed();
		assertTrue(back.isFinishing());
		main fromMenu = open("khomeyni");
		menu(fromMenu, "بازگشت");
		assertTrue(fromMenu.isFinishing());
	}
}
