/*
 * Stores one contact's name, number, email, country, category, description, notes and status. It
 * also keeps a creation date, image and avatar hash bytes, pubtopic and subtopic strings, and a
 * visibility flag, each behind a plain getter and setter. A static format string is shared by all
 * instances.
 */
package com.welvatix.common.messages;

import java.util.Date;

public class Contact {
	/**
	 * The format has five %s slots in the order name, number, active flag, Sub Topic, Pub Topic,
	 * so String.format needs its arguments in exactly that order.
	 */
	private static final String requestFormat = "Contact Name[%s] - Contact no  [%s] - "
			+ "Contact_active [%s] - Contact Sub Topic [%s] - Contact Pub Topic [%s] ";

	private String contact_cat;

	private String contact_country;

	/**
	 * contact_createdAt is a mutable Date, stored and returned by reference like the byte arrays.
	 */
	private Date contact_createdAt;

	private String contact_desc;

	private String contact_email;

	private byte[] contact_image;

	private String contact_name;
	
	private String contact_no;

	private String contact_notes;

	private String contact_pubtopic;

	private String contact_status;

	private String contact_subtopic;

	private byte[] customized_avatar_hash;
	
	/**
	 * A new Contact is visible until setContact_visible(false) is called.
	 */
	private boolean contact_visible=true;
	
	/**
	 * Static, so it can be called without a Contact instance; it returns the same shared format
	 * string.
	 */
	public static String getRequestformat() {
		return requestFormat;
	}

	public String getContact_cat() {
		return contact_cat;
	}

	public String getContact_country() {
		return contact_country;
	}

	public Date getContact_createdAt() {
		return contact_createdAt;
	}

	public String getContact_desc() {
		return contact_desc;
	}

	public String getContact_email() {
		return contact_email;
	}

	/**
	 * The getters for contact_image and customized_avatar_hash return the stored arrays
	 * themselves, so writing into them changes this contact.
	 */
	public byte[] getContact_image() {
		return contact_image;
	}

	public String getContact_name() {
		return contact_name;
	}

	public String getContact_no() {
		return contact_no;
	}

	public String getContact_notes() {
		return contact_notes;
	}

	public String getContact_pubtopic() {
		return contact_pubtopic;
	}

	public String getContact_status() {
		return contact_status;
	}

	public String getContact_subtopic() {
		return contact_subtopic;
	}

	public byte[] getCustomized_avatar_hash() {
		return customized_avatar_hash;
	}

	public boolean isContact_visible() {
		return contact_visible;
	}

	public void setContact_cat(String contact_cat) {
		this.contact_cat = contact_cat;
	}

	public void setContact_country(String contact_country) {
		this.contact_country = contact_country;
	}

	public void setContact_createdAt(Date contact_createdAt) {
		this.contact_createdAt = contact_createdAt;
	}

	public void setContact_desc(String contact_desc) {
		this.contact_desc = contact_desc;
	}

	public void setContact_email(String contact_email) {
		this.contact_email = contact_email;
	}

	public void setContact_image(byte[] contact_image) {
		this.contact_image = contact_image;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public void setContact_no(String contact_no) {
		this.contact_no = contact_no;
	}

	public void setContact_notes(String contact_notes) {
		this.contact_notes = contact_notes;
	}

	public void setContact_pubtopic(String contact_pubtopic) {
		this.contact_pubtopic = contact_pubtopic;
	}

	public void setContact_status(String contact_status) {
		this.contact_status = contact_status;
	}

	public void setContact_subtopic(String contact_subtopic) {
		this.contact_subtopic = contact_subtopic;
	}

	public void setContact_visible(boolean contact_visible) {
		this.contact_visible = contact_visible;
	}

	public void setCustomized_avatar_hash(byte[] customized_avatar_hash) {
		this.customized_avatar_hash = customized_avatar_hash;
	}

	@Override
	public String toString() {
		// Only the text fields, the creation date and the visibility flag are printed.
		// contact_image, contact_notes and customized_avatar_hash are left out, and null strings
		// show as 'null'.
		return "Contact{" +
				"contact_name='" + contact_name + '\'' +
				", contact_no='" + contact_no + '\'' +
				", contact_subtopic='" + contact_subtopic + '\'' +
				", contact_pubtopic='" + contact_pubtopic + '\'' +
				", contact_email='" + contact_email + '\'' +
				", contact_status='" + contact_status + '\'' +
				", contact_country='" + contact_country + '\'' +
				", contact_cat='" + contact_cat + '\'' +
				", contact_desc='" + contact_desc + '\'' +
				", contact_createdAt=" + contact_createdAt +
				", contact_visible=" + contact_visible +
				'}';
	}
}
