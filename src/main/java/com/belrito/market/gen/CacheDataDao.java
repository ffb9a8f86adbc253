/*
 * Maps CacheData objects to rows of CACHE_DATA and back for greenDAO. The bindValues overloads
 * write an entity into a prepared statement, the readEntity methods rebuild one from a cursor, and
 * the key methods tie the entity's id to the SQLite row id. Column order must stay aligned in
 * three places: Properties ordinals and cursor offsets run 0 to 3, and statement parameters run 1
 * to 4. CACHE_NAME is UNIQUE, so a plain insert of a second row with an existing name violates the
 * constraint.
 */
package com.belrito.market.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belrito.market.bean.CacheData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CACHE_DATA", in greenDAO's generated form.
 */
public class CacheDataDao extends AbstractDao<CacheData, Long> {

    public static final String TABLENAME = "CACHE_DATA";

    /**
     * Properties of entity CacheData, for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, which matches the cursor offsets read below.
         * The true marks the primary key.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property cacheName = new Property(1, String.class, "cacheName", false, "CACHE_NAME");
        public final static Property cacheTime = new Property(2, long.class, "cacheTime", false, "CACHE_TIME");
        public final static Property cacheData = new Property(3, byte[].class, "cacheData", false, "CACHE_DATA");
    }

    public CacheDataDao(DaoConfig config) {
        super(config);
    }

    public CacheDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, the CREATE fails on an existing table.
        // DaoMaster.OpenHelper.onCreate passes false because the file is new.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CACHE_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CACHE_NAME\" TEXT UNIQUE," + // 1: cacheName
                "\"CACHE_TIME\" INTEGER NOT NULL," + // 2: cacheTime
                "\"CACHE_DATA\" BLOB );"); // 3: cacheData
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CACHE_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CacheData entity) {
        // Clearing first stops a value bound for an earlier entity from staying in a parameter
        // this entity leaves null. Unbound parameters are stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so SQLite assigns a new row id through
        // AUTOINCREMENT.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String cacheName = entity.getCacheName();
        if (cacheName != null) {
            stmt.bindString(2, cacheName);
        }

        // cacheTime is a primitive, so it is always bound, matching its NOT NULL column.
        stmt.bindLong(3, entity.getCacheTime());

        byte[] cacheData = entity.getCacheData();
        if (cacheData != null) {
            stmt.bindBlob(4, cacheData);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CacheData entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String cacheName = entity.getCacheName();
        if (cacheName != null) {
            stmt.bindString(2, cacheName);
        }

        stmt.bindLong(3, entity.getCacheTime());

        byte[] cacheData = entity.getCacheData();
        if (cacheData != null) {
            stmt.bindBlob(4, cacheData);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. It is not 0 when they follow
        // other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CacheData readEntity(Cursor cursor, int offset) {
        // The arguments follow the column order id, cacheName, cacheTime, cacheData, which must
        // match CacheData's four-argument constructor.
        CacheData entity = new CacheData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cacheName
            cursor.getLong(offset + 2), // cacheTime
            cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3) // cacheData
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CacheData entity, int offset) {
        // Overwrites all four fields of an existing object, so an object the session already holds
        // can be refreshed in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCacheName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCacheTime(cursor.getLong(offset + 2));
        entity.setCacheData(cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(CacheData entity, long rowId) {
        // Writes SQLite's new row id back into the entity. With AUTOINCREMENT, if 7 is the largest
        // id ever used, the next insert with a null id gets 8.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CacheData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CacheData entity) {
        // Unlike getKey, this dereferences entity directly, so a null argument throws
        // NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO run UPDATE statements for this entity type.
        return true;
    }
}
