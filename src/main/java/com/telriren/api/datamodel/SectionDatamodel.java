/*
 * Serializable named section holding an array of decks and two sync flags.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;

public class SectionDatamodel extends BaseDatamodel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public DeckDatamodel[] decks;
	public boolean is_synced;
	public boolean should_be_synced;
	
	/**
	 * Shares the errors and decks arrays with this object by reference. is_synced and
	 * should_be_synced are left false in the copy.
	 */
	public SectionDatamodel copyShallow() {
		SectionDatamodel section = new SectionDatamodel();
		section.errors = this.errors;
		section.success = this.success;
		section.name = this.name;
		section.decks = this.decks;
		return section;
	}
}
