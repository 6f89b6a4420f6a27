/*
 * Keeps one shared record of today's step count and stage flags, loads it from the step service
 * and passes the results on to listeners. loadStepData goes through StepReporter to get a JSON
 * reply. parseStepData then stores the counters and flags, gives the stage list to
 * StepRewardManager, posts distance and calorie to todayLiveData, and sends bubbles, an
 * illegal-user signal or a failure to the BubbleListeners. Sensor updates come in separately
 * through onStepChange, which passes the count to the step observers and fires the stage-complete
 * callback.
 */
package com.xx.business.walk.manager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.xx.business.ApiConstants;
import com.xx.business.app.config.AppSettings;
import com.xx.business.stat.report.EventReporter;
import com.xx.business.walk.bean.StepTodayData;
import com.xx.business.walk.listener.StepChangeListener;
import com.xx.business.walk.step.StepReporter;
import com.xx.business.walk.util.StepParser;
import com.xx.business.walk.view.model.BubbleData;
import com.xx.business.walk.view.model.StepData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Desc:
 */
public class StepManager implements StepChangeListener {

    /**
     * Created lazily by getInstance and kept for the life of the process; there is no way to reset
     * it.
     */
    private static StepManager instance;

    /**
     * Copy-on-write lists make each notification loop iterate over a snapshot, so a listener can
     * add or remove itself inside a callback without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<StepChangeListener> stepChangeObservers = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<BubbleListener> bubbleListeners = new CopyOnWriteArrayList<>();

    /**
     * True only when the server sends "0" for sync_wx_status; any other value, or a missing key,
     * gives false.
     */
    private boolean syncWxStatus;

    /**
     * Each flag is true only when the matching reply field is the number 1. StepRewardManager
     * reads reapplyStageStatus to replace its stage text when no stage can be claimed.
     */
    private boolean reapplyStageStatus;
    private boolean stageRepairStatus; //阶段修复状态 true：允许阶段修复

    /**
     * stepCount is written both by sensor callbacks and by the server field info, so it holds
     * whichever arrived last; lastStepCount is set to the server value after each successful
     * parse.
     */
    private int lastStepCount;
    private int stepCount;

    private double distance;
    private double calorie;

    private StepReporter stepDataSource;

    private StepManager() {
        syncWxStatus = false;
        reapplyStageStatus = false;
        stageRepairStatus = false;
        stepDataSource = new StepReporter();
        // Passing this manager to the reporter is what lets the reporter call onStepChange.
        // todayLiveData must exist before any parse, because updateTodayData posts into it.
        stepDataSource.listenStepIfSupported(this);
        todayLiveData = new MutableLiveData<>();
    }

