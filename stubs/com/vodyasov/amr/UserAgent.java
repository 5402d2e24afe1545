package com.vodyasov.amr;

/**
 * Stand-in for UserAgent of the audio stream metadata library (com.vodyasov.amr, not served on
 * Maven Central): the player name sent as the User-Agent header when asking a radio server for
 * stream metadata (some servers send titles only to players they know).
 */
public enum UserAgent {
    VLC("VLC/2.2.4 LibVLC/2.2.4");

    private final String header;

    UserAgent(String header) {
        this.header = header;
    }

    /** The User-Agent header value. */
    public String getHeader() {
        return header;
    }
}
