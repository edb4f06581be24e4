package com.telriren.api.debug;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;

/**
 * This is a debugging class used to track and profile important steps in a request workflow.
 * A DebugTimer will be used by a request by adding timestamps to it at important breakpoints.
 *
 */
public class DebugTimer {

    /**
     * Insertion order is what toString walks, so the order of addTimestamp calls decides which
     * pairs are compared. Adding a type again overwrites its time but keeps its first position.
     */
    private final LinkedHashMap<String, Long> mTimestamps = new LinkedHashMap<String, Long>();

    /**
     * Types of debug timer objects- used as keys in the debug timer.
     */
    public enum DebugTimerType {
        REQUEST_START("request-start"),
        REQUEST_END("request-end"),
        REQUEST_CACHE_START_READ("request-cache-read-begin"),
        REQUEST_CACHE_END_READ("request-cache-read-end"),
        REQUEST_CACHE_START_WRITE("request-cache-write-begin"),
        REQUEST_CACHE_END_WRITE("request-cache-write-end"),
        REQUEST_NETWORK_START("request-network-start"),
        REQUEST_NETWORK_END("request-network-end"),
        REQUEST_NETWORK_RESPONSE_PARSE_START("request-network-response-parse-start"),
        REQUEST_NETWORK_RESPONSE_PARSE_END("request-network-response-parse-end"),
        REQUEST_GREENDAO_START_READ("request-greendao-read-begin"),
        REQUEST_GREENDAO_END_READ("request-greendao-read-done"),
        REQUEST_GREENDAO_START_WRITE("request-greendao-write-begin"),
        REQUEST_GREENDAO_END_WRITE("request-greendao-write-end");


        public String key;

        DebugTimerType(String key) {
            this.key = key;
        }
    }

    public DebugTimer() {

    }

    /**
     * Wall-clock milliseconds, so differences can be skewed if the system clock changes
     * mid-request.
     */
    public void addTimestamp(DebugTimerType type) {
        mTimestamps.put(type.key, System.currentTimeMillis());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        final Iterator<Entry<String, Long>> iterator = mTimestamps.entrySet().iterator();
        Entry<String, Long> prev = null, curr = null;
        // Print the time between each pair of consecutive timestamps
        while (iterator.hasNext()) {
            // Only the first pass seeds prev. Every later pass pairs it with the next entry, and a
            // single entry prints no pairs.
            if (prev == null) {
                prev = iterator.next();
            }
            if (iterator.hasNext()) {
                curr = iterator.next();
                sb.append("Time between " + prev.getKey() +
                        " and " + curr.getKey() + ": " +
                        (curr.getValue() - prev.getValue()) + " \n");
                prev = curr;
            }
        }

        // Debug timer might not have all entries, but we should at least print out the
        // start to the end time.
        if (mTimestamps.containsKey(DebugTimerType.REQUEST_START.key)
                && mTimestamps.containsKey(DebugTimerType.REQUEST_END.key)) {
            sb.append("TOTAL TIME: " +
                (mTimestamps.get(DebugTimerType.REQUEST_END.key) -
                        mTimestamps.get(DebugTimerType.REQUEST_START.key)));
        }

        return sb.toString();
    }
}
