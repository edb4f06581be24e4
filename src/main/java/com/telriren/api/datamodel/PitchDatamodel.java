/*
 * Serializable pitch record linking decks, viewers and users to one pitch_id. Its boxed flags and
 * counts stay null when unset.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;

public class PitchDatamodel extends BaseDatamodel implements Serializable {
	private static final long serialVersionUID = 1L;

	public Integer expired_days;
	public String download;
	public Boolean view_alerts;
	public Boolean push_alerts;
	public Integer num_viewers;
	public String company;
	public Long last_activity;
	/**
	 * Decks point back to pitches through DeckDatamodel.pitches, so the object graph can nest in
	 * both directions.
	 */
	public DeckDatamodel[] decks;
	public String leadform_vid;
	public String recipient;
	public Boolean is_read;
	public Boolean no_forwards;
	public String leadform_name;
	public String pitch_id;
	public Boolean get_feedback;
	public ViewerDatamodel[] viewers;
	public String copypaste_link;
	public String source;
	public UserDatamodel[] users;
	public Boolean disabled;
	public Long creation;
}
