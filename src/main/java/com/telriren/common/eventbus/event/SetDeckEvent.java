/*
 * Event wrapping one deck data model, stored as passed in.
 */
package com.telriren.common.eventbus.event;

import com.telriren.api.datamodel.DeckDatamodel;

public class SetDeckEvent {
	public DeckDatamodel deck;
	
	public SetDeckEvent(DeckDatamodel deck) {
		this.deck = deck;
	}
}
