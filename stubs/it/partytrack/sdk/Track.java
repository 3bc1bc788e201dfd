// Stand-in for the tracking service's SDK: records and prints what the game sends.
package it.partytrack.sdk;

import java.util.ArrayList;
import java.util.List;

public class Track {
    private static final List<String> sent = new ArrayList<>();

    public static synchronized void setOptionalParam(String key, String value) {
        send("optional " + key + "=" + value);
    }

    public static synchronized void setCustomEventParameter(String key, String value) {
        send("custom " + key + "=" + value);
    }

    public static synchronized void event(int eventId) {
        send("event " + eventId);
    }

    /** What was sent so far, oldest first. */
    public static synchronized List<String> sent() {
        return new ArrayList<>(sent);
    }

    private static void send(String what) {
        sent.add(what);
        System.out.println("TRACK: " + what);
    }
}
