/*
 * Adds up locally counted steps from StepSensor and reports step data to the server. requestStep
 * registers this object with the sensor and stores a done callback. That callback fires on the
 * first event, or at once after more than three failed registrations. Each later sample adds its
 * difference from the previous cumulative reading to stepNumber, unless WeChat sync is on.
 * reportStep posts the duration, the sensor readings and the saved lastKey, and requests within
 * one second are skipped. An empty body is retried once, and the response then resets stepNumber
 * and the sync flag.
 */
package com.xx.business.walk.step;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.xx.business.ApiConstants;
import com.xx.business.app.config.AppSettings;
import com.xx.business.common.storage.prefs.PrefsUtils;
import com.xx.business.http.HttpCallback;
import com.xx.business.http.HttpClient;
import com.xx.business.stat.report.ErrorReporter;
import com.xx.business.walk.bean.SensorSample;
import com.xx.business.walk.listener.StepChangeListener;
import com.xx.business.walk.listener.StepListener;
import com.xx.business.walk.listener.StepResultCallback;
import com.xx.business.walk.manager.StepSensor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StepReporter implements StepListener {

  private StepDoneCallback doneCallback;

  /**
   * Seconds values from the last sample, sent as cgq_duration and cgq_ts; both stay 0 until a
   * sample arrives.
   */
  private long sensorElapsed;
  private long sensorTimestamp;
  private boolean wxSyncEnabled = false; //标识当前上传的步数是微信同步的，还是系统传感器提供的
  private boolean hasSensorData; //是否收到过传感器采样
  private boolean supportSensor = true;
  private StepChangeListener stepListener;
  /**
   * Marks URLs already retried once after an empty response; the mark is cleared before each new
   * report.
   */
  private HashMap<String, String> requestFlags = new HashMap<>();

//----核心属性start----
  private long lastRequestTime;

  //1.上次记录的传感器累计步数，默认0，等待首次采样
  private int lastSensorStep = 0;

  //2.用于接口的步数: 手机步数
  private int stepNumber = 0;

  //3.传感器注册失败的次数
  private int reapplyFailCount = 0;

//----核心属性end-----

  public void listenStepIfSupported(StepChangeListener listener) {
    //设备兼容
    if (StepSensor.getInstance().isStepSensorAvailable()) {
      setStepListener(listener);
    }
  }

  public void requestStep(StepDoneCallback doneCallback) {
    // Each call replaces the previous done callback.
    this.doneCallback = doneCallback;
    // 注册失败次数超过3，直接结束
    if (reapplyFailCount > 3) {
      StepDoneCallback callback = this.doneCallback;
      if (callback != null) {
        callback.onDone();
      }
      return;
    }

    // The registration result comes back through onSensorRegistered, which counts failures.
    StepSensor.getInstance().registerListener(this);
  }

  /**
   * 传感器注册结果回调，注册失败时累计失败次数
   *
   * @param sensorEnabled 是否注册成功
   */
  @Override
  public void onSensorRegistered(boolean sensorEnabled) {
    // The failure count only grows; a successful registration does not reset it.
    if (!sensorEnabled) {
      ++reapplyFailCount;
    }
  }

  @Override
  public void onSensorSample(boolean isFirstEvent, SensorSample sensorSample) {
    // Read before the flag is set, so the first sample this object ever receives only sets the
    // baseline.
    boolean sampled = hasSensorData;
    //有采样就记下收到过传感器数据
    hasSensorData = true;
    sensorElapsed = sensorSample.elapsedSeconds;
    sensorTimestamp = sensorSample.timestampSeconds;

    int sensorSteps = sensorSample.steps;

    //首次采样只记录基准步数
    if (!sampled) {
      // Baseline only: a first reading of 5000 since reboot counts as zero new steps.
      lastSensorStep = sensorSteps;
    } else {
      //未使用微信同步时，用本地传感器步数累加
      if (!isWxSyncEnabled()) {
        //sensor实时步数与上次记录的sensor步数差值：手机本地增加的步数
        int possibleSteps = sensorSteps - lastSensorStep;
        // Example: with a baseline of 5000, a reading of 5030 adds 30 to stepNumber.
        stepNumber += possibleSteps;
        // While sync is on the baseline is not moved, so steps taken during that time are added
        // once sync turns off.
        lastSensorStep = sensorSteps;
        StepChangeListener listener = stepListener;
        if (listener != null) {
          listener.onStepChange("stepNumber", stepNumber);
        }
      }
    }

    //首次事件时结束刷步数的回调
    if (isFirstEvent) {
      // The sensor also sets isFirstEvent when it replays the last sample to a late listener, so
      // this can fire on registration without a new reading.
      StepDoneCallback done = doneCallback;
      if (done != null) {
        done.onDone();
      }
    }

  }

  /**
   * Non-empty results are parsed before the raw body is passed on; the callback receives null on
   * failure or throttling.
   */
  public void reportStep(Context context, StepDataCallback callback, String wxStep) {
    sendStepRequest(new StepResultCallback() {
      @Override
      public void onStepResult(String result) {
        if (!TextUtils.isEmpty(result)) {
          parseStepInfo(result);
        }
        if (callback != null) {
          callback.onStepData(result);
        }
      }
    }, wxStep);
  }

  /**
   * 上报步数
   */
  private void sendStepRequest(StepResultCallback callback, String wxStep) {
    String url = ApiConstants.STEP_URL;
    //1.clear重试标识
    Map<String, String> stepParams = buildStepParams(wxStep);
    // Clearing the mark allows one retry for this report.
    requestFlags.remove(url);
    //2.请求接口
    postStepRequest(url, stepParams, callback);
  }

  private Map<String, String> buildStepParams(String wxStep) {
    //开机到现在的时间（秒）
    long duration = SystemClock.elapsedRealtime() / 1000;
    Map<String, String> params = new HashMap<>();
    params.put("duration", duration + "");
    // info carries the last cumulative sensor reading, not stepNumber.
    params.put("info", lastSensorStep + "");
    // A wxStep of "0" is sent as "1".
    wxStep = "0".equals(wxStep)?"1":wxStep;
    params.put("support_reapply_stage", 1 + "");
    params.put("luck_bubble_grading", "1");
    params.put("wxStep", wxStep + "");
    params.putAll(AppSettings.getCommonParams());
    params.put("wxOnOff", PrefsUtils.getBoolean("polling_sync_wechat_step",
        false) ? "1" : "0" + "");
    //传感器采样参数
    params.put("cgq_duration", String.valueOf(sensorElapsed));
    params.put("cgq_ts", String.valueOf(sensorTimestamp));
    params.put("un_support_sensor", supportSensor ? "0" : "1");
    // lastKey comes from an earlier response, saved by saveLastKey.
    String lastKey = PrefsUtils.getString("step_interface_lastkey", "");
    if (!TextUtils.isEmpty(lastKey)) {
      params.put("lastKey", lastKey);
    }
    return params;
  }

  private void postStepRequest(String url, Map<String, String> params, StepResultCallback callback) {
    //1.1秒内不重复请求
    if ((System.currentTimeMillis() - lastRequestTime) <= 1000) {
      if (callback != null) {
        callback.onStepResult(null);
      }
      return;
    }

    //2.发起请求
    lastRequestTime = System.currentTimeMillis();
    HttpClient.request(url, params, new HttpCallback() {
      @Override
      public void onResponse(String result) {
        if (TextUtils.isEmpty(result)) {
          ErrorReporter.report("step_num_result_null_error",
              url, "result=null");
          if (TextUtils.isEmpty(requestFlags.get(url))) {
            //重试标识
            requestFlags.put(url, "url_request_already");
            // Resetting the time lets the retry pass the one-second throttle.
            lastRequestTime = 0;
            //重试请求
            postStepRequest(url, params, callback);
            // The retry reuses the same params, so duration and the sensor values are not
            // refreshed.
            return;
          }
        }
        //3.保存接口返回的lastKey
        saveLastKey(result);
        if (callback != null) {
          callback.onStepResult(result);
        }
      }

      @Override
      public void onError(String failMsg) {
        ErrorReporter.report("step_num_onfailure_error",
            url, failMsg);
        if (callback != null) {
          callback.onStepResult(null);
        }
      }
    });
  }

  public boolean isWxSyncEnabled() {
    // Both the server's status and the local preference must be on.
    return wxSyncEnabled && PrefsUtils.getBoolean("polling_sync_wechat_step", false);
  }

  private void parseStepInfo(String result) {
    try {
      JSONObject jsonRoot = new JSONObject(result);
      JSONObject data = jsonRoot.optJSONObject("data");
      if (data != null) {
        // The server's count replaces the local total, and later samples add to it.
        stepNumber = data.optInt("info");
        // Sync counts as enabled when sync_wx_status is "0".
        wxSyncEnabled = "0".equals(data.optString("sync_wx_status"));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void saveLastKey(String result) {
    try {
      JSONObject jsonObject = new JSONObject(result);
      JSONObject data = jsonObject.optJSONObject("data");
      if (data != null) {
        String lastKey = data.optString("lastKey");
        // A response without lastKey stores an empty value, so the next request leaves the lastKey
        // parameter out.
        PrefsUtils.saveString("step_interface_lastkey", lastKey);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setStepListener(StepChangeListener listener) {
    this.stepListener = listener;
  }


  public boolean hasSensorData() {
    return hasSensorData;
  }

  public interface StepDataCallback {
    void onStepData(String data);
  }

  public interface StepDoneCallback {
    void onDone();
  }
}
