/*
 * Carries the state of the step exchange screen, as parsed from the data object of the info
 * response. StepExchangePresenter keeps the latest instance and hands it to the view. exchange()
 * reads the claimed, limit, waiting and single-max fields to pick a toast or start a reward
 * request. The bubble list feeds the bubble views.
 */
package com.xx.business.stepexchange.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 步数兑换信息实体
 */
public class StepExchangeBean implements Serializable {

    /**
     * exchange() treats claimed_step at or above max_step as today's limit being reached. This only
     * changes which toast is shown.
     */
    private int max_step;
    /**
     * Converted with String.valueOf and passed to RewardManager as the reward type when an
     * exchange starts.
     */
    private int type;
    private int ratio;
    /**
     * Compared against max_step in exchange(). For example, 8000 claimed with a max of 8000 counts
     * as the limit reached.
     */
    private int claimed_step;
    /**
     * exchange() stops and shows a toast when this is below 5. For example, 4 stops with a toast,
     * while 5 goes on to the reward request.
     */
    private int wait_claim_coin;
    /**
     * Taken as the step count of an exchange and compared with single_max_step to set the flag
     * passed to showRewardResult.
     */
    private int wait_claim_step;
    private int stage_repair_status;
    private int stage_repair_coin;
    private int total_step;//总步数
    /**
     * A strictly greater waiting step count sets the flag. For example, 12000 waiting against
     * 10000 gives true, while 10000 against 10000 gives false.
     */
    private int single_max_step;//单次兑换最大值
    private int count_down;//倒计时

    /**
     * The list can be null if the response has no such array, so readers should check it before
     * iterating.
     */
    private List<StepBubbleBean> bubble_infos;//气泡信息
    /**
     * Has only a getter here, so it is filled only by the JSON parse.
     */
    private List<RedPacketItemBean> red_packets;//红包列表

    public int getMax_step() {
        return max_step;
    }

    public void setMax_step(int max_step) {
        this.max_step = max_step;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public int getClaimed_step() {
        return claimed_step;
    }

    public void setClaimed_step(int claimed_step) {
        this.claimed_step = claimed_step;
    }

    public int getWait_claim_coin() {
        return wait_claim_coin;
    }

    public void setWait_claim_coin(int wait_claim_coin) {
        this.wait_claim_coin = wait_claim_coin;
    }

    public int getWait_claim_step() {
        return wait_claim_step;
    }

    public void setWait_claim_step(int wait_claim_step) {
        this.wait_claim_step = wait_claim_step;
    }

    public int getStage_repair_status() {
        return stage_repair_status;
    }

    public void setStage_repair_status(int stage_repair_status) {
        this.stage_repair_status = stage_repair_status;
    }

    public int getStage_repair_coin() {
        return stage_repair_coin;
    }

    public void setStage_repair_coin(int stage_repair_coin) {
        this.stage_repair_coin = stage_repair_coin;
    }

    public int getTotal_step() {
        return total_step;
    }

    public void setTotal_step(int total_step) {
        this.total_step = total_step;
    }

    public int getSingle_max_step() {
        return single_max_step;
    }

    public void setSingle_max_step(int single_max_step) {
        this.single_max_step = single_max_step;
    }

    public int getCount_down() {
        return count_down;
    }

    public void setCount_down(int count_down) {
        this.count_down = count_down;
    }

    public List<StepBubbleBean> getBubble_infos() {
        return bubble_infos;
    }

    public void setBubble_infos(List<StepBubbleBean> bubble_infos) {
        this.bubble_infos = bubble_infos;
    }

    public List<RedPacketItemBean> getRed_packets() {
        return red_packets;
    }
}
