/*
 * Maps Pitch objects to and from the PITCH table in SQLite, through the hooks that greenDAO's
 * AbstractDao calls. Writes go through bindValues, which fills a prepared statement by column
 * position. Reads go through readKey and the two readEntity methods, which read the same positions
 * back from a cursor, starting at a given offset. Each Property ordinal fixes one column's
 * position, so the table schema, the bind indexes (ordinal plus one) and the cursor offsets must
 * change together. Each entity that is attached gets this DAO's session, and one user's pitches
 * can be listed through a cached per-thread query ordered by last activity.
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
 * DAO for table PITCH.
*/
public class PitchDao extends AbstractDao<Pitch, Long> {

    /**
     * Table name used in SQL. createTable, dropTable and the index statements spell the same name
     * literally, so a rename must change all of them.
     */
    public static final String TABLENAME = "PITCH";

    /**
     * Properties of entity Pitch.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key column _id. Every ordinal N here is cursor column offset+N
         * in readEntity and bind index N+1 in bindValues. UserId is the only property typed as
         * primitive long, matching the NOT NULL USER_ID column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pitch_id = new Property(1, String.class, "pitch_id", false, "PITCH_ID");
        public final static Property Copypaste_link = new Property(2, String.class, "copypaste_link", false, "COPYPASTE_LINK");
        public final static Property Company = new Property(3, String.class, "company", false, "COMPANY");
        public final static Property Creation = new Property(4, Long.class, "creation", false, "CREATION");
        public final static Property Disabled = new Property(5, Boolean.class, "disabled", false, "DISABLED");
        public final static Property Download = new Property(6, String.class, "download", false, "DOWNLOAD");
        public final static Property Expired_days = new Property(7, Integer.class, "expired_days", false, "EXPIRED_DAYS");
        public final static Property Get_feedback = new Property(8, Boolean.class, "get_feedback", false, "GET_FEEDBACK");
        public final static Property Is_read = new Property(9, Boolean.class, "is_read", false, "IS_READ");
        public final static Property Last_activity = new Property(10, Long.class, "last_activity", false, "LAST_ACTIVITY");
        public final static Property Leadform_name = new Property(11, String.class, "leadform_name", false, "LEADFORM_NAME");
        public final static Property LeadformVID = new Property(12, String.class, "leadformVID", false, "LEADFORM_VID");
        public final static Property No_forwards = new Property(13, Boolean.class, "no_forwards", false, "NO_FORWARDS");
        public final static Property Num_viewers = new Property(14, Integer.class, "num_viewers", false, "NUM_VIEWERS");
        public final static Property Recipient = new Property(15, String.class, "recipient", false, "RECIPIENT");
        public final static Property Source = new Property(16, String.class, "source", false, "SOURCE");
        public final static Property View_alerts = new Property(17, Boolean.class, "view_alerts", false, "VIEW_ALERTS");
        public final static Property Push_alerts = new Property(18, Boolean.class, "push_alerts", false, "PUSH_ALERTS");
        public final static Property UserId = new Property(19, long.class, "userId", false, "USER_ID");
    }

    /**
     * Handed to each entity by attachEntity. It stays null when the one-argument constructor is
     * used, and null is then what entities receive.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call to _queryUser_Pitches and reused afterwards. Access to it is guarded
     * by synchronizing on this DAO.
     */
    private Query<Pitch> user_PitchesQuery;

