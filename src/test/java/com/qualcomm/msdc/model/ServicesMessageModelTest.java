/*
 * Posts JSON service lists through the app's message handler and checks what the streaming and
 * file-delivery models then hold: the service maps, each service's state, the camped group and the
 * per-group maps. Further tests check that a refreshed list keeps a running service's state and
 * files. Both models are singletons, so each test first empties them.
 */
package com.qualcomm.msdc.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.qualcomm.ltebc.aidl.FdServices;
import com.qualcomm.ltebc.aidl.FileInfo;
import com.qualcomm.ltebc.aidl.StreamingServices;
import com.qualcomm.msdc.MSDCAppManager;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.aidl.FDFile;
import com.qualcomm.msdc.object.FDServiceState;
import com.qualcomm.msdc.object.StreamingServiceState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Set;

/**
 * The services messages (1027 streaming, 1028 file delivery) as the message handler feeds them
 * into the models.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesMessageModelTest {

    @Before
    public void setUp() {
        // The clean calls drop services that an earlier test in the same run left in the singleton
        // models.
        new MSDCApplication(RuntimeEnvironment.getApplication());
        ((MSDCStreamingModelImpl) MSDCStreamingModelImpl.getInstance()).cleanServiceListStreaming();
        ((MSDCFileDeliveryModelImpl) MSDCFileDeliveryModelImpl.getInstance()).cleanServiceListFileDelivery();
    }

    /** Camped group G1 holds handle 1; group G2 holds handle 2 and handle 9, which no service has. */
    private static String json(int... handles) {
        // Every handle h becomes a service with serviceId "s" + h and availability 1, so json(1,
        // 2) lists s1 and s2 with handles 1 and 2.
        StringBuilder services = new StringBuilder();
        for (int h : handles) {
            // A comma goes only before each service after the first, which keeps the array valid.
            services.append(services.length() > 0 ? "," : "").append("{\"serviceClass\":\"c\",\"serviceId\":\"s")
                    .append(h).append("\",\"serviceHandle\":").append(h)
                    .append(",\"serviceAvailability\":1,\"serviceName\":[]}");
        }
        // The group info is the same whatever handles are passed, so handle 2 can be missing from
        // the services while G2 still names it.
        return "{\"message\":{\"appInstanceId\":\"a\",\"body\":{\"serviceInfoList\":[" + services
                + "],\"groupInfo\":{\"currentGroup\":{\"groupName\":\"G1\",\"serviceAreaIdList\":[],"
                + "\"serviceHandleList\":[1]},\"groupList\":[{\"groupName\":\"G2\","
                + "\"serviceAreaIdList\":[],\"serviceHandleList\":[2,9]}]}}}}";
    }

    private static void post(int what, Object obj) {
        Handler handler = MSDCApplication.getMSDCMessageHandler();
        handler.sendMessage(handler.obtainMessage(what, obj));
        // Idling the main looper makes the handler finish the message before post returns, so
        // callers can read the models at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static StreamingServices streaming(int... handles) {
        StreamingServices services = new StreamingServices();
        services.setJsonString(json(handles));
        return services;
    }

    private static FdServices fd(int... handles) {
        FdServices services = new FdServices();
        services.setJsonString(json(handles));
        return services;
    }

    @Test
    public void streamingMessageGivesStoppedServicesAndGroups() {
        post(1027, streaming(1, 2));
        IMSDCStreamingModel model = MSDCAppManager.getInstance().getStreamingModel();

        assertEquals(Set.of(1, 2), model.getStreamingServiceList().keySet());
        assertEquals(StreamingServiceState.STATE_STOPPED, model.getStreamingServiceState(1));
        // For a handle that no listed service has, the streaming model reports
        // STATE_SENT_START_SERVICE, while the file-delivery model reports STATE_STOPPED.
        assertEquals(StreamingServiceState.STATE_SENT_START_SERVICE, model.getStreamingServiceState(9));
        assertEquals("G1", model.getCampedGroup().getGroupName());
        // G2 names handles 2 and 9, but only 2 has a service, so the per-group map keeps only
        // handles that have a service; an unknown group name gives null, not an empty map.
        assertEquals(Set.of(2), model.getStreamingServiceListByGroup("G2").keySet());
        assertEquals(Set.of(1), model.getStreamingServiceListByGroup("G1").keySet());
        assertNull(model.getStreamingServiceListByGroup("X"));
    }

    @Test
    public void startedStreamingServiceKeepsItsStateAcrossARefresh() {
        post(1027, streaming(1, 2));
        // Message 1 with handle 1 puts service 1 in STATE_STARTED before the refresh.
        post(1, 1);
        // The refresh lists only handle 1, so service 2 is dropped, while service 1 keeps
        // STATE_STARTED instead of coming back as STOPPED.
        post(1027, streaming(1));
        IMSDCStreamingModel model = MSDCAppManager.getInstance().getStreamingModel();

        assertEquals(Set.of(1), model.getStreamingServiceList().keySet());
        assertEquals(StreamingServiceState.STATE_STARTED, model.getStreamingServiceState(1));
        assertEquals(List.of(1), model.getRunningStreamingServices());
    }

    @Test
    public void fileDeliveryMessageGivesStoppedServicesAndGroups() {
        post(1028, fd(1, 2));
        IMSDCFileDeliveryModel model = MSDCAppManager.getInstance().getFileDeliveryModel();

        assertEquals(Set.of(1, 2), model.getFileDeliveryServiceList().keySet());
        assertEquals(FDServiceState.STATE_STOPPED, model.getFileDeliveryServiceState(1));
        assertEquals(FDServiceState.STATE_STOPPED, model.getFileDeliveryServiceState(9));
        // An unknown handle gives an empty file list rather than null.
        assertTrue(model.getAvailableFileList(9).isEmpty());
        assertEquals("G1", model.getCampedGroup().getGroupName());
        assertEquals(Set.of(2), model.getFileDeliveryServiceListByGroup("G2").keySet());
    }

    @Test
    public void runningFileDeliveryServiceKeepsStateAndFilesAcrossARefresh() {
        post(1028, fd(1, 2));
        ((MSDCFileDeliveryModelImpl) MSDCFileDeliveryModelImpl.getInstance())
                .updateServiceState(1, FDServiceState.STATE_RUNNING);
        FileInfo info = new FileInfo();
        info.uri = "http://x/f1";
        // Its 1 and "s1" match the handle and serviceId that json gives service 1; message 44 then
        // hands the file to the model.
        FDFile file = new FDFile(7, info, 1, "s1");
        post(44, file);
        // After this refresh, handle 1 must still be running and must still hold the same file
        // object.
        post(1028, fd(1));
        IMSDCFileDeliveryModel model = MSDCAppManager.getInstance().getFileDeliveryModel();

        assertEquals(Set.of(1), model.getFileDeliveryServiceList().keySet());
        assertEquals(List.of(1), model.getRunningFileDeliveryServices());
        assertEquals(List.of(file), model.getAvailableFileList(1));
    }
}
