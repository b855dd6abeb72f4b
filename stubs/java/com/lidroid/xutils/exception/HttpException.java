// Replacement for the xUtils 2.x library (com.lidroid.xutils), which no registry serves: only what this app calls.
package com.lidroid.xutils.exception;

/** Failure of a request: an I/O error, or a reply whose status is not a success. */
public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(Throwable cause) {
        super(cause);
        this.exceptionCode = 0;
    }

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }

    @Override
    public String toString() {
        return exceptionCode == 0 ? super.toString() : super.toString() + " (HTTP " + exceptionCode + ")";
    }
}
