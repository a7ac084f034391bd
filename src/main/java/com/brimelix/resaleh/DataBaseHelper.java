/*
 * Opens the app's SQLite database and, when it is first created, fills it by running the
 * statements of a bundled raw SQL script one by one.
 */
package com.brimelix.resaleh;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Scanner;

public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "resaleh";
	private final Context myContext;

	public DataBaseHelper(Context context) {
		// Version 1 is fixed, so onCreate runs only when the database file does not exist yet.
		super(context, DB_NAME, null, 1);
		this.myContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// builds the tables khomeyni and khamenei from the SQL script res/raw/resaleh.sql
		Scanner script = new Scanner(myContext.getResources().openRawResource(R.raw.resaleh), "UTF-8");
		// A statement ends only at a semicolon followed by whitespace up to a line break, so a
		// semicolon inside a line stays part of its statement.
		script.useDelimiter(";\\s*\n");
		while (script.hasNext()) {
			String sql = script.next().trim();
			if (sql.length() > 0)
				db.execSQL(sql);
		}
		script.close();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
