// Stands in for the device and its launcher: starts the app in Robolectric, the app's host here.
package com.xx.stubs.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xx.business.app.config.AppSettings;
import com.xx.business.login.manager.LoginManager;
import com.xx.business.login.callback.LoginCallback;
import com.xx.business.app.account.bean.LoginInfo;
import com.xx.business.main.view.activity.MainActivity;
import com.xx.stubs.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * The start: the server stand-in on 127.0.0.1, a step-counter sensor with a reading, the
 * Application and MainActivity as the launcher makes them; prints the screen's texts and saves
 * target/start.png. -Dstart.login=true signs in through the sign-in stand-in first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        AppSettings.setServerUrl("http://127.0.0.1:" + server.port());
        SensorManager sensorManager = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensorManager).addSensor(stepCounter);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        run(1500);
        if (Boolean.getBoolean("start.login")) {
            LoginManager.getInstance().login(activity, 2, new LoginCallback() {
                @Override
                public void onSuccess(LoginInfo loginInfo) {
                    System.out.println("signed in");
                }

                @Override
                public void onError(int code, int subCode, String errorMsg) {
                    System.out.println("sign-in failed: " + errorMsg);
                }
            });
            run(1500);
        }
        // The phone's counter since boot: the first reading sets the base, the next one is walked.
        sendSteps(sensorManager, stepCounter, 10000);
        run(1500);
        sendSteps(sensorManager, stepCounter, 13000);
        run(3000);

        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== screen texts ==\n" + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
        controller.pause().stop().destroy();
        server.stop();
    }

    /**
     * On a device the step-counter sensor sends readings by itself as the phone moves; here a
     * reading reaches the registered listeners only when this method hands one over.
     */
    private static void sendSteps(SensorManager sensorManager, Sensor sensor, float steps) {
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {steps}).build());
    }

    /**
     * On a device the main looper runs by itself; under Robolectric's paused looper, queued work
     * runs only when idle() is called, so this idles it every 20 ms for the given real time.
     */
    private static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
