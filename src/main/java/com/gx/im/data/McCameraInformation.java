/*
 * Serializable description of one camera: name, device address, port, resource code, online flag,
 * street, id, control right, PTZ address and coordinates, all as strings. Fields are public and
 * mirrored by getters and setters. One constructor builds an entry from a user, the other from a
 * device record. Identity for equals and hashCode is the resource code alone.
 */
package com.gx.im.data;

import java.io.Serializable;

public class McCameraInformation implements Serializable {

	public McCameraInformation() {
		
	}
	
	/**
	 * User form: the name gets the fixed "gx%gx" prefix, and the id is the uuid as decimal text,
	 * e.g. 42 becomes "42". Address, port and resource code stay null.
	 */
	public McCameraInformation(String username, String devicelatitude_para, String devicelongitude_para,long userUuid) {
		camera_name= "gx%gx" + username;
		devicelatitude= devicelatitude_para;
		devicelongitude = devicelongitude_para;
		cameraid =  userUuid+"";
	}
	
	/**
	 * Device form: coordinates, id and the other extra fields keep their empty-string defaults.
	 */
	public McCameraInformation(String cname, String daddr, String port, String rcode) {
		camera_name = cname;
		device_address = daddr;
		port_number = port;
		resource_code = rcode;
	}

	public String camera_name;
	public String device_address;
	public String port_number;
	public String resource_code;
	public String camera_online = "";
	public String streetname = "";
	public String cameraid = "";
	public String cameracontrolled =""; // 表示控制权
	public String ptzaddress = "";
	public String devicelatitude = "";
	
	public String devicelongitude = "";

	public String getCamera_name() {
		return camera_name;
	}

	public void setCamera_name(String camera_name) {
		this.camera_name = camera_name;
	}

	public String getDevice_address() {
		return device_address;
	}

	public void setDevice_address(String device_address) {
		this.device_address = device_address;
	}

	public String getPort_number() {
		return port_number;
	}

	public void setPort_number(String port_number) {
		this.port_number = port_number;
	}

	public String getResource_code() {
		return resource_code;
	}

	public void setResource_code(String resource_code) {
		this.resource_code = resource_code;
	}

	public String getCamera_online() {
		return camera_online;
	}

	public void setCamera_online(String camera_online) {
		this.camera_online = camera_online;
	}

	public String getCameracontrolled() {
		return cameracontrolled;
	}

	public void setCameracontrolled(String cameracontrolled) {
		this.cameracontrolled = cameracontrolled;
	}

	public String getCameraid() {
		return cameraid;
	}

	public void setCameraid(String cameraid) {
		this.cameraid = cameraid;
	}

	public String getDevicelatitude() {
		return devicelatitude;
	}

	public void setDevicelatitude(String devicelatitude) {
		this.devicelatitude = devicelatitude;
	}

	public String getDevicelongitude() {
		return devicelongitude;
	}

	public void setDevicelongitude(String devicelongitude) {
		this.devicelongitude = devicelongitude;
	}

	public String getPtzaddress() {
		return ptzaddress;
	}

	public void setPtzaddress(String ptzaddress) {
		this.ptzaddress = ptzaddress;
	}

	public String getStreetname() {
		return streetname;
	}

	public void setStreetname(String streetname) {
		this.streetname = streetname;
	}

	/**
	 * Compares resource codes only, and throws NullPointerException if the other camera's code is
	 * null. Non-camera objects go to Object.equals and so compare unequal.
	 */
	@Override
	public boolean equals(Object other) {
		if (other == null) return false;
		if (other instanceof McCameraInformation) {
			McCameraInformation tmp = (McCameraInformation) other;
			return tmp.getResource_code().equals(resource_code);
		}
		return super.equals(other);
	}

	@Override
	public int hashCode() {
		return resource_code != null ? resource_code.hashCode() : 0;
	}
}
