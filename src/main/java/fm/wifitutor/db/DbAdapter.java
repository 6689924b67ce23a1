/*
 * Wraps the database from DatabaseHelper with typed calls for settings and rules. Callers
 * construct it with a Context, call open to get a writable database, run their queries or changes,
 * then call close. Every other method uses the database field that open sets, so calling one first
 * throws a NullPointerException. Settings are name/value text pairs. Rules go in through
 * ContentValues builders and come back as cursors, whose column order callers index into.
 */
package fm.wifitutor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DbAdapter {
	private static final String LOG_TAG = DbAdapter.class.getSimpleName();

	// Campi riferiti alla tabella parameter
	// Nome della tabella (in formato stringa)
	private static final String TABLE_SETTING = "t_setting";  
	// Campi della tabella
	public static final String KEY_NAME = "name";
	public static final String KEY_VALUE = "value";

	// Campi riferiti alla tabella rule
	// Nome della tabella (in formato stringa)
	
	private static final String TABLE_RULE = "t_rule";  
	// Campi della tabella
	public static final String RULE_ID= "id";
	public static final String RULE_DIRECTION = "direction";
	public static final String RULE_NET_SSID = "network_ssid";
	public static final String RULE_ACTION = "action";
	public static final String RULE_PRIORITY = "priority";
	public static final String RULE_PARAMETER1 = "parameter1";
	public static final String RULE_PARAMETER2 = "parameter2";
	
	
	 private DatabaseHelper dbHelper;

	 private SQLiteDatabase database;
	 private Context context;

	 public DbAdapter(Context context) {
		 this.context = context;
	 }

	 /**
	  * Builds a new helper on each call and keeps its writable handle; the schema is created or
	  * upgraded here on first use.
	  */
	 public DbAdapter open() throws SQLException {
		 dbHelper = new DatabaseHelper(context);
		 database = dbHelper.getWritableDatabase();
		return this;
	 
	 }
	
	 /**
	  * Closes through the helper, which also closes the database it opened; open can be called
	  * again afterwards.
	  */
	 public void close() {
		 dbHelper.close();
	 }
	
	 private ContentValues createCVSetting(String name, String value) {
		 ContentValues values = new ContentValues();
		 values.put(KEY_NAME, name);
		 values.put(KEY_VALUE, value);
	  return values;
	 }
	 
	 /**
	  * Leaves parameter1 and parameter2 out, so the row stores NULL in both.
	  */
	 private ContentValues createCVRule(int direction, String network_ssid, String action, int priority) {
		 ContentValues values = new ContentValues();
		 values.put(RULE_DIRECTION, direction);
		 values.put(RULE_NET_SSID, network_ssid);
		 values.put(RULE_ACTION, action);
		 values.put(RULE_PRIORITY,priority);
	  return values;
	 }
	 
	 private ContentValues createCVRule(int direction, String network_ssid, String action, int priority,String param1, String param2) {
		 ContentValues values = new ContentValues();
		 values.put(RULE_DIRECTION, direction);
		 values.put(RULE_NET_SSID, network_ssid);
		 values.put(RULE_ACTION, action);
		 values.put(RULE_PRIORITY,priority);
		 values.put(RULE_PARAMETER1, param1);
		 values.put(RULE_PARAMETER2, param2);
	  return values;
	 }
	
	 /**
	  * Returns the new row id, and throws SQLException when the name already exists, because name
	  * is the primary key and has no conflict clause.
	  */
	 public long createParameter(String name, String value) {
		 ContentValues initialValues = createCVSetting(name, value);
	  return database.insertOrThrow(TABLE_SETTING, null, initialValues);
	 }	

     /**
      * True when at least one row changed; a missing name gives false rather than an exception,
      * and no row is created.
      */
     public boolean updateParameter(String name, String value) {
      ContentValues updateValues = createCVSetting(name, value);
      return database.update(TABLE_SETTING, updateValues, KEY_NAME+"=?", new String[] {String.valueOf(name)}) > 0;
	 }
	
	 public boolean deleteParameter(String name) {
	  return database.delete(TABLE_SETTING, KEY_NAME+"=?", new String[] {String.valueOf(name)}) > 0;
	 }
	
	 public Cursor fetchAllParameters() {
	  return database.query(TABLE_SETTING, new String[] {KEY_NAME, KEY_VALUE}, null, null, null, null, null);
	 }
	
	 /**
	  * Wraps the filter in % for a substring match, so "wifi" finds "mywifi1"; a % or _ inside the
	  * filter also acts as a wildcard.
	  */
	 public Cursor fetchParameterByFilter(String filter) {
		  return database.query(true, TABLE_SETTING, new String[] {KEY_NAME, KEY_VALUE}, KEY_NAME+" like ?",new String[] {"%"+filter+"%"}, null, null, null, null);
	 }
	 
	 //Creazione di una regola
	 public long createRule(int direction, String network_ssid, String action,int priority) {
		 // A duplicate direction, SSID and action replaces the old rule and returns the new id
		 // instead of throwing.
		 ContentValues initialValues = createCVRule(direction, network_ssid, action,priority);
	  return database.insertOrThrow(TABLE_RULE, null, initialValues);
	 }
	 
	//Creazione di una regola
	 public long createRule(int direction, String network_ssid, String action,int priority,String param1, String param2) {
		 ContentValues initialValues = createCVRule(direction, network_ssid, action,priority,param1,param2);
	  return database.insertOrThrow(TABLE_RULE, null, initialValues);
	 }
	 
	 public Cursor interrogaRegole(){
		 // Columns come back in the order id, direction, SSID, action, priority; the two
		 // parameters are not read.
		 return database.query(TABLE_RULE, new String[] {RULE_ID, RULE_DIRECTION, RULE_NET_SSID, RULE_ACTION,RULE_PRIORITY}, null, null, null, null, null);
	 }
	 
	 public Cursor interrogaRegoleUscitaDaSSID(String ssid){
		 // Returns SSID, action, direction, parameter1 and parameter2 at indexes 0 to 4 for exit
		 // rules stored with direction -1; distinct drops rows that repeat all five values.
		 return database.query(true,TABLE_RULE, new String[] {RULE_NET_SSID, RULE_ACTION,RULE_DIRECTION,RULE_PARAMETER1,RULE_PARAMETER2}, RULE_NET_SSID+" = ? and direction='-1'",new String[] {String.valueOf(ssid)}, null, null, null, null);
	 }
	 
	 public Cursor interrogaRegoleEntrataInSSID(String ssid){
		 // Same column layout as the exit query, for entry rules stored with direction 1.
		 return database.query(true,TABLE_RULE, new String[] {RULE_NET_SSID, RULE_ACTION,RULE_DIRECTION,RULE_PARAMETER1,RULE_PARAMETER2}, RULE_NET_SSID+" = ? and direction='1'",new String[] {String.valueOf(ssid)}, null, null, null, null);
	 }
	 
	 public boolean deleteRule(int id) {
		  // True only when a row with that id existed and was removed.
		  return database.delete(TABLE_RULE, RULE_ID+"="+id, null) > 0;
		 }
}
