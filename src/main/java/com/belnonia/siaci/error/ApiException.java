/*
 * Checked exception carrying a message and an int error code, which stays 0 until setErrorCode is
 * called.
 */
package com.belnonia.siaci.error;

public class ApiException extends Exception {

    private int errorCode;

    public ApiException(String message) {
        super(message);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

}
