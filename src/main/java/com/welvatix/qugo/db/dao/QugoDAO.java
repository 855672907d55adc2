package com.welvatix.qugo.db.dao;

/**
 * Every entry type in this package exposes its row id through get_id().
 */
public interface QugoDAO {
	
	/**
	 * Primary key identifier to be mapped to the table row
	 * 
	 * @return id
	 */
	public int get_id();
}
