/*
 * Stores map items in the SQLite table item_table and reads them back. It reaches the database
 * through the shared DBItemOpenHelper. Insert, update and delete each take a string array of at
 * least six entries, addressed by the TITLE to DATE constants, and every value is stored as a
 * string. Each write method opens a writable database, runs one statement, shows a Toast with the
 * outcome and closes the database in a finally block. The read methods use the same constants as
 * cursor column positions, so the order of DBItemOpenHelper.COLUMNS must be title, time, address,
 * latitude, longitude, date. getInstance hands out one shared instance.
 */
package mapsecond.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import mapsecond.app.R;
import mapsecond.layer.MapItemBeans;

public class DBSqLite {

    //  Context
    private Context mContext;

    //  DBHelper
    private DBItemOpenHelper mDBHelper;
    /**
     * Reused buffer that selectAllDB returns. A caller that keeps the list will see it cleared and
     * refilled by the next selectAllDB call.
     */
    private ArrayList<MapItemBeans> mItemList;

    /**
     * Returned by the write methods, without touching the database, when the input array is too
     * short.
     */
    public static final int ERROR = -1;
    /**
     * TITLE to DATE serve two roles: they index the info array passed to the write methods, and
     * they are column positions in cursors queried with DBItemOpenHelper.COLUMNS.
     */
    public static final int TITLE = 0;
    public static final int TIME = 1;
    public static final int ADDRESS = 2;
    public static final int LATITUDE = 3;
    public static final int LONGITUDE = 4;
    public static final int DATE = 5;
    /**
     * Minimum length of the info array. A five-element array makes insertDB, updateDB and deleteDB
     * return ERROR.
     */
    public static final int COLUMN_MAX = 6;
    /**
     * Starting value of the count, which getItemCount returns if its query throws.
     */
    public static final int COUNT = 0;

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static DBSqLite instance;

    /**
     * コンストラクタ.
     */
    public DBSqLite(Context ctx) {
        Logger.log(Logger.debug,getClass().getName(),"DBSqLite");
        //  コンテキストの取得
        mContext = ctx;

        // The helper comes from its own getInstance, so all users share one open helper.
        mDBHelper = DBItemOpenHelper.getInstance(ctx);
        mItemList = new ArrayList<MapItemBeans>();
    }

    /**
     * クラスのインスタンスを取得する.
     */
    public synchronized static DBSqLite getInstance(Context context) {
        // Synchronized, so two threads cannot both see null and build two instances. The context
        // from the first call is kept, and contexts passed to later calls are ignored.
        if (instance == null) {
            instance = new DBSqLite(context);
        }
        return instance;
    }

