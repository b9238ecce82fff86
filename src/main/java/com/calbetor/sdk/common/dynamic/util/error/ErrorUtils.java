/*
 * Builds an ErrorInfo with a fixed message for each known code. Any other code, including zero or
 * a negative value, gets the generic "ad error" message.
 */
package com.calbetor.sdk.common.dynamic.util.error;

public class ErrorUtils {
    public static ErrorInfo getErrorInfo(int code) {
        switch (code) {
            case 25088:
                return new ErrorInfo(code, "the ad content can't be shown");
            case 25089:
                return new ErrorInfo(code, "the ad view is covered");
            case 16384:
                return new ErrorInfo(code, "video playback failed");
            default:
                return new ErrorInfo(code, "ad error");
        }
    }
}
