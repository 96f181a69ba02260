/*
 * Checks the JSON envelope and Parcel round trips of the ltebc request and message classes.
 * serverMessage builds a message the way a server frames it, and body pulls out the message body.
 * reparcel writes an object to a Parcel and reads it back through its CREATOR. The tests cover
 * request bodies, optional fields, dropping duplicate list entries, repeated parcelling, message
 * type ids, and MessageParser splitting several concatenated messages. Each message is then parsed
 * into its holder class.
 */
package com.qualcomm.ltebc.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Parcel;

import com.qualcomm.msdc.transport.tcp.MessageParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The JSON envelope both ways: requests the app sends and messages a server sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LtebcJsonTest {

    /** A server message framed the way MessageParser splits the stream. */
    private static String serverMessage(String type, String appId, String body) throws Exception {
        // Builds the full envelope with JsonUtils so the header and app id are shaped exactly as
        // the classes expect.
        JSONObject obj = JsonUtils.CreateFinalJsonObj(appId, JsonUtils.CreateHeader(type), new JSONObject(body));
        // Only the message member is kept and wrapped in this fixed text, so several messages can
        // be joined into one stream for MessageParser in the last test.
        return "{\n   \"message\": " + obj.getJSONObject("message") + "\n}";
    }

    private static JSONObject body(String json) throws Exception {
        // Returns the body object of the message member; it throws if either member is missing.
        return new JSONObject(json).getJSONObject("message").getJSONObject("body");
    }

    @Test
    public void stopCaptureBodyCarriesTheUriTheLocalSenderReadsBack() throws Exception {
        String json = new StopCapture("fd-1", 7, "/news/a.mp4").toJsonString();
        // The uri and service handle given to the constructor must appear in the body under these
        // keys.
        assertEquals("/news/a.mp4", body(json).getString("uri"));
        assertEquals(7, body(json).getInt("serviceHandle"));
        assertEquals("fd-1", JsonUtils.GetAppInstanceId(json));
        // GetMsgTypeId maps the header type to a number; this request must map to 10.
        assertEquals(10, JsonUtils.GetMsgTypeId(json));
    }

    @Test
    public void fdTimeToLiveIsSentOnlyWhenGiven() throws Exception {
        // A null time to live leaves the key out entirely, while 0 is written, so zero is not
        // treated as missing.
        assertFalse(body(new DeregisterFdApp("fd-1", null).toJsonString()).has("regTimeToLive"));
        assertEquals(0, body(new DeregisterFdApp("fd-1", 0).toJsonString()).getInt("regTimeToLive"));
    }

    @Test
    public void serviceClassFilterIsReadBackFromTheParcel() {
        Parcel parcel = Parcel.obtain();
        // "news" is given twice; the read-back list keeps the first order and drops the repeat.
        new SetServiceClassFilter("st-1", Arrays.asList("news", "sport", "news")).writeToParcel(parcel, 0);
        // Rewinds to the start; reading without this would begin past the written data.
        parcel.setDataPosition(0);
        SetServiceClassFilter received = SetServiceClassFilter.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Two entries come back, not three, so duplicates are removed before or during parcelling.
        assertEquals(Arrays.asList("news", "sport"), received.getServiceClassList());
        assertEquals("st-1", received.getAppInstanceId());
    }

    /** Writes the object to a parcel and reads it back through its CREATOR. */
    private static <T extends android.os.Parcelable> T reparcel(T object, android.os.Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        object.writeToParcel(parcel, 0);
        // Needed before createFromParcel, which reads from the current position.
        parcel.setDataPosition(0);
        T received = creator.createFromParcel(parcel);
        // Safe here because the object has already been read out of the Parcel.
        parcel.recycle();
        return received;
    }

    @Test
    public void messagesReadFromAParcelCrossASecondParcelWhole() throws Exception {
        InaccessibleLocation location = new InaccessibleLocation();
        location.setJsonString(serverMessage("inaccessibleLocation", "fd-1",
                "{\"warningMsg\":\"no such directory\",\"mountPoint\":\"/sdcard/x\"}"));
        // Parcelled twice, so an object built from a Parcel must also write itself back out in
        // full, not only one that was built from JSON.
        InaccessibleLocation forwarded = reparcel(reparcel(location, InaccessibleLocation.CREATOR),
                InaccessibleLocation.CREATOR);
        // The mount point survives both trips, which shows the object is rebuilt from the server
        // JSON carried in the Parcel.
        assertEquals("/sdcard/x", forwarded.getMountPoint());
        assertEquals("fd-1", forwarded.getAppInstanceId());

        // The local path builds this one from its fields.
        ServiceStalledNotification stalled = reparcel(reparcel(new ServiceStalledNotification(5, 3, "Stalled"),
                ServiceStalledNotification.CREATOR), ServiceStalledNotification.CREATOR);
        // Parcelled twice in a row, this object, built from fields and not from JSON, must keep
        // its handle, error id and message.
        assertEquals(5, stalled.getServiceHandle());
        assertEquals(3, stalled.getErrorId());
        assertEquals("Stalled", stalled.getErrorMsg());

        // A request rebuilds its JSON from its fields when it is written again.
        SetOptIn optIn = reparcel(reparcel(new SetOptIn("fd-1", true), SetOptIn.CREATOR), SetOptIn.CREATOR);
        // The boolean true given to the constructor is written into the JSON body as 1.
        assertEquals(1, body(optIn.getJsonString()).getInt("optIn"));
        StartCapture sent = new StartCapture("fd-1", 7, "/news/a.mp4", "auto", false, "x", 2);
        StartCapture capture = reparcel(reparcel(sent, StartCapture.CREATOR), StartCapture.CREATOR);
        assertEquals(7, capture.getServiceHandle());
        assertEquals("/news/a.mp4", capture.getUri());
        // The rebuilt JSON must match the original request's body exactly, field for field.
        assertEquals(body(sent.toJsonString()).toString(), body(capture.getJsonString()).toString());
    }

    @Test
    public void msgTypeIdKnownUnknownAndMissing() throws Exception {
        // A known type maps to its id, here 22.
        assertEquals(22, JsonUtils.GetMsgTypeId(serverMessage("fileAvailable", "fd-1", "{}")));
        // A type name with no mapping gives -1 rather than throwing.
        assertEquals(-1, JsonUtils.GetMsgTypeId(serverMessage("noSuchMessage", "fd-1", "{}")));
        // A message with no header also gives -1.
        assertEquals(-1, JsonUtils.GetMsgTypeId("{\"message\":{\"body\":{}}}"));
        // A message built with a null app id gives null, and so does null input on the next line.
        assertNull(JsonUtils.GetAppInstanceId(serverMessage("ping", null, "{}")));
        assertNull(JsonUtils.GetAppInstanceId(null));
    }

    @Test
    public void serverServiceListsAndFileAvailableParseIntoHolders() throws Exception {
        String streaming = serverMessage("streamingServices", "st-1", "{\"serviceInfoList\":[{\"serviceClass\":\"live\","
                + "\"serviceId\":\"s1\",\"serviceHandle\":3,\"serviceAvailability\":1,\"streamingType\":\"BC_ONLY\","
                + "\"serviceName\":[{\"lang\":\"en\",\"name\":\"News\"}],\"mpdUri\":\"http://localhost/a.mpd\"}],"
                + "\"groupInfo\":{\"currentGroup\":{\"groupName\":\"g1\",\"serviceAreaIdList\":[5],\"serviceHandleList\":[3]},"
                + "\"groupList\":[{\"groupName\":\"g2\",\"serviceAreaIdList\":[],\"serviceHandleList\":[4]}]}}");
        String fd = serverMessage("fdServices", "fd-1", "{\"serviceInfoList\":[{\"serviceClass\":\"files\",\"serviceId\":\"f1\","
                + "\"serviceHandle\":9,\"serviceAvailability\":0,\"serviceName\":[{\"lang\":\"en\",\"name\":\"Docs\"}],"
                + "\"fileUriList\":[{\"fileUri\":\"/d/x.txt\"}]}]}");
        String file = serverMessage("fileAvailable", "fd-1", "{\"serviceHandle\":9,\"uri\":\"/d/x.txt\","
                + "\"downloadLocation\":\"/tmp/x.txt\",\"contentType\":\"text/plain\","
                + "\"downloadHttpUrl\":\"http://localhost/x.txt\",\"fileSize\":12}");

        MessageParser parser = new MessageParser();
        // The three messages are joined into one string; the parser must split them back into
        // msgList in the order they were sent.
        parser.processMessage(streaming + fd + file);
        List<Integer> ids = new ArrayList<Integer>();
        for (String msg : parser.msgList) {
            ids.add(JsonUtils.GetMsgTypeId(msg));
        }
        // Ids 18, 17 and 22 in this order show that each message was split whole and that the
        // order was kept.
        assertEquals(Arrays.asList(18, 17, 22), ids);

        StreamingServices streamingServices = new StreamingServices();
        streamingServices.setJsonString(parser.msgList.get(0));
        ServiceInfoExtended live = streamingServices.getServiceinfoList().get(0);
        // The service's streamingType ends up in streamingServiceType on the extended holder.
        assertEquals("BC_ONLY", live.streamingServiceType);
        assertEquals(3, live.serviceInfo.serviceHandle);
        assertEquals("News", live.serviceInfo.serviceNameList.get(0).name);
        assertEquals("g1", streamingServices.getGroupInfo().getCurrentGroup().getGroupName());
        // The group list entry keeps its service handles, here the single handle 4, even though
        // its area list is empty.
        assertEquals(Arrays.asList(4), streamingServices.getGroupInfo().getGroupItemList().get(0).getServiceHandleList());

        FdServices fdServices = new FdServices();
        fdServices.setJsonString(parser.msgList.get(1));
        // Each fileUri object of the list becomes a plain String in fileUriList.
        assertEquals(Arrays.asList("/d/x.txt"), fdServices.getServiceinfoList().get(0).fileUriList);
        assertEquals("fd-1", fdServices.getAppInstanceId());

        FileAvailableNotification available = new FileAvailableNotification();
        available.setJsonString(parser.msgList.get(2));
        assertEquals(9, available.getServiceHandle());
        assertEquals("http://localhost/x.txt", available.getFileInfo().downloadHttpUrl);
        // fileSize is read as a long, so it is compared with 12L.
        assertEquals(12L, available.getFileInfo().fileSize);
    }
}
