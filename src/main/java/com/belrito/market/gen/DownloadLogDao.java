/*
 * Maps DownloadLog objects to rows of DOWNLOAD_LOG for greenDAO. bindValues writes an entity into
 * a statement, readEntity rebuilds it from a cursor row, and the key methods connect id with the
 * SQLite row id. Ordinals and cursor offsets 0 to 3 must line up with statement parameters 1 to 4.
 * Only IDENTIFIER may be NULL besides the key; DOWN_TYPE and DOWNLOAD_TIME are NOT NULL.
 */
package com.belrito.market.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belrito.market.bean.DownloadLog;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_LOG", in greenDAO's generated form.
 */
public class DownloadLogDao extends AbstractDao<DownloadLog, Long> {

    public static final String TABLENAME = "DOWNLOAD_LOG";

    /**
     * Properties of entity DownloadLog, for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key column. The ordinals match the cursor offsets in the readEntity
         * methods.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        public final static Property downType = new Property(2, int.class, "downType", false, "DOWN_TYPE");
        public final static Property downloadTime = new Property(3, long.class, "downloadTime", false, "DOWNLOAD_TIME");
    }

    public DownloadLogDao(DaoConfig config) {
        super(config);
    }

    public DownloadLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows, so each new row gets an id
        // larger than any used before.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_LOG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"IDENTIFIER\" TEXT," + // 1: identifier
                "\"DOWN_TYPE\" INTEGER NOT NULL," + // 2: downType
                "\"DOWNLOAD_TIME\" INTEGER NOT NULL );"); // 3: downloadTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_LOG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadLog entity) {
        // Clears the previous entity's bindings, so a null identifier is stored as NULL, not as a
        // leftover value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves the parameter unbound, and SQLite assigns the next id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }

        // downType is an int widened to long. It is always bound, as its NOT NULL column requires.
        stmt.bindLong(3, entity.getDownType());

        // The long is stored unchanged in an INTEGER column; its unit is up to whoever sets it.
        stmt.bindLong(4, entity.getDownloadTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadLog entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }

        stmt.bindLong(3, entity.getDownType());

        stmt.bindLong(4, entity.getDownloadTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DownloadLog readEntity(Cursor cursor, int offset) {
        // The arguments follow the column order id, identifier, downType, downloadTime, which must
        // match DownloadLog's four-argument constructor.
        DownloadLog entity = new DownloadLog( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // identifier
            cursor.getInt(offset + 2), // downType
            cursor.getLong(offset + 3) // downloadTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownloadLog entity, int offset) {
        // Refreshes all four fields of an existing object from the cursor row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDownType(cursor.getInt(offset + 2));
        entity.setDownloadTime(cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(DownloadLog entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity. For example, if the largest id
        // ever used is 12, an insert with a null id sets id to 13.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownloadLog entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadLog entity) {
        // A null argument throws NullPointerException here. A null id marks an entity that save
        // would insert rather than update.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true allows greenDAO to update existing DownloadLog rows.
        return true;
    }
}
