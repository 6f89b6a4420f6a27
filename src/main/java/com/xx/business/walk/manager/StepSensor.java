/*
 * Wraps the hardware step counter as a lazily created singleton and passes each reading to the
 * registered StepListener objects. The constructor looks up the sensor service and, on KitKat or
 * later, the default step counter. registerListener adds a listener and, the first time, registers
 * with the sensor manager and reports the outcome. Listeners added later get the outcome and the
 * last sample straight away. onSensorChanged writes the cumulative count into a reused
 * SensorSample stamped with wall-clock time and elapsed time.
 */
package com.xx.business.walk.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.SystemClock;

import com.xx.business.AppContextHolder;
import com.xx.business.walk.bean.SensorSample;
import com.xx.business.walk.listener.StepListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class StepSensor implements SensorEventListener {

  private static StepSensor instance;

  private SensorManager sensorManager;
  private Sensor stepSensor;//硬件传感器
  // 使用线程安全列表
  private CopyOnWriteArrayList<StepListener> listeners;

  /**
   * 注册结果
   */
  private boolean listening;
  //最近一次的传感器采样
  private SensorSample lastSample;

  /**
   * True until the first event after registration is delivered; registerListener sets it again
   * whenever it registers with the sensor manager.
   */
  private boolean firstEvent = true;

  private StepSensor() {
    // 初始化SensorManager
    if (sensorManager == null) {
      sensorManager = (SensorManager) AppContextHolder.getContext()
          .getSystemService(Context.SENSOR_SERVICE);
    }
    // 获取计步传感器
    if (stepSensor == null && sensorManager != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        // Stays null below KitKat or on devices without a step counter, and isStepSensorAvailable
        // then reports false.
        stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
      }
    }
    listeners = new CopyOnWriteArrayList<>();
  }

  public static StepSensor getInstance() {
    if (instance == null) {
      synchronized (StepSensor.class) {
        if (instance == null) {
          instance = new StepSensor();
        }
      }
    }
    return instance;
  }

  public boolean isStepSensorAvailable() {
    return stepSensor != null;
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    if (event != null) {
      // For the step counter, values[0] is the cumulative step count since reboot, cast here to
      // int.
      onStepCountChanged((int) event.values[0]);
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {

  }

  private void onStepCountChanged(int stepTotal) {

    if (lastSample == null) {
      lastSample = new SensorSample();
    }
    //记录累计步数
    lastSample.steps = stepTotal;
    lastSample.timestampSeconds = System.currentTimeMillis() / 1000;
    // 返回开机到现在的时间，但不包括手机深度睡眠时的时间
    lastSample.elapsedSeconds = SystemClock.elapsedRealtime() / 1000;

    if (listeners != null) {
      for (StepListener listener : listeners) {
        // Every listener receives the same mutable sample, which the next event overwrites, so a
        // listener must copy any values it keeps.
        listener.onSensorSample(firstEvent, lastSample);
      }
    }
    // Only the first event after registration is flagged to listeners.
    firstEvent = false;
  }

  public void registerListener(StepListener listener) {
    if (listener == null) {
      return;
    }
    // Duplicates are ignored, so a listener added twice still gets one call per event.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
    if (!listening) {
      if (sensorManager != null && stepSensor != null) {
        firstEvent = true; //初始化
        listening = sensorManager.registerListener(this, stepSensor,
            SensorManager.SENSOR_DELAY_NORMAL);
      }
      // Reports false when the manager or the sensor is missing, or when registration is refused;
      // the next call then tries again.
      listener.onSensorRegistered(listening);
    } else {
      // When already listening, the new listener also gets the last sample, flagged as a first
      // event.
      listener.onSensorRegistered(listening);
      if (lastSample != null) {
        //已注册过，直接把最近一次采样回调给新监听器
        listener.onSensorSample(true, lastSample);
      }
    }
  }

}
