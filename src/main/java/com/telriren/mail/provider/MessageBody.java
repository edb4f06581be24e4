/*
 * Holds a message body's text, HTML, reply parts and intro as a mutable bean that Android can pass
 * between components as a Parcel. writeToParcel flattens the fields, and CREATOR rebuilds a new
 * instance by reading them back in the same sequence.
 */
package com.telriren.mail.provider;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageBody implements Parcelable{
	private int message_key;
	private String html_content;
	private String text_content;
	private String html_reply;
	private String text_reply;
	private int quoted_text_start_pos;
	private String source_message_key;
	private String intro_text;
	
	public int getMessage_key() {
		return message_key;
	}
	public String getHtml_content() {
		return html_content;
	}
	public String getText_content() {
		return text_content;
	}
	public String getHtml_reply() {
		return html_reply;
	}
	public String getText_reply() {
		return text_reply;
	}
	public int getQuoted_text_start_pos() {
		return quoted_text_start_pos;
	}
	public String getSource_message_key() {
		return source_message_key;
	}
	public String getIntro_text() {
		return intro_text;
	}
	public void setMessage_key(int message_key) {
		this.message_key = message_key;
	}
	public void setHtml_content(String html_content) {
		this.html_content = html_content;
	}
	public void setText_content(String text_content) {
		this.text_content = text_content;
	}
	public void setHtml_reply(String html_reply) {
		this.html_reply = html_reply;
	}
	public void setText_reply(String text_reply) {
		this.text_reply = text_reply;
	}
	public void setQuoted_text_start_pos(int quoted_text_start_pos) {
		this.quoted_text_start_pos = quoted_text_start_pos;
	}
	public void setSource_message_key(String source_message_key) {
		this.source_message_key = source_message_key;
	}
	public void setIntro_text(String intro_text) {
		this.intro_text = intro_text;
	}
	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Writes message_key, then the six strings from html_content to intro_text, then
	 * quoted_text_start_pos. This differs from the field order, and createFromParcel must read in
	 * exactly this order or values land in the wrong fields. flags is ignored.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(message_key);
		dest.writeString(html_content);
		dest.writeString(text_content);
		dest.writeString(html_reply);
		dest.writeString(text_reply);
		dest.writeString(source_message_key);
		dest.writeString(intro_text);
		dest.writeInt(quoted_text_start_pos);
	}
	
	public static final Parcelable.Creator<MessageBody> CREATOR
	        = new Parcelable.Creator<MessageBody>() {
	    // Fills a fresh object through its setters. Parcel.readString returns null for a string
	    // written as null, so null fields survive the round trip.
	    public MessageBody createFromParcel(Parcel in) {
	    	MessageBody mBody = new MessageBody();
	    	mBody.setMessage_key(in.readInt());
	    	mBody.setHtml_content(in.readString());
	    	mBody.setText_content(in.readString());
	    	mBody.setHtml_reply(in.readString());
	    	mBody.setText_reply(in.readString());
	    	mBody.setSource_message_key(in.readString());
	    	mBody.setIntro_text(in.readString());
	    	mBody.setQuoted_text_start_pos(in.readInt());
	    	return mBody;
	    }

	    // Returns an array of nulls of the given size, as the Parcelable contract expects for
	    // typed arrays.
	    public MessageBody[] newArray(int size) {
	        return new MessageBody[size];
	    }
	};
	

}
