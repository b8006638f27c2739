/*
 * Holds one FilterList row: an id, a contact name, a phone number and an integer filter type, as
 * read and written by DatabaseHelper.
 */
package com.misadex.callrecorder.data;

public class FilterEntry {
	private long id;
	private String name;
	private String phoneNumber;
	private int filterType;
	
	public FilterEntry() {}
	
	public FilterEntry(long id, String name, String phoneNumber, int filterType) {
		this.id = id;
		this.name = name;
		this.phoneNumber = phoneNumber;
		this.filterType = filterType;
	}
	
	public String getName() {
		return name;
	}
	
	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	public int getFilterType() {
		return filterType;
	}
	
	public long getId() {
		return id;
	}

	/**
	 * Two entries are equal when name and number match ignoring case. Id and filter type are not
	 * compared, so two entries for the same contact with different types count as the same entry.
	 */
	@Override
	public boolean equals(Object other){
		if(!(other instanceof FilterEntry))
			return false;
		FilterEntry anotherFilter = (FilterEntry)other;
		if(anotherFilter.getName().equalsIgnoreCase(this.name) && anotherFilter.getPhoneNumber().equalsIgnoreCase(this.phoneNumber))
			return true;
		else
			return false;
	}

	@Override
	public int hashCode() {
		// Texts equal ignoring case have the same length, so equal entries hash alike.
		return phoneNumber == null ? 0 : phoneNumber.length();
	}
}
