/*
 * Carries a selected slide position and which source picked it: gallery, bar graph or default.
 */
package com.telriren.connect.eventbus.event.misc;

public class SlideSelectedEvent {
    public enum Source {
        GALLERY,
        BARGRAPH,
        DEFAULT
    }

    public Source source;
    public int position;

    public SlideSelectedEvent(Source source, int position) {
        this.source = source;
        this.position = position;
    }
}