    public PitchDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session both in the superclass and in daoSession, which attachEntity reads.
     */
    public PitchDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes on the table and on both indexes, so with ifNotExists true the
        // whole call can run again on an existing schema without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PITCH_ID is UNIQUE, so a second row with the same non-null pitch_id fails to insert.
        // USER_ID is NOT NULL to match the userId that bindValues always binds. _id is
        // AUTOINCREMENT, so an insert with no id bound gets the next row id.
        db.execSQL("CREATE TABLE " + constraint + "'PITCH' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'PITCH_ID' TEXT UNIQUE ," + // 1: pitch_id
                "'COPYPASTE_LINK' TEXT," + // 2: copypaste_link
                "'COMPANY' TEXT," + // 3: company
                "'CREATION' INTEGER," + // 4: creation
                "'DISABLED' INTEGER," + // 5: disabled
                "'DOWNLOAD' TEXT," + // 6: download
                "'EXPIRED_DAYS' INTEGER," + // 7: expired_days
                "'GET_FEEDBACK' INTEGER," + // 8: get_feedback
                "'IS_READ' INTEGER," + // 9: is_read
                "'LAST_ACTIVITY' INTEGER," + // 10: last_activity
                "'LEADFORM_NAME' TEXT," + // 11: leadform_name
                "'LEADFORM_VID' TEXT," + // 12: leadformVID
                "'NO_FORWARDS' INTEGER," + // 13: no_forwards
                "'NUM_VIEWERS' INTEGER," + // 14: num_viewers
                "'RECIPIENT' TEXT," + // 15: recipient
                "'SOURCE' TEXT," + // 16: source
                "'VIEW_ALERTS' INTEGER," + // 17: view_alerts
                "'PUSH_ALERTS' INTEGER," + // 18: push_alerts
                "'USER_ID' INTEGER NOT NULL );"); // 19: userId
        // Speeds up filtering and matching rows by PITCH_ID.
        db.execSQL("CREATE INDEX " + constraint + "IDX_PITCH_PITCH_ID ON PITCH" +
                " (PITCH_ID);");
        // Supports the LAST_ACTIVITY DESC ordering used by _queryUser_Pitches.
        db.execSQL("CREATE INDEX " + constraint + "pitch_last_activity_index ON PITCH" +
                " (LAST_ACTIVITY);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PITCH'";
        db.execSQL(sql);
    }

