/*
 * Serializable template details: name, subject, message text, vid, and the array of decks attached
 * to it.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;

public class TemplateInfoDatamodel extends BaseDatamodel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public String subject;
	public String message;
	public String vid;
	public DeckDatamodel[] deckDatamodels;
}
