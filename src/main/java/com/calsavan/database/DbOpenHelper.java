/*
 * Wraps an SQLite database of favorite places, with methods to add, delete, update, count and list
 * them. open() must run before anything else: it builds the inner SQLiteOpenHelper, which creates
 * the table on first use and recreates it on a version change. It stores the writable handle in a
 * static field that all instances share, so close() on one instance closes it for every instance.
 * Most reads copy rows into favorite objects or strings and close the cursor before returning, but
 * getAllColumns hands its cursor to the caller.
 */
package com.calsavan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.calsavan.obj.objFavoritesLocation;

import java.util.Vector;

public class DbOpenHelper {

	private static final String DATABASE_NAME = "dbo_coop.db";
	private static final int DATABASE_VERSION = 3;
	private Context mContext = null;
	/**
	 * Static, so a later open() from any instance replaces the handle that the other instances
	 * use.
	 */
	public static SQLiteDatabase m_db;
	private DatabaseHelper m_db_helper;

	public DbOpenHelper(Context context) {
		mContext = context;
	}

	/**
	 * Returns this so the call can be chained after the constructor, as in new
	 * DbOpenHelper(ctx).open().
	 */
	public DbOpenHelper open() throws SQLException {
		m_db_helper = new DatabaseHelper(mContext, DATABASE_NAME, null,DATABASE_VERSION);
		m_db = m_db_helper.getWritableDatabase();
		return this;
	}

	public void close() {
		m_db.close();
	}

	/**
	 * Adds a favorite with count 1 unless some row already has the same address; title, lat and
	 * lon play no part in the match. The duplicate check scans every row in Java instead of
	 * filtering in SQL.
	 */
	public void insertColumn(String favorites_lat,String favorites_lon,String favorites_text,String favorites_title) {
		Cursor cursor = null;
		try {
			cursor = m_db
					.query(DataBases.CreateDB._TABLENAME, 
							new String[] {
										DataBases.CreateDB._ID, 											 
										DataBases.CreateDB.COLUMN_Favorites_text,
										DataBases.CreateDB.COLUMN_Favorites_lat,
										DataBases.CreateDB.COLUMN_Favorites_lon,
										DataBases.CreateDB.COLUMN_Favorites_text_title}, 
										null, 
										null, 
										null, 
										null, 
										null);
			// An entry with the same address already exists: nothing to insert
			if (cursor.getColumnCount() == 5 )
			{
				// Column 1 of this projection is the address, and the comparison is exact and
				// case-sensitive.
				while(cursor.moveToNext())
				{
					if (favorites_text.equals(cursor.getString(1)) )
						return;
				}
			}
		} catch (Exception e) {
			// A failed lookup is only logged, and control then falls through to the insert, so the
			// row is added without the duplicate check.
			Log.e("Get Items Exception!", e.getMessage());
		}finally{
			// The finally block also runs on the early return above, so the cursor is closed on
			// that path too.
			if( cursor != null && !cursor.isClosed() ) cursor.close();
		}

		ContentValues values = new ContentValues();
		values.put(DataBases.CreateDB.COLUMN_Favorites_lat, favorites_lat);
		values.put(DataBases.CreateDB.COLUMN_Favorites_lon, favorites_lon);
		values.put(DataBases.CreateDB.COLUMN_Favorites_text, favorites_text);
		values.put(DataBases.CreateDB.COLUMN_Favorites_text_title, favorites_title);
		// Type is not put, so new rows keep a null type.
		values.put(DataBases.CreateDB.COLUMN_Favorites_count, 1);
		m_db.insert(DataBases.CreateDB._TABLENAME, null, values);
	}

	public boolean deleteColumn(long rowId) {
		// Returns true only when at least one row was removed; an unknown id gives false.
		return m_db.delete(DataBases.CreateDB._TABLENAME, DataBases.CreateDB._ID + "=" + rowId, null) > 0;
	}
	public boolean deleteColumn(String title) {
		// Matches on title, so every row that shares the title is removed, not just one.
		return m_db.delete(DataBases.CreateDB._TABLENAME, DataBases.CreateDB.COLUMN_Favorites_text_title + "=?", new String[] { title }) > 0;
	}

