package com.qualcomm.msdc;

import static org.junit.Assert.assertEquals;

import com.qualcomm.msdc.comm.MSDCRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

@RunWith(RobolectricTestRunner.class)
public class MSDCAppManagerTest {

    @Test
    public void terminateQueuesControllerAndManagerRequestsOnOneQueue() {
        Queue<MSDCRequest> pending =
                MSDCAppManagerImpl.getAppManagerImpInstance().getMsdcRequestQueue().getRequestQueue();
        List<Integer> actions = new ArrayList<Integer>();
        // Holding the queue lock keeps the request worker from taking the requests meanwhile.
        synchronized (pending) {
            pending.clear();
            MSDCAppManager.getInstance().terminateMSDC();
            for (MSDCRequest request : pending) {
                actions.add(request.getAction());
            }
            pending.clear();
        }
        // streaming, file delivery and network terminations, then the MSDC termination
        assertEquals(List.of(1011, 1012, 1015, 1019), actions);
    }
}
