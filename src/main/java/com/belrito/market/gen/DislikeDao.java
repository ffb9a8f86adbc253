/*
 * Maps Dislike objects to rows of DISLIKE for greenDAO, in the same way as the other generated
 * DAOs: bindValues writes a statement, readEntity reads a cursor row, and the key methods link id
 * with the row id. Positions stay aligned as ordinals and cursor offsets 0 to 3 and statement
 * parameters 1 to 4. REASON is the only column besides the key that may hold NULL. POSITION and
 * POSITION_INDEX are NOT NULL integers.
 */
package com.belrito.market.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belrito.market.bean.Dislike;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DISLIKE", in greenDAO's generated form.
 */
public class DislikeDao extends AbstractDao<Dislike, Long> {

    public static final String TABLENAME = "DISLIKE";

    /**
     * Properties of entity Dislike, for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key column. The ordinals match the cursor offsets read below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Reason = new Property(1, String.class, "reason", false, "REASON");
        public final static Property Position = new Property(2, int.class, "position", false, "POSITION");
        public final static Property PositionIndex = new Property(3, int.class, "positionIndex", false, "POSITION_INDEX");
    }

    public DislikeDao(DaoConfig config) {
        super(config);
    }

    public DislikeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The key has no AUTOINCREMENT, so for a null id SQLite takes the largest existing row id
        // plus one. For example, with rows 1 to 5, deleting 5 lets the next insert get 5 again.
        db.execSQL("CREATE TABLE " + constraint + "\"DISLIKE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"REASON\" TEXT," + // 1: reason
                "\"POSITION\" INTEGER NOT NULL," + // 2: position
                "\"POSITION_INDEX\" INTEGER NOT NULL );"); // 3: positionIndex
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DISLIKE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Dislike entity) {
        // Clears bindings left from the previous entity, so a null reason is stored as NULL rather
        // than an old value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A non-null id is inserted as given. If a row with that id already exists, a plain insert
        // fails on the primary key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(2, reason);
        }

        // The int values are widened to long for binding. Both are always bound, matching their
        // NOT NULL columns.
        stmt.bindLong(3, entity.getPosition());

        stmt.bindLong(4, entity.getPositionIndex());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Dislike entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(2, reason);
        }

        stmt.bindLong(3, entity.getPosition());

        stmt.bindLong(4, entity.getPositionIndex());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Dislike readEntity(Cursor cursor, int offset) {
        // The arguments follow the column order id, reason, position, positionIndex, which must
        // match Dislike's four-argument constructor.
        Dislike entity = new Dislike( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // reason
            cursor.getInt(offset + 2), // position
            cursor.getInt(offset + 3) // positionIndex
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Dislike entity, int offset) {
        // Overwrites all four fields of the given object in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setReason(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPosition(cursor.getInt(offset + 2));
        entity.setPositionIndex(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(Dislike entity, long rowId) {
        // Stores SQLite's new row id in the entity, so a row inserted with a null id gets its key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Dislike entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Dislike entity) {
        // A null id means the entity has no row yet. greenDAO's save uses this check to choose
        // between insert and update.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true allows UPDATE statements for this entity type.
        return true;
    }
}
