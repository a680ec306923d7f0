/*
 * Creates and upgrades the SQLite file for saved items and hands out one shared helper through
 * getInstance. The table stores title, time, address and date as text and the coordinates as
 * reals, with date as the primary key. COLUMNS also names SQLite's built-in rowid so queries can
 * fetch it.
 */
package mapsecond.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBItemOpenHelper extends SQLiteOpenHelper {

	public static final String TABLE_NAME 	= "item_table";
	public static final String TITLE		= "title";
	public static final String TIME			= "time";
	public static final String ADDRESS		= "address";
	public static final String LATITUDE		= "latitude";
	public static final String LONGITUDE	= "longitude";
	public static final String DATE			= "date";
	public static final String ROWID		= "rowid";
	public static final String DB_NAME 		= "item.db";
	public static final int  DB_VERSION		= 1;
	
	public static final String COLUMNS[] 	= { TITLE, TIME, ADDRESS, LATITUDE, LONGITUDE, DATE, ROWID };
	
	private static DBItemOpenHelper instance;
	
	/**
	 * Synchronized so that two threads cannot both see null and build separate helpers. The
	 * context from the first call is kept and later ones are ignored.
	 */
	public static synchronized DBItemOpenHelper getInstance( Context context ) {

	        if ( instance == null ) {
	        	// クラスインスタンス生成
	            instance = new DBItemOpenHelper( context );
	        }

	        return instance;
	}
	
	/**
	 * コンストラクタ
	 */
	public DBItemOpenHelper( Context context ) {

		super( context, DB_NAME, null, DB_VERSION );

		Logger.log( Logger.debug, this.getClass().getName(), 
			"DBItemOpenHelper" );
	}

	/**
	 * テーブル作成
	 */
	@Override
	public void onCreate( SQLiteDatabase db ) {

		Logger.log( Logger.debug, this.getClass().getName(), 
			"onCreate db: " + db );

		// Date is the primary key, so two items with identical date text cannot both be stored.
		// The finished statement reads create table item_table(title TEXT,time TEXT,address
		// TEXT,latitude REAL,longitude REAL,date TEXT PRIMARY KEY);
		String WORLD_STRUCT = TITLE + " TEXT" +
							  "," + TIME + " TEXT" +
							  "," + ADDRESS + " TEXT" +
							  "," + LATITUDE + " REAL" +
							  "," + LONGITUDE + " REAL" +
							  "," + DATE + " TEXT PRIMARY KEY";
		
		// テーブル作成のSQL作りこみ
		String query = "create table " + TABLE_NAME + "(" +
				WORLD_STRUCT +
				");";

		// DBの作成
		db.execSQL( query );
		
		Logger.log( Logger.debug, this.getClass().getName(), 
			"onCreate query: " + query );
	}

	/**
	 * DBオープン時
	 */
	@Override
	public void onOpen( SQLiteDatabase db ) {

		Logger.log( Logger.debug, this.getClass().getName(), 
			"onOpen db: " + db );

		super.onOpen( db );
	}

	@Override
	public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {

		Logger.log( Logger.debug, this.getClass().getName(), 
			"onUpgrade db: " + db + ""
			+ " oldVersion: " + oldVersion + ""
			+ " newVersion: " + newVersion );

		// 古いテーブルを削除して再作成する
		db.execSQL( "drop table if exists " + TABLE_NAME );
		// Because the table is dropped before being recreated, raising DB_VERSION erases every
		// saved item.
		onCreate( db );
	}

}
