/*
 * Result of claiming a bubble reward, adding coin count, multiplier, reward style, step list, tq
 * id and banner and insert flags to the supplementary coins of the base result. RewardManager
 * builds one from the "data" object of a successful response and hands it to its callback.
 * RewardDialogs reads the coin count for its dialogs and the show_insert flag when a dialog is
 * cancelled.
 */
package com.xx.business.walk.bean;

import com.xx.business.walk.view.model.StepData;

import java.io.Serializable;
import java.util.List;

/**
 * 泡泡领取获得的结果实体类
 *
 */
public class BubbleCoinRewardResult extends BaseCoinRewardResult implements Serializable {

  private int coin;//奖励金币数
  private int rewardMultiple;//倍数
  private int rewardStyle;
  /**
   * Null when the response has no "step" array or an empty one, because StepParser returns null in
   * those cases.
   */
  private List<StepData> stepList;
  private String tqId;
  private int show_banner;
  private int show_insert;

  public int getCoin() {
    return coin;
  }

  public void setCoin(int coin) {
    this.coin = coin;
  }

  public int getRewardMultiple() {
    return rewardMultiple;
  }

  public void setRewardMultiple(int rewardMultiple) {
    this.rewardMultiple = rewardMultiple;
  }

  public int getRewardStyle() {
    return rewardStyle;
  }

  public void setRewardStyle(int rewardStyle) {
    this.rewardStyle = rewardStyle;
  }

  public List<StepData> getStepList() {
    return stepList;
  }

  public void setStepList(List<StepData> stepList) {
    this.stepList = stepList;
  }

  public String getTqId() {
    return tqId;
  }

  public void setTqId(String tqId) {
    this.tqId = tqId;
  }

  public int getShow_banner() {
    return show_banner;
  }

  public void setShow_banner(int show_banner) {
    this.show_banner = show_banner;
  }

  public int getShow_insert() {
    return show_insert;
  }

  public void setShow_insert(int show_insert) {
    this.show_insert = show_insert;
  }
}
