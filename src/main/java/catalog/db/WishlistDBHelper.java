/*
 * Holds one SQLite database, wishlist.db at schema version 1, with a single table of products
 * keyed by product id, shared through one lazily created instance.
 */
package catalog.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The products the user has put on the wish list.
 */
public class WishlistDBHelper extends SQLiteOpenHelper {
    private static final String TABLE = "wishlist";
    private static WishlistDBHelper instance;

    private WishlistDBHelper(Context context) {
        super(context, "wishlist.db", null, 1);
    }

    /**
     * Synchronized so two threads cannot each create an instance; the application context is kept,
     * so the static field does not hold the caller's activity.
     */
    public static synchronized WishlistDBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WishlistDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (product_id TEXT PRIMARY KEY, name TEXT, price TEXT, image_url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void clearTable() {
        // A null where clause deletes every row but keeps the table.
        getWritableDatabase().delete(TABLE, null, null);
    }
}
