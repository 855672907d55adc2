/*
 * Mutable record for one downloadable 3D asset: an id reported through QugoDAO, a name, file name,
 * download URL, an int download status and an active flag, each read and written through plain
 * accessors with no checks.
 */
package com.welvatix.qugo.db.dao;

public class Qugo3DData implements QugoDAO {

	protected int _id;

	protected String name = null;

	protected String file_name = null;

	protected String downloadUrl = null;

	/**
	 * Stored exactly as given with no range check; 0 until set_download_status is called.
	 */
	protected int download_status;

	@Override
	public int get_id() {
		return _id;
	}

	public String get_name() {
		return name;
	}

	public String get_filename() {
		return file_name;
	}

	public String get_download_url() {
		return downloadUrl;
	}

	public int get_download_status() {
		return download_status;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public void set_name(String name) {
		this.name = name;
	}

	public void set_filename(String file_name) {
		this.file_name = file_name;
	}

	public void set_download_url(String url) {
		downloadUrl = url;
	}

	public void set_download_status(int status) {
		download_status = status;
	}

	protected boolean isActive;

	public boolean is_active() {
		return isActive;
	}

	public void set_active(boolean active) {
		this.isActive = active;
	}

}
