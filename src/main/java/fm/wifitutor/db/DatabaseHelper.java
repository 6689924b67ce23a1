/*
 * Defines the SQLite schema: a name/value settings table and a rules table. SQLiteOpenHelper calls
 * onCreate on the first open. It calls onUpgrade when the stored version is below
 * DATABASE_VERSION, and that drops both tables and rebuilds them empty.
 */
package fm.wifitutor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{
	 private static final int DATABASE_VERSION = 1;
	
	 private static final String DATABASE_NAME = "WiFiTutorDatabase.db";
	   
	 // Creazione della tabella parameter
	 private static final String CREATE_TABLE_SETTING = "create table " 
	      + "t_setting" + " (" 
	      + "name" + " text primary key, " 
	      + "value" + " text not null);";
	 
	 
	 /**
	  * ON CONFLICT REPLACE makes an insert with an existing direction, SSID and action delete the
	  * old row and add a new one with a fresh id, instead of failing.
	  */
	 private static final String CREATE_TABLE_RULE = "create table " 
		      + "t_rule" + " (" 
		      + "id" + " integer primary key autoincrement, " 
		      + "direction" + " integer not null,"
		      + "network_ssid" + " text not null,"
		      + "action" + " text not null,"
		      + "priority" + " integer not null,"
		      + "parameter1" + " text, "
		      + "parameter2" + " text, "
		      + "UNIQUE(direction, network_ssid, action) ON CONFLICT REPLACE"
		      + ");";
	        
	  
	 public DatabaseHelper(Context context) { 
		 super(context, DATABASE_NAME, null, DATABASE_VERSION);
	 }
	        
	       
	 @Override 
	 public void onCreate(SQLiteDatabase database) {    
		  database.execSQL(CREATE_TABLE_SETTING);
		  database.execSQL(CREATE_TABLE_RULE);
	 }
	   
	 @Override
	 public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) 
	 { 
	  // Ad ogni aggiornamento del database, DROP, CREATE
	  database.execSQL("DROP TABLE IF EXISTS t_setting");
	  database.execSQL("DROP TABLE IF EXISTS t_rule");
		  onCreate(database); 
	 }
}
