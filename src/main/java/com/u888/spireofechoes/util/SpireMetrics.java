package com.u888.spireofechoes.util;

// Gate of co-op (4 tower slots, teammates entering together). Nothing turns it on: it stays off.
public class SpireMetrics {
    private static boolean metricActive = false;

    public static void load() {
        // Nothing to read: the check keeps its off state.
    }

    public static boolean isMetricActive() {
        return metricActive;
    }
}
