package com.syvovio.superapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.healthyrecipes.NutriEvaluationMainActivity;
import com.syvovio.superapp.healthyrecipes.NutriEvaluationResultActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The nutrition evaluation result (a V1 screen that nothing in the app opens, started by intent)
 * for the member whose evaluation screen is open.
 */
public class NutriEvaluationResultTest extends AppTest {

    @Test
    public void result_showsTheDayWeekAndMonthOfTheEvaluatedMember() throws Exception {
        NutriEvaluationMainActivity evaluation = (NutriEvaluationMainActivity) AppDriver.open(new Intent(
                RuntimeEnvironment.getApplication(), NutriEvaluationMainActivity.class).putExtra("id", "7"));
        assertEquals(7, evaluation.getId());
        Dialog evaluationWaiting = ShadowDialog.getLatestDialog();
        assertTrue(await(() -> !evaluationWaiting.isShowing()));

        Activity result = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), NutriEvaluationResultActivity.class)
                .putExtra("id", evaluation.getId()));
        assertEquals(7, ((NutriEvaluationResultActivity) result).getId());
        ViewPager pager = result.findViewById(R.id.nutri_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("今日", pager.getAdapter().getPageTitle(0));
        assertEquals("本月", pager.getAdapter().getPageTitle(2));
        assertTrue(result.findViewById(R.id.nutri_listview) != null);
        // the day page asked the cloud for the member's results: its waiting dialog goes once it answers
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertNotSame(evaluationWaiting, waiting);
        assertTrue(await(() -> !waiting.isShowing()));
    }
}
