/*
 * Read access to the bundled places database. The constructor takes the database path and expected
 * version from the context once per process, has DatabaseOpenHelper make sure the file is copied
 * and up to date, then opens it read-only. loadItem and queryItemsInArea turn rows into DataItem
 * objects, and close must be called afterwards.
 */
package tallaria.android.finderbase.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.maps.GeoPoint;

import tallaria.android.finderbase.AppStrings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class FinderDatabase {
	private SQLiteDatabase database;
	/**
	 * Replaced by the dbVersion string resource the first time a FinderDatabase is built;
	 * DatabaseOpenHelper reads both static fields.
	 */
	static int dbVersion = 7;
	static String dbPath = null;

	public FinderDatabase(Context context) {
		// dbPath doubles as the set-up flag, so later constructors skip re-reading both values; a
		// non-numeric version resource throws NumberFormatException.
		if (dbPath == null) {
			dbPath = context.getDatabasePath("finder.db").getPath();
			dbVersion = Integer.parseInt(context.getResources().getString(AppStrings.dbVersion));
		}
		DatabaseOpenHelper openHelper = new DatabaseOpenHelper(context);
		try {
			openHelper.ensureCopied(context);
		} catch (IOException ioEx) {
			throw new Error("Unable to create database");			
		}		

		try {
			this.database = DatabaseOpenHelper.openReadOnly();
		} catch (SQLException sqlEx) {
			throw sqlEx;
		}		
	}
		
	public final DataItem loadItem(int id) {		
		DataItem item = null;
		// The column order here fixes cursor indexes 0 to 7 as they are read below.
		String query = "SELECT id, Name, Address, Phone, Description, Type, lat, lng FROM DataItems WHERE id=" + id;
		
		Cursor cursor = this.database.rawQuery(query, null);	
		// With no matching row, item stays null and that is what callers receive.
		if (cursor.moveToFirst()) {
			item = new DataItem();
		    item.id = cursor.getInt(0);
		    item.name= cursor.getString(1);
		    item.address = cursor.getString(2);
		    item.phone = cursor.getString(3);
		    item.description = cursor.getString(4); 
		    item.type = cursor.getInt(5);
		    int lat = cursor.getInt(6);
		    int lng = cursor.getInt(7);
		    item.location = new GeoPoint(lat, lng);
		}   
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		return item;
	}
	
	public final List queryItemsInArea(boolean unbounded, int lngMax, int lngMin,
			int latMax, int latMin) {
		//Only retrieve results within the visible boundary
		String boundary = unbounded ? "" : " WHERE lat <= " + Integer.toString(latMax) + " AND lat >= " + Integer.toString(latMin) + " AND lng <= "
		+ Integer.toString(lngMax) +" AND lng >= " + Integer.toString(lngMin);
		
		// The center is the integer midpoint in E6 units, e.g. latMax 47200000 and latMin 47000000
		// give 47100000.
		int centerLat = (latMax + latMin)/2;
		int centerLng = (lngMax + lngMin)/2;
		
		String latitude = Integer.toString(centerLat);
		String longitude = Integer.toString(centerLng);
					
		List items = new ArrayList();		
		// Distance is the squared difference in E6 units, which ranks rows by nearness without
		// being a true distance; LIMIT keeps at most 100 rows.
		String query = "SELECT id, Name, Address, Phone, Description, Type, lat, lng," +
			"((lat-(" + latitude + "))*(lat-(" + latitude + ")) + (lng -(" + longitude + "))*(lng -(" + longitude +"))) As Distance " +
			"FROM DataItems"+ boundary + " ORDER BY Distance LIMIT " + 100;

		Cursor cursor = this.database.rawQuery(query, null);
		
		if (cursor.moveToFirst()) {
		    do {
		    	DataItem item = new DataItem();
		    	item.id = cursor.getInt(0);
		    	item.name= cursor.getString(1);
		    	item.address = cursor.getString(2);
		    	item.phone = cursor.getString(3);
		    	item.description = cursor.getString(4); 
		    	item.type = cursor.getInt(5);
		    	int lat = cursor.getInt(6);
		    	int lng = cursor.getInt(7);
		    	item.location = new GeoPoint(lat, lng);
		    	items.add(item);
		    } while (cursor.moveToNext()); 
		}
		
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		
		return items;
	}
	
	public final void close() {
		this.database.close();
	}
}
