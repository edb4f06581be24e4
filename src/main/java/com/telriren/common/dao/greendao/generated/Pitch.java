/*
 * Holds one pitch record and, once attached to a DaoSession, lazily loads its Viewer and
 * JoinDeckPitch lists and forwards delete, update and refresh to its PitchDao. Attachment goes
 * through __setDaoSession, which sets daoSession and myDao together; until then the relation
 * getters and the three entity operations throw DaoException. Each relation is queried by id on
 * first access and cached; the matching reset method clears the cache so the next get queries
 * again. The other fields are plain values with a getter and setter each.
 */
package com.telriren.common.dao.greendao.generated;

import de.greenrobot.dao.DaoException;

import java.util.List;

public class Pitch {

    /**
     * Key passed to both relation queries; a list already cached is not reloaded if id later
     * changes, until the matching reset is called.
     */
    private Long id;
    private String pitch_id;
    private String copypaste_link;
    private String company;
    private Long creation;
    private Boolean disabled;
    private String download;
    private Integer expired_days;
    private Boolean get_feedback;
    private Boolean is_read;
    private Long last_activity;
    private String leadform_name;
    private String leadformVID;
    private Boolean no_forwards;
    private Integer num_viewers;
    private String recipient;
    private String source;
    private Boolean view_alerts;
    private Boolean push_alerts;
    /**
     * Primitive, so it reads 0 until set and cannot be null.
     */
    private long userId;

    /** Used for active entity operations. */
    private transient DaoSession daoSession;
    /**
     * Always set from daoSession inside __setDaoSession; transient, so Java serialization skips it
     * and a deserialized Pitch starts detached.
     */
    private transient PitchDao myDao;

    /**
     * Null means not loaded yet; a non-null value is the cached query result returned by every
     * later call until reset.
     */
    private List<Viewer> viewers;
    private List<JoinDeckPitch> JoinedDecks;

    /**
     * Leaves the pitch detached: no session and no cached lists.
     */
    public Pitch() {
    }

    public Pitch(Long id) {
        this.id = id;
    }

    /**
     * Sets only the column values; the session and both relation lists stay null, so the pitch
     * must still be attached before it can load relations or use delete, update or refresh.
     */
    public Pitch(Long id, String pitch_id, String copypaste_link, String company, Long creation, Boolean disabled, String download, Integer expired_days, Boolean get_feedback, Boolean is_read, Long last_activity, String leadform_name, String leadformVID, Boolean no_forwards, Integer num_viewers, String recipient, String source, Boolean view_alerts, Boolean push_alerts, long userId) {
        this.id = id;
        this.pitch_id = pitch_id;
        this.copypaste_link = copypaste_link;
        this.company = company;
        this.creation = creation;
        this.disabled = disabled;
        this.download = download;
        this.expired_days = expired_days;
        this.get_feedback = get_feedback;
        this.is_read = is_read;
        this.last_activity = last_activity;
        this.leadform_name = leadform_name;
        this.leadformVID = leadformVID;
        this.no_forwards = no_forwards;
        this.num_viewers = num_viewers;
        this.recipient = recipient;
        this.source = source;
        this.view_alerts = view_alerts;
        this.push_alerts = push_alerts;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPitch_id() {
        return pitch_id;
    }

    public void setPitch_id(String pitch_id) {
        this.pitch_id = pitch_id;
    }

    public String getCopypaste_link() {
        return copypaste_link;
    }

    public void setCopypaste_link(String copypaste_link) {
        this.copypaste_link = copypaste_link;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public Long getCreation() {
        return creation;
    }

    public void setCreation(Long creation) {
        this.creation = creation;
    }

    public Boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public Integer getExpired_days() {
        return expired_days;
    }

    public void setExpired_days(Integer expired_days) {
        this.expired_days = expired_days;
    }

    public Boolean getGet_feedback() {
        return get_feedback;
    }

    public void setGet_feedback(Boolean get_feedback) {
        this.get_feedback = get_feedback;
    }

    public Boolean getIs_read() {
        return is_read;
    }

    public void setIs_read(Boolean is_read) {
        this.is_read = is_read;
    }

    public Long getLast_activity() {
        return last_activity;
    }

    public void setLast_activity(Long last_activity) {
        this.last_activity = last_activity;
    }

    public String getLeadform_name() {
        return leadform_name;
    }

    public void setLeadform_name(String leadform_name) {
        this.leadform_name = leadform_name;
    }

    public String getLeadformVID() {
        return leadformVID;
    }

    public void setLeadformVID(String leadformVID) {
        this.leadformVID = leadformVID;
    }

    public Boolean getNo_forwards() {
        return no_forwards;
    }

    public void setNo_forwards(Boolean no_forwards) {
        this.no_forwards = no_forwards;
    }

    public Integer getNum_viewers() {
        return num_viewers;
    }

    public void setNum_viewers(Integer num_viewers) {
        this.num_viewers = num_viewers;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Boolean getView_alerts() {
        return view_alerts;
    }

    public void setView_alerts(Boolean view_alerts) {
        this.view_alerts = view_alerts;
    }

    public Boolean getPush_alerts() {
        return push_alerts;
    }

    public void setPush_alerts(Boolean push_alerts) {
        this.push_alerts = push_alerts;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<Viewer> getViewers() {
        // The first null check runs without the lock so a loaded list is returned cheaply; the
        // session is only required while the list is still unloaded, so a cached list is returned
        // even after detaching.
        if (viewers == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock, so two threads can both reach it; each gets its own
            // result here.
            List<Viewer> viewersNew = daoSession.getViewerDao()._queryPitch_Viewers(id);
            synchronized (this) {
                // Rechecked under the lock so only the first finished query is kept; a later
                // thread's result is dropped and every caller sees one list instance.
                if(viewers == null) {
                    viewers = viewersNew;
                }
            }
        }
        return viewers;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetViewers() {
        // Uses the same monitor as the assignment in getViewers; for example, after viewer rows
        // change elsewhere, calling this and then getViewers runs the query again and returns the
        // new rows.
        viewers = null;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<JoinDeckPitch> getJoinedDecks() {
        // Same two-step loading as getViewers: an unlocked check first, and the session is only
        // needed while nothing is cached.
        if (JoinedDecks == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<JoinDeckPitch> JoinedDecksNew = daoSession.getJoinDeckPitchDao()._queryPitch_JoinedDecks(id);
            synchronized (this) {
                if(JoinedDecks == null) {
                    // Only the first completed result is stored; a concurrent second query's list
                    // is discarded.
                    JoinedDecks = JoinedDecksNew;
                }
            }
        }
        return JoinedDecks;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetJoinedDecks() {
        JoinedDecks = null;
    }

    /** Deletes this entity through its DAO. Entity must be attached to a DAO context. */
    public void delete() {
        // myDao is null exactly when no session is attached, because __setDaoSession sets both
        // together.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Cached viewers and JoinedDecks are left as they are by this method.
        myDao.delete(this);
    }

    /** Updates this entity through its DAO. Entity must be attached to a DAO context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Refreshes this entity through its DAO. Entity must be attached to a DAO context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

    /** Attaches this entity to a DAO session, or detaches it when the session is null. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the pitch, after which delete, update and refresh throw again;
        // lists already cached stay in place.
        myDao = daoSession != null ? daoSession.getPitchDao() : null;
    }

}
