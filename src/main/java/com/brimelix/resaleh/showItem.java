/*
 * Loads a set of pages from the "p" preferences in a background task and shows each page as its
 * own child of a HorizontalPager, with the subject as title and a page counter. In doInBackground,
 * ResalehList fills the shared sources list and the textsize and subject fields. onPostExecute
 * then calls showpages, which builds a new pager from those fields and makes it the content view.
 * The copy and SMS menu items read the text back from the pager's current child. Saving a new text
 * size reruns the task, so the pager is rebuilt at that size, and a spinner dialog covers each
 * load.
 */
package com.brimelix.resaleh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.ArrayList;

public class showItem extends Activity {

	ViewFlipper flipper;
	HorizontalPager realViewSwitcher;
	private HorizontalPager mPager;

	public static final int DIALOG_PROGRESS = 0;
	private ProgressDialog mProgressDialog;

	Boolean onCreate = false;
	int textsize;

	private float oldTouchValueX;
	private float oldTouchValueY;

	private int number = 0;
	/**
	 * One Spanned per page, with its index matching the pager child index used by getTxt and by
	 * the screen switch listener.
	 */
	ArrayList<Spanned> sources = new ArrayList<Spanned>();

	private String subject = "";
	private RadioGroup mRadioGroup;
	static PersianReshape farsi = new PersianReshape();

