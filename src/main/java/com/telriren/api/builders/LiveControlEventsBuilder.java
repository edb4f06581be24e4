/*
 * Builds up one XML document of events in a single string builder. The constructor opens the
 * events element. Each add call appends one complete event: its time stamp, optional coordinates,
 * then a log entry whose fields are joined by a separator. getXml closes the root only on the
 * returned copy, so it can be called again and later events still land inside the root.
 */
package com.telriren.api.builders;

import com.telriren.api.util.Util;

/**
 * Builds an XML string of live control events.
 */
public class LiveControlEventsBuilder {

    private StringBuilder mXmlBuilder;

    public LiveControlEventsBuilder() {
        mXmlBuilder = new StringBuilder();
        mXmlBuilder.append("<events>");
    }

    /**
     * Coordinates are written only when both are present, so a missing latitude also drops the
     * longitude.
     */
    private void addLocation(Double lat, Double lon) {
        if (lat != null && lon != null) {
            mXmlBuilder.append("<lat>").append(lat.doubleValue()).append("</lat>");
            mXmlBuilder.append("<long>").append(lon.doubleValue()).append("</long>");
        }
    }

    private void addTime() {
        // Integer division truncates to whole seconds, so 12999 ms becomes 12.
        long secondsSinceEpoch = System.currentTimeMillis()/1000;
        mXmlBuilder.append("<time>").append(secondsSinceEpoch).append("</time>");
    }

    private void endEvent() {
        mXmlBuilder.append("</event>");
    }

    private void endLog() {
        mXmlBuilder.append("</log>");
    }

    private void startEvent() {
        mXmlBuilder.append("<event>");
        addTime();
    }

    private void startLog() {
        mXmlBuilder.append("<log>");
    }

    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // The ampersand has to be replaced first, or the entities made by the later replacements
        // would be escaped a second time.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                    .replace("\"", "&quot;").replace("'", "&apos;");
    }

    public void addClose(String id, String entityId, String firstname,
                         String[] types, Double lat, Double lon) {
        // Unlike addSlide, an empty entityId, firstname or types array passes this check, and an
        // empty types array adds no trailing fields.
        if (Util.isEmpty(id) || entityId == null || firstname == null || types == null) {
            throw new IllegalArgumentException("Some param was null or empty: "
                                               + id + " " + entityId + " " + firstname + " " +types+  " ");
        }
        startEvent();
        addLocation(lat, lon);
        startLog();
        mXmlBuilder.append("close2:")
                   .append(escapeXml(id))
                   .append("//cs//")
                   .append(escapeXml(entityId))
                   .append("//cs//")
                   .append(escapeXml(firstname))
                   .append("//cs//")
                   .append("save");
        // Each type follows "save", so types {"a","b"} appends "//cs//a//cs//b".
        for(String surveyId : types) {
            mXmlBuilder.append("//cs//").append(escapeXml(surveyId));
        }
        endLog();
        endEvent();
    }

    public void addSlide(String id, String entityId, int val, Double lat, Double lon) {
        // A val of zero is accepted, and only negative values fail.
        if (Util.isEmpty(id) || Util.isEmpty(entityId) || val < 0) {
            throw new IllegalArgumentException("Params can't be empty: "
                                               + id + " " + entityId + " " + val);
        }
        startEvent();
        addLocation(lat, lon);
        startLog();
        mXmlBuilder.append("slide:")
                   .append(escapeXml(id))
                   .append(',')
                   .append(escapeXml(entityId))
                   .append(',')
                   .append(val);
        endLog();
        endEvent();
    }

    public String getXml() {
        return mXmlBuilder.toString() + "</events>";
    }
}
