package com.qualcomm.msdc_ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActionBar;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.qualcomm.msdc.MSDCAppManager;
import com.qualcomm.msdc.model.IMSDCFileDeliveryModel;
import com.qualcomm.msdc.object.FDFile;
import com.qualcomm.msdc.object.FDService;
import com.qualcomm.msdc_ui.view.LauncherActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNsdManager;

import standin.mbms.MbmsHost;
import standin.tcp.StandInMiddleware;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Does the Android host's part for the app under Robolectric: puts the preset files where a user would push them,
 * launches LauncherActivity as the launcher icon would, accepts the permission dialog, starts the activities the app
 * asks for, delivers broadcasts as am broadcast would, and runs the main looper. Used by AppStart and the tests.
 */
public class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private Object answered;
    /** The stand-in middleware that NSD discovery finds, or null when no remote middleware is on the network. */
    public StandInMiddleware middleware;
    /** The stand-in eMBMS middleware app of the local path, or null. */
    public MbmsHost mbms;
    private final Set<Object> answeredNsd = new HashSet<>();
    /** The video surfaces of the screen on top, which the window system would create. */
    private final HostSurfaces surfaces = new HostSurfaces();

    /** Copies a preset file into the app's external files dir under msdcui/, as a user pushing it would. */
    public AppHost push(String name, String content) throws Exception {
        File f = new File(app.getExternalFilesDir(null), "msdcui/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /** Marks Wi-Fi connected, as the device's network would be. */
    public AppHost wifiConnected() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        return this;
    }

    /** Runs the stand-in middleware on loopback and lets NSD discovery find it (Wi-Fi connected). */
    public AppHost withMiddleware() throws Exception {
        middleware = new StandInMiddleware().start();
        return wifiConnected();
    }

    /** Installs the stand-in eMBMS middleware app that the platform's MBMS sessions bind to (the local path). */
    public AppHost withMbms() throws Exception {
        mbms = MbmsHost.install(app);
        return this;
    }

    /** Everything of the installed package that a PackageInfo can carry, so that re-installing it drops nothing. */
    @SuppressWarnings("deprecation")
    private static final int WHOLE_PACKAGE = PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS
            | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS | PackageManager.GET_INSTRUMENTATION
            | PackageManager.GET_META_DATA | PackageManager.GET_PERMISSIONS | PackageManager.GET_CONFIGURATIONS
            | PackageManager.GET_SHARED_LIBRARY_FILES | PackageManager.GET_URI_PERMISSION_PATTERNS
            | PackageManager.GET_GIDS | PackageManager.MATCH_DISABLED_COMPONENTS
            | PackageManager.MATCH_DISABLED_UNTIL_USED_COMPONENTS | PackageManager.GET_SIGNATURES;

    /**
     * Launches LauncherActivity as the launcher icon would. The installed app carries its signing certificate: the
     * package is re-installed with one added, keeping every component, permission and meta-data its manifest declares
     * (its file provider among them).
     */
    @SuppressWarnings("deprecation")
    public AppHost launch() throws Exception {
        PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), WHOLE_PACKAGE);
        if (pi.signatures == null) {
            pi.signatures = new Signature[] {new Signature("3082")};
            shadowOf(app.getPackageManager()).installPackage(pi);
        }
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, LauncherActivity.class);
        activities.add(Robolectric.buildActivity(LauncherActivity.class, i).setup());
        return this;
    }

    /** The activity on top, or null. */
    public Activity current() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    /** Delivers a broadcast as am broadcast -p would, then lets the app handle it. */
    public AppHost broadcast(Intent intent) {
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        return settle(300);
    }

    /** Runs the app for about ms of its clock (threads run in real time alongside). */
    public AppHost settle(long ms) {
        return settleUntil(() -> false, ms);
    }

    /** Runs the app until cond holds or ms of its clock have passed; returns this either way. */
    public AppHost settleUntil(BooleanSupplier cond, long ms) {
        for (long t = 0; t <= ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            hostStep();
            if (cond.getAsBoolean()) break;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    /**
     * What the host does between looper runs: answer permission dialogs, start and stop activities, and create and
     * destroy the surfaces of the screen on top.
     */
    private void hostStep() {
        answerNsd();
        Activity top = current();
        if (top != null) {
            ShadowActivity sa = shadowOf(top);
            ShadowActivity.PermissionsRequest req = sa.getLastRequestedPermission();
            if (req != null && req != answered) {
                answered = req;
                shadowOf(app).grantPermissions(req.requestedPermissions);
                int[] granted = new int[req.requestedPermissions.length];
                top.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, granted);
            }
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) continue;
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                    for (ActivityController<? extends Activity> c : activities) {
                        if (c.get().getClass() == cls && !c.get().isFinishing()) c.get().finish();
                    }
                }
                activities.add(Robolectric.buildActivity(cls, next).setup());
            } catch (ClassNotFoundException e) {
                // not one of the app's screens (a viewer, a settings page): nothing to host
            }
        }
        Activity shown = current();
        surfaces.update(shown == null ? null : shown.getWindow().getDecorView());
        for (ActivityController<? extends Activity> c : activities) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    /** Answers the app's service discovery and resolve with the stand-in's loopback address, as the network would. */
    private void answerNsd() {
        if (middleware == null) return;
        ShadowNsdManager nsd = shadowOf(app.getSystemService(NsdManager.class));
        List<NsdManager.DiscoveryListener> listeners = nsd.getDiscoveryListeners("_http._tcp.");
        for (NsdManager.DiscoveryListener l : listeners == null ? List.<NsdManager.DiscoveryListener>of() : listeners) {
            if (!answeredNsd.add(l)) continue;
            NsdServiceInfo found = new NsdServiceInfo();
            found.setServiceName("eMBMS_Services");
            found.setServiceType("_http._tcp.");
            l.onServiceFound(found);
            List<NsdManager.ResolveListener> resolvers = nsd.getResolveListeners(found);
            for (NsdManager.ResolveListener r : resolvers == null ? List.<NsdManager.ResolveListener>of() : resolvers) {
                NsdServiceInfo resolved = new NsdServiceInfo();
                resolved.setServiceName("eMBMS_Services");
                resolved.setServiceType("_http._tcp.");
                resolved.setHost(middleware.address());
                resolved.setPort(middleware.port());
                r.onServiceResolved(resolved);
            }
        }
    }

    /** Opens the On Demand tab once the main screen shows its tabs; returns its service list once it lists n services. */
    public ListView onDemand(int n) {
        settleUntil(() -> current() != null && current().getActionBar() != null && current().getActionBar().getTabCount() > 1, 15000);
        Activity main = current();
        main.getActionBar().getTabAt(1).select();
        settleUntil(() -> main.findViewById(R.id.fdservicelist) != null
                && ((ListView) main.findViewById(R.id.fdservicelist)).getCount() == n, 5000);
        return main.findViewById(R.id.fdservicelist);
    }

    /** Content of the first file the app holds as captured from the file-delivery service serviceId, or null. */
    public static String capturedText(String serviceId) {
        IMSDCFileDeliveryModel model = MSDCAppManager.getInstance().getFileDeliveryModel();
        for (Map.Entry<Integer, FDService> s : model.getFileDeliveryServiceList().entrySet()) {
            if (!serviceId.equals(s.getValue().getServiceInfo().serviceId)) continue;
            for (FDFile f : model.getAvailableFileList(s.getKey())) {
                try {
                    return new String(Files.readAllBytes(new File(f.getFileInfo().downloadedLocation).toPath()), StandardCharsets.UTF_8);
                } catch (Exception e) {
                    // not received yet
                }
            }
        }
        return null;
    }

    /** Activity, action bar tabs, the visible texts of the current screen, and those of the dialog it shows. */
    public String describe() {
        Activity a = current();
        if (a == null) return "(no activity)";
        StringBuilder sb = new StringBuilder("activity: " + a.getClass().getSimpleName() + "\n");
        ActionBar bar = a.getActionBar();
        if (bar != null && bar.getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS) {
            for (int i = 0; i < bar.getTabCount(); i++) {
                sb.append(i == bar.getSelectedNavigationIndex() ? "tab* " : "tab  ").append(bar.getTabAt(i).getText()).append('\n');
            }
        }
        if (bar != null && bar.getTitle() != null) sb.append("title: ").append(bar.getTitle()).append('\n');
        texts(a.getWindow().getDecorView(), sb);
        for (String line : dialogText().split("\n")) {
            if (!line.isEmpty()) sb.append("dialog: ").append(line).append('\n');
        }
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append("text: ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** Every text of the latest dialog while it shows, one a line; "" when none shows. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder();
        if (d != null && d.isShowing()) allTexts(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void allTexts(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) allTexts(((ViewGroup) v).getChildAt(i), sb);
    }

    /** Saves a PNG of the current window (needs @GraphicsMode(NATIVE)). */
    public File screenshot(String name) throws Exception {
        Activity a = current();
        View root = a.getWindow().getDecorView();
        int w = 480, h = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }

    /** Parses "ACTION[,key=int:1,key=long:2,key=string:x]" into an intent. */
    public static Intent intent(String spec) {
        String[] parts = spec.trim().split(",");
        Intent i = new Intent(parts[0]);
        Bundle b = new Bundle();
        for (int k = 1; k < parts.length; k++) {
            String[] kv = parts[k].split("=", 2);
            String[] tv = kv[1].split(":", 2);
            switch (tv[0]) {
                case "int": b.putInt(kv[0], Integer.parseInt(tv[1])); break;
                case "long": b.putLong(kv[0], Long.parseLong(tv[1])); break;
                default: b.putString(kv[0], tv[1]);
            }
        }
        if (!b.isEmpty()) i.putExtras(b);
        return i;
    }
}
