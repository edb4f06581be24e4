package com.telriren.common.model.infra;

import java.util.ArrayList;

/**
 * Provides infrastructure for model objects to be observed
 */
abstract public class ObservableModel {

    /**
     * Every access locks this list, so adds, removes and notifications never interleave across
     * threads.
     */
    protected final ArrayList<ModelObserver> mObservers = new ArrayList<ModelObserver>();

    /**
     * Adds an observer for "notification of updates on the model"
     *
     * Default behavior: notify the added observer immediately
     *
     */
    public void addObserver(ModelObserver observer) {
        synchronized(mObservers){
            // Duplicates are kept: an observer added twice is notified twice.
            mObservers.add(observer);

            // Runs under the lock; an observer that adds or removes observers here on the same
            // thread during notifyObservers breaks the loop below with
            // ConcurrentModificationException.
            observer.onUpdate(this);
        }
    }

    /**
     * Notifies observers that something changed
     */
    protected void notifyObservers() {
        synchronized(mObservers){
            for (ModelObserver observer : mObservers) {
                observer.onUpdate(this);
            }
        }
    }

    /**
     * Removes all observers from model (clears the list)
     */
    public void removeAllObservers() {
        synchronized(mObservers){
            mObservers.clear();
        }
    }

    /**
     * Removes an observer from model
     */
    public void removeObserver(ModelObserver observer) {
        synchronized(mObservers){
            // Removes only the first matching entry; an observer that was never added is ignored.
            mObservers.remove(observer);
        }
    }

}
