/*
 * Shows an about screen with an author credit, a tappable website link and an email label, and
 * adds one options-menu item that goes back to the previous screen. Tapping the email label opens
 * a chooser for a plain-text send intent.
 */
package com.brimelix.resaleh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class About extends Activity {
	private MenuItem.OnMenuItemClickListener backMenuItem=new MenuItem.OnMenuItemClickListener()
	{
		public boolean onMenuItemClick(MenuItem item)
		{
			// Returning false after going back leaves the menu click reported as unhandled, but
			// the back navigation has already started.
			onBackPressed();
			return false;
		}
	};
	 private View.OnClickListener emailclick = new View.OnClickListener() {
	        public void onClick(View v) {
	            Intent emailIntent = new Intent(Intent.ACTION_SEND);  
	            emailIntent.setType("text/plain");  
	            String[] sendTo = {"developer@example.com"};  
	            emailIntent.putExtra(Intent.EXTRA_EMAIL, sendTo);
	            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");  
	            emailIntent.putExtra(Intent.EXTRA_TEXT, "");  
	            // The subject and body are empty, and createChooser asks the user to pick a mail
	            // app on every tap.
	            startActivity(Intent.createChooser(emailIntent,"برنامه ایمیل خود را انتخاب کنید"));
	        }
	    };
	 public boolean onCreateOptionsMenu(Menu menu)
	    {
		    super.onCreateOptionsMenu(menu);      
		    menu.add("بازگشت").setIcon(R.drawable.png_back).setOnMenuItemClickListener(backMenuItem);		    
		    return true;
	    }
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  // requestWindowFeature must run before setContentView, because Android throws once content
	  // has been set.
	  this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	  setContentView(R.layout.about);
	  TextView aboutProgrammer=(TextView)findViewById(R.id.aboutProgrammer);
	  aboutProgrammer.setText("طراح و برنامه نویس :\n نام نمونه");
	  
	  TextView txtsite=(TextView)findViewById(R.id.siteurl);
	  // Without LinkMovementMethod the anchor would be drawn as a link but tapping it would not
	  // open the site.
	  txtsite.setMovementMethod(LinkMovementMethod.getInstance());
	  String text = "<a href='http://www.app-site.example'>WWW.APP-SITE.EXAMPLE</a>";
	  txtsite.setText(Html.fromHtml(text));
	  
	  TextView txtemail=(TextView)findViewById(R.id.email);
	  // This anchor has an empty href and no movement method, so taps are handled by emailclick
	  // instead of the link.
	  txtemail.setClickable(true);
	  txtemail.setOnClickListener(emailclick);
	  String text1 = "<a href=''>developer@example.com</a>";
	  txtemail.setText(Html.fromHtml(text1));
	 }
	 
	}
