// Stands in for the app's server: the step exchange (steps to coins, step and coin bubbles, red packets for steps).
package com.xx.stubs.server;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Exchange {

    /** The reward type that exchanges steps for coins. */
    static final String EXCHANGE_TYPE = "4";
    /** Steps per coin. */
    static final int RATIO = 10;
    static final int MAX_STEP = 20000;
    static final int SINGLE_MAX_STEP = 5000;
    static final int MIN_COIN = 5;

    private static final int BUBBLE_CLAIMS_PER_DAY = 5;
    private static final long BUBBLE_RETURN_MILLIS = 10 * 60 * 1000L;
    private static final int RED_PACKET_STOCK = 100;

    private static final int PACKET_OPEN = 1;
    private static final int PACKET_TAKEN = 2;
    private static final int PACKET_GONE = 3;
    private static final int PACKET_STEPS_SHORT = 4;
    private static final int PACKET_NOT_OPEN = 5;

    private static final class RedPacket {
        final String id;
        final int steps;
        final double price;
        final LocalTime opens;

        RedPacket(String id, int steps, double price, LocalTime opens) {
            this.id = id;
            this.steps = steps;
            this.price = price;
            this.opens = opens;
        }
    }

    private static final RedPacket[] RED_PACKETS = {
            new RedPacket("1", 3000, 0.3, LocalTime.of(0, 0)),
            new RedPacket("2", 5000, 0.5, LocalTime.of(8, 0)),
            new RedPacket("3", 10000, 1.0, LocalTime.of(12, 0)),
            new RedPacket("4", 20000, 2.0, LocalTime.of(20, 0)),
    };

    private final Random random = new Random();
    /** Red packets taken by everyone, by day and packet. */
    private final Map<LocalDate, Map<String, Integer>> packetsTaken = new HashMap<>();
    private int nextTicket = 1;

    /** Steps the user can still exchange for coins today, before the single exchange limit. */
    static int waitingSteps(Day day) {
        return Math.max(0, Math.min(unusedSteps(day), MAX_STEP - day.exchangedSteps));
    }

    int stepsForCoins(Day day) {
        return Math.min(waitingSteps(day), SINGLE_MAX_STEP);
    }

    Map<String, Object> info(Call call) {
        User user = call.userOrGuest();
        Day day = user.day(call.today);
        int waiting = waitingSteps(day);
        List<Object> bubbles = new ArrayList<>();
        addBubble(bubbles, day, "1", "step", call.now);
        addBubble(bubbles, day, "2", "coin", call.now);
        List<Object> packets = new ArrayList<>();
        for (RedPacket packet : RED_PACKETS) {
            int left = RED_PACKET_STOCK - taken(call.today, packet.id);
            packets.add(Json.object(
                    "l_id", packet.id,
                    "status", packetStatus(call, day, packet),
                    "total_step", packet.steps,
                    "price", packet.price,
                    "title", priceText(packet) + "元红包",
                    "sub_title", packet.steps + "步兑换",
                    "bottom_title", "今日剩余" + left + "个",
                    "open_time", packet.opens.toString()));
        }
        long midnight = call.today.plusDays(1).atStartOfDay(ZoneId.systemDefault())
                .toInstant().toEpochMilli();
        return StubServer.ok(Json.object(
                "max_step", MAX_STEP,
                "type", Integer.parseInt(EXCHANGE_TYPE),
                "ratio", RATIO,
                "claimed_step", day.exchangedSteps + day.redPacketSteps,
                "wait_claim_coin", stepsForCoins(day) / RATIO,
                "wait_claim_step", waiting,
                "stage_repair_status", 0,
                "stage_repair_coin", 0,
                "total_step", day.steps + day.bonusSteps,
                "single_max_step", SINGLE_MAX_STEP,
                "count_down", (int) ((midnight - call.now) / 1000),
                "bubble_infos", bubbles,
                "red_packets", packets));
    }

    Map<String, Object> claimBubble(Call call) {
        User user = call.user;
        if (user == null) {
            return StubServer.notLoggedIn();
        }
        Day day = user.day(call.today);
        String idx = call.param("idx");
        if (!"1".equals(idx) && !"2".equals(idx)) {
            return StubServer.fail("1", "没有这个气泡");
        }
        Day.Bubble bubble = exchangeBubble(day, idx);
        if (bubble.claims >= BUBBLE_CLAIMS_PER_DAY) {
            return StubServer.fail("1", "今天的气泡已领完");
        }
        if (call.intParam("got_num", -1) != bubble.claims) {
            return StubServer.fail("1", "这个气泡已领取");
        }
        if (bubble.backAt > call.now) {
            return StubServer.fail("1", "气泡还没出现");
        }
        String type;
        if ("1".equals(idx)) {
            type = "step";
            day.bonusSteps += bubble.value;
        } else {
            type = "coin";
            user.coin += bubble.value;
        }
        String award = String.valueOf(bubble.value);
        bubble.claims++;
        bubble.backAt = call.now + BUBBLE_RETURN_MILLIS;
        bubble.value = bubbleValue(idx);
        return StubServer.ok(Json.object("award", award, "type", type));
    }

    Map<String, Object> exchangeRedPacket(Call call) {
        User user = call.user;
        if (user == null) {
            return StubServer.notLoggedIn();
        }
        Day day = user.day(call.today);
        RedPacket packet = null;
        for (RedPacket candidate : RED_PACKETS) {
            if (candidate.id.equals(call.param("l_id"))) {
                packet = candidate;
            }
        }
        if (packet == null) {
            return StubServer.fail("1", "没有这个红包");
        }
        if (call.intParam("total_step", -1) != packet.steps) {
            return StubServer.fail("1", "红包所需步数已变化，请刷新");
        }
        switch (packetStatus(call, day, packet)) {
            case PACKET_TAKEN:
                return StubServer.fail("1", "今天已经兑换过这个红包");
            case PACKET_NOT_OPEN:
                return StubServer.fail("1", "活动还未开始");
            case PACKET_GONE:
                return StubServer.fail("1", "红包已被抢光，明天再来");
            case PACKET_STEPS_SHORT:
                return StubServer.fail("1", "步数不足，还差"
                        + (packet.steps - unusedSteps(day)) + "步");
            default:
                break;
        }
        day.redPacketSteps += packet.steps;
        day.redPacketsTaken.add(packet.id);
        packetsTaken.computeIfAbsent(call.today, key -> new HashMap<>()).merge(packet.id, 1, Integer::sum);
        return StubServer.ok(Json.object(
                "tq_id", "rp" + nextTicket++,
                "price", priceText(packet)));
    }

    private static String priceText(RedPacket packet) {
        return BigDecimal.valueOf(packet.price).stripTrailingZeros().toPlainString();
    }

    private static int unusedSteps(Day day) {
        return Math.max(0, day.steps + day.bonusSteps - day.exchangedSteps - day.redPacketSteps);
    }

    private int packetStatus(Call call, Day day, RedPacket packet) {
        if (day.redPacketsTaken.contains(packet.id)) {
            return PACKET_TAKEN;
        }
        LocalTime time = Instant.ofEpochMilli(call.now).atZone(ZoneId.systemDefault()).toLocalTime();
        if (time.isBefore(packet.opens)) {
            return PACKET_NOT_OPEN;
        }
        if (taken(call.today, packet.id) >= RED_PACKET_STOCK) {
            return PACKET_GONE;
        }
        if (unusedSteps(day) < packet.steps) {
            return PACKET_STEPS_SHORT;
        }
        return PACKET_OPEN;
    }

    private int taken(LocalDate date, String packetId) {
        Map<String, Integer> counts = packetsTaken.get(date);
        return counts == null ? 0 : counts.getOrDefault(packetId, 0);
    }

    private void addBubble(List<Object> bubbles, Day day, String idx, String type, long now) {
        Day.Bubble bubble = exchangeBubble(day, idx);
        if (bubble.claims >= BUBBLE_CLAIMS_PER_DAY) {
            return;
        }
        bubbles.add(Json.object(
                "idx", idx,
                "type", type,
                "value", String.valueOf(bubble.value),
                "got_num", bubble.claims,
                "count_cown", (int) Math.max(0, (bubble.backAt - now + 999) / 1000),
                "ad_type", ""));
    }

    private Day.Bubble exchangeBubble(Day day, String idx) {
        Day.Bubble bubble = day.exchangeBubbles.get(idx);
        if (bubble == null) {
            bubble = new Day.Bubble();
            bubble.value = bubbleValue(idx);
            day.exchangeBubbles.put(idx, bubble);
        }
        return bubble;
    }

    private int bubbleValue(String idx) {
        return "1".equals(idx) ? 50 + 10 * random.nextInt(16) : 5 + random.nextInt(16);
    }
}
