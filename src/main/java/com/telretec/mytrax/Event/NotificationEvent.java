/*
 * Wraps a notification payload Bundle so it can be passed on as an event.
 */
package com.telretec.mytrax.Event;

import android.os.Bundle;

public class NotificationEvent {

	private Bundle payload;

	public Bundle getPayload() {
		return payload;
	}

	public NotificationEvent(Bundle payload) {
		this.payload = payload;
	}
}
