/*
 * Shows a start screen whose list has two rows, each an image and a name, and stores the picked
 * row as the "table" value in the "p" preferences before opening main. Both onCreate and onResume
 * call showresaleh. That method refills the shared images list and the dbName array, then sets a
 * new IconicAdapter on the list. The adapter reads those two fields by position, so they must be
 * filled before it is created. Back and the exit menu item both end the activity, but back first
 * asks in a yes/no dialog.
 */
package com.brimelix.resaleh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class mainselect extends Activity{
	String[] draw = null;
	/**
	 * Row labels that IconicAdapter reads by position; the array is sized from the "max"
	 * preference, but only slots 0 and 1 are filled.
	 */
	private String dbName[];
	HashMap<String, Drawable> imgCache;
	
	@Override
	public void onBackPressed() {
	   // Back does not finish directly; it goes through the confirmation dialog.
	   showExitConfirmDialog();
	}
	
	private void showExitConfirmDialog() {
		new AlertDialog.Builder(this)
		.setTitle("رساله")
		.setMessage("آیا قصد خروج دارید؟")
		.setPositiveButton("بله", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			terminate();
			}
		})
		.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
		// The negative button's handler is empty, so choosing it only dismisses the dialog and the
		// activity stays open.
		public void onClick(DialogInterface dialog, int whichButton) {
		
			}
		}).show();
	}
	
	public void terminate() {
			finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		menu.add("درباره برنامه").setIcon(R.drawable.png_about).setOnMenuItemClickListener(this.AboutMenuItem);
		menu.add("خروج").setIcon(R.drawable.png_exit).setOnMenuItemClickListener(this.ExitMenuItem);
		
		return true;
	}

	private MenuItem.OnMenuItemClickListener AboutMenuItem = 
		new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item){
			
			    startActivity(new Intent(getApplicationContext(), About.class));							
				
				return false;
			}
	};
	private MenuItem.OnMenuItemClickListener ExitMenuItem = 
		new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item){
			
			terminate();
				
				return false;
			}
	};
	private MenuItem.OnMenuItemClickListener DownloadMenuItem = 
		new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item){
				return false;
			}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		
		
		this.showresaleh();
		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainselect);
		
		
		// On every launch, writes the "khomeyni" value under key "1" in the "t" preferences;
		// showresaleh reads "max" from the same file, not this key.
		SharedPreferences prefs = getSharedPreferences("t",MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString(String.valueOf(1),"khomeyni");
		prefsEditor.commit();
		
		// The list is filled here and again in onResume, so the adapter is rebuilt each time the
		// screen comes back to the foreground.
		this.showresaleh();
	
		ListView list = (ListView)findViewById(R.id.imagelist);
		 list.setOnItemClickListener(new AdapterView.OnItemClickListener() { 

              

	      @Override

	      public void onItemClick(AdapterView<?> parent, final View view,

	        int position, long id) { 
	    	  
	    	  	SharedPreferences prefs1 = getSharedPreferences("p",MODE_PRIVATE);

				SharedPreferences.Editor prefsEditor = prefs1.edit();
				
				// Row 0 maps to "khomeyni" and every other position to "khamenei", matching the
				// order in which showresaleh adds the images.
				if(position == 0)
				   prefsEditor.putString("table","khomeyni");
				else
				   prefsEditor.putString("table","khamenei");
				
				startActivity(new Intent(getApplicationContext(), main.class));
				
				prefsEditor.commit();
				
	      } 

	}); 

	}
   
	/**
	 * Row adapter over the images list. getView inflates a new imgrowlist row on each call without
	 * reusing convertView and takes its label from dbName at the same position, so dbName needs at
	 * least as many entries as images.
	 */
	class IconicAdapter extends ArrayAdapter<Drawable> {
		IconicAdapter() {
			super(getApplicationContext(), R.layout.imgrowlist, images);
		}
		
		public View getView(int position, View convertView,
				ViewGroup parent) {
			View row=getLayoutInflater().inflate(R.layout.imgrowlist, parent, false);
			ImageView icon=(ImageView)row.findViewById(R.id.imglist);
			icon.setImageDrawable(images.get(position));
			TextView name=(TextView)row.findViewById(R.id.text1);
			name.setText(dbName[position]);
			
			return(row);
		}
	}
    
	/**
	 * Stores the same "table" choice as list row 0, committing before main is started.
	 */
	private View.OnClickListener khomeyniclick = new View.OnClickListener() {
	   
	    public void onClick(View arg0) {
			SharedPreferences prefs = getSharedPreferences("p",MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putString("table","khomeyni");
			prefsEditor.commit();
			startActivity(new Intent(getApplicationContext(), main.class));
	    }
	};
	
	/**
	 * Stores the same "table" choice as the other list rows, committing before main is started.
	 */
	private View.OnClickListener khameneiclick = new View.OnClickListener() {
	   
	    public void onClick(View arg0) {
			SharedPreferences prefs = getSharedPreferences("p",MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putString("table","khamenei");
			prefsEditor.commit();
			startActivity(new Intent(getApplicationContext(), main.class));
	    }
	};
	
	Hashtable<String, Integer> pi = new Hashtable<String, Integer>();
	/**
	 * Drawables behind IconicAdapter; showresaleh clears and refills this list.
	 */
	ArrayList<Drawable> images = new ArrayList<Drawable>();
	
	private void showresaleh(){
		
		SharedPreferences prefs = getSharedPreferences("t",MODE_PRIVATE);
		// "max" defaults to 2, which gives dbName 3 slots; only the two assigned below are used.
		int count = prefs.getInt("max",2);
		
		dbName = new String[count+1];
		ListView list = (ListView)findViewById(R.id.imagelist);
		
		
		// Clearing first stops repeated calls from onResume from appending duplicate rows.
		images.clear();
		
		Drawable drawable = getResources().getDrawable(R.drawable.khomeyni);
		images.add(drawable);
		dbName[0] = "khomeyni";
		drawable = getResources().getDrawable(R.drawable.khamenei);
		images.add(drawable);
		dbName[1] = "khamenei";
		list.setAdapter(new IconicAdapter());
	}

}
