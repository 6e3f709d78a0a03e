/*
 * Demo screen that starts the shared Hostat instance with an app id and wires each button to one
 * tracking call.
 */
package com.syvovio.hostat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class MainActivity extends Activity {

    Hostat hostat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        hostat = Hostat.getInstance(this);
        // Starting here schedules the 12-second init report unless setLocation has already run.
        hostat.startWithAppId("YOUR_APP_ID");

        findViewById(R.id.logevent_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostat.logEvent("logevent_btn", "logevent_btn");
            }
        });
        findViewById(R.id.eventEnd_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same label as the start button, so the duration is measured from that
                // button's press even though the event ids differ.
                hostat.eventEnd("eventEnd_btn", "eventbtn");
            }
        });
        findViewById(R.id.eventStart_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hostat.eventStart("eventStart_btn", "eventbtn");

            }
        });
        findViewById(R.id.pageviewStartWithName_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Start and end use the same page name, so the end reports the seconds between the
                // two presses.
                hostat.pageviewStartWithName("pageviewName_btn");
            }
        });
        findViewById(R.id.pageviewEndWithName_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hostat.pageviewEndWithName("pageviewName_btn");
            }
        });
        findViewById(R.id.webviewStartLoadWithRequest_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This listener calls setLocation with a name found in the province table. Because
                // startWithAppId already ran, the init report goes out at once with code 51,
                // unless the 12-second timer has already sent it.
                hostat.setLocation("四川省");
            }
        });
    }
}
