package com.telriren.common.dao.greendao.generated;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity mapped to table SESSION.
 */
public class Session {

    /**
     * Every field except the relations is a nullable wrapper, matching nullable columns. A null id
     * means the row has not been inserted yet.
     */
    private Long id;
    private String session_id;
    private Long session_start_time;
    private Integer slides_count;
    private Integer slides_duration;
    private Boolean viewing_now;
    private Long slideId;
    private Long viewerId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient SessionDao myDao;

    /**
     * Null means not loaded yet. After the first load it holds a snapshot that later View changes
     * do not update.
     */
    private List<View> views;

    public Session() {
    }

    public Session(Long id) {
        this.id = id;
    }

    public Session(Long id, String session_id, Long session_start_time, Integer slides_count, Integer slides_duration, Boolean viewing_now, Long slideId, Long viewerId) {
        this.id = id;
        this.session_id = session_id;
        this.session_start_time = session_start_time;
        this.slides_count = slides_count;
        this.slides_duration = slides_duration;
        this.viewing_now = viewing_now;
        this.slideId = slideId;
        this.viewerId = viewerId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null also clears myDao, so delete, update and refresh throw after that.
        myDao = daoSession != null ? daoSession.getSessionDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public Long getSession_start_time() {
        return session_start_time;
    }

    public void setSession_start_time(Long session_start_time) {
        this.session_start_time = session_start_time;
    }

    public Integer getSlides_count() {
        return slides_count;
    }

    public void setSlides_count(Integer slides_count) {
        this.slides_count = slides_count;
    }

    public Integer getSlides_duration() {
        return slides_duration;
    }

    public void setSlides_duration(Integer slides_duration) {
        this.slides_duration = slides_duration;
    }

    public Boolean getViewing_now() {
        return viewing_now;
    }

    public void setViewing_now(Boolean viewing_now) {
        this.viewing_now = viewing_now;
    }

    public Long getSlideId() {
        return slideId;
    }

    public void setSlideId(Long slideId) {
        this.slideId = slideId;
    }

    public Long getViewerId() {
        return viewerId;
    }

    public void setViewerId(Long viewerId) {
        this.viewerId = viewerId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<View> getViews() {
        if (views == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock, so two threads may both query. Only the first
            // result is stored and both callers get that list.
            List<View> viewsNew = daoSession.getViewDao()._querySession_Views(id);
            synchronized (this) {
                if(views == null) {
                    views = viewsNew;
                }
            }
        }
        return views;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetViews() {
        // Shares the lock with the assignment in getViews, so a reset cannot be lost to a
        // concurrent load.
        views = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // A Session made with new stays detached until a DAO attaches it by inserting or loading
        // it.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

}
