package com.lanlazo.sdk.transfer.model;

import com.lanlazo.paprika.transfer.TransferTask;

/**
 * Switch case indices for transfer modes.
 */
public final class TransferModeMappings {
    /**
     * The array is indexed by TransferMode ordinal and sized to cover every mode. DIRECT maps to 1, UPLOAD
     * to 2 and HYBRID to 3. Any other mode stays 0.
     */
    public static final int[] $SwitchMap$com$lanlazo$paprika$transfer$TransferTask$Mode = new int[TransferTask.TransferMode.values().length];

    static {
        $SwitchMap$com$lanlazo$paprika$transfer$TransferTask$Mode[TransferTask.TransferMode.DIRECT.ordinal()] = 1;
        $SwitchMap$com$lanlazo$paprika$transfer$TransferTask$Mode[TransferTask.TransferMode.UPLOAD.ordinal()] = 2;
        $SwitchMap$com$lanlazo$paprika$transfer$TransferTask$Mode[TransferTask.TransferMode.HYBRID.ordinal()] = 3;
    }
}
