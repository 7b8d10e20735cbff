/*
 * Checks that CustomDateDialog's radio buttons show or hide DatePicker spinners. It also checks
 * that confirm passes back the chosen date cut to that part, along with a state code.
 */
package com.example.shunkapos.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.example.shunkapos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The zh-rCN locale orders the DatePicker spinners year, month, day, which the child indexes below
 * depend on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CustomDateDialogTest {

    @Test
    public void radioButtonsPickYearMonthOrDayAndConfirmHandsBackThatPart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] picked = new String[1];
        CustomDateDialog dateDialog = new CustomDateDialog(activity);
        // The month argument is zero-based: 5 comes back as 06, so confirm in month mode yields
        // "2024-06" with state 2.
        dateDialog.setDate(2024, 5, (time, state) -> picked[0] = time + "/" + state);
        dateDialog.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The spinners sit two ViewGroups deep inside the DatePicker: child 0 is year, 1 is month,
        // 2 is day.
        ViewGroup spinners = (ViewGroup) ((ViewGroup) ((ViewGroup) dialog.findViewById(R.id.datePicker))
                .getChildAt(0)).getChildAt(0);

        dialog.findViewById(R.id.month_radio).performClick();
        assertEquals(View.VISIBLE, spinners.getChildAt(1).getVisibility());
        assertEquals(View.GONE, spinners.getChildAt(2).getVisibility());

        // Year mode hides the month spinner as well as the day spinner.
        dialog.findViewById(R.id.year_radio).performClick();
        assertEquals(View.GONE, spinners.getChildAt(1).getVisibility());

        // Switches back to month mode before confirming, so the result holds year and month only.
        dialog.findViewById(R.id.month_radio).performClick();
        dialog.findViewById(R.id.confirmTv).performClick();
        assertEquals("2024-06/2", picked[0]);
    }
}
