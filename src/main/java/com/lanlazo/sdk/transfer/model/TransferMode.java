package com.lanlazo.sdk.transfer.model;

/**
 * How a transfer's files travel: straight to the receiver, stored on the server, or both;
 * UNKNOWN while the task has not said.
 */
public enum TransferMode {
    DIRECT,
    UPLOAD,
    HYBRID,
    UNKNOWN
}
