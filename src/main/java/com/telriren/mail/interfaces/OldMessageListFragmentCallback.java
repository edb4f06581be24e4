package com.telriren.mail.interfaces;

import android.os.Handler;

import java.util.Set;

/**
 * Callback interface that owner activities of a MessageListFragment must implement
 */
public interface OldMessageListFragmentCallback {

    /**
     * Values for the type argument of both onMessageOpen overloads. They are plain int constants,
     * so callers and implementations compare the numbers directly. Changing a value, or reusing
     * one for a new kind, makes an implementation treat a message as a different type without any
     * compile error.
     */
    public static final int TYPE_REGULAR = 0;
    public static final int TYPE_DRAFT = 1;
    public static final int TYPE_TRASH = 2;

    /**
     * Opens the MessageView on message-click.
     *
     * @param accountId
     *      ID of the account the message belongs to.
     * @param messageId
     *      ID of the {@link Message} that was clicked.
     * @param type
     *      One of {@link #TYPE_REGULAR}, {@link #TYPE_DRAFT} or {@link #TYPE_TRASH}
     */
    void onMessageOpen(long accountId, long messageId, long threadId, int type);

    /**
     * Opens the MessageView on message-click, passing along a handler for moving
     * the message to the Delete folder.
     *
     * @param accountId
     *      ID of the account the message belongs to.
     * @param messageId
     *      ID of the {@link Message} that was clicked.
     * @param type
     *      One of {@link #TYPE_REGULAR}, {@link #TYPE_DRAFT} or {@link #TYPE_TRASH}
     * @param moveHandler
     *      handler to handle move messages to Delete folder operation
     * @param what
     *      what inside moveHandler to execute
     * @param time
     *      time before execution
     */
    void onMessageOpen(long accountId, long messageId, long threadId, int type, Handler moveHandler, int what, long time);

    /**
     * Called when a user tries to drag a message. The callback can block dragging by returning
     * {@code false}.
     */
    boolean onDragStarted();

    /**
     * Called when a message was dropped onto a folder.
     */
    void onDragEnded();

    /**
     * Called as a result of advancing "n-select" options
     */
    void onAdvancingOpAccepted(Set<Long> pendingUpdates);

    /**
     * Called when the requested mailbox was not found by the fragment.
     */
    void onMailboxNotFound(boolean viewOnly);
}
