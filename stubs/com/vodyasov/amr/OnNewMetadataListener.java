package com.vodyasov.amr;

import java.util.List;

/**
 * Stand-in for OnNewMetadataListener of the audio stream metadata library (com.vodyasov.amr, not
 * served on Maven Central): hears, on the main thread, what AudiostreamMetadataManager reads from
 * a radio stream.
 */
public interface OnNewMetadataListener {

    /**
     * The stream's ICY response headers, once per start: each list holds the values of one header
     * (icy-name, icy-description, icy-br, icy-genre, icy-url) and is empty when it was not sent.
     */
    void onNewHeaders(String stringUri, List<String> name, List<String> desc, List<String> br,
                      List<String> genre, List<String> info);

    /** The stream title (ICY StreamTitle), each time it changes. */
    void onNewStreamTitle(String stringUri, String streamTitle);
}
