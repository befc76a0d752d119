/*
 * Carries an IMEI and serial number; OBDManualEntryFragment receives it over EventBus and copies
 * the IMEI into its field.
 */
package com.telretec.mytrax.Event;

public class CheckImeiEvent {
	protected String imei;
	protected String serialNumber;

	public CheckImeiEvent(String imei, String serialNumber) {
		this.imei = imei;
		this.serialNumber = serialNumber;
	}

	public String getImei() {
		return imei;
	}

	public String getSerialNumber() {
		return serialNumber;
	}
}
