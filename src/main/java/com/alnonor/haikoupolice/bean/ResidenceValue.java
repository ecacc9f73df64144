/*
 * Payload for residence data: a list of ResidenceFiles, one ResidenceRecord and an int progress
 * value, each held and returned unchanged; schedule reads 0 when never set.
 */
package com.alnonor.haikoupolice.bean;

import java.util.ArrayList;

public class ResidenceValue {
	private ArrayList<ResidenceFiles> files;
	private ResidenceRecord record;
	private int schedule;
	public void setFiles(ArrayList<ResidenceFiles> files) {
		this.files = files;
	}
	public ArrayList<ResidenceFiles> getFiles() {
		return files;
	}
	public void setRecord(ResidenceRecord record) {
		this.record = record;
	}
	public ResidenceRecord getRecord() {
		return record;
	}
	public void setSchedule(int schedule) {
		this.schedule = schedule;
	}
	public int getSchedule() {
		return schedule;
	}
	
}
