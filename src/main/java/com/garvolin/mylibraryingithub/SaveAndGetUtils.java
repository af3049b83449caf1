/*
 * Small table store on SQLite. The app registers each table's description with initConfig: the
 * reserved keys dbName (table), dbKey (key column, generated) and dbType (its type), every other
 * entry a column name and its type. createDB makes a table current, then clearData, saveData and
 * getAllData work on it. The current table is kept per thread, so two threads filling two tables
 * at once keep their rows apart.
 */
package com.garvolin.mylibraryingithub;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaveAndGetUtils {
    private static final Map<String, Map<String, String>> configs = new HashMap<>();
    private static SaveAndGetUtils instance;

    private final Context context;
    private final SQLiteDatabase db;
    private final ThreadLocal<Map<String, String>> current = new ThreadLocal<>();

    private SaveAndGetUtils(Context context) {
        this.context = context;
        db = context.openOrCreateDatabase("save_and_get.db", Context.MODE_PRIVATE, null);
    }

    public static void initConfig(String name, HashMap<String, String> config) {
        configs.put(name, config);
    }

    public static synchronized SaveAndGetUtils getInstance() {
        // A new application (context) gets its own database.
        if (instance == null || instance.context != MyApplication.getAppContext()) {
            instance = new SaveAndGetUtils(MyApplication.getAppContext());
        }
        return instance;
    }

    /**
     * Creates the registered table when missing and makes it current for this thread; false for
     * a name that was never registered or a table that cannot be made.
     */
    public boolean createDB(String name) {
        Map<String, String> config = configs.get(name);
        if (config == null) {
            return false;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + config.get("dbName")
                + " (" + config.get("dbKey") + " INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, String> entry : config.entrySet()) {
            String key = entry.getKey();
            if (!key.equals("dbName") && !key.equals("dbKey") && !key.equals("dbType")) {
                sql.append(", ").append(key).append(entry.getValue().equals("int") ? " INTEGER" : " TEXT");
            }
        }
        try {
            db.execSQL(sql.append(")").toString());
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        current.set(config);
        return true;
    }

    public void clearData() {
        db.delete(current.get().get("dbName"), null, null);
    }

    public void saveData(Map<String, Object> row) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Object> entry : row.entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        db.insert(current.get().get("dbName"), null, values);
    }

    /**
     * Every row of the current table in insertion order, each made into a cls through Gson with
     * column names as field names (so cls needs no no-arg constructor).
     */
    public <T> List<T> getAllData(Class<T> cls) {
        Map<String, String> config = current.get();
        List<T> list = new ArrayList<>();
        Gson gson = new Gson();
        Cursor cursor = db.query(config.get("dbName"), null, null, null, null, null, config.get("dbKey") + " ASC");
        while (cursor.moveToNext()) {
            JsonObject object = new JsonObject();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                object.addProperty(cursor.getColumnName(i), cursor.getString(i));
            }
            list.add(gson.fromJson(object, cls));
        }
        cursor.close();
        return list;
    }
}
