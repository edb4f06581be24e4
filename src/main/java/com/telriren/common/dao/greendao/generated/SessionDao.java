/*
 * Maps Session objects to and from the SESSION table in SQLite through greenDAO's AbstractDao
 * hooks. It uses the same column-position scheme as PitchDao: Properties ordinals give the cursor
 * offsets, and bind indexes are the ordinal plus one. No column is declared NOT NULL, so every
 * field is bound and read with a null check, and booleans are stored as 1 or 0. Sessions can be
 * listed by slide or by viewer through two lazily built queries. Each query is cached under the
 * DAO lock and copied per thread before its one parameter is set.
 */
package com.telriren.common.dao.greendao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table SESSION.
*/
public class SessionDao extends AbstractDao<Session, Long> {

    public static final String TABLENAME = "SESSION";

    /**
     * Properties of entity Session.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal N is cursor column offset+N and bind index N+1. SlideId and ViewerId hold the
         * values that the two relation queries below filter on.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Session_id = new Property(1, String.class, "session_id", false, "SESSION_ID");
        public final static Property Session_start_time = new Property(2, Long.class, "session_start_time", false, "SESSION_START_TIME");
        public final static Property Slides_count = new Property(3, Integer.class, "slides_count", false, "SLIDES_COUNT");
        public final static Property Slides_duration = new Property(4, Integer.class, "slides_duration", false, "SLIDES_DURATION");
        public final static Property Viewing_now = new Property(5, Boolean.class, "viewing_now", false, "VIEWING_NOW");
        public final static Property SlideId = new Property(6, Long.class, "slideId", false, "SLIDE_ID");
        public final static Property ViewerId = new Property(7, Long.class, "viewerId", false, "VIEWER_ID");
    }

    /**
     * Given to each entity in attachEntity. It is null when the one-argument constructor is used;
     * Session's getViews, update, delete and refresh then throw DaoException.
     */
    private DaoSession daoSession;

    /**
     * Each query is built on the first call to its method and then reused. Access is guarded by
     * synchronizing on this DAO.
     */
    private Query<Session> slide_SessionsQuery;
    private Query<Session> viewer_SessionsQuery;

    public SessionDao(DaoConfig config) {
        super(config);
    }
    
    public SessionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // One prefix covers the table and both indexes, so with ifNotExists true a repeated call
        // leaves an existing schema in place.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SESSION_ID is UNIQUE, so a second row with the same non-null session_id fails to insert.
        // SLIDE_ID and VIEWER_ID are plain INTEGER columns.
        db.execSQL("CREATE TABLE " + constraint + "'SESSION' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'SESSION_ID' TEXT UNIQUE ," + // 1: session_id
                "'SESSION_START_TIME' INTEGER," + // 2: session_start_time
                "'SLIDES_COUNT' INTEGER," + // 3: slides_count
                "'SLIDES_DURATION' INTEGER," + // 4: slides_duration
                "'VIEWING_NOW' INTEGER," + // 5: viewing_now
                "'SLIDE_ID' INTEGER," + // 6: slideId
                "'VIEWER_ID' INTEGER);"); // 7: viewerId
        db.execSQL("CREATE INDEX " + constraint + "IDX_SESSION_SESSION_ID ON SESSION" +
                " (SESSION_ID);");
        // Supports the SESSION_START_TIME DESC order used by _queryViewer_Sessions.
        db.execSQL("CREATE INDEX " + constraint + "IDX_SESSION_SESSION_START_TIME ON SESSION" +
                " (SESSION_START_TIME);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SESSION'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Session entity) {
        // Clears values left over from the previous row, so each null field's unbound placeholder
        // is written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String session_id = entity.getSession_id();
        if (session_id != null) {
            stmt.bindString(2, session_id);
        }
 
        Long session_start_time = entity.getSession_start_time();
        if (session_start_time != null) {
            stmt.bindLong(3, session_start_time);
        }
 
        Integer slides_count = entity.getSlides_count();
        if (slides_count != null) {
            stmt.bindLong(4, slides_count);
        }
 
        Integer slides_duration = entity.getSlides_duration();
        if (slides_duration != null) {
            stmt.bindLong(5, slides_duration);
        }
 
        // true is stored as 1 and false as 0. A null Boolean stays NULL, a third state that
        // readEntity returns as null.
        Boolean viewing_now = entity.getViewing_now();
        if (viewing_now != null) {
            stmt.bindLong(6, viewing_now ? 1L: 0L);
        }
 
        Long slideId = entity.getSlideId();
        if (slideId != null) {
            stmt.bindLong(7, slideId);
        }
 
        Long viewerId = entity.getViewerId();
        if (viewerId != null) {
            stmt.bindLong(8, viewerId);
        }
    }

    /**
     * After super.attachEntity registers the entity, it gets the session that Session needs for
     * getViews and for its own update, delete and refresh.
     */
    @Override
    protected void attachEntity(Session entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Session readEntity(Cursor cursor, int offset) {
        // Columns start at offset, so rows with other columns before them can still be read. Each
        // NULL becomes null, and VIEWING_NOW maps any non-zero value to true: 1 gives true and 0
        // gives false.
        Session entity = new Session(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // session_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // session_start_time
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // slides_count
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // slides_duration
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // viewing_now
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // slideId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // viewerId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Session entity, int offset) {
        // Overwrites every field of an existing instance, including with null, in the same column
        // order as the constructor above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSession_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSession_start_time(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSlides_count(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setSlides_duration(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setViewing_now(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setSlideId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setViewerId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Session entity, long rowId) {
        // Stores the row id returned by the insert as the entity's id. For example, 7 becomes
        // getId(), so a later update or delete can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Session entity) {
        // Returns null for a null entity or for one whose id is unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "sessions" to-many relationship of Slide. */
    public List<Session> _querySlide_Sessions(Long slideId) {
        // The null check runs inside the lock, so concurrent first calls build the query only
        // once.
        synchronized (this) {
            if (slide_SessionsQuery == null) {
                QueryBuilder<Session> queryBuilder = queryBuilder();
                // eq(null) sets up placeholder 0, which is filled on each call below. This query
                // has no ORDER BY, so rows come back in whatever order SQLite returns them.
                queryBuilder.where(Properties.SlideId.eq(null));
                slide_SessionsQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own copy, so the parameter set next is not seen by other threads.
        Query<Session> query = slide_SessionsQuery.forCurrentThread();
        query.setParameter(0, slideId);
        return query.list();
    }

    /** Internal query to resolve the "sessions" to-many relationship of Viewer. */
    public List<Session> _queryViewer_Sessions(Long viewerId) {
        synchronized (this) {
            if (viewer_SessionsQuery == null) {
                QueryBuilder<Session> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ViewerId.eq(null));
                // Latest session first for the viewer.
                queryBuilder.orderRaw("SESSION_START_TIME DESC");
                viewer_SessionsQuery = queryBuilder.build();
            }
        }
        // Uses a per-thread copy as in _querySlide_Sessions. Placeholder 0 then gets the viewer
        // id, and every matching session is loaded.
        Query<Session> query = viewer_SessionsQuery.forCurrentThread();
        query.setParameter(0, viewerId);
        return query.list();
    }

}
