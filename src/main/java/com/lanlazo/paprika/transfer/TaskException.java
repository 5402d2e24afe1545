package com.lanlazo.paprika.transfer;

/**
 * A task failure carrying its error code (513 wrong app key, 514 bad reply, 515 network,
 * 522 file network, 532 no such key, ...).
 */
public class TaskException extends Exception {
    public final int errorCode;

    public TaskException(int errorCode) {
        this(errorCode, null);
    }

    public TaskException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