	/**
	 * Slides a view in from one full parent width to the right over 500 ms; the three methods
	 * below build the other slide directions the same way.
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menu.add("برگشت").setIcon(R.drawable.png_back)
				.setOnMenuItemClickListener(this.backMenuItem);
		menu.add("کپی کردن کل متن").setIcon(R.drawable.png_copy)
				.setOnMenuItemClickListener(this.copyMenuItem);
		menu.add("ارسال از طریق پیامک").setIcon(R.drawable.png_sms)
				.setOnMenuItemClickListener(this.smsMenuItem);
		menu.add("تغییر اندازه متن").setIcon(R.drawable.png_sms)
				.setOnMenuItemClickListener(this.textSizeMenuItem);
		return true;
	}

	private MenuItem.OnMenuItemClickListener copyMenuItem = new MenuItem.OnMenuItemClickListener() {
		public boolean onMenuItemClick(MenuItem item) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			// The current screen index is used as the child index, since showpages adds exactly
			// one child per page, in order.
			clipboard.setText(getTxt(realViewSwitcher.getCurrentScreen()));
			Toast.makeText(getApplicationContext(), "کل متن کپی شد",
					Toast.LENGTH_SHORT).show();
			return false;
		}
	};

	private MenuItem.OnMenuItemClickListener smsMenuItem = new MenuItem.OnMenuItemClickListener() {
		public boolean onMenuItemClick(MenuItem item) {
			// The sms: URI carries no recipient; the page text goes in the sms_body extra.
			Intent sendIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("sms:"));
			sendIntent.putExtra("sms_body", getTxt(realViewSwitcher
					.getCurrentScreen()));

			startActivity(sendIntent);
			return false;
		}
	};

	private MenuItem.OnMenuItemClickListener backMenuItem = new MenuItem.OnMenuItemClickListener() {
		public boolean onMenuItemClick(MenuItem item) {

			onBackPressed();
			return false;
		}
	};

	private MenuItem.OnMenuItemClickListener textSizeMenuItem = new  MenuItem.OnMenuItemClickListener() {
		public boolean onMenuItemClick(MenuItem item) {
			showTextSize();
			return false;
		}
	};

	protected void showTextSize() {

		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(showItem.this);

		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.textsize,null);

		LinearLayout ll = (LinearLayout) layout.findViewById(R.id.text_size_layout);

		final TextView tv = (TextView) layout.findViewById(R.id.tex_tsize);

		final SeekBar sb = (SeekBar) layout.findViewById(R.id.seekBar1);

		SharedPreferences prefs = getSharedPreferences("p",MODE_PRIVATE);

		// This dialog defaults to 20, while ResalehList falls back to 10 when no size is saved.
		textsize = prefs.getInt("textsize",20);

		tv.setTextSize(textsize);
		// The seek bar holds the size minus 10, so a size of 20 shows as progress 10, and progress
		// 0 maps back to size 10.
		sb.setProgress(textsize-10);

		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// Previews the size on the dialog's own sample text only; nothing is saved until
				// the positive button is pressed.
				tv.setTextSize(sb.getProgress() + 10);
			}
		});

		alertDialog.setView(ll);

		alertDialog.setPositiveButton("تایید",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
						SharedPreferences prefs = getSharedPreferences("p",MODE_PRIVATE);
						SharedPreferences.Editor prefsEditor = prefs.edit();
						// Adding 10 stores the value in text size units; for example, progress 8
						// stores 18.
						prefsEditor.putInt("textsize",sb.getProgress()+10);
						prefsEditor.commit();
						
						// Rerunning the task rebuilds every page so the saved size takes effect.
						new ResalehList().execute();
						
					}
		});
		alertDialog.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		new ResalehList().execute();
		SharedPreferences prefs = getSharedPreferences("p",MODE_PRIVATE);
		// On a first run with no saved size, the size dialog opens while the task started above
		// loads the pages with its own default of 10.
		if(!prefs.contains("textsize"))
		   showTextSize();
		
	}

	private final HorizontalPager.OnScreenSwitchListener onScreenSwitchListener = new HorizontalPager.OnScreenSwitchListener() {

		@Override
		public void onScreenSwitched(final int screen) {
			// With a single page, screen 0 is also sources.size()-1, so both toasts show.
			if(screen == 0)
				Toast.makeText(getApplicationContext(), "در ابتدای لیست هستید",Toast.LENGTH_SHORT).show();
			if(screen == sources.size()-1)
				Toast.makeText(getApplicationContext(), "در انتهای لیست هستید",Toast.LENGTH_SHORT).show();

			Log.d("HorizontalPager", "switched to screen: " + screen);
		}
	};

	private void showpages(){
		// Each call creates a new pager and replaces the content view, so pages from an earlier
		// run are dropped, not appended to.
		realViewSwitcher = new HorizontalPager(getApplicationContext());
		
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		for (int i = 0;i < sources.size();i++){
			View layout = inflater.inflate(R.layout.item,null);
			RelativeLayout mlayout = (RelativeLayout)layout.findViewById(R.id.items);
			TextView tv = (TextView) mlayout.findViewById(R.id.itemTitle);
			// The title is drawn 5 units larger than the body text.
			tv.setTextSize(textsize + 5);
			tv.setText(subject);
            tv = (TextView) mlayout.findViewById(R.id.text);
            tv.setTextSize(textsize);
            // The SPANNABLE buffer keeps the spans produced by Html.fromHtml, such as the search
            // highlight.
            tv.setText(sources.get(i),TextView.BufferType.SPANNABLE);
            tv = (TextView) mlayout.findViewById(R.id.Page);
            // The counter is 1-based: index 0 of 3 pages reads as page 1 of 3.
            tv.setText("صفحه " + String.valueOf(i+1) + " از " + sources.size());
            
            realViewSwitcher.addView(mlayout);

		}

		setContentView(realViewSwitcher);
		realViewSwitcher.setOnScreenSwitchListener(onScreenSwitchListener);
	}

	public String getTxt(Integer page){
		TextView tvText = (TextView)realViewSwitcher.getChildAt(page).findViewById(R.id.text);
		return tvText.getText().toString();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_PROGRESS:
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("در حال بارگذاری...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Not cancelable, so the spinner stays until onProgressUpdate removes it.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

			return mProgressDialog;

		default:
			return null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	class ResalehList extends AsyncTask<String, String, String> {

		int count = 0;
		
		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... strUrl) {
			// Clearing matters because the same sources list is reused when the size dialog reruns
			// the task.
			sources.clear();
			
			SharedPreferences prefs = getSharedPreferences("p", MODE_PRIVATE);
			textsize = prefs.getInt("textsize", 10);
			// count tells how many page entries to read, from key "String0" up to "String" plus
			// count-1.
			count = prefs.getInt("count", 0);

			subject = prefs.getString("subject", null);
			
			if(prefs.contains("searchstr")){
			   // highlight every occurrence of the search term in red bold
			   String searchstr = prefs.getString("searchstr",null);
			   // A plain text replace runs on the raw stored string before Html.fromHtml parses
			   // it; for example, searchstr "ab" in "xaby" becomes x, then ab wrapped in the bold
			   // red tags, then y.
			   String replace = "<b><font color='red'>"+ searchstr +"</font></b>";
			   for (int i=0;i<count;i++){
					sources.add(Html.fromHtml(prefs.getString("String"+i,null).replace(searchstr, replace)));
				}
			}else{
				for (int i=0;i<count;i++){
					sources.add(SpannedString.valueOf(prefs.getString("String"+i,null)));
			    	}
			    }
			
			// The loop adds exactly count entries, so this check passes whenever the loop
			// completes; publishProgress then runs onProgressUpdate on the main thread to drop the
			// spinner.
			if (sources.size() == count){
				publishProgress();
			}
			
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// removeDialog also discards the dialog, so the next showDialog builds a new one
			// through onCreateDialog.
			removeDialog(DIALOG_PROGRESS);
		}

		@Override
		protected void onPostExecute(String unused) {
			// Runs on the main thread after doInBackground, so showpages sees the filled sources,
			// textsize and subject.
			showpages();
		}
	}


}
