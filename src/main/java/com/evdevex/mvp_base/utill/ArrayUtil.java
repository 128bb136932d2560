package com.evdevex.mvp_base.utill;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Spinner items of the search screens: document states and time ranges.
 */
public class ArrayUtil {
    /**
     * State keys and their labels, index by index. "全部" has no key, so the status filter is
     * left out of the request.
     */
    private static final Integer[] STATE_KEYS = {null, 0, 1};
    /**
     * Must keep the same length and order as STATE_KEYS; both lookups pair the two arrays by
     * index.
     */
    private static final String[] STATE_VALUES = {"全部", "未完成", "已完成"};

    public static List<String> getAllStates() {
        // A new list on every call, so the caller may change it without touching STATE_VALUES.
        return new ArrayList<>(Arrays.asList(STATE_VALUES));
    }

    /**
     * Key of a state label; "全部" and unknown labels give null.
     */
    public static Integer getStatesKeyByValue(String value) {
        for (int i = 0; i < STATE_VALUES.length; i++) {
            // A null value never matches, so it gives null, the same as "全部".
            if (STATE_VALUES[i].equals(value)) {
                return STATE_KEYS[i];
            }
        }
        return null;
    }

    /**
     * Label of a state key; null gives "" and an unknown key is shown as its number.
     */
    public static String getStatesValueByKey(Integer key) {
        if (key == null) {
            return "";
        }
        for (int i = 0; i < STATE_KEYS.length; i++) {
            // key.equals skips the null key at index 0, so only 0 and 1 can match.
            if (key.equals(STATE_KEYS[i])) {
                return STATE_VALUES[i];
            }
        }
        // e.g. key 5 gives "5".
        return String.valueOf(key);
    }

    /**
     * The time choices are sent as the date filter as they are, so they use the same form as
     * picked dates: today as one date, then the last 7 and 30 days as "start|end", e.g.
     * "2020-01-25|2020-01-31".
     */
    public static List<String> getAllTimes() {
        List<String> times = new ArrayList<>();
        times.add(daysBack(0));
        // daysBack(6) up to today spans seven days counting today, e.g. 2020-01-25 to 2020-01-31.
        times.add(daysBack(6) + "|" + daysBack(0));
        times.add(daysBack(29) + "|" + daysBack(0));
        return times;
    }

    private static String daysBack(int days) {
        // A fresh Calendar on each call, so if the date changes between calls the two ends of a
        // range can be a day apart.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        // Locale.US keeps the digits ASCII whatever the device language. A formatter is made per
        // call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }
}
