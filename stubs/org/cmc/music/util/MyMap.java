package org.cmc.music.util;

import java.util.HashMap;

/**
 * Stand-in for MyMap of the MyID3 library (org.cmc.music, not served on Maven Central): the
 * library's general-purpose map, which the code uses only as a java.util.Map. It is a HashMap.
 */
public class MyMap extends HashMap {
    public MyMap() {
        super();
    }
}
