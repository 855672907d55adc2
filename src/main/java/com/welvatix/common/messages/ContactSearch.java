/*
 * Collects SearchCriteria entries. segregate sorts their non-empty email, phone, fbId and gplusId
 * values into four separate string lists, which stay null until segregate runs.
 */
package com.welvatix.common.messages;

import java.util.ArrayList;
import java.util.List;

public class ContactSearch {
	private List<SearchCriteria> searchCriteriaList;
	private List<String> phoneNumbers;
	private List<String> emails;
	private List<String> fbIds;
	private List<String> gplusIds;

	/**
	 * Creates the list on first use and then appends, so repeated calls accumulate; the argument
	 * must be non-null, since addAll rejects null.
	 */
	public void addSearchCriteriaList(List<SearchCriteria> searchCriteriaList) {
		if(this.searchCriteriaList==null) {
			this.searchCriteriaList = new ArrayList<SearchCriteria>();
		}
		this.searchCriteriaList.addAll(searchCriteriaList);
	}

	public List<String> getEmails() {
		return emails;
	}

	public List<String> getFbIds() {
		return fbIds;
	}

	public List<String> getGplusIds() {
		return gplusIds;
	}

	public List<String> getPhoneNumbers() {
		return phoneNumbers;
	}

	public List<SearchCriteria> getSearchCriteriaList() {
		return searchCriteriaList;
	}

	// segregate list into different criterias
	public void segregate() {
		// The four lists are rebuilt on each call, so running segregate twice gives the same
		// result instead of doubled entries. searchCriteriaList must be set first.
		phoneNumbers = new ArrayList<String>();
		emails = new ArrayList<String>();
		fbIds = new ArrayList<String>();
		gplusIds = new ArrayList<String>();

		// Skip null or empty values of each search criteria
		for (SearchCriteria sc : searchCriteriaList) {
			// One criterion can feed several lists; e.g. email a@x with phone "" adds to emails
			// only. Order is kept and duplicates are not removed.
			if (sc.getEmail() != null && !sc.getEmail().isEmpty()) {
				emails.add(sc.getEmail());
			}

			if (sc.getPhoneNo() != null && !sc.getPhoneNo().isEmpty()) {
				phoneNumbers.add(sc.getPhoneNo());
			}

			if (sc.getFbId() != null && !sc.getFbId().isEmpty()) {
				fbIds.add(sc.getFbId());
			}

			if (sc.getGplusId() != null && !sc.getGplusId().isEmpty()) {
				gplusIds.add(sc.getGplusId());
			}
		}
	}

	public void setSearchCriteriaList(List<SearchCriteria> searchCriteriaList) {
		this.searchCriteriaList = searchCriteriaList;
	}

	@Override
	public String toString() {
		return "ContactSearch{" + "searchCriteriaList=" + searchCriteriaList
				+ ", phoneNumbers=" + phoneNumbers + ", emails=" + emails
				+ ", fbIds=" + fbIds + ", gplusIds=" + gplusIds + '}';
	}
}
