/*
 * Holds the supplementary coin count of a reward result, filled from the response's "supc" field
 * by the reward request.
 */
package com.xx.business.walk.bean;

import java.io.Serializable;

/**
 * 奖励基础结果
 *
 */
public class BaseCoinRewardResult implements Serializable {

  private int supCoin;//补充金币数

  public int getSupCoin() {
    return supCoin;
  }

  public void setSupCoin(int supCoin) {
    this.supCoin = supCoin;
  }
}
