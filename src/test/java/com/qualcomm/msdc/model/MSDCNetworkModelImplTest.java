/*
 * Checks that cleanNetworkService puts the network model back to its reset values after a coverage
 * message has set broadcast coverage and roaming and signal were set directly on the singleton.
 */
package com.qualcomm.msdc.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.qualcomm.ltebc.aidl.BroadcastCoverageNotification;
import com.qualcomm.msdc.MSDCAppManager;
import com.qualcomm.msdc.MSDCApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MSDCNetworkModelImplTest {

    @Test
    public void cleanNetworkServiceResetsToInCoverageHomeNetworkNoSignal() {
        // The application is built before its message handler is fetched on the next line.
        new MSDCApplication(RuntimeEnvironment.getApplication());
        Handler handler = MSDCApplication.getMSDCMessageHandler();
        handler.sendMessage(handler.obtainMessage(25, new BroadcastCoverageNotification(1)));
        // The coverage message is handled only once the main looper runs, so without this idle the
        // first assertion would not see coverage 1.
        shadowOf(Looper.getMainLooper()).idle();
        MSDCNetworkModelImpl.getInstance().setRoamingState(2);
        MSDCNetworkModelImpl.getInstance().setSignalLevel(3);
        IMSDCNetworkModel model = MSDCAppManager.getInstance().getNetworkModel();
        // Each value set here (coverage 1, roaming 2, signal 3) differs from the one expected
        // after the reset, so every later assertion shows the reset changed it.
        assertEquals(1, model.getBroadcastCoverage());

        MSDCNetworkModelImpl.getInstance().cleanNetworkService();

        assertEquals(0, model.getBroadcastCoverage());
        assertEquals(1, model.getRoamingState());
        assertEquals(0, model.getSignalLevel());
    }
}
