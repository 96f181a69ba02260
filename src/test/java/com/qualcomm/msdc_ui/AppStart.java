package com.qualcomm.msdc_ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The app's start, with Robolectric as its host (not part of the default test run):
 * mvn test -Dtest=AppStart [-Dpreset=FILE] [-DserviceConfig=FILE] [-DserviceAnnouncement=FILE] [-Dintents='ACTION[,key=int:N];ACTION...'] [-Dremote=off]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /** The app settles when its log has been quiet for this long of its clock. */
    private static final long QUIET_MS = 1000;
    /** At most this long of its clock is waited for the app to settle after each step. */
    private static final long SETTLE_MAX_MS = 300000;

    /** Bytes of the app's log printed so far. */
    private final AtomicLong logged = new AtomicLong();

    @Test
    public void start() throws Exception {
        ShadowLog.stream = new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                logged.incrementAndGet();
                System.out.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                logged.addAndGet(len);
                System.out.write(b, off, len);
            }

            @Override
            public void flush() {
                System.out.flush();
            }
        }, true);
        AppHost host = new AppHost().withMbms();
        if (!"off".equals(System.getProperty("remote"))) host.withMiddleware();
        String preset = System.getProperty("preset", "");
        String config = System.getProperty("serviceConfig", "");
        if (!preset.isEmpty()) host.push("msdcui.properties", read(preset));
        if (!config.isEmpty()) host.push("serviceConfig.xml", read(config));
        String announcement = System.getProperty("serviceAnnouncement", "");
        if (!announcement.isEmpty()) host.push("sa.txt", read(announcement));
        host.launch().settle(8000);
        settle(host);
        for (String spec : System.getProperty("intents", "").split(";")) {
            if (!spec.trim().isEmpty()) {
                host.broadcast(AppHost.intent(spec)).settle(2000);
                settle(host);
            }
        }
        System.out.println("==== screen\n" + host.describe());
        System.out.println("==== screenshot " + host.screenshot("start"));
        if (host.middleware != null) host.middleware.stop();
    }

    /**
     * Runs the app until it settles: until its log has been quiet for QUIET_MS of its clock (the stand-in's pings
     * leave such gaps), or SETTLE_MAX_MS have passed. This lets the app's work run to its end, such as the player's
     * retries against the stand-in engine that end in the "Unable to start service" dialog.
     */
    private void settle(AppHost host) {
        long[] last = {-1, 0};
        host.settleUntil(() -> {
            long now = logged.get();
            last[1] = now == last[0] ? last[1] + 50 : 0;
            last[0] = now;
            return last[1] >= QUIET_MS;
        }, SETTLE_MAX_MS);
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
