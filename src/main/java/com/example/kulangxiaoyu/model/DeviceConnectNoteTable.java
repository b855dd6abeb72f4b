/*
 * Plain row holder with getters and setters and no logic. Every field is text, so the connect time
 * must be parsed before it is compared or sorted, and each field stays null until its setter runs.
 */
package com.example.kulangxiaoyu.model;

/**
 * 设备连接记录: one row per device the user has connected, keyed on deviceMac. All fields are
 * Strings; lastConTime is the last connect time in milliseconds.
 */
public class DeviceConnectNoteTable {
	private String deviceMac;
	private String deviceName;
	private String lastConTime;
	public String getDeviceMac() {
		return deviceMac;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public String getLastConTime() {
		return lastConTime;
	}
	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public void setLastConTime(String lastConTime) {
		this.lastConTime = lastConTime;
	}
}
