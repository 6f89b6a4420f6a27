/*
 * Plain mutable sample; StepSensor overwrites one instance on every event.
 */
package com.xx.business.walk.bean;

/**
 * 一次计步传感器采样：当前时间戳（秒）、开机时长（秒）、累计步数
 *
 */
public class SensorSample {

    public long timestampSeconds;
    public long elapsedSeconds;
    public int steps;
}