    /**
     * The statement's placeholders follow Properties order, so each bind index is the ordinal plus
     * one. A null field is left unbound and is written as SQL NULL.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Pitch entity) {
        // The statement is reused between rows, so earlier values must be cleared. Without this, a
        // null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id stays unbound, so on insert the AUTOINCREMENT key chooses the row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String pitch_id = entity.getPitch_id();
        if (pitch_id != null) {
            stmt.bindString(2, pitch_id);
        }
 
        String copypaste_link = entity.getCopypaste_link();
        if (copypaste_link != null) {
            stmt.bindString(3, copypaste_link);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(4, company);
        }
 
        Long creation = entity.getCreation();
        if (creation != null) {
            stmt.bindLong(5, creation);
        }
 
        // Booleans are stored as INTEGER 1 or 0, and readEntity turns any non-zero value back into
        // true. A null Boolean stays NULL.
        Boolean disabled = entity.getDisabled();
        if (disabled != null) {
            stmt.bindLong(6, disabled ? 1L: 0L);
        }
 
        String download = entity.getDownload();
        if (download != null) {
            stmt.bindString(7, download);
        }
 
        Integer expired_days = entity.getExpired_days();
        if (expired_days != null) {
            stmt.bindLong(8, expired_days);
        }
 
        Boolean get_feedback = entity.getGet_feedback();
        if (get_feedback != null) {
            stmt.bindLong(9, get_feedback ? 1L: 0L);
        }
 
        Boolean is_read = entity.getIs_read();
        if (is_read != null) {
            stmt.bindLong(10, is_read ? 1L: 0L);
        }
 
        Long last_activity = entity.getLast_activity();
        if (last_activity != null) {
            stmt.bindLong(11, last_activity);
        }
 
        String leadform_name = entity.getLeadform_name();
        if (leadform_name != null) {
            stmt.bindString(12, leadform_name);
        }
 
        String leadformVID = entity.getLeadformVID();
        if (leadformVID != null) {
            stmt.bindString(13, leadformVID);
        }
 
        Boolean no_forwards = entity.getNo_forwards();
        if (no_forwards != null) {
            stmt.bindLong(14, no_forwards ? 1L: 0L);
        }
 
        Integer num_viewers = entity.getNum_viewers();
        if (num_viewers != null) {
            stmt.bindLong(15, num_viewers);
        }
 
        String recipient = entity.getRecipient();
        if (recipient != null) {
            stmt.bindString(16, recipient);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(17, source);
        }
 
        Boolean view_alerts = entity.getView_alerts();
        if (view_alerts != null) {
            stmt.bindLong(18, view_alerts ? 1L: 0L);
        }
 
        Boolean push_alerts = entity.getPush_alerts();
        if (push_alerts != null) {
            stmt.bindLong(19, push_alerts ? 1L: 0L);
        }
        // Bound with no null check, matching the NOT NULL USER_ID column. Index 20 is the last
        // placeholder and belongs to ordinal 19.
        stmt.bindLong(20, entity.getUserId());
    }

    /**
     * Runs when an entity is attached to this DAO. After super.attachEntity registers it, the
     * entity gets this DAO's session, which may be null.
     */
    @Override
    protected void attachEntity(Pitch entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at the given offset. A NULL _id gives
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Pitch readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so rows that have other
        // columns before them can still be read. Each nullable column becomes null rather than 0
        // or false: a NULL EXPIRED_DAYS gives a null Integer, while a stored 0 gives 0. USER_ID is
        // read without an isNull check because the column is NOT NULL.
        Pitch entity = new Pitch(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pitch_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // copypaste_link
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // company
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // creation
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // disabled
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // download
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // expired_days
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // get_feedback
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // is_read
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // last_activity
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // leadform_name
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // leadformVID
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // no_forwards
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // num_viewers
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // recipient
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // source
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // view_alerts
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // push_alerts
            cursor.getLong(offset + 19) // userId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Pitch entity, int offset) {
        // Fills an existing instance in place, overwriting every field, with null where a column
        // is NULL. The column order matches the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPitch_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCopypaste_link(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCompany(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreation(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setDisabled(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setDownload(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExpired_days(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setGet_feedback(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setIs_read(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setLast_activity(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setLeadform_name(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLeadformVID(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setNo_forwards(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setNum_viewers(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setRecipient(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSource(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setView_alerts(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setPush_alerts(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setUserId(cursor.getLong(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Pitch entity, long rowId) {
        // Copies the row id returned by the insert into the entity. For example, an insert that
        // returns 42 leaves getId() at 42, so a later update or delete finds that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Pitch entity) {
        // A null entity gives a null key instead of throwing. An entity whose id was never set
        // also gives null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Tells the base class that existing Pitch instances may be filled in place, as
        // readEntity(Cursor, Pitch, int) does.
        return true;
    }
    
    /** Internal query to resolve the "pitches" to-many relationship of User. */
    public List<Pitch> _queryUser_Pitches(long userId) {
        // The null check runs inside the lock, so if two threads make the first call at once, the
        // query is built only once and later callers reuse it.
        synchronized (this) {
            if (user_PitchesQuery == null) {
                QueryBuilder<Pitch> queryBuilder = queryBuilder();
                // eq(null) only creates the single placeholder, parameter 0. Its value is set on
                // each call below.
                queryBuilder.where(Properties.UserId.eq(null));
                // Newest activity first. The raw SQL names the LAST_ACTIVITY column, which the
                // index from createTable covers.
                queryBuilder.orderRaw("LAST_ACTIVITY DESC");
                user_PitchesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's own copy of the shared query, so setting its
        // parameter does not interfere with other threads.
        Query<Pitch> query = user_PitchesQuery.forCurrentThread();
        // Binds the user id to placeholder 0, which gives the condition USER_ID = userId.
        query.setParameter(0, userId);
        // Runs the query and loads every matching pitch into a list at once.
        return query.list();
    }

}
