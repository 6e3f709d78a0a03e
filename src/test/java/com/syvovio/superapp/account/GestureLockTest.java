/*
 * Drives the gesture lock screens by sending touch events across the 3 x 3 pad.
 * GestureEditActivity needs the same gesture drawn twice, and GestureVerifyActivity checks it.
 * Each test starts signed in with the AppUtil preferences singleton cleared, so no saved gesture
 * carries over. AppUtil is then read for the saved pattern and for the gesture switch; the pattern
 * is stored as the point digits in order, or as empt when there is none.
 */
package com.syvovio.superapp.account;

import static com.syvovio.superapp.account.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.activity.register.AccountSettingActivity;
import com.syvovio.superapp.gesture.GestureEditActivity;
import com.syvovio.superapp.gesture.GestureVerifyActivity;
import com.syvovio.superapp.gesture.common.AppUtil;
import com.syvovio.superapp.usercenter.UserCenter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The gesture lock: set by drawing twice, verified, a wrong gesture refused. */
public class GestureLockTest extends AppTest {

    @Before
    public void signedIn() throws Exception {
        clearSingleton(AppUtil.class, "preferences");
        UserCenter.getInstance().loginOut();
        logIn();
    }

    /** Draws through the points (1..9, row by row) of the screen's gesture pad, as a finger would. */
    private static void draw(Activity screen, int... points) {
        // The pad is the first child of the first child of gesture_container, and it must be laid
        // out with a non-zero width for the points to land.
        View pad = ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.gesture_container)).getChildAt(0)).getChildAt(0);
        assertTrue(pad.getWidth() > 0);
        // A cell is a third of the shorter side and the grid is centred; point p sits at the
        // centre of column (p-1)%3 and row (p-1)/3. For a 900 x 1200 pad the cell is 300, so point
        // 6 is at x 750 and y 150 + 450 = 600.
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float x = (pad.getWidth() - 3 * cell) / 2 + ((points[i] - 1) % 3 + 0.5f) * cell;
            float y = (pad.getHeight() - 3 * cell) / 2 + ((points[i] - 1) / 3 + 0.5f) * cell;
            // The first point is sent as DOWN and the rest as MOVEs one millisecond apart, and an
            // UP ends the gesture at the last point.
            pad.dispatchTouchEvent(MotionEvent.obtain(down, down + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == points.length - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(down, down + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // 600 ms of idle lets the screen handle the finished gesture before the tip is read.
        AppDriver.idle(Duration.ofMillis(600));
    }

    private static String tip(Activity screen) {
        return ((TextView) screen.findViewById(R.id.text_tip)).getText().toString();
    }

    private static Activity setGesture(int... points) throws Exception {
        Activity edit = open(GestureEditActivity.class, null, null);
        draw(edit, points);
        // After the first drawing the tip asks for the gesture again, and the second drawing
        // finishes the screen.
        assertEquals(edit.getString(R.string.account_gesture_again), tip(edit));
        draw(edit, points);
        assertTrue(edit.isFinishing());
        return edit;
    }

    @Test
    public void gestureIsSetThenVerifiedAndAWrongOneRefused() throws Exception {
        Activity edit = setGesture(1, 2, 3, 6, 9);
        assertEquals(edit.getString(R.string.account_gesture_saved), toast());
        assertTrue(AppUtil.getSlisdeSwitchStates(edit));

        // With openEdt set, the right gesture finishes the verify screen and starts
        // GestureEditActivity.
        Intent change = new Intent(RuntimeEnvironment.getApplication(), GestureVerifyActivity.class).putExtra("openEdt", true);
        Activity verify = AppDriver.open(change);
        draw(verify, 1, 4, 7, 8, 9);
        assertFalse(verify.isFinishing());
        // After one wrong drawing the tip must contain the asserted text, and the tip itself is
        // the failure message.
        assertTrue(tip(verify), tip(verify).contains("还能输入4次"));
        draw(verify, 1, 2, 3, 6, 9);
        assertTrue(verify.isFinishing());
        assertEquals(GestureEditActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
    }

    /** Setting needs 4 points and the same gesture twice; a differing second drawing starts over. */
    @Test
    public void shortOrDifferingGesturesAreNotSaved() throws Exception {
        Activity edit = open(GestureEditActivity.class, null, null);
        // Three points give account_gesture_short and do not count as a first drawing.
        draw(edit, 1, 2, 3);
        assertEquals(edit.getString(R.string.account_gesture_short), tip(edit));
        draw(edit, 1, 2, 3, 6);
        // A second drawing that differs in its last point gives account_gesture_differ and saves
        // nothing, so the pattern stays empt. The next two matching drawings start over and save
        // 7896.
        draw(edit, 1, 2, 3, 5);
        assertEquals(edit.getString(R.string.account_gesture_differ), tip(edit));
        assertEquals("empt", AppUtil.getPassWord(edit));
        draw(edit, 7, 8, 9, 6);
        draw(edit, 7, 8, 9, 6);
        assertEquals("7896", AppUtil.getPassWord(edit));
    }

    /** Five wrong gestures clear the saved gesture and its switch and sign the user out. */
    @Test
    public void fiveWrongGesturesSignOut() throws Exception {
        setGesture(1, 5, 9, 8);
        Activity settings = open(AccountSettingActivity.class, null, null);
        Activity verify = open(GestureVerifyActivity.class, null, null);
        // Four wrong drawings keep the screen open and the user signed in. The fifth finishes it,
        // clears the gesture and its switch, signs out, and the open settings screen finishes too.
        for (int i = 0; i < 4; i++) {
            draw(verify, 3, 5, 7, 8);
        }
        assertFalse(verify.isFinishing());
        assertEquals(UserCenter.STATUS.ON_LIEN, UserCenter.getStatus());
        draw(verify, 3, 5, 7, 8);
        assertTrue(verify.isFinishing());
        assertEquals("empt", AppUtil.getPassWord(verify));
        assertFalse(AppUtil.getSlisdeSwitchStates(verify));
        assertEquals(UserCenter.STATUS.OFF_LINE, UserCenter.getStatus());
        assertTrue(await(settings::isFinishing));
    }
}
