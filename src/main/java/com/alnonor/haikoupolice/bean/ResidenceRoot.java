/*
 * Response wrapper holding a success flag, an error string and a ResidenceValue payload, each
 * stored and returned unchanged; success is false until set.
 */
package com.alnonor.haikoupolice.bean;

public class ResidenceRoot {
	private String errors;
	private boolean success;
	private ResidenceValue value;
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public boolean getSuccess() {
		return success;
	}
	public ResidenceValue getValue() {
		return value;
	}
	public void setValue(ResidenceValue value) {
		this.value = value;
	}
	public void setErrors(String errors) {
		this.errors = errors;
	}
	public String getErrors() {
		return errors;
	}
}
