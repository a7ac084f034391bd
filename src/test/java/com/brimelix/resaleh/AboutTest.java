/*
 * Reaches the About screen from the options menus of both the book chooser and main. It then
 * checks the shown programmer, site and e-mail texts. It also checks that tapping the e-mail
 * starts a chooser wrapping a plain-text send intent to that address, and that the back menu item
 * finishes the activity.
 */
package com.brimelix.resaleh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void aboutOpensFromBothMenusShowsTheAuthorAndMailsHim() {
		mainselect select = mainselectTest.launch();
		mainTest.menu(select, "درباره برنامه");
		assertEquals(About.class.getName(), mainTest.started(select));
		main m = mainTest.open("khomeyni");
		mainTest.menu(m, "درباره برنامه");
		assertEquals(About.class.getName(), mainTest.started(m));

		About about = Robolectric.buildActivity(About.class).setup().get();
		assertEquals("طراح و برنامه نویس :\n نام نمونه", ((TextView) about.findViewById(R.id.aboutProgrammer)).getText().toString());
		assertEquals("WWW.APP-SITE.EXAMPLE", ((TextView) about.findViewById(R.id.siteurl)).getText().toString());
		TextView email = (TextView) about.findViewById(R.id.email);
		assertEquals("developer@example.com", email.getText().toString());
		email.performClick();
		// The tap starts a chooser rather than the send intent itself, so the send intent has to
		// be read from the chooser's EXTRA_INTENT extra.
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertArrayEquals(new String[] { "developer@example.com" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));

		mainTest.menu(about, "بازگشت");
		assertTrue(about.isFinishing());
	}
}
