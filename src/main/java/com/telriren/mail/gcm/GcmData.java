/*
 * Holds the fields of one view-alert push, which is parsed from the push extras, kept in
 * NotificationCache and passed as an intent extra. Type maps the push's short code to an enum
 * constant.
 */
package com.telriren.mail.gcm;

import java.io.Serializable;

public class GcmData implements Serializable{

    private static final long serialVersionUID = 1L;

    public enum Type {
        PITCH_OPENED("o"),
        FEEDBACK_QUESTION("q"),
        FEEDBACK_LIKE("l"),
        FEEDBACK_DISLIKE("d"),
        UNKNOWN("");

        public String strVal;

        private Type(final String strVal) {
            this.strVal = strVal;
        }

        /**
         * Compares codes without regard to case, so "O" gives PITCH_OPENED. A null or unmatched
         * code gives UNKNOWN, never null.
         */
        public static Type fromString(final String type) {
            if (type != null) {
                for (final Type type1 : Type.values()) {
                    if (type.equalsIgnoreCase(type1.strVal)) {
                        return type1;
                    }
                }
            }
            return Type.UNKNOWN;
        }

    }

    public String sessionId;
    public String viewerId;
    public String pitch_id;
    public String message;
    public Type type;

}
