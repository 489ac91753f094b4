package com.base.socializelib.data;

import android.util.Log;

import java.util.Map;

/**
 * Tracking of the share panel: each event is recorded in the log under the tag "SocializeData".
 */
public class SocializeData {

    public static void trackData(String eventType, String eventId, String page, Map<String, String> extra) {
        // A null extra is left out; other null arguments print as "null".
        Log.i("SocializeData", eventType + "/" + eventId + "/" + page + (extra == null ? "" : " " + extra));
    }
}
