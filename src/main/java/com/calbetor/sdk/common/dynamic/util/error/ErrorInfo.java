/*
 * An error code with its message. The constructor is package-private, so ErrorUtils creates the
 * instances.
 */
package com.calbetor.sdk.common.dynamic.util.error;

public class ErrorInfo {
    public final int code;
    public final String message;

    ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
