package com.xx.business.walk.listener;

import com.xx.business.walk.bean.SensorSample;

/**
 * 计步传感器监听器
 */
public interface StepListener {

    /**
     * 传感器注册结果
     * @param enable 是否注册成功
     */
    void onSensorRegistered(boolean enable);

    /**
     *
     * @param firstEvent 是否是首次事件
     * @param sensorSample 采样
     */
    void onSensorSample(boolean firstEvent, SensorSample sensorSample);
}
