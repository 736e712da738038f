/*
 * Stores each screen's component list in a local table and turns stored rows back into component
 * objects. saveScreen replaces a screen's rows in one transaction, keeping each component's JSON
 * with its array index as position. getComponents reads the rows back in position order and builds
 * each through createComponent, which finds the class from the component_type number.
 */
package com.dortevel.master.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortevel.master.common.BaseComponent;
import com.dortevel.master.db.DbHelper;
import com.dortevel.master.fragment.component.Component_Unknown;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each screen's components as the backend sent them and makes their component objects.
 */
public class DataManager {
    private final DbHelper dbHelper;

    public DataManager(Context context) {
        dbHelper = new DbHelper(context);
    }

    public void saveScreen(int screenId, JSONArray components) {
        SQLiteDatabase db = dbHelper.open();
        db.beginTransaction();
        try {
            // The delete and the inserts share one transaction, so the save is a full replace. If
            // an insert throws, endTransaction runs without setTransactionSuccessful, the work is
            // rolled back and the old rows stay.
            db.delete(DbHelper.COMPONENT_TABLE, "screen_id = ?", new String[]{"" + screenId});
            // A null array only clears the screen's rows.
            for (int i = 0; components != null && i < components.length(); i++) {
                JSONObject component = components.optJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("screen_id", screenId);
                values.put("position", i);
                // optInt gives 0 when the key is missing or is not a number.
                values.put("component_id", component.optInt("component_id"));
                values.put("component_type", component.optInt("component_type"));
                values.put("data", component.toString());
                db.insert(DbHelper.COMPONENT_TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The screen's components from position offset on.
     */
    public List<BaseComponent> getComponents(int screenId, int offset, boolean refresh) {
        List<BaseComponent> components = new ArrayList<BaseComponent>();
        // Offset 0 returns every component. Offset 5 skips positions 0 to 4.
        Cursor c = dbHelper.open().query(DbHelper.COMPONENT_TABLE, new String[]{"data"}, "screen_id = ? AND position >= ?",
                new String[]{"" + screenId, "" + offset}, null, null, "position");
        try {
            while (c.moveToNext()) {
                components.add(createComponent(screenId, new JSONObject(c.getString(0))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            c.close();
        }
        return components;
    }

    /**
     * A component shows through its type's class, Component_&lt;type&gt;, else through Component_Unknown.
     */
    public static BaseComponent createComponent(int screenId, JSONObject json) {
        int type = json.optInt("component_type");
        BaseComponent component;
        try {
            // For example, type 3 resolves to Component_3 in the component package. Any failure
            // falls back to Component_Unknown, such as no such class, no public no-argument
            // constructor, or a class that is not a BaseComponent.
            component = (BaseComponent) Class.forName("com.dortevel.master.fragment.component.Component_" + type).newInstance();
        } catch (Exception e) {
            component = new Component_Unknown();
        }
        component.component.componentId = json.optInt("component_id");
        component.component.componentType = type;
        component.component.screenId = screenId;
        component.componentJsonObject = json;
        component.componentProperties = json.toString();
        // initializeComponent is called last, after the ids, JSON and properties are set, so it
        // can read them.
        component.initializeComponent();
        return component;
    }
}
