/*
 * Carries one flag telling subscribers whether the created map is available.
 */
package com.telriren.connect.eventbus.event.misc;

public class MapCreatedEvent {
    public final boolean mapIsAvailable;

    public MapCreatedEvent(boolean mapIsAvailable) {
        this.mapIsAvailable = mapIsAvailable;
    }
}
