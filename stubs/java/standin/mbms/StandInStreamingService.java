/*
 * Stands in for the streaming service of a device's eMBMS middleware app: what the platform's
 * MbmsStreamingSession binds under android.telephony.action.EmbmsStreaming. Built on the
 * platform's vendor base; it offers the streaming services of MbmsOffer and answers through the
 * platform callbacks, after the binder call that asked has returned (as a middleware would).
 */
package standin.mbms;

import android.net.Uri;
import android.os.Handler;
import android.telephony.mbms.MbmsErrors;
import android.telephony.mbms.MbmsStreamingSessionCallback;
import android.telephony.mbms.StreamingService;
import android.telephony.mbms.StreamingServiceCallback;
import android.telephony.mbms.StreamingServiceInfo;
import android.telephony.mbms.vendor.MbmsStreamingServiceBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInStreamingService extends MbmsStreamingServiceBase {
    private final MbmsOffer offer;
    private final Handler handler;
    private final Map<Integer, MbmsStreamingSessionCallback> sessions = new HashMap<>();
    /** Running streams: subscription id → service id → the app's callback. */
    private final Map<Integer, Map<String, StreamingServiceCallback>> streams = new HashMap<>();

    StandInStreamingService(MbmsOffer offer, Handler handler) {
        this.offer = offer;
        this.handler = handler;
    }

    /** Whether the service is streaming to the app now (started and not yet stopped). */
    public synchronized boolean isStreaming(String serviceId) {
        for (Map<String, StreamingServiceCallback> running : streams.values()) {
            if (running.containsKey(serviceId)) return true;
        }
        return false;
    }

    @Override
    public synchronized int initialize(final MbmsStreamingSessionCallback callback, int subscriptionId) {
        if (offer == null) return MbmsErrors.InitializationErrors.ERROR_UNABLE_TO_INITIALIZE;
        if (sessions.containsKey(subscriptionId)) {
            return MbmsErrors.InitializationErrors.ERROR_DUPLICATE_INITIALIZE;
        }
        sessions.put(subscriptionId, callback);
        streams.put(subscriptionId, new HashMap<String, StreamingServiceCallback>());
        handler.post(callback::onMiddlewareReady);
        return MbmsErrors.SUCCESS;
    }

    @Override
    public synchronized int requestUpdateStreamingServices(int subscriptionId, List<String> serviceClasses) {
        final MbmsStreamingSessionCallback callback = sessions.get(subscriptionId);
        if (callback == null) return MbmsErrors.GeneralErrors.ERROR_MIDDLEWARE_NOT_YET_READY;
        final List<StreamingServiceInfo> services = new ArrayList<>();
        for (StreamingServiceInfo service : offer.streamingServices) {
            // No class asked for means every class.
            if (serviceClasses.isEmpty() || serviceClasses.contains(service.getServiceClassName())) {
                services.add(service);
            }
        }
        handler.post(() -> callback.onStreamingServicesUpdated(services));
        return MbmsErrors.SUCCESS;
    }

    @Override
    public synchronized int startStreaming(int subscriptionId, String serviceId,
            final StreamingServiceCallback callback) {
        Map<String, StreamingServiceCallback> running = streams.get(subscriptionId);
        if (running == null) return MbmsErrors.GeneralErrors.ERROR_MIDDLEWARE_NOT_YET_READY;
        if (offer.streamingService(serviceId) == null) {
            return MbmsErrors.StreamingErrors.ERROR_UNABLE_TO_START_SERVICE;
        }
        if (running.containsKey(serviceId)) return MbmsErrors.StreamingErrors.ERROR_DUPLICATE_START_STREAM;
        running.put(serviceId, callback);
        handler.post(() -> callback.onStreamStateUpdated(StreamingService.STATE_STARTED,
                StreamingService.REASON_BY_USER_REQUEST));
        return MbmsErrors.SUCCESS;
    }

    @Override
    public synchronized Uri getPlaybackUri(int subscriptionId, String serviceId) {
        Map<String, StreamingServiceCallback> running = streams.get(subscriptionId);
        return running != null && running.containsKey(serviceId) ? offer.playbackUris.get(serviceId) : null;
    }

    @Override
    public synchronized void stopStreaming(int subscriptionId, String serviceId) {
        Map<String, StreamingServiceCallback> running = streams.get(subscriptionId);
        final StreamingServiceCallback callback = running == null ? null : running.remove(serviceId);
        // A stream already stopped is not reported again.
        if (callback != null) {
            handler.post(() -> callback.onStreamStateUpdated(StreamingService.STATE_STOPPED,
                    StreamingService.REASON_BY_USER_REQUEST));
        }
    }

    @Override
    public synchronized void dispose(int subscriptionId) {
        sessions.remove(subscriptionId);
        streams.remove(subscriptionId);
    }

    @Override
    public void onAppCallbackDied(int uid, int subscriptionId) {
        // The uid is ignored: the vendor base passes the uid of the app whose callback died, but
        // this stub disposes every stream of that subscription id.
        dispose(subscriptionId);
    }
}
