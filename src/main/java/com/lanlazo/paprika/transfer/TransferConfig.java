package com.lanlazo.paprika.transfer;

/**
 * Configuration types shared by the transfer commands.
 */
public final class TransferConfig {
    /** Options a command hands to each task it creates. */
    public interface Options extends BaseTask.Options {
    }

    private TransferConfig() {
    }
}
