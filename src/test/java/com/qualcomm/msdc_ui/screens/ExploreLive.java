package com.qualcomm.msdc_ui.screens;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.MSDCUIApplication;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.base.MainActivityBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class ExploreLive {
    static void p(Object o) { System.out.println("#### " + o); }

    static String carousel(Activity a) {
        LinearLayout row = a.findViewById(R.id.carasolscrolll_view_linear);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            View c = row.getChildAt(i);
            ImageView iv = c.findViewById(R.id.channel_imageview);
            sb.append(i).append(":id=").append(c.getId()).append(iv == null ? " spacer" : (iv.getBackground() != null ? " HL" : "")).append(' ');
        }
        return sb.toString();
    }

    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = new PrintStream(new FileOutputStream("/tmp/explore_live.log"));
        AppHost host = new AppHost().withMiddleware();
        host.launch().settle(8000);
        Activity a = host.current();
        p(host.describe());
        p(host.middleware.received());
        p("sel=" + MSDCUIApplication.sSelectedServiceIndex + " " + carousel(a));
        LinearLayout row = a.findViewById(R.id.carasolscrolll_view_linear);
        row.getChildAt(3).performClick();
        host.settle(2000);
        p("after tap item idx2: sel=" + MSDCUIApplication.sSelectedServiceIndex + " " + carousel(a));
        p(host.middleware.received());
        p(host.middleware.startedServices());
        View surface = a.findViewById(R.id.videosurfaceview);
        long t = android.os.SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        host.settle(400);
        p("controller " + a.findViewById(R.id.mediaplayer_controller_ref).getVisibility() + " arrows " + a.findViewById(R.id.image_rightarrow).getVisibility());
        a.findViewById(R.id.image_rightarrow).performClick();
        host.settle(2000);
        p("after right: sel=" + MSDCUIApplication.sSelectedServiceIndex + " " + carousel(a) + host.middleware.startedServices());
        host.settle(7000);
        p("controller after 7s " + a.findViewById(R.id.mediaplayer_controller_ref).getVisibility());
        a.findViewById(R.id.image_expand).performClick();
        host.settle(200);
        p("actionbar showing " + a.getActionBar().isShowing());
        p("toasts " + ShadowToast.getTextOfLatestToast() + " dialog " + ShadowDialog.getLatestDialog());
        host.middleware.stop();
        host.settle(3000);
        p("after stop dialog " + ShadowDialog.getLatestDialog() + " " + (ShadowDialog.getLatestDialog() != null ? ShadowDialog.getLatestDialog().isShowing() : ""));
        p(host.describe());
    }
}
