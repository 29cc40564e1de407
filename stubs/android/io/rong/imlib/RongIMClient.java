// Stand-in for RongCloud IMLib's RongIMClient (io.rong.imlib): its error codes.
package io.rong.imlib;

public class RongIMClient {
    /**
     * This stub has only UNKNOWN. RongCloud's enum has many codes, each with a numeric value.
     */
    public enum ErrorCode {
        UNKNOWN("unknown");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
