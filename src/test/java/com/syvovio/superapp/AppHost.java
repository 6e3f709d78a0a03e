package com.syvovio.superapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.syvovio.cloudstub.CloudStub;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): plays the host's part under Robolectric. Starts the cloud stand-in,
 * launches the manifest's LAUNCHER activity and follows the start (splash, privacy policy, guide)
 * to the main screen, printing each screen. -Dscreen=CLASS then opens that activity;
 * -Daction=JSON sends an H5 action to the main screen through the ToNativeBridge plugin, as the
 * home page does, and prints the answer and the screen that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        CloudStub cloud = CloudStub.start();
        AppDriver.wifiOn();
        try {
            Activity activity = AppDriver.launch();
            Activity main = AppDriver.followStart(activity);
            String screen = System.getProperty("screen", "");
            if (!screen.isEmpty()) {
                String name = screen.contains(".") ? screen : AppDriver.activityName(screen);
                Intent intent = new Intent().setClassName(main, name);
                AppDriver.print(AppDriver.open(intent));
            }
            String action = System.getProperty("action", "");
            if (!action.isEmpty()) {
                AppDriver.Answer answer = AppDriver.sendAction(main, "sendDataToNative", action);
                System.out.println("== answer: " + answer);
                Intent next = shadowOf(main).getNextStartedActivity();
                if (next != null) {
                    AppDriver.print(AppDriver.open(next));
                } else {
                    AppDriver.print(main);
                }
            }
        } finally {
            cloud.stop();
        }
    }
}
