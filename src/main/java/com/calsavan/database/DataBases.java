/*
 * Defines the schema of one SQLite table of favorite places: the column names, the table name and
 * the statement that creates it, which the database helper uses in its queries and updates.
 */
package com.calsavan.database;

import android.provider.BaseColumns;

public final class DataBases {
	public static final class CreateDB implements BaseColumns {

		public static final String COLUMN_Favorites_type = "type";
		public static final String COLUMN_Favorites_lat = "lat";
		public static final String COLUMN_Favorites_lon = "lon";
		public static final String COLUMN_Favorites_count = "count";
		public static final String COLUMN_Favorites_text_title= "title";
		public static final String COLUMN_Favorites_text= "address";

		public static final String _TABLENAME = "tbCoopFavorite";
		/**
		 * _ID comes from BaseColumns and autoincrements, so ids of deleted rows are not reused.
		 * The column order is _id, type, lat, lon, count, title, address, and reads that select
		 * all columns rely on it; for example, index 5 is title.
		 */
		public static final String _CREATE = "create table " + _TABLENAME 
				+ "("
				+ _ID + " integer primary key autoincrement, "
				+ COLUMN_Favorites_type + " Integer , "
				+ COLUMN_Favorites_lat + " text , "
				+ COLUMN_Favorites_lon + " text , "				
				+ COLUMN_Favorites_count + " Integer , "
				+ COLUMN_Favorites_text_title +" text ,"
				+ COLUMN_Favorites_text +" text "
				+ ");";
	}
}
