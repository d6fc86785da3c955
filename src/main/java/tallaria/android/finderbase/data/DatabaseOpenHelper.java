package tallaria.android.finderbase.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Used to create the file and track its version; queries open the file directly by path instead.
 */
final class DatabaseOpenHelper extends SQLiteOpenHelper {
    
    DatabaseOpenHelper(Context context) {    	
        // SQLiteOpenHelper compares this version with the stored one and calls onUpgrade when the
        // stored one is lower.
        super(context, "finder.db", null, FinderDatabase.dbVersion);        
    }
    
    public static SQLiteDatabase openReadOnly() {
        return SQLiteDatabase.openDatabase(FinderDatabase.dbPath, null,  SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
    }

	/**
	 * True only if the file opens and its version is at least dbVersion. An older file is deleted;
	 * a missing file just returns false.
	 */
	private final static boolean isUpToDate(Context context) {
		boolean ok = false;
		
	    //Open database, and check the database version
	    SQLiteDatabase openTestDb = null;
	    try {
	    	openTestDb = SQLiteDatabase.openDatabase(FinderDatabase.dbPath,null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY );
	    } catch (SQLiteException se) {
	    	//The database does not exist yet
	    }
	    if (openTestDb != null) {
		    int testVersion = openTestDb.getVersion();
		    openTestDb.close();
	    
		    if (testVersion < FinderDatabase.dbVersion) {
		    	//The existing database does not match the expected version, so delete it
		    	context.deleteDatabase("finder.db");
		    } else {
		    	ok = true;  	
		    }
	    }
	    
	    return ok;		
	}


    public final void ensureCopied(Context context) throws IOException {
    	if (!isUpToDate(context)) {
    		//Database doesn't exist, so create it but don't copy the file
    		SQLiteDatabase createDb = getReadableDatabase();
    		if (createDb != null) createDb.close();

	        //Copy over the database file from the application resources
	        try {
	        	InputStream input = context.getAssets().open("finder.db");        	
	    		OutputStream output = new FileOutputStream(FinderDatabase.dbPath);
	    		byte[] buffer = new byte[1024];
	    		int length;
	    		while ((length = input.read(buffer)) > 0) output.write(buffer, 0, length);
	    		output.flush();		        	
	    		output.close();
	    		input.close();
	        } catch (IOException ioex) {
	        	throw new Error("Error copying database");
	        }

	        //Update the version number
	        SQLiteDatabase testDb = null;
	        try {
	        	// Opened writable to store the version. Without it, isUpToDate would see a stale
	        	// version and copy again on the next launch.
	        	testDb = SQLiteDatabase.openDatabase(FinderDatabase.dbPath,null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		        if (testDb != null) {
		        	testDb.setVersion(FinderDatabase.dbVersion);
		        	testDb.close();
		        }
	        } catch (SQLiteException se) {
	        	//Leave the version unchanged if the database cannot be updated
	        }
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        //Create table
        db.execSQL("CREATE TABLE DataItems(id INTEGER PRIMARY KEY, ORG TEXT, Name TEXT, Address TEXT, Phone TEXT, Description TEXT, Type INTEGER, lat INTEGER, lng INTEGER)");    	
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	//Drop and re-create the table
        db.execSQL("DROP TABLE IF EXISTS DataItems");
        db.execSQL("CREATE TABLE DataItems(id INTEGER PRIMARY KEY, ORG TEXT, Name TEXT, Address TEXT, Phone TEXT, Description TEXT, Type INTEGER, lat INTEGER, lng INTEGER)");
    }
}
