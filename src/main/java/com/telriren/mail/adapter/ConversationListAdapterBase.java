/*
 * Declares the list operations a conversation adapter exposes: bulk add, clear, remove by position
 * and count.
 */
package com.telriren.mail.adapter;

import com.telriren.mail.entity.Conversation;

import java.util.List;

public interface ConversationListAdapterBase {
    public void addAll(List<Conversation> data);
    public void clear();
    public void remove(int posi);
    public int getMailCount();
}
