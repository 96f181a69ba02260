package com.qualcomm.msdc_ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The app's start, with Robolectric as its host (not part of the default test run):
 * mvn test -Dtest=AppStart [-Dpreset=FILE] [-DserviceConfig=FILE] [-DserviceAnnouncement=FILE] [-Dintents='ACTION[,key=int:N];ACTION...'] [-Dremote=off]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        AppHost host = new AppHost().withMbms();
        if (!"off".equals(System.getProperty("remote"))) host.withMiddleware();
        String preset = System.getProperty("preset", "");
        String config = System.getProperty("serviceConfig", "");
        if (!preset.isEmpty()) host.push("msdcui.properties", read(preset));
        if (!config.isEmpty()) host.push("serviceConfig.xml", read(config));
        String announcement = System.getProperty("serviceAnnouncement", "");
        if (!announcement.isEmpty()) host.push("sa.txt", read(announcement));
        host.launch().settle(8000);
        for (String spec : System.getProperty("intents", "").split(";")) {
            if (!spec.trim().isEmpty()) host.broadcast(AppHost.intent(spec)).settle(2000);
        }
        host.settle(2000);
        System.out.println("==== screen\n" + host.describe());
        System.out.println("==== screenshot " + host.screenshot("start"));
        if (host.middleware != null) host.middleware.stop();
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
