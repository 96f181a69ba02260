/*
 * Stands in for the device's side of installing an eMBMS middleware app (the host's part of the
 * local MBMS path): it lets the platform's MbmsStreamingSession, MbmsDownloadSession and
 * MbmsGroupCallSession find and bind the stand-in services the way they find an installed
 * middleware. The services are registered with Robolectric's package manager as a system
 * package under the platform's eMBMS actions, their binders are handed to bindService, and the
 * app is granted the eMBMS intent permission the platform asks of download result receivers.
 * With no offer (its data file missing or unreadable) the services refuse to initialize.
 */
package standin.mbms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.MbmsDownloadSession;
import android.telephony.MbmsGroupCallSession;
import android.telephony.MbmsStreamingSession;

import org.json.JSONException;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;

public final class MbmsHost {
    /** Package name the stand-in middleware is installed under. */
    public static final String PACKAGE = "standin.mbms.middleware";
    /** The data file read by {@link #install(Application)}; the system property mbms.offer overrides it. */
    public static final String DEFAULT_OFFER = "stubs/mbms-offer.json";

    public final StandInStreamingService streaming;
    public final StandInDownloadService download;
    public final StandInGroupCallService groupCall;

    private MbmsHost(MbmsOffer offer, Application app) {
        Handler handler = new Handler(Looper.getMainLooper());
        streaming = new StandInStreamingService(offer, handler);
        download = new StandInDownloadService(offer, handler, app);
        groupCall = new StandInGroupCallService(offer, handler);
    }

    /** Installs the stand-in middleware with the data file {@link #DEFAULT_OFFER}. */
    public static MbmsHost install(Application app) {
        return install(app, new File(System.getProperty("mbms.offer", DEFAULT_OFFER)));
    }

    /** Installs the stand-in middleware with the given data file, before the app creates its sessions. */
    public static MbmsHost install(Application app, File offerFile) {
        MbmsOffer offer;
        try {
            offer = MbmsOffer.read(offerFile);
        } catch (IOException | JSONException e) {
            offer = null; // nothing to offer
        }
        MbmsHost host = new MbmsHost(offer, app);

        register(app, MbmsStreamingSession.MBMS_STREAMING_SERVICE_ACTION,
                StandInStreamingService.class, host.streaming);
        register(app, MbmsDownloadSession.MBMS_DOWNLOAD_SERVICE_ACTION,
                StandInDownloadService.class, host.download);
        register(app, MbmsGroupCallSession.MBMS_GROUP_CALL_SERVICE_ACTION,
                StandInGroupCallService.class,
                host.groupCall.onBind(new Intent(MbmsGroupCallSession.MBMS_GROUP_CALL_SERVICE_ACTION)));

        shadowOf(app).grantPermissions("android.permission.SEND_EMBMS_INTENTS");
        return host;
    }

    /**
     * Installs the service in the middleware's (system) package with an intent filter for the
     * action, and hands its binder to bindService for that component.
     */
    private static void register(Application app, String action, Class<?> service, IBinder binder) {
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = PACKAGE;
        appInfo.flags = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_INSTALLED;
        appInfo.enabled = true;
        ServiceInfo info = new ServiceInfo();
        info.packageName = PACKAGE;
        info.name = service.getName();
        info.applicationInfo = appInfo;
        info.exported = true;
        info.enabled = true;
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addOrUpdateService(info);
        ComponentName component = new ComponentName(PACKAGE, service.getName());
        packageManager.addIntentFilterForService(component, new IntentFilter(action));
        // The platform binds with an intent naming just the resolved component (MbmsUtils.startBinding).
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(component), component, binder);
    }
}
