// Stands in for the app's server: counts the reported steps and pays the step stages and luck bubbles.
package com.xx.stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class Steps {

    /** Each stage: steps to reach, coins paid. */
    static final int[][] STAGES = {{1000, 20}, {3000, 30}, {5000, 50}, {8000, 80}, {10000, 100}};

    private static final int STAGE_NOT_REACHED = 0;
    private static final int STAGE_CLAIMED = 1;
    private static final int STAGE_CLAIMABLE = 3;

    /** A rise above both limits in one report is more than any walker makes. */
    private static final int MAX_JUMP = 5000;
    private static final int MAX_STEPS_PER_SECOND = 5;

    private static final long BUBBLE_RETURN_MILLIS = 5 * 60 * 1000L;

    private final Random random = new Random();
    private int nextBubbleId = 1;
    private int nextTicket = 1;

    Map<String, Object> report(Call call) {
        User user = call.userOrGuest();
        Day day = user.day(call.today);
        int counter = call.intParam("info", 0);
        String key = call.param("lastKey");
        boolean stale = user.lastKey != null && !key.isEmpty() && !key.equals(user.lastKey);
        if (!user.illegal && counter > 0 && !stale) {
            if (user.counterBase > 0 && counter >= user.counterBase) {
                int rise = counter - user.counterBase;
                long seconds = (call.now - user.counterBaseAt) / 1000;
                if (rise > MAX_JUMP && rise > seconds * MAX_STEPS_PER_SECOND) {
                    user.illegal = true;
                } else {
                    day.steps += rise;
                }
            }
            if (!user.illegal) {
                user.counterBase = counter;
                user.counterBaseAt = call.now;
            }
        }
        user.lastKey = UUID.randomUUID().toString().replace("-", "");

        Map<String, Object> data = Json.object(
                "illegal", user.illegal ? "1" : "0",
                "info", day.steps,
                "lastKey", user.lastKey);
        if (!user.illegal) {
            data.put("today_data", Json.object(
                    "distance", Records.distanceKm(day.steps),
                    "calorie", Records.calories(day.steps),
                    "step_time", String.valueOf(Records.activeMinutes(day.steps))));
            data.put("step", stages(day));
            data.put("luck_bubble", luckBubbles(day, call.now));
            data.put("sync_wx_status", "1");
            data.put("reapply_stage_status", reapplyStageStatus(day));
            data.put("stage_repair_status", 0);
        }
        return StubServer.ok(data);
    }

    Map<String, Object> reward(Call call, Exchange exchange) {
        User user = call.user;
        if (user == null) {
            return StubServer.notLoggedIn();
        }
        if (user.illegal) {
            return StubServer.fail("1", "账号步数异常，暂不能领取奖励");
        }
        Day day = user.day(call.today);
        String type = call.param("type");
        int stage = call.intParam("front_stage", 0);
        int coin;
        int multiple = 0;
        switch (type) {
            case "": {
                String refusal = stageRefusal(day, stage, false);
                if (refusal != null) {
                    return StubServer.fail("-4", refusal);
                }
                day.stagesClaimed.add(stage);
                coin = STAGES[stage - 1][1];
                break;
            }
            case "10": {
                String refusal = stageRefusal(day, stage, true);
                if (refusal != null) {
                    return StubServer.fail("-4", refusal);
                }
                day.stageVideosClaimed.add(stage);
                coin = STAGES[stage - 1][1];
                break;
            }
            case "1":
            case "2":
            case "3": {
                int bubbleType = Integer.parseInt(type);
                Day.Bubble bubble = luckBubble(day, bubbleType, call.now);
                if (bubble.backAt > call.now) {
                    return StubServer.fail("1", "这个气泡已经领过了");
                }
                coin = bubble.value;
                multiple = 2 + random.nextInt(2);
                bubble.backAt = call.now + BUBBLE_RETURN_MILLIS;
                bubble.value = 0;
                day.lastBubbleType = bubbleType;
                day.lastBubbleCoin = coin;
                day.lastBubbleMultiple = multiple;
                day.lastBubbleMultiplePaid = false;
                break;
            }
            case "5":
            case "6":
            case "7": {
                int bubbleType = Integer.parseInt(type) - 4;
                if (day.lastBubbleMultiplePaid || day.lastBubbleType != bubbleType) {
                    return StubServer.fail("1", "没有可翻倍的奖励");
                }
                day.lastBubbleMultiplePaid = true;
                coin = day.lastBubbleCoin * day.lastBubbleMultiple;
                break;
            }
            case Exchange.EXCHANGE_TYPE: {
                coin = exchange.stepsForCoins(day) / Exchange.RATIO;
                if (coin < Exchange.MIN_COIN) {
                    return StubServer.fail("1", day.exchangedSteps >= Exchange.MAX_STEP
                            ? "今日步数已兑换完，请明日再来！" : "步数未到达，起来走走吧！");
                }
                day.exchangedSteps += coin * Exchange.RATIO;
                break;
            }
            default:
                return StubServer.fail("1", "未知的奖励类型");
        }
        user.coin += coin;
        Map<String, Object> answer = StubServer.ok(Json.object(
                "coin", coin,
                "step", stages(day),
                "reapply_stage_status", reapplyStageStatus(day),
                "tq_id", "tq" + nextTicket++,
                "luckybubble_mt", multiple,
                "luckybubble_mt_style", multiple > 0 ? 1 : 0,
                "show_banner", 0,
                "show_insert", 0));
        answer.put("supc", 0);
        return answer;
    }

    private static String stageRefusal(Day day, int stage, boolean video) {
        if (stage < 1 || stage > STAGES.length) {
            return "没有这个阶段";
        }
        if (day.steps < STAGES[stage - 1][0]) {
            return "还没走到" + STAGES[stage - 1][0] + "步，继续加油";
        }
        if (!video) {
            return day.stagesClaimed.contains(stage) ? "这个阶段的奖励已领取" : null;
        }
        if (!day.stagesClaimed.contains(stage)) {
            return "请先领取这个阶段的奖励";
        }
        return day.stageVideosClaimed.contains(stage) ? "这个阶段的视频奖励已领取" : null;
    }

    private static List<Object> stages(Day day) {
        List<Object> list = new ArrayList<>();
        int top = STAGES[STAGES.length - 1][0];
        for (int i = 0; i < STAGES.length; i++) {
            int stage = i + 1;
            int status;
            if (day.stagesClaimed.contains(stage)) {
                status = STAGE_CLAIMED;
            } else if (day.steps >= STAGES[i][0]) {
                status = STAGE_CLAIMABLE;
            } else {
                status = STAGE_NOT_REACHED;
            }
            int got = (day.stagesClaimed.contains(stage) ? STAGES[i][1] : 0)
                    + (day.stageVideosClaimed.contains(stage) ? STAGES[i][1] : 0);
            list.add(Json.object(
                    "step", STAGES[i][0],
                    "gold", STAGES[i][1],
                    "got", got,
                    "position_rate", (long) STAGES[i][0] * 100 / top,
                    "dc_status", status));
        }
        return list;
    }

    /** 1 while a claimed stage still has its video reward to claim. */
    private static int reapplyStageStatus(Day day) {
        for (int stage : day.stagesClaimed) {
            if (!day.stageVideosClaimed.contains(stage)) {
                return 1;
            }
        }
        return 0;
    }

    private List<Object> luckBubbles(Day day, long now) {
        List<Object> list = new ArrayList<>();
        for (int type = 1; type <= 3; type++) {
            Day.Bubble bubble = luckBubble(day, type, now);
            if (bubble.backAt <= now) {
                list.add(Json.object(
                        "id", bubble.id,
                        "type", type,
                        "coin", bubble.value,
                        "step", 0,
                        "display", true,
                        "series", 0,
                        "series_status", 0));
            }
        }
        return list;
    }

    /** The bubble of that type, given new coins once it is back after a claim. */
    private Day.Bubble luckBubble(Day day, int type, long now) {
        Day.Bubble bubble = day.luckBubbles.get(type);
        if (bubble == null) {
            bubble = new Day.Bubble();
            day.luckBubbles.put(type, bubble);
        }
        if (bubble.value == 0 && bubble.backAt <= now) {
            bubble.id = nextBubbleId++;
            bubble.value = 10 + random.nextInt(41);
        }
        return bubble;
    }
}
