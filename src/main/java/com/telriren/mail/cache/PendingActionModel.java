package com.telriren.mail.cache;

import com.telriren.mail.eventbus.event.ActionCompleteEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This class holds a cache of messages and the set of actions that were recently
 * performed on that message.  This can be consumed by any service in order to
 * maintain a local state of all previous actions that were recently taking 
 * place on a message even when the provider is temporarily out of date.
 *
 */

public class PendingActionModel {
    static public enum Action {DELETE, STAR, UNSTAR, READ, UNREAD};
    
    private HashMap<Long, HashSet<Action>> mCache = new HashMap<Long, HashSet<Action>>();

    private static PendingActionModel sInstance;
    private static final boolean PENDING_ACTION_DEBUG = false;
    
    private PendingActionModel() {
        
    }
    
    private HashSet<Action> getActionSetForMessage(long msgDbId) {
        // If the message does not exist in the cache create a new one
        HashSet<Action> actionSet = mCache.get(msgDbId);
        if (actionSet == null) {
            actionSet = new HashSet<Action>();
            mCache.put(msgDbId, actionSet);
        }
        
        return actionSet;
    }
 
    
    static public synchronized PendingActionModel getInstance() {
        if (sInstance == null) {
            sInstance = new PendingActionModel();
            // Register this model to consume action complete events
            EventBus.getDefault().register(sInstance);
        }
        return sInstance;
    }
    
    private void log(String str) {
    }
    
    private void removeMessageForAction(long msgDbId, Action action) {
        getActionSetForMessage(msgDbId).remove(action);
    }
    
    public void addMessageWithAction(long msgDbId, Action action) {
        HashSet<Action> actionSet = getActionSetForMessage(msgDbId);
        log("add action " + action.toString() + " for msgDbId " + msgDbId);
        
        // Since many actions are mutually exclusive we can maintain the invariant
        // that we only save one of the mutually exclusive actions at a time.  As
        // a result we can remove the mutually exclusive values before adding the
        // requested action
        switch(action) {
            case READ:
                actionSet.remove(Action.UNREAD);
                break;
            case UNREAD:
                actionSet.remove(Action.READ);
                break;
            case STAR:
                actionSet.remove(Action.UNSTAR);
                break;
            case UNSTAR:
                actionSet.remove(Action.STAR);
                break;
        }
        
        actionSet.add(action);
    }
    
    public boolean isActionPending(long msgDbId, Action action) {
        HashSet<Action> actionSet = getActionSetForMessage(msgDbId);
        boolean res = actionSet.contains(action);
        log("isActionPending returning " + res + " for action " + action.toString() + " and msgDbId " + msgDbId);
        return res;
    }

    
    @SuppressWarnings("unused")
    public void onEvent(ActionCompleteEvent event) {
        if (event.messageIds == null) {
            log("Received ActionCompleteEvent with null messageIds");
            return;
        }
       
        Iterator<Long> iter = event.messageIds.iterator();
        while (iter.hasNext()) {
            long msgDbId = iter.next();
            log("ActionCompleteEvent. removing " + event.action.toString() + " for msgDbId " + msgDbId);
            removeMessageForAction(msgDbId, event.action);
        }
    }
}
