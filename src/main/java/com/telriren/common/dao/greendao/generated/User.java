package com.telriren.common.dao.greendao.generated;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Row entity for a user. Its relations load lazily through daoSession, so a detached instance
 * throws DaoException as soon as an unresolved relation is read.
 */
public class User {

    private String email;
    private Long id;
    private Long pitchOptionsId;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient UserDao myDao;

    private List<Lead> leads;
    private List<Pitch> pitches;
    private List<TemplateOwner> templateOwners;
    private PitchOptions pitchOptions;
    private Long pitchOptions__resolvedKey;


    public User() {
    }

    public User(Long id) {
        this.id = id;
    }

    public User(Long id, String email, Long pitchOptionsId) {
        this.id = id;
        this.email = email;
        this.pitchOptionsId = pitchOptionsId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, refresh and update throw until the entity
        // is attached again.
        myDao = daoSession != null ? daoSession.getUserDao() : null;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPitchOptionsId() {
        return pitchOptionsId;
    }

    public void setPitchOptionsId(Long pitchOptionsId) {
        this.pitchOptionsId = pitchOptionsId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Lead> getLeads() {
        if (leads == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock. Two threads can both query, and only the first
            // result to be stored is kept.
            List<Lead> leadsNew = daoSession.getLeadDao()._queryUser_Leads(id);
            synchronized (this) {
                // Checked again under the lock so a list another thread already stored is never
                // swapped for a second copy.
                if(leads == null) {
                    leads = leadsNew;
                }
            }
        }
        return leads;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLeads() {
        // The next getLeads call queries again, so the entity must still be attached by then.
        leads = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Pitch> getPitches() {
        if (pitches == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Same lazy pattern as getLeads: the first stored result wins.
            List<Pitch> pitchesNew = daoSession.getPitchDao()._queryUser_Pitches(id);
            synchronized (this) {
                if(pitches == null) {
                    pitches = pitchesNew;
                }
            }
        }
        return pitches;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPitches() {
        pitches = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<TemplateOwner> getTemplateOwners() {
        if (templateOwners == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Same lazy pattern as getLeads: the first stored result wins.
            List<TemplateOwner> templateOwnersNew = daoSession.getTemplateOwnerDao()._queryUser_TemplateOwners(id);
            synchronized (this) {
                if(templateOwners == null) {
                    templateOwners = templateOwnersNew;
                }
            }
        }
        return templateOwners;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTemplateOwners() {
        templateOwners = null;
    }

    /** To-one relationship, resolved on first access. */
    public PitchOptions getPitchOptions() {
        Long __key = this.pitchOptionsId;
        // Reloads whenever the id has changed since the last resolve. For example, resolving key 5
        // and then calling setPitchOptionsId(7) makes the next call load 7. A null id never counts
        // as resolved.
        if (pitchOptions__resolvedKey == null || !pitchOptions__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PitchOptionsDao targetDao = daoSession.getPitchOptionsDao();
            PitchOptions pitchOptionsNew = targetDao.load(__key);
            synchronized (this) {
                // Unlike the to-many getters, this overwrites whatever another thread stored.
                pitchOptions = pitchOptionsNew;
            	pitchOptions__resolvedKey = __key;
            }
        }
        return pitchOptions;
    }

    public void setPitchOptions(PitchOptions pitchOptions) {
        synchronized (this) {
            this.pitchOptions = pitchOptions;
            // Keeps the id and the resolved key in step, so the next getPitchOptions returns this
            // object without a load. A null object clears the id.
            pitchOptionsId = pitchOptions == null ? null : pitchOptions.getId();
            pitchOptions__resolvedKey = pitchOptionsId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

}
