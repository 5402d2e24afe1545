package com.lanlazo.sdk.transfer.model;

/**
 * 전송이 어떠한 상태에 있는지를 표시해줍니다.
 */
public enum TransferState {
    IDLE,               // 대기 상태
    SEND_DIRECTLY,      // 직접 전송
    SEND_WIFI_DIRECT,   // WiFi Direct 를 이용한 전송
    UPLOAD_TO_SERVER,   // 서버 업로드를 이용한 전송
    RECEIVE,            // 수신 상태
    RECEIVED_PUSH_KEY,  // 키 수신 상태
    RECEIVE_WIFI_DIRECT,// WiFi Direct 를 이용한 수신 상태
    UPLOAD_TO_DEVICE,   // 기기로 업로드
    SHARE;

    public static final Companion Companion = new Companion((byte) 0);

    /**
     * IDLE and SHARE are neither receiving nor sending.
     */
    public final boolean isReceiving() {
        return this == RECEIVE || this == RECEIVED_PUSH_KEY || this == RECEIVE_WIFI_DIRECT;
    }

    /**
     * Every state except IDLE, RECEIVE, RECEIVED_PUSH_KEY, RECEIVE_WIFI_DIRECT and SHARE counts as
     * sending.
     */
    public final boolean isSending() {
        return this == SEND_DIRECTLY || this == UPLOAD_TO_SERVER || this == UPLOAD_TO_DEVICE || this == SEND_WIFI_DIRECT;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }

        /**
         * Exact constant names map directly. Legacy names map as SEND_2DEVICE to SEND_DIRECTLY,
         * SEND_2SERVER to UPLOAD_TO_SERVER and DOWNLOAD to RECEIVE. Any other unmatched text
         * becomes IDLE.
         */
        public static TransferState parse(String value) {
            if (kotlin.text.StringsKt.isBlank(value)) {
                return IDLE;
            }
            try {
                return TransferState.valueOf(value);
            } catch (Exception e) {
                // Fall back to legacy state names
                return (value.equals(TransferState.SEND_DIRECTLY.name()) || value.equals("SEND_2DEVICE")) ? SEND_DIRECTLY :
                        (value.equals(TransferState.UPLOAD_TO_SERVER.name()) || value.equals("SEND_2SERVER")) ? UPLOAD_TO_SERVER :
                                (value.equals(TransferState.RECEIVE.name()) || value.equals("DOWNLOAD")) ? RECEIVE :
                                        value.equals(TransferState.RECEIVED_PUSH_KEY.name()) ? RECEIVED_PUSH_KEY :
                                                value.equals(TransferState.UPLOAD_TO_DEVICE.name()) ? UPLOAD_TO_DEVICE :
                                                        value.equals(TransferState.SHARE.name()) ? SHARE : IDLE;
            }
        }
    }
}
