/*
 * Launches the book chooser with Robolectric. Tapping each of its two rows must store that row's
 * table under "table" and start main. Back must ask before leaving, with the negative button
 * staying and the positive one finishing, and the exit menu item must finish at once.
 */
package com.brimelix.resaleh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class mainselectTest {

	static mainselect launch() {
		return Robolectric.buildActivity(mainselect.class).setup().get();
	}

	@Test
	public void choosingABookStoresItsTableAndOpensMain() {
		mainselect a = launch();
		ListView list = (ListView) a.findViewById(R.id.imagelist);
		assertEquals(2, list.getCount());
		String[] tables = { "khomeyni", "khamenei" };
		for (int row = 0; row < tables.length; row++) {
			// getChildAt(row) works because setup has already laid out the list, and both rows are
			// on screen.
			assertEquals(tables[row], ((TextView) list.getChildAt(row).findViewById(R.id.text1)).getText().toString());
			shadowOf(list).performItemClick(row);
			// Stored under the same preference key that mainTest.open writes, so main reads the
			// chosen book from there.
			assertEquals(tables[row], mainTest.prefs().getString("table", null));
			assertEquals(main.class.getName(), mainTest.started(a));
		}
	}

	@Test
	public void backAsksBeforeLeavingAndExitLeaves() {
		mainselect a = launch();
		a.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("آیا قصد خروج دارید؟", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		mainTest.press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(a.isFinishing());
		a.onBackPressed();
		mainTest.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());

		mainselect exit = launch();
		mainTest.menu(exit, "خروج");
		assertTrue(exit.isFinishing());
	}
}