    /**
     * データ登録.
     *
     * @param info
     */
    public synchronized long insertDB(String[] info) {
        // Starts at ERROR so that the early return below gives -1.
        long id = ERROR;
        if (info.length < COLUMN_MAX) {
            return id;
        }
        Logger.log(Logger.debug, getClass().getName(), "insertDB title: " + info[TITLE] + " time: " + info[TIME]
                + " address: " + info[ADDRESS] + " latitude: " + info[LATITUDE] + " longitude: " + info[LONGITUDE]
                + " DATE: " + info[DATE]);

        //  DBの登録
        ContentValues values = new ContentValues();
        values.put("title", info[TITLE]);
        values.put("time", info[TIME]);
        values.put("address", info[ADDRESS]);
        values.put("latitude", info[LATITUDE]);
        values.put("longitude", info[LONGITUDE]);
        values.put("date", info[DATE]);

        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        // Set to 0 before the try, so an exception thrown by insert leaves 0.
        // SQLiteDatabase.insert itself returns -1 when the row can't be added.
        id = 0;
        try {
            // Returns the new row id, which is positive on success, so the check below shows the
            // ok toast.
            id = db.insert("item_table", null, values);
            if (id > 0) {
                Toast.makeText(mContext, mContext.getString(R.string.db_insert_ok), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.db_insert_ng), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Logger.log(Logger.error, getClass().getName(), "insertDB error: " + e);
            Toast.makeText(mContext, mContext.getString(R.string.db_insert_ng), Toast.LENGTH_SHORT).show();
        } finally {
            // The database is closed even when insert throws. The toast has already been shown by
            // that point.
            db.close();
        }
        Logger.log(Logger.debug, getClass().getName(), "insertDB id: " + id);
        return id;
    }

    /**
     * データ変更.
     *
     * @param info
     */
    public synchronized long updateDB(String[] info) {
        // Short input returns -1, the same as insertDB.
        long id = ERROR;
        if (info.length < COLUMN_MAX) {
            return id;
        }
        Logger.log(Logger.debug, getClass().getName(), "updateDB title: " + info[TITLE] + " time: " + info[TIME]
                + " address: " + info[ADDRESS] + " latitude: " + info[LATITUDE] + " longitude: " + info[LONGITUDE]
                + " DATE: " + info[DATE]);

        //  DBの変更
        ContentValues values = new ContentValues();
        // Only title, time and address are rewritten. Latitude, longitude and date stay as they
        // are and serve as the key in the where clause below.
        values.put("title", info[TITLE]);
        values.put("time", info[TIME]);
        values.put("address", info[ADDRESS]);

        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        String find = "latitude =? and longitude =? and date =?";
        // Bound parameters fill the three ? placeholders in order: latitude, longitude, date.
        String[] param = {info[LATITUDE], info[LONGITUDE], info[DATE]};
        Logger.log(Logger.debug, getClass().getName(), "updateDB find: " + find + " param[0]: " + param[0]
                + " param[1]: " + param[1] + " param[2]: " + param[2]);
        id = 0;
        try {
            // update returns the number of changed rows, and every row that matches is changed.
            // The result is 0 when no row has those three values, which shows the failure toast.
            id = db.update("item_table", values, find, param);
            if (id > 0) {
                Toast.makeText(mContext, mContext.getString(R.string.db_update_ok), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.db_update_ng), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Logger.log(Logger.error, getClass().getName(), "insertDB error: " + e);
            Toast.makeText(mContext, mContext.getString(R.string.db_update_ng), Toast.LENGTH_SHORT).show();
        } finally {
            db.close();
        }
        Logger.log(Logger.debug, getClass().getName(), "updateDB id: " + id);
        return id;
    }

    /**
     * データ削除.
     *
     * @param info
     */
    public synchronized long deleteDB(String[] info) {
        // Declared as int because delete returns an int count; it is widened to long on return.
        int id = ERROR;
        if (info.length < COLUMN_MAX) {
            return id;
        }
        Logger.log(Logger.debug, getClass().getName(), "deleteDB title: " + info[TITLE] + " time: " + info[TIME]
                + " address: " + info[ADDRESS] + " latitude: " + info[LATITUDE] + " longitude: " + info[LONGITUDE]
                + " DATE: " + info[DATE]);

        //  DBの削除
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        // Deletion matches on title and date, not on the coordinates that updateDB uses. Every row
        // sharing both values is removed at once, and the count of removed rows is returned.
        String find = "title =? and date =?";
        String[] param = {info[TITLE], info[DATE]};
        Logger.log(Logger.debug, getClass().getName(), "deleteDB find: " + find + " param[0]: " + param[0]
                + " param[1]: " + param[1]);
        id = 0;
        try {
            // Returns the number of rows removed, or 0 when nothing matched.
            id = db.delete("item_table", find, param);
            Logger.log(Logger.debug, getClass().getName(), "deleteDB id: " + id);

            if (id > 0) {
                Toast.makeText(mContext, mContext.getString(R.string.db_delete_ok), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.db_delete_ng), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Logger.log(Logger.error, getClass().getName(), "deleteDB error: " + e);
            Toast.makeText(mContext, mContext.getString(R.string.db_delete_ng), Toast.LENGTH_SHORT).show();
        } finally {
            db.close();
        }
        return id;
    }

    /**
     * データ全削除.
     */
    public synchronized long deleteAllDB() {
        Logger.log(Logger.debug, getClass().getName(), "deleteAllDB");
        int id = 0;
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        try {
            String find = null;
            String[] param = null;
            // A null where clause removes every row and returns how many were removed. If the
            // table was already empty the count is 0, so the not-ok toast is shown.
            id = db.delete("item_table", find, param);
            Logger.log(Logger.debug, getClass().getName(), "deleteAllDB id: " + id);
            if (id > 0) {
                Toast.makeText(mContext, mContext.getString(R.string.db_delete_all_ok), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.db_delete_all_ng), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Logger.log(Logger.error, getClass().getName(), "deleteAllDB error: " + e);
            Toast.makeText(mContext, mContext.getString(R.string.db_delete_all_ng), Toast.LENGTH_SHORT).show();
        } finally {
            db.close();
        }
        return id;
    }

    /**
     * データ件数取得.
     */
    public int getItemCount() {
        Logger.log(Logger.debug, getClass().getName(), "getItemCount");
        // Unlike the write methods, this method and the two select methods are not synchronized.
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        int count = COUNT;
        try {
            String sql = "select count(*) from item_table";
            Cursor c = db.rawQuery(sql, null);
            c.moveToFirst();
            // The single count(*) value is read as a string and parsed. If any step throws, count
            // keeps COUNT (0) and the error is only logged.
            count = Integer.parseInt(c.getString(0));
            c.close();
            Logger.log(Logger.debug, getClass().getName(), "getItemCount finish count: " + count);
        } catch (Exception e) {
            Logger.log(Logger.error, getClass().getName(), "getItemCount error: " + e);
        } finally {
            db.close();
        }
        return count;
    }

    /**
     * 選択データ抽出.
     *
     * @param latitude
     * @param date
     */
    public MapItemBeans selectDB(String latitude, String date) {
        Logger.log(Logger.debug, getClass().getName(), "selectDB");

        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        MapItemBeans item = null;

        // Matches on latitude and date only, and moveToFirst takes the first matching row, so
        // further rows with the same pair are ignored.
        String find = "latitude =? and date =?";
        String[] param = {latitude, date};
        Logger.log(Logger.debug, getClass().getName(), "selectDB find: " + find + " param[0]: " + param[0]
                + " param[1]: " + param[1]);
        try {

            // The projection is DBItemOpenHelper.COLUMNS, which lets the TITLE to DATE constants
            // address the cursor columns directly.
            Cursor c = db.query("item_table", DBItemOpenHelper.COLUMNS, find, param, null, null, null, null);
            if (c.moveToFirst()) {
                Logger.log(Logger.debug, getClass().getName(), "selectDB c.getString(LATITUDE): " + c.getString(LATITUDE)
                        + " c.getDouble(LONGITUDE): " + c.getDouble(LONGITUDE));
                // The stored latitude and longitude strings are read back as doubles to build the
                // LatLng.
                item = new MapItemBeans(
                        new LatLng(c.getDouble(LATITUDE), c.getDouble(LONGITUDE)),
                        c.getString(TITLE), c.getString(TIME), c.getString(ADDRESS), c.getString(DATE));
            } else {
                // When no row matches, a toast is shown and null is returned. A caught exception
                // also returns null, but without a toast.
                Toast.makeText(mContext, mContext.getString(R.string.db_noItem), Toast.LENGTH_SHORT).show();
            }
            c.close();
        } catch (Exception e) {
            Logger.log(Logger.error, getClass().getName(), "selectDB error: " + e);
        } finally {
            db.close();
        }
        return item;
    }

    /**
     * 全データ抽出.
     */
    public synchronized ArrayList<MapItemBeans> selectAllDB() {
        Logger.log(Logger.debug, getClass().getName(), "selectAllDB");

        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        // The list is cleared before the query, so if the query throws, the caller gets the rows
        // added up to that point, or none.
        mItemList.clear();

        try {
            Cursor c = db.query("item_table", DBItemOpenHelper.COLUMNS, null, null, null, null, null, null);
            // The loop runs getCount times and advances with moveToNext after each row. With an
            // empty table, count is 0 and no row is read from the unpositioned cursor.
            c.moveToFirst();
            int count = c.getCount();
            for (int i = 0; i < count; i++) {
                mItemList.add(new MapItemBeans(new LatLng(c.getDouble(LATITUDE), c.getDouble(LONGITUDE)),
                        c.getString(TITLE), c.getString(TIME), c.getString(ADDRESS), c.getString(DATE)));
                c.moveToNext();
            }
            c.close();
            Logger.log(Logger.debug, getClass().getName(), "selectAllDB finish count: " + count);
        } catch (Exception e) {
            Logger.log(Logger.error, getClass().getName(), "selectAllDB error: " + e);
        } finally {
            db.close();
        }
        return mItemList;
    }
}
