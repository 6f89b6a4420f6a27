/*
 * Serializable model of one step tier: id, coin reward, step count, status, got and positionRate.
 * The first four have getters and setters, while got and positionRate are only written through
 * setters here.
 */
package com.xx.business.walk.view.model;

import java.io.Serializable;

/**
 * 步数阶梯
 */
public class StepData implements Serializable {
    private int id;
    private int coin;
    private int step;
    private int status;
    private int got;
    /**
     * The only long field; the others are int.
     */
    private long positionRate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setGot(int got) {
        this.got = got;
    }

    public void setPositionRate(long positionRate) {
        this.positionRate = positionRate;
    }
}
