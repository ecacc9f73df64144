/*
 * Holds a device's number, latitude, longtitude and isonline string, set once by the constructor
 * and read only through getters.
 */
package com.alnonor.im.entity;

public class DeviceDataTest {

		private int number;
		private double latitude;
		private double longtitude;
		private String isonline;
		
		public DeviceDataTest(int num, double la, double lo, String isOnline){
			number = num;
			latitude = la;
			longtitude = lo;
			isonline = isOnline;
		}
		
		public int getNumber(){
			return number;
		}
		
		public double getLatitude(){
			return latitude;
		}
		
		public double getLongtitude(){
			return longtitude;
		}
		
		public String getIsonline() {
			return isonline;
		}
		
}
