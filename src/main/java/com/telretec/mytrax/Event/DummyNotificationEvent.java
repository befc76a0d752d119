/*
 * Wraps a notification payload Bundle so it can be passed on as an event object.
 */
package com.telretec.mytrax.Event;

import android.os.Bundle;

public class DummyNotificationEvent {

	private Bundle payload;

	public Bundle getPayload() {
		return payload;
	}

	public DummyNotificationEvent(Bundle payload) {
		this.payload = payload;
	}
}
