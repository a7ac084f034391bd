/*
 * Holds one shared typeface and applies it to text widgets. init must run before the getters;
 * otherwise they apply a null typeface.
 */
package com.brimelix.resaleh;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

public class FontsManager {
	
	 static String  FONT_PATH = "/sdcard/persiandicfonts/";
	 public final static String FONT_KEY = "Font";
	 public final static String PREFERENCES_FILE = "TRANSLATOR_PREF";
	
	
	 private static Typeface fontFace_reg;
	

	public static void init(Context ctx)
	{

		SharedPreferences   sp = ctx.getSharedPreferences(PREFERENCES_FILE,Context.MODE_PRIVATE);

		// The file name comes from the saved preference, or persianfont.ttf if none is stored,
		// inside the fixed FONT_PATH directory.
		File fontfile = new File(FONT_PATH, sp.getString(FONT_KEY, "persianfont.ttf"));

		if (fontfile.exists())
	        fontFace_reg = Typeface.createFromFile(fontfile);
		else
		{
			
			// If the file is absent, the bundled asset font is used instead.
			fontFace_reg= Typeface.createFromAsset(ctx.getAssets(), "fonts/DroidSansArabic.ttf");
		}
		
			
	}

	
	public static EditText getSupportedFontEditText(EditText _editText)
	{
		
	
		_editText.setTypeface(fontFace_reg,Typeface.NORMAL);
		// The same widget is returned so the call can wrap a findViewById result inline.
		return _editText;
	}
	
	public static TextView getSupportedFontTextView(TextView _textView)
	{
		
		
			 
		_textView.setTypeface(fontFace_reg,Typeface.NORMAL);
	
		return _textView;
	}
	
}
