/*
 * Checks FontsManager.init twice in one test. First, with no font named in preferences, it falls
 * back to the bundled asset font. Then, after a preference names a file inside FONT_PATH, it loads
 * that file. Each case is checked through a TextView and an EditText wrapper.
 */
package com.brimelix.resaleh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontsManagerTest {

	static String font(TextView view) {
		// The shadow typeface reports the name the font was loaded under. The asserts show it as
		// the asset path for the bundled font and as the bare file name for a font read from a
		// directory.
		return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
	}

	@Test
	public void initLoadsTheNamedFontFileElseTheBundledOne() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		FontsManager.init(ctx);
		TextView text = FontsManager.getSupportedFontTextView(new TextView(ctx));
		assertEquals("fonts/DroidSansArabic.ttf", font(text));

		File dir = Files.createTempDirectory("persiandicfonts").toFile();
		InputStream asset = ctx.getAssets().open("fonts/DroidSansArabic.ttf");
		// The bundled font is copied under a new name, so a real font file exists in the temporary
		// directory.
		Files.copy(asset, new File(dir, "nazanin.ttf").toPath());
		ctx.getSharedPreferences(FontsManager.PREFERENCES_FILE, 0).edit().putString(FontsManager.FONT_KEY, "nazanin.ttf").commit();
		// Both the preference and the path are set before init runs again, so the second init sees
		// the new font.
		FontsManager.FONT_PATH = dir.getPath();
		FontsManager.init(ctx);
		EditText edit = FontsManager.getSupportedFontEditText(new EditText(ctx));
		assertEquals("nazanin.ttf", font(edit));
	}
}