    public static StepManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (StepManager.class) {
                if (instance == null) {
                    instance = new StepManager();
                }
            }
        }
        return instance;
    }

    private StepCompleteListener stepCompleteListener;

    @Override
    public void onStepChange(String label, int steps) {
        // stepCount is stored before the observers run, so an observer that calls getStepCount
        // sees the new value.
        this.stepCount = steps;
        notifyStepChange(label, steps);

        // Each stage with status 0 whose threshold has been reached calls complete() separately.
        // With two status-0 stages at 3000 and 5000, 6000 steps call it twice and 4000 steps call
        // it once. Nothing happens until both a listener and a stage list exist.
        List<StepData> stepList = StepRewardManager.getInstance().getStepList();
        if (stepCompleteListener != null && stepList != null) {
            for (StepData stepData : stepList) {
                if (stepData.getStatus() == 0) {
                    if (steps >= stepData.getStep()) {
                        stepCompleteListener.complete();
                    }
                }
            }
        }
    }

    public interface StepCompleteListener {
        void complete();
    }

    public void setStepCompleteListener(StepCompleteListener stepCompleteListener) {
        this.stepCompleteListener = stepCompleteListener;
    }

    /**
     * 步数变化通知
     *
     * @param stepCount 步数
     */
    private void notifyStepChange(String label, int stepCount) {
        for (StepChangeListener observer : stepChangeObservers) {
            observer.onStepChange(label, stepCount);
        }
    }

    /**
     * 添加计步观察者
     *
     * @param observer 观察者
     */
    public void addStepChangeObserver(StepChangeListener observer) {
        if (observer != null) {
            if (!stepChangeObservers.contains(observer)) {
                stepChangeObservers.add(observer);
            }
        }
    }

    /**
     * 移除计步观察者
     *
     * @param observer 观察者
     */
    public void removeStepChangeObserver(StepChangeListener observer) {
        stepChangeObservers.remove(observer);
    }

    /**
     * 获取用户步数
     */
    public void loadStepData(final Context context, final String wxStep) {
        // With step counting switched off, the bubble listeners get onStepFailed at once and no
        // request is made.
        if (!AppSettings.isStepEnabled()) {
            notifyStepFailed();
            return;
        }
        // If sensor data is already there it is reported right away; otherwise requestStep runs
        // first and reportStep starts only from its onDone. Both paths pass wxStep through
        // unchanged and end in parseStepData.
        if (stepDataSource.hasSensorData()) {
            stepDataSource.reportStep(context, new StepReporter.StepDataCallback() {
                @Override
                public void onStepData(String json) {
                    parseStepData(json);
                }
            }, wxStep);
        } else {
            //提交用户步数计步器数据
            stepDataSource.requestStep(new StepReporter.StepDoneCallback() {
                @Override
                public void onDone() {
                    stepDataSource.reportStep(context, new StepReporter.StepDataCallback() {
                        @Override
                        public void onStepData(String json) {
                            parseStepData(json);
                        }
                    }, wxStep);
                }
            });

        }
    }

    private void parseStepData(String json) {
        // isHandle becomes true only when code is "0" and data is an object, and that includes the
        // illegal-user branch. An empty reply, any other code, a missing data object or an
        // exception thrown while handling all lead to notifyStepFailed.
        boolean isHandle = false;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject originObj = new JSONObject(json);
                String code = originObj.optString("code");
                if ("0".equals(code)) {
                    JSONObject dataObj = originObj.optJSONObject("data");
                    if (dataObj != null) {
                        //非法用户
                        String illegal = dataObj.optString("illegal");
                        // An illegal-user reply leaves stepCount, the flags and the stage list at
                        // their previous values.
                        if ("1".equals(illegal)) {
                            notifyIllegalUser();
                        } else {
                            List<StepData> stepList = StepParser.parseSteps(dataObj);
                            // The stage list is handed over first, so a later
                            // StepRewardManager.updateStageStatus works on this reply's stages.
                            StepRewardManager.getInstance().setStepList(stepList);

                            //同步状态  0同步  1 未同步
                            String syncWxStatusStr = dataObj.optString("sync_wx_status");
                            syncWxStatus = "0".equals(syncWxStatusStr);
                            //用户当前步数
                            stepCount = dataObj.optInt("info");

                            reapplyStageStatus = dataObj.optInt("reapply_stage_status") == 1;
                            stageRepairStatus = dataObj.optInt("stage_repair_status") == 1;
                            lastStepCount = stepCount;

                            // Today's data is posted only when today_data is present. Bubbles are
                            // always delivered on this path, as an empty list if there are none.
                            updateTodayData(dataObj);
                            //除去步数相关的数据之外的内容
                            handleExtraData(dataObj);

                            //也有可能没有气泡返回的情况
                            List<BubbleData> bubbles = parseLuckBubbles(dataObj);
                            notifyBubbles(bubbles);
                        }
                        isHandle = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!isHandle) {
            notifyStepFailed();
            // An empty reply only counts as a failure; a non-empty one is also sent as an error
            // event together with the raw JSON.
            if (!TextUtils.isEmpty(json)) {
                EventReporter.reportError("step_num_code_faile_error", ApiConstants.STEP_API, json);
            }
        }
    }

    //处理除步数相关的额外数据
    private void handleExtraData(@NonNull JSONObject dataObj) {
    }

    /**
     * Returns an empty list, never null, when luck_bubble is missing or empty. Fields missing from
     * an entry fall back to org.json's defaults of 0 or false.
     */
    private List<BubbleData> parseLuckBubbles(JSONObject dataObj) {
        JSONArray luckBubbles = dataObj.optJSONArray("luck_bubble");
        List<BubbleData> bubbleList = new ArrayList<>();
        if (luckBubbles != null) {
            if (luckBubbles.length() > 0) {
                for (int i = 0; i < luckBubbles.length(); i++) {
                    JSONObject jsonObj = luckBubbles.optJSONObject(i);
                    BubbleData bubble = new BubbleData();
                    bubble.setId(jsonObj.optInt("id"));
                    bubble.setCoin(jsonObj.optInt("coin"));
                    bubble.setType(jsonObj.optInt("type"));
                    bubble.setStep(jsonObj.optInt("step"));
                    bubble.setDisplay(jsonObj.optBoolean("display"));
                    bubble.setSeries(jsonObj.optInt("series"));
                    bubble.setSeriesStatus(jsonObj.optInt("series_status"));
                    bubbleList.add(bubble);
                }
            }
        }
        return bubbleList;
    }

    private void updateTodayData(JSONObject dataObj) {
        //公里数和卡路里数
        JSONObject todayData = dataObj.optJSONObject("today_data");
        if (todayData != null) {
            // optDouble gives NaN for a missing key. postValue passes the new StepTodayData to the
            // main thread, so this can run from a background callback.
            distance = todayData.optDouble("distance");
            calorie = todayData.optDouble("calorie");
            String stepTime = todayData.optString("step_time");
            todayLiveData.postValue(new StepTodayData(distance, calorie, stepTime));
        }
    }

    public boolean isReapplyStageStatus() {
        return reapplyStageStatus;
    }

    public void setReapplyStageStatus(boolean reapplyStageStatus) {
        this.reapplyStageStatus = reapplyStageStatus;
    }

    /**
     * Holds the distance, calorie and step_time from the latest reply that contained today_data.
     */
    public MutableLiveData<StepTodayData> todayLiveData;

    /**
     * A handled reply ends in onBubbles or onIllegalUser. An unhandled reply, or step counting
     * being switched off, ends in onStepFailed.
     */
    public interface BubbleListener {
        void onBubbles(List<BubbleData> bubbles); //步数正常获取到气泡数据
        void onStepFailed(); //获取不到步数
        void onIllegalUser(); //非法用户
    }

    /**
     * Null and duplicate listeners are ignored, so each listener is notified at most once per
     * event.
     */
    public void addBubbleListener(BubbleListener listener) {
        if (listener != null) {
            if (!bubbleListeners.contains(listener)) {
                bubbleListeners.add(listener);
            }
        }
    }

    public void removeBubbleListener(BubbleListener listener) {
        if (listener != null) {
            bubbleListeners.remove(listener);
        }
    }

    public int getStepCount() {
        return stepCount;
    }

    private void notifyBubbles(List<BubbleData> bubbles) {
        for (BubbleListener listener : bubbleListeners) {
            listener.onBubbles(bubbles);
        }
    }

    private void notifyStepFailed() {
        for (BubbleListener listener : bubbleListeners) {
            listener.onStepFailed();
        }
    }

    private void notifyIllegalUser() {
        for (BubbleListener listener : bubbleListeners) {
            listener.onIllegalUser();
        }
    }
}
