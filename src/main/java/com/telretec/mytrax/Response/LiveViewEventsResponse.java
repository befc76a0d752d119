/*
 * Holds a list of events together with summary values from the same response: stop and driving
 * time, total distance, number of stops, engine status and disconnected time. Only the event list
 * can be replaced through a setter; the summary values come from the response body.
 */
package com.telretec.mytrax.Response;

import com.telretec.mytrax.Model.DbEvent;

import java.util.List;

public class LiveViewEventsResponse {

    List<DbEvent> events;
    /**
     * The float and int fields stay 0 when the body leaves them out.
     */
    private float stop_time;
    private float driving_time;
    private float total_distance;
    private int stops;
    private int engine_status;
    private float disconnected_time;

    public List<DbEvent> getEvents() {
        return events;
    }

    public void setEvents(List<DbEvent> events) {
        this.events = events;
    }

    public float getStopTime() {
        return stop_time;
    }

    public float getDrivingTime() {
        return driving_time;
    }

    public float getTotalDistance() {
        return total_distance;
    }

    public int getStops() {
        return stops;
    }

    public int getEngineStatus() {
        return engine_status;
    }

    public float getDisconnectedTime() {
        return disconnected_time;
    }
}