	/**
	 * Selects all columns in table order; the caller owns the returned cursor and must close it.
	 */
	public Cursor getAllColumns() {
		return m_db.query(DataBases.CreateDB._TABLENAME, null, null, null, null,
				null, null);
	}
	
	/**
	 * Counts the rows by loading a full cursor and closing it right away.
	 */
	public int getCount()
	{
		Cursor c = getAllColumns();
		int count = c.getCount();
		c.close();
		return count;
	}
	
	/**
	 * Looks up a row by exact address and returns its title. It returns an empty string when
	 * nothing matches or the query fails, and with several matches it uses only the first row.
	 */
	public String getFindColumn(String favorites_text) {
		String value = "";
		Cursor cursor = null;
		
        try {
            cursor = m_db.query(DataBases.CreateDB._TABLENAME, 
            		null,
                    DataBases.CreateDB.COLUMN_Favorites_text + "=?",
                     new String[] { favorites_text }, null, null, null);

            if (cursor.moveToFirst()) 
            {
            	// With no projection the columns come in table order, where index 5 is the title.
            	value = cursor.getString(5);
            }

        } catch (Exception e) {
        	Log.e("Get Items Exception!", e.getMessage());
        }finally{
        	if( cursor != null && !cursor.isClosed() ) cursor.close();
        }     
        return value;
	}
	/**
	 * Lists the favorites with the highest count first. Returns an empty vector for an empty
	 * table, and null if the query throws before the vector is created.
	 */
	public Vector<objFavoritesLocation> getItems() {
		Cursor cursor = null;
        Vector<objFavoritesLocation> items = null;
        
        try {
        	cursor = m_db
					.query(DataBases.CreateDB._TABLENAME, 
							new String[] { DataBases.CreateDB._ID, 											 
										DataBases.CreateDB.COLUMN_Favorites_text,
										DataBases.CreateDB.COLUMN_Favorites_lat,
										DataBases.CreateDB.COLUMN_Favorites_lon,
										DataBases.CreateDB.COLUMN_Favorites_count,
										DataBases.CreateDB.COLUMN_Favorites_text_title}, null, null, null, null,
							DataBases.CreateDB.COLUMN_Favorites_count + " DESC");
			items = new Vector<objFavoritesLocation>();
			// Indexes 0 to 5 below follow the six-column projection above, not table order.
			if (cursor.getColumnCount() == 6) {
				while (cursor.moveToNext()) {
					objFavoritesLocation favorite = new objFavoritesLocation();
					favorite.m_id = cursor.getInt(0);
					favorite.m_favorites_address = cursor.getString(1);
					favorite.m_favorites_lat = cursor.getString(2);
					favorite.m_favorites_lon = cursor.getString(3);
					favorite.m_favorites_count = cursor.getInt(4);
					favorite.m_favorites_title = cursor.getString(5);
					items.add(favorite);
				}
			}

        } catch (Exception e) {
        	Log.e("Get Items Exception!", e.getMessage());
        }finally{
        	if( cursor != null && !cursor.isClosed() ) cursor.close();
        }
        
        return items;
	}
	
	/**
	 * Rewrites the place and title for one id and leaves count and type as they are. Returns false
	 * when no row has that id.
	 */
	public boolean updateColumn( long rowId , String lat,String lon,String text,String title) {
        ContentValues args = new ContentValues();
        args.put(DataBases.CreateDB.COLUMN_Favorites_lat, lat);
        args.put(DataBases.CreateDB.COLUMN_Favorites_lon, lon);
        args.put(DataBases.CreateDB.COLUMN_Favorites_text, text);
        args.put(DataBases.CreateDB.COLUMN_Favorites_text_title, title);
        return m_db.update(DataBases.CreateDB._TABLENAME, args, DataBases.CreateDB._ID + "=" + rowId, null) > 0;
    }

	/**
	 * getWritableDatabase in open() calls these: onCreate when the file has no database yet, and
	 * onUpgrade when the stored version is lower than DATABASE_VERSION.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DataBases.CreateDB._CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drops the table and recreates it, so an upgrade from any older version discards all
			// stored favorites instead of migrating them.
			db.execSQL("DROP TABLE IF EXISTS " + DataBases.CreateDB._TABLENAME);
			onCreate(db);
		}
	}
}
