/*
 * Carries one call recording between the database and the rest of the app: caller name, number,
 * file, call time and state as text, an audio source code, three sync flags and a row id.
 * DatabaseHelper fills it by column position and writes it back through the getters. It is
 * Serializable, so a whole record can be passed where Java serialization is used.
 */
package com.misadex.callrecorder.data;

import java.io.Serializable;

public class CallRecord implements Serializable {
	/**
	 * Row id from the table. It stays 0 until set, and the five-argument constructor never sets
	 * it.
	 */
	private int id;
	private String name;
	private String recordingFile;
	private String phoneNumber;
	private String callTime;
	private String callState;
	/**
	 * Stored as text in the database and parsed back with Integer.valueOf.
	 */
	private int audioSource;
	private boolean syncDb;
	private boolean syncSd;
	private boolean syncGd;
	
	public CallRecord() {
		
	}
	
	public CallRecord(String name, String recordingFile, String phoneNumber, String callTime, String callState) {
		this.name = name;
		this.recordingFile = recordingFile;
		this.phoneNumber = phoneNumber;
		this.callTime = callTime;
		this.callState = callState;
	}

	public String getCallState() {
		return callState;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCallState(String callState) {
		this.callState = callState;
	}

	public void setSyncDb(boolean syncDb) {
		this.syncDb = syncDb;
	}

	public String getCallTime() {
		return callTime;
	}

	public void setAudioSource(int audioSource) {
		this.audioSource = audioSource;
	}

	public void setCallTime(String callTime) {
		this.callTime = callTime;
	}

	public void setSyncSd(boolean syncSd) {
		this.syncSd = syncSd;
	}

	public String getName() {
		return name;
	}

	public void setRecordingFile(String recordingFile) {
		this.recordingFile = recordingFile;
	}

	public void setSyncGd(boolean syncGd) {
		this.syncGd = syncGd;
	}

	public String getRecordingFile() {
		return recordingFile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	/**
	 * Two records are equal when name, number, call time and file match ignoring case. Id, state,
	 * audio source and the flags are not compared, so a recording and its favourite copy compare
	 * equal.
	 */
	@Override
	public boolean equals(Object other){
		if(!(other instanceof CallRecord))
			return false;
		CallRecord anotherRecord = (CallRecord)other;
		if(anotherRecord.getName().equalsIgnoreCase(this.name)
				&& anotherRecord.getPhoneNumber().equalsIgnoreCase(this.phoneNumber)
				&& anotherRecord.getCallTime().equalsIgnoreCase(this.callTime)
				&& anotherRecord.getRecordingFile().equalsIgnoreCase(this.recordingFile))
			return true;
		else
			return false;
	}

	@Override
	public int hashCode() {
		// Texts equal ignoring case have the same length, so equal records hash alike.
		return recordingFile == null ? 0 : recordingFile.length();
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public int getAudioSource() {
		return audioSource;
	}

	public boolean getSyncDb() {
		return syncDb;
	}

	public boolean getSyncSd() {
		return syncSd;
	}

	public boolean getSyncGd() {
		return syncGd;
	}
}
