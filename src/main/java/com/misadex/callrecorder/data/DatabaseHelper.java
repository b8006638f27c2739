/*
 * Stores call recordings, favourites, a filter list and a password with a recovery question and
 * answer in one SQLite database, reached through a single shared helper. The recording and
 * favourite tables have the same ten columns, and the read methods rebuild CallRecord objects by
 * column position. So the column order in onCreate and in the version 1 upgrade must stay aligned.
 * Every access method is synchronized on the one instance and opens and closes the database
 * itself, so calls run one at a time and each leaves the connection closed. Flags and the audio
 * source are kept as text and parsed back on read.
 */
package com.misadex.callrecorder.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

// A record type of 2 selects the Favorites table, any other value AllRecords
public class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Created on the first getInstance call and reused for the life of the process. The Context
	 * given on that first call is the one the helper is built with.
	 */
	private static DatabaseHelper instance = null;
	
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases. Only the 1 to 2
	 * step keeps data; any other pair of versions drops and recreates every table.
	 */
	private final static int DATABASE_VERSION = 2;
	private final static String DATABASE_NAME = "mcrDb";
	

    public static final String TABLE_ALLRECORDS = "AllRecords";
    public static final String TABLE_FAVORITES = "Favorites";
    public static final String TABLE_PWDLIST = "PwdList";
    public static final String TABLE_FILTERLIST = "FilterList";
    
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_PNUMBER = "phone_number";
    public static final String KEY_RECFILE = "recording_file";
    public static final String KEY_CALLTIME = "call_time";
    public static final String KEY_CALLSTATE = "call_state";
    public static final String KEY_AUDIOSOURCE = "audio_source";
    public static final String KEY_SYNCDB = "sync_db";
    public static final String KEY_SYNCSD = "sync_sd";
    public static final String KEY_SYNCGD = "sync_gd";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_PWD_QUESTION = "forgot_question";
    public static final String KEY_PASS_ANSWER = "forgot_password";
    public static final String KEY_FILTERTYPE = "filter_type";
    
    /**
     * Synchronized so two threads calling at once cannot each build a helper. Later calls ignore
     * their Context argument.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
    	if (instance == null) {
    		instance = new DatabaseHelper(context);
    	}
    	return instance;
    }
    
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order here fixes the cursor positions 0 to 9 that getRecords and getLatestRecord
		// read: id, name, number, file, time, state, audio source, then sync_db, sync_gd and
		// sync_sd in that order.
		String CREATE_ALLRECORDS_TABLE = "CREATE TABLE " + TABLE_ALLRECORDS + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_NAME + " TEXT,"
                + KEY_PNUMBER + " TEXT," + KEY_RECFILE + " TEXT,"
                + KEY_CALLTIME + " TEXT," + KEY_CALLSTATE + " TEXT,"
                + KEY_AUDIOSOURCE + " TEXT," + KEY_SYNCDB + " TEXT,"
                + KEY_SYNCGD + " TEXT," + KEY_SYNCSD + " TEXT" + ")";
		
		// Favorites mirrors AllRecords column for column, so the same positional reads and the
		// same ContentValues serve both tables.
		String CREATE_FAVORITES_TABLE = "CREATE TABLE " + TABLE_FAVORITES + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_NAME + " TEXT,"
                + KEY_PNUMBER + " TEXT," + KEY_RECFILE + " TEXT,"
                + KEY_CALLTIME + " TEXT," + KEY_CALLSTATE + " TEXT,"
                + KEY_AUDIOSOURCE + " TEXT," + KEY_SYNCDB + " TEXT,"
                + KEY_SYNCGD + " TEXT," + KEY_SYNCSD + " TEXT" + ")";
		
		// filter_type is NUMERIC and is read back with getInt.
		String CREATE_FILTER_TABLE = "CREATE TABLE " + TABLE_FILTERLIST + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_NAME + " TEXT,"
                + KEY_PNUMBER + " TEXT," + KEY_FILTERTYPE + " NUMERIC" + ")";
		
		// Column order is id, password, answer (forgot_password), then question (forgot_question);
		// getRecoveryInfo reads by these positions.
		String CREATE_PWD_TABLE = "CREATE TABLE " + TABLE_PWDLIST + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_PASSWORD + " TEXT,"
                + KEY_PASS_ANSWER + " TEXT," + KEY_PWD_QUESTION + " TEXT" + ")";
		
		db.execSQL(CREATE_ALLRECORDS_TABLE);
		db.execSQL(CREATE_FAVORITES_TABLE);
		db.execSQL(CREATE_FILTER_TABLE);
		db.execSQL(CREATE_PWD_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		
		// Only this exact step migrates in place. FilterList is neither altered nor created here,
		// so its version 1 rows carry over as they are.
		if(oldVersion == 1 && newVersion == 2){
			try{
				// Columns are appended in the same order onCreate lists them, so positional reads
				// line up for upgraded and fresh databases alike. Reordering these lines would put
				// each flag's value into a different field.
				db.execSQL("ALTER TABLE " + TABLE_ALLRECORDS + " ADD COLUMN " + KEY_AUDIOSOURCE + " TEXT DEFAULT 4");
				db.execSQL("ALTER TABLE " + TABLE_ALLRECORDS + " ADD COLUMN " + KEY_SYNCDB + " TEXT DEFAULT " + String.valueOf(false));
				db.execSQL("ALTER TABLE " + TABLE_ALLRECORDS + " ADD COLUMN " + KEY_SYNCGD + " TEXT DEFAULT " + String.valueOf(false));
				db.execSQL("ALTER TABLE " + TABLE_ALLRECORDS + " ADD COLUMN " + KEY_SYNCSD + " TEXT DEFAULT " + String.valueOf(false));
				db.execSQL("ALTER TABLE " + TABLE_FAVORITES + " ADD COLUMN " + KEY_AUDIOSOURCE + " TEXT DEFAULT 4");
				db.execSQL("ALTER TABLE " + TABLE_FAVORITES + " ADD COLUMN " + KEY_SYNCDB + " TEXT DEFAULT " + String.valueOf(false));
				db.execSQL("ALTER TABLE " + TABLE_FAVORITES + " ADD COLUMN " + KEY_SYNCGD + " TEXT DEFAULT " + String.valueOf(false));
				db.execSQL("ALTER TABLE " + TABLE_FAVORITES + " ADD COLUMN " + KEY_SYNCSD + " TEXT DEFAULT " + String.valueOf(false));
		
				// Drop any stale table
				db.execSQL("DROP TABLE IF EXISTS Blacklisted");
				
				// Version 1 had no PwdList. If one already exists, this CREATE throws and the
				// catch below wipes all tables.
				String CREATE_PWD_TABLE = "CREATE TABLE " + TABLE_PWDLIST + "("
		                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_PASSWORD + " TEXT,"
		                + KEY_PASS_ANSWER + " TEXT," + KEY_PWD_QUESTION + " TEXT" + ")";
				db.execSQL(CREATE_PWD_TABLE);
				
			}catch(Exception e){
				// Any failing statement above lands here. Tables altered before the failure are
				// dropped anyway, so the result is a fresh empty schema with all recordings,
				// favourites, filters and the password lost.
				e.printStackTrace();
				// Drop existing tables from prior versions and create new
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALLRECORDS);
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITES);
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_FILTERLIST);
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_PWDLIST);
		 
		        // Create tables again
		        onCreate(db);
			}
			
		}else{
			// Drop existing tables from prior versions and create new
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALLRECORDS);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITES);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_FILTERLIST);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_PWDLIST);
	 
	        // Create tables again
	        onCreate(db);
		}
	}

	/**
	 * Reads every row of the chosen table. The audio source text is parsed with Integer.valueOf
	 * and each flag with Boolean.valueOf, which gives true only for the text true in any case;
	 * null or any other text reads as false. An empty table gives an empty list.
	 */
	public synchronized List<CallRecord> getRecords(int type){
		String selectQuery = "SELECT  * FROM " + (type == 2 ? TABLE_FAVORITES : TABLE_ALLRECORDS);
 
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        
        List<CallRecord> listRecords = new ArrayList<CallRecord>();
        if (cursor.moveToFirst()) {
            do {
                CallRecord record = new CallRecord();
                // The id is read as text and parsed, which works because SQLite returns an INTEGER
                // value as its decimal text.
                record.setId(Integer.parseInt(cursor.getString(0)));
                record.setName(cursor.getString(1));
                record.setPhoneNumber(cursor.getString(2));
                record.setRecordingFile(cursor.getString(3));
                record.setCallTime(cursor.getString(4));
                record.setCallState(cursor.getString(5));
                record.setAudioSource(Integer.valueOf(cursor.getString(6)));
                record.setSyncDb(Boolean.valueOf(cursor.getString(7)));
                record.setSyncGd(Boolean.valueOf(cursor.getString(8)));
                record.setSyncSd(Boolean.valueOf(cursor.getString(9)));
                listRecords.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Closing here ends the shared connection; the next call reopens it through
        // getWritableDatabase or getReadableDatabase.
        db.close();
        return listRecords;
	}
	
	/**
	 * Rebuilds FilterEntry objects by position: id, name, number, filter type. An empty table
	 * gives an empty list.
	 */
	public synchronized List<FilterEntry> getFilterList(){
		String selectQuery = "SELECT  * FROM " + TABLE_FILTERLIST;
 
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        
        List<FilterEntry> blackListedList = new ArrayList<FilterEntry>();
        if (cursor.moveToFirst()) {
            do {
            	FilterEntry filter = new FilterEntry();
            	filter.setId(Long.parseLong(cursor.getString(0)));
            	filter.setName(cursor.getString(1));
            	filter.setPhoneNumber(cursor.getString(2));
            	filter.setFilterType(cursor.getInt(3));
            	
            	blackListedList.add(filter);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return blackListedList;
	}
	
	/**
	 * Only type 1 writes to AllRecords and only type 2 writes to Favorites. Any other type builds
	 * the values but inserts nothing, unlike the other methods, where every non-2 type means
	 * AllRecords. For type 1 the id is left out, so SQLite assigns a fresh one that is not copied
	 * back into record; getRecords or getLatestRecord return it. SQLiteDatabase.insert returns -1
	 * instead of throwing on a conflict, such as a favourite whose id is already present, and that
	 * result is ignored.
	 */
	public synchronized void insertRecord(CallRecord record, int type){
		// Get the writable database
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        // A favourite keeps its recording's id, which renaming and deleting find it by
        if (type == 2)
            values.put(KEY_ID, record.getId());
        values.put(KEY_NAME, record.getName());
        values.put(KEY_PNUMBER, record.getPhoneNumber());
        values.put(KEY_RECFILE, record.getRecordingFile());
        values.put(KEY_CALLTIME, record.getCallTime());
        values.put(KEY_CALLSTATE, record.getCallState());
        // Stored as text to match the TEXT columns. String.valueOf turns a flag into true or
        // false, which Boolean.valueOf reads back.
        values.put(KEY_AUDIOSOURCE, String.valueOf(record.getAudioSource()));
        values.put(KEY_SYNCDB, String.valueOf(record.getSyncDb()));
        values.put(KEY_SYNCGD, String.valueOf(record.getSyncGd()));
        values.put(KEY_SYNCSD, String.valueOf(record.getSyncSd()));
 
        // Insert the data into the database
        if(type == 1)
        	db.insert(TABLE_ALLRECORDS, null, values);	
        else if(type == 2)
        	db.insert(TABLE_FAVORITES, null, values);
        
        // Close database connection
        db.close();
	}
	
	/**
	 * The entry's own id is written as the primary key. Inserting an id that is already present
	 * fails inside insert, which returns -1 rather than throwing, and the result is ignored here.
	 */
	public synchronized void insertFilter(FilterEntry filter){
		// Get the writable database
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_ID, filter.getId());
        values.put(KEY_NAME, filter.getName());
        values.put(KEY_PNUMBER, filter.getPhoneNumber());
        values.put(KEY_FILTERTYPE, filter.getFilterType());
        
 
        // Insert the data into the database
        db.insert(TABLE_FILTERLIST, null, values);	
        
        db.close();
	}
	
	/**
	 * A null password stores nothing. Otherwise each call adds a new row without removing earlier
	 * ones, while the read methods look only at the first row the query returns.
	 */
	public synchronized void insertPassword(String pwd, String question, String answer){
		if(pwd != null){
			SQLiteDatabase db = this.getWritableDatabase();
			 
	        ContentValues values = new ContentValues();
	        values.put(KEY_PASSWORD, pwd);
	        values.put(KEY_PWD_QUESTION, question);
	        values.put(KEY_PASS_ANSWER, answer);
	 
	        db.insert(TABLE_PWDLIST, null, values);	
	        
	        db.close();
		}
	}
	
	
	/**
	 * Matches the name column exactly, using SQLite's default case-sensitive comparison, unlike
	 * FilterEntry.equals, which ignores case. Number and type are not checked. Returns true when
	 * at least one row matches.
	 */
	public synchronized boolean containsFilter(String name){
		// Get the readable database
        SQLiteDatabase db = this.getReadableDatabase();
 
 
        Cursor cursor = db.query(TABLE_FILTERLIST, new String[] { KEY_ID,
                KEY_NAME, KEY_PNUMBER, KEY_FILTERTYPE }, KEY_NAME + "=?", new String[] { name } , null, null, null, null);
        
        
        // moveToFirst is called only for its side effect; getCount alone decides the result.
        if(cursor != null){
        	cursor.moveToFirst();
        	if(cursor.getCount() > 0){
        		cursor.close();
        		db.close();
        		return true;
        	}
        	else{
        		cursor.close();
        		db.close();
        		return false;
        	}
        }
        db.close();
        return false;
	}
	
	/**
	 * Looks for a row with the same name, number and file in the chosen table. Call time, state
	 * and id are not compared, whereas CallRecord.equals also compares call time. Only the row
	 * count is used, so the column list just limits what the cursor carries.
	 */
	public synchronized boolean hasRecord(CallRecord record, int type){
		String tableName = type == 2 ? TABLE_FAVORITES : TABLE_ALLRECORDS;
		// Get the readable database
        SQLiteDatabase db = this.getReadableDatabase();
 
 
        Cursor cursor = db.query(tableName, new String[] { KEY_ID,
                KEY_NAME, KEY_PNUMBER, KEY_RECFILE, KEY_CALLTIME, KEY_CALLSTATE }, KEY_NAME + "=? AND "+ KEY_PNUMBER + "=? AND " + KEY_RECFILE + "=?", new String[] { record.getName(), record.getPhoneNumber(), record.getRecordingFile() } , null, null, null, null);
        
        
        if(cursor != null){
        	cursor.moveToFirst();
        	if(cursor.getCount() > 0){
        		cursor.close();
        		db.close();
        		return true;
        	}
        	else{
        		cursor.close();
        		db.close();
        		return false;
        	}
        }
        
        db.close();
        return false;
	}
	
	/**
	 * Overwrites every column except id in the row whose id equals record.getId(). Returns how
	 * many rows changed, so 0 means the chosen table has no row with that id. A record whose id
	 * was never set carries 0.
	 */
	public synchronized int updateRecord(CallRecord record, int type){
		String tableName = type == 2 ? TABLE_FAVORITES : TABLE_ALLRECORDS;
        // Get the writable database
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, record.getName());
        values.put(KEY_PNUMBER, record.getPhoneNumber());
        values.put(KEY_RECFILE, record.getRecordingFile());
        values.put(KEY_CALLTIME, record.getCallTime());
        values.put(KEY_CALLSTATE, record.getCallState());
        values.put(KEY_AUDIOSOURCE, String.valueOf(record.getAudioSource()));
        values.put(KEY_SYNCDB, String.valueOf(record.getSyncDb()));
        values.put(KEY_SYNCGD, String.valueOf(record.getSyncGd()));
        values.put(KEY_SYNCSD, String.valueOf(record.getSyncSd()));
 
        // Update the data
        int rowsAffected = db.update(tableName, values, KEY_ID + " = ?", new String[] { String.valueOf(record.getId()) });
 
        // Close database connection
        db.close();
        
        return rowsAffected;
	}
	
	/**
	 * There is no WHERE clause, so this rewrites every PwdList row. On an empty table it changes
	 * nothing and returns 0, so a first password has to go through insertPassword.
	 */
	public synchronized int updatePassword(String pwd, String question, String answer){
        // Get the writable database
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_PASSWORD, pwd);
        values.put(KEY_PWD_QUESTION, question);
        values.put(KEY_PASS_ANSWER, answer);
 
        // Update the data
        int rowsAffected = db.update(TABLE_PWDLIST, values, null, null);
        
        // Close database connection
        db.close();
        
        return rowsAffected;
	}
	
	/**
	 * Removes by id alone and returns 0 when no row has that id.
	 */
	public synchronized int deleteRecord(CallRecord record, int type){
        // Get the writable database
        SQLiteDatabase db = this.getWritableDatabase();
 
        int rowsAffected =  db.delete((type == 2 ? TABLE_FAVORITES : TABLE_ALLRECORDS), KEY_ID + " = ?",
                new String[] { String.valueOf(record.getId()) });
 
        // Close database connection
        db.close();
        
        return rowsAffected;
	}
	
	/**
	 * Removes every filter row and returns how many were removed, which is 0 when the list was
	 * already empty.
	 */
	public synchronized int deleteAllFilters(){
        // Get the writable database
        SQLiteDatabase db = this.getWritableDatabase();
 
        int rowsAffected = db.delete(TABLE_FILTERLIST, null, null);
 
        // Close database connection
        db.close();
        
        return rowsAffected;
	}
	
	/**
	 * Empties the chosen table and returns the number of rows removed. AUTOINCREMENT ids are not
	 * reused afterwards.
	 */
	public synchronized int deleteAllRecords(int type){
        // Get the writable database
        SQLiteDatabase db = this.getWritableDatabase();
 
        int rowsAffected = db.delete((type == 2 ? TABLE_FAVORITES : TABLE_ALLRECORDS), null, null);
 
        // Close database connection
        db.close();
        
        return rowsAffected;
	}
	
	/**
	 * Clears every PwdList row. After that, hasPassword returns false and updatePassword changes
	 * nothing until insertPassword runs.
	 */
	public synchronized int deletePassword(){
        // Get the writable database
        SQLiteDatabase db = this.getWritableDatabase();
 
        int rowsAffected = db.delete(TABLE_PWDLIST, null, null);
 
        // Close database connection
        db.close();
        
        return rowsAffected;
	}
	
	/**
	 * call_time is TEXT, so DESC sorts by text comparison, and the first row is the newest only
	 * when the stored times sort chronologically as text. An empty table returns a blank record
	 * with id 0, null strings, audio source 0 and false flags, never null.
	 */
	public synchronized CallRecord getLatestRecord(int type){
		String tableName = (type == 2 ? TABLE_FAVORITES : TABLE_ALLRECORDS);
		String selectQuery = "SELECT  * FROM " + tableName + " ORDER BY "+ KEY_CALLTIME +" DESC";
		CallRecord record = new CallRecord();
        
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        
        if (cursor.moveToFirst()) {	
            record.setId(Integer.parseInt(cursor.getString(0)));
            record.setName(cursor.getString(1));
            record.setPhoneNumber(cursor.getString(2));
            record.setRecordingFile(cursor.getString(3));
            record.setCallTime(cursor.getString(4));
            record.setCallState(cursor.getString(5));
            record.setAudioSource(Integer.valueOf(cursor.getString(6)));
            record.setSyncDb(Boolean.valueOf(cursor.getString(7)));
            record.setSyncGd(Boolean.valueOf(cursor.getString(8)));
            record.setSyncSd(Boolean.valueOf(cursor.getString(9)));
        }
        cursor.close();
        db.close();
        return record;
	}

	/**
	 * Returns true only when a row exists and its password column, at position 1, is non-null.
	 * moveToFirst comes before getString because a fresh cursor sits before the first row.
	 */
	public synchronized boolean hasPassword(){
		String selectQuery = "SELECT  * FROM " + TABLE_PWDLIST;
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        
        if(cursor != null){
        	cursor.moveToFirst();
        	
        	if(cursor.getCount() > 0 && cursor.getString(1) != null){
        		cursor.close();
        		db.close();
        		return true;
        	}
        	cursor.close();
        }
        db.close();
        return false;
	}
	
	/**
	 * Reads position 1 of the first row, so it expects at least one row to exist; hasPassword is
	 * the check for that.
	 */
	public synchronized String getPassword(){
		String pwd = null;
		
		String selectQuery = "SELECT  * FROM " + TABLE_PWDLIST;
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        
        if(cursor != null){
        	cursor.moveToFirst();
        	pwd = cursor.getString(1);
        	cursor.close();
        }
        db.close();
        return pwd;
	}
	
	/**
	 * Given the PwdList column order, info[0] holds the answer from position 2 and info[1] holds
	 * the question from position 3. This is the reverse of the order insertPassword takes them in.
	 */
	public synchronized String[] getRecoveryInfo(){
		String[] info = new String[2];
		
		String selectQuery = "SELECT  * FROM " + TABLE_PWDLIST;
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        
        if(cursor != null){
        	cursor.moveToFirst();
            info[0] = cursor.getString(2);
            info[1] = cursor.getString(3);
            cursor.close();
        }
        db.close();
        return info;
	}
}
