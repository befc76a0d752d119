/*
 * Wraps the single event object of a response body, read through getEvent.
 */
package com.telretec.mytrax.Response;

import com.telretec.mytrax.Model.DbEvent;

public class EventResponse {

    private DbEvent event;

    public DbEvent getEvent() {
        return event;
    }
}
