package com.prirevia.voiceclient.didi.core.exceptions;

/**
 * Exception raised when an error occurs while reading t respond datas
 */
public class ReadException extends RuntimeException {

    /**
     * This is unchecked, so read code can throw it without declaring it.
     */
    public ReadException() {
        super();
    }

    public ReadException(String detailMessage) {
        super(detailMessage);
    }

    public ReadException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ReadException(Throwable throwable) {
        super(throwable);
    }
}
