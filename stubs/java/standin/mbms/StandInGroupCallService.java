/*
 * Stands in for the group-call service of a device's eMBMS middleware app: what the platform's
 * MbmsGroupCallSession binds under android.telephony.action.EmbmsGroupCall. Built on the
 * platform's vendor base. On initialize it reports the SAIs of MbmsOffer (the current SAIs are
 * what the app matches against its serviceConfig.xml) and its network interface. A call whose SAI
 * list shares an SAI with the current ones is received (started); one that shares none is
 * stalled, having left the broadcast area. Updates re-evaluate the call; stop ends it.
 */
package standin.mbms;

import android.os.Handler;
import android.telephony.mbms.GroupCall;
import android.telephony.mbms.GroupCallCallback;
import android.telephony.mbms.MbmsErrors;
import android.telephony.mbms.MbmsGroupCallSessionCallback;
import android.telephony.mbms.vendor.MbmsGroupCallServiceBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInGroupCallService extends MbmsGroupCallServiceBase {
    private final MbmsOffer offer;
    private final Handler handler;
    private final Map<Integer, MbmsGroupCallSessionCallback> sessions = new HashMap<>();
    private final Map<Long, Call> calls = new HashMap<>();

    private static final class Call {
        final int subscriptionId;
        final GroupCallCallback callback;
        List<Integer> sais;
        List<Integer> frequencies;
        int state;

        Call(int subscriptionId, GroupCallCallback callback) {
            this.subscriptionId = subscriptionId;
            this.callback = callback;
        }
    }

    StandInGroupCallService(MbmsOffer offer, Handler handler) {
        this.offer = offer;
        this.handler = handler;
    }

    /** The call's state (GroupCall.STATE_STARTED / STATE_STALLED), or 0 when no such call runs. */
    public synchronized int getCallState(long tmgi) {
        Call call = calls.get(tmgi);
        return call == null ? 0 : call.state;
    }

    /** The SAI list the call was started or last updated with, or null when no such call runs. */
    public synchronized List<Integer> getSaiList(long tmgi) {
        Call call = calls.get(tmgi);
        return call == null ? null : call.sais;
    }

    /** The frequency list the call was started or last updated with, or null when no such call runs. */
    public synchronized List<Integer> getFrequencyList(long tmgi) {
        Call call = calls.get(tmgi);
        return call == null ? null : call.frequencies;
    }

    @Override
    public synchronized int initialize(final MbmsGroupCallSessionCallback callback, int subscriptionId) {
        if (offer == null) return MbmsErrors.InitializationErrors.ERROR_UNABLE_TO_INITIALIZE;
        if (sessions.containsKey(subscriptionId)) {
            return MbmsErrors.InitializationErrors.ERROR_DUPLICATE_INITIALIZE;
        }
        sessions.put(subscriptionId, callback);
        final List<Integer> current = new ArrayList<>(offer.currentSais);
        final List<List<Integer>> available = new ArrayList<>(offer.availableSais);
        handler.post(() -> {
            callback.onMiddlewareReady();
            callback.onAvailableSaisUpdated(current, available);
            if (offer.interfaceName != null) {
                callback.onServiceInterfaceAvailable(offer.interfaceName, offer.interfaceIndex);
            }
        });
        return MbmsErrors.SUCCESS;
    }

    @Override
    public synchronized int startGroupCall(int subscriptionId, long tmgi, List<Integer> saiList,
            List<Integer> frequencyList, GroupCallCallback callback) {
        if (!sessions.containsKey(subscriptionId)) return MbmsErrors.GeneralErrors.ERROR_MIDDLEWARE_NOT_YET_READY;
        if (calls.containsKey(tmgi)) return MbmsErrors.GroupCallErrors.ERROR_DUPLICATE_START_GROUP_CALL;
        Call call = new Call(subscriptionId, callback);
        calls.put(tmgi, call);
        receive(call, saiList, frequencyList, GroupCall.REASON_BY_USER_REQUEST);
        return MbmsErrors.SUCCESS;
    }

    @Override
    public synchronized void updateGroupCall(int subscriptionId, long tmgi, List<Integer> saiList,
            List<Integer> frequencyList) {
        Call call = calls.get(tmgi);
        if (call != null) receive(call, saiList, frequencyList, GroupCall.REASON_NONE);
    }

    /** Takes the call's lists and reports whether it is received under the current SAIs. */
    private void receive(final Call call, List<Integer> saiList, List<Integer> frequencyList, int reason) {
        call.sais = new ArrayList<>(saiList);
        call.frequencies = new ArrayList<>(frequencyList);
        final boolean covered = !Collections.disjoint(call.sais, offer.currentSais);
        final int state = covered ? GroupCall.STATE_STARTED : GroupCall.STATE_STALLED;
        final int why = covered ? reason : GroupCall.REASON_LEFT_MBMS_BROADCAST_AREA;
        call.state = state;
        handler.post(() -> call.callback.onGroupCallStateChanged(state, why));
    }

    @Override
    public synchronized void stopGroupCall(int subscriptionId, long tmgi) {
        final Call call = calls.remove(tmgi);
        if (call != null) {
            handler.post(() -> call.callback.onGroupCallStateChanged(GroupCall.STATE_STOPPED,
                    GroupCall.REASON_BY_USER_REQUEST));
        }
    }

    @Override
    public synchronized void dispose(int subscriptionId) {
        sessions.remove(subscriptionId);
        calls.values().removeIf(call -> call.subscriptionId == subscriptionId);
    }

    @Override
    public void onAppCallbackDied(int uid, int subscriptionId) {
        dispose(subscriptionId);
    }
}
