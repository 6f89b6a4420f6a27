// Stands in for the app's server: one account and its walking records, kept in memory.
package com.xx.stubs.server;

import java.time.LocalDate;
import java.util.Map;
import java.util.TreeMap;

final class User {

    /** Empty for the guest that stands for every logged-out phone. */
    final String id;
    String nickname;
    String inviteCode;
    String phone = "";
    int coin;
    boolean illegal;

    /** The phone's raw step counter at the last counted report; 0 until the first one. */
    int counterBase;
    long counterBaseAt;
    String lastKey;

    final Map<LocalDate, Day> days = new TreeMap<>();

    User(String id) {
        this.id = id;
    }

    boolean isGuest() {
        return id.isEmpty();
    }

    Day day(LocalDate date) {
        return days.computeIfAbsent(date, key -> new Day());
    }
}
