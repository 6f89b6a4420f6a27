// Stands in for the app's server: what one user walked, claimed and exchanged on one day.
package com.xx.stubs.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class Day {

    int steps;

    final Set<Integer> stagesClaimed = new HashSet<>();
    final Set<Integer> stageVideosClaimed = new HashSet<>();

    /** Luck bubbles by type (1 to 3). */
    final Map<Integer, Bubble> luckBubbles = new HashMap<>();
    int lastBubbleType;
    int lastBubbleCoin;
    int lastBubbleMultiple;
    boolean lastBubbleMultiplePaid = true;

    int bonusSteps;
    int exchangedSteps;
    int redPacketSteps;
    /** Step-exchange bubbles by idx. */
    final Map<String, Bubble> exchangeBubbles = new HashMap<>();
    final Set<String> redPacketsTaken = new HashSet<>();

    int awardsGot;
    long nextAwardAt;

    static final class Bubble {
        int id;
        int value;
        int claims;
        long backAt;
    }
}
