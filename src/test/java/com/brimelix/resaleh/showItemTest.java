/*
 * Opens showItem from main's browse of "مسائل تقلید" and runs its AsyncTask at once. Synthetic
 * drags and drawn frames then let the pager settle. The tests check page turning and the toasts at
 * both ends, the first-time text-size dialog, copying to the clipboard, sending by SMS, and the
 * back menu item. Reads always go through the child the pager has scrolled into view.
 */
package com.brimelix.resaleh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class showItemTest {

	/**
	 * The test database's first two paragraphs of "مسائل تقلید", compared with what is shown,
	 * copied or sent.
	 */
	static final String[] TAQLID = {
		"متن نمونه: این بند نخست از مسائل تقلید است و برای آزمودن برنامه نوشته شده است.",
		"متن نمونه: این بند دوم از مسائل تقلید است و درباره پرسیدن از اهل دانش سخن می‌گوید.",
	};

	/** showItem opened with the intent main started; its AsyncTask runs at once, then its pages are shown */
	static showItem open(Intent intent) {
		// The AsyncTask work runs inline on the calling thread, so the pages exist once the looper
		// has been idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		showItem s = Robolectric.buildActivity(showItem.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return s;
	}

	/** showItem on "مسائل تقلید" (three paragraphs), reached through main's browse */
	static showItem openTaqlid() {
		main m = mainTest.open("khomeyni");
		mainTest.tap((ListView) m.findViewById(R.id.listView1), "مسائل تقلید");
		return open(shadowOf(m).getNextStartedActivity());
	}

	/** the view of the page that the pager has scrolled into sight */
	static TextView shownView(showItem s, int id) {
		HorizontalPager pager = s.realViewSwitcher;
		// The page index is scrollX / width. For example, scrollX 960 with width 480 gives child
		// 2. This is exact only once the pager has settled on a child.
		return (TextView) pager.getChildAt(pager.getScrollX() / pager.getWidth()).findViewById(id);
	}

	static String shown(showItem s, int id) {
		return shownView(s, id).getText().toString();
	}

	/** a drag across the pager in five moves, stepMillis apart, then the frames that let it settle */
	static void swipe(showItem s, float from, float to, long stepMillis) {
		HorizontalPager pager = s.realViewSwitcher;
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
		for (int k = 1; k <= 5; k++)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + stepMillis * k, MotionEvent.ACTION_MOVE, from + (to - from) * k / 5, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + stepMillis * 6, MotionEvent.ACTION_UP, to, 100, 0));
		// Drawing the decor view makes the pager's computeScroll run each frame. Sixty 16 ms
		// frames, about 960 ms, let the Scroller finish and mCurrentScreen update.
		Canvas screen = new Canvas(Bitmap.createBitmap(pager.getWidth(), pager.getHeight(), Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			s.getWindow().getDecorView().draw(screen);
		}
	}

	@Test
	public void swipesPageThroughTheSubjectAndStopAtItsEnds() {
		showItem s = openTaqlid();
		// A fast drag to the right on the first page has no previous child to go to, so the pager
		// stays on page 1.
		swipe(s, 20, 300, 10);
		assertEquals("صفحه 1 از 3", shown(s, R.id.Page));
		// Only 50 px over 1200 ms is far below the fling speed, and the nearest-child rounding
		// snaps back to page 1.
		swipe(s, 300, 250, 200);
		assertEquals("صفحه 1 از 3", shown(s, R.id.Page));
		// A drag of 280 px in 60 ms exceeds the fling speed, so the pager moves forward one page.
		swipe(s, 300, 20, 10);
		assertEquals(TAQLID[1], shown(s, R.id.text));
		assertEquals("مسائل تقلید", shown(s, R.id.itemTitle));
		assertEquals("صفحه 2 از 3", shown(s, R.id.Page));
		swipe(s, 300, 20, 10);
		assertEquals("صفحه 3 از 3", shown(s, R.id.Page));
		assertEquals("در انتهای لیست هستید", ShadowToast.getTextOfLatestToast());
		swipe(s, 300, 20, 10);
		assertEquals("صفحه 3 از 3", shown(s, R.id.Page));
		swipe(s, 20, 300, 10);
		swipe(s, 20, 300, 10);
		assertEquals(TAQLID[0], shown(s, R.id.text));
		assertEquals("در ابتدای لیست هستید", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void textSizeDialogOnFirstOpeningResizesThePages() {
		showItem s = openTaqlid();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		((SeekBar) dialog.findViewById(R.id.seekBar1)).setProgress(20);
		// Seek bar progress 20 shows a sample size of 30 in the dialog.
		assertEquals(30f, ((TextView) dialog.findViewById(R.id.tex_tsize)).getTextSize(), 0.01f);
		mainTest.press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(30, mainTest.prefs().getInt("textsize", 0));
		assertEquals(30f, shownView(s, R.id.text).getTextSize(), 0.01f);
		// The title is drawn 5 units larger than the text.
		assertEquals(35f, shownView(s, R.id.itemTitle).getTextSize(), 0.01f);
		openTaqlid();
		// On the second opening the latest dialog has no seek bar, so the size dialog is not shown
		// again.
		assertNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.seekBar1));
	}

	@Test
	public void copyPutsTheShownPageOnTheClipboard() {
		showItem s = openTaqlid();
		swipe(s, 300, 20, 10);
		mainTest.menu(s, "کپی کردن کل متن");
		ClipboardManager clipboard = (ClipboardManager) s.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copy takes the page the pager shows, the second paragraph after one swipe, not the
		// first.
		assertEquals(TAQLID[1], clipboard.getText().toString());
		assertEquals("کل متن کپی شد", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smsHandsTheShownPageOnAsItsBody() {
		showItem s = openTaqlid();
		mainTest.menu(s, "ارسال از طریق پیامک");
		Intent sms = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("sms:", sms.getDataString());
		// Without a swipe the first paragraph is shown, and that text goes into the sms_body
		// extra.
		assertEquals(TAQLID[0], sms.getStringExtra("sms_body"));
	}

	@Test
	public void backClosesTheReadingScreen() {
		showItem s = openTaqlid();
		mainTest.menu(s, "برگشت");
		assertTrue(s.isFinishing());
	}
}
