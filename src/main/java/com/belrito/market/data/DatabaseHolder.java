/*
 * Static holder for one greenDAO DaoSession. initDatabase opens the database and creates the
 * session, and getDatabase hands it out. Callers must run initDatabase first.
 */
package com.belrito.market.data;

import android.content.Context;

import com.belrito.market.gen.DaoMaster;
import com.belrito.market.gen.DaoSession;

/**
 * Holds the app's one greenDAO session over the SQLite database "market.db".
 */
public class DatabaseHolder {

    private static final String DATABASE_NAME = "market.db";

    private static DaoSession daoSession;

    /**
     * Opens (creating when needed) the database and starts the session getDatabase returns. Called
     * once from MarketApplication.onCreate.
     */
    public static void initDatabase(Context context) {
        // DevOpenHelper drops and recreates every table when the stored schema version differs
        // from DaoMaster.SCHEMA_VERSION. Stored rows therefore do not survive a version change.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DATABASE_NAME);
        // Calling this again replaces the session. Any DAOs taken from the old session keep
        // pointing at the old one.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * The session of initDatabase; null before it ran.
     */
    public static DaoSession getDatabase() {
        return daoSession;
    }
}
