/*
 * Stands in for: the device's eMBMS middleware service, which the app finds by NSD ("eMBMS_Services",
 * "_http._tcp.") and talks to over one TCP socket in the JSON messages of com.qualcomm.ltebc.aidl.
 * That service can't be had here, so this server runs in the same JVM on the loopback address (a free
 * port) and speaks the protocol as the app's own MSITCPConnection / MSIReceiver / MessageParser and the
 * ltebc parsers read it: handshake (getMsdcInfo -> msdcInfo), ping/pong, streaming, file delivery and
 * network messages, answered from what it offers (stubs/offer.json) and what it has been asked to do;
 * a request it can't serve (from an app instance that never registered, or of a type it doesn't know)
 * gets msiError, with an id of the app's own error table (AppConstants).
 * Channel MPDs and captured files are served by a loopback HTTP server (com.sun.net.httpserver).
 * Nothing here dials out: the app reaches it only through the address its discovery resolves.
 */
package standin.tcp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class StandInMiddleware {

    public static final String DEFAULT_VERSION = "20.00.00";
    public static final File DEFAULT_OFFER = new File("stubs/offer.json");

    /** A file it has captured: listed by getCapturedFileList and served over HTTP until deleted. */
    private static final class Captured {
        final int handle;
        final Offer.OfferedFile file;
        final String downloadLocation;
        final String mode;

        Captured(int handle, Offer.OfferedFile file, String downloadLocation, String mode) {
            this.handle = handle;
            this.file = file;
            this.downloadLocation = downloadLocation;
            this.mode = mode;
        }
    }

    /** A file being received after startCapture: reported in chunks, then made available. */
    private static final class Transfer {
        final int handle;
        final String serviceId;
        final Offer.OfferedFile file;
        final String appId;
        final String mode;
        long receivedBytes;
        ScheduledFuture<?> task;

        Transfer(int handle, String serviceId, Offer.OfferedFile file, String appId, String mode) {
            this.handle = handle;
            this.serviceId = serviceId;
            this.file = file;
            this.appId = appId;
            this.mode = mode;
        }
    }

    private final InetAddress loopback = InetAddress.getLoopbackAddress();
    private final ScheduledExecutorService timer = Executors.newScheduledThreadPool(2, daemon("standin-timer"));
    private ServerSocket serverSocket;
    private HttpServer http;
    private Link link;

    private String version = DEFAULT_VERSION;
    private boolean pinging = true;
    private int pingPeriodSeconds = 5;
    private int pingTimeoutSeconds = 20;

    private final Map<String, Integer> handles = new HashMap<>();
    private Offer offer;
    private String streamingId;
    private String fdId;
    private String networkId;
    private final Set<String> registered = new TreeSet<>();
    private final Map<String, Set<String>> classFilters = new HashMap<>();
    private final Set<Integer> started = new TreeSet<>();
    private final Map<Integer, Set<String>> running = new TreeMap<>();
    private final List<Transfer> transfers = new ArrayList<>();
    private final List<Captured> captured = new ArrayList<>();
    private String storageLocation = "";
    private int signalLevel;
    private double excessSnr;
    private ScheduledFuture<?> signalTask;
    private final List<String> received = new ArrayList<>();
    private int pongs;

    public StandInMiddleware() throws IOException {
        this(DEFAULT_OFFER);
    }

    public StandInMiddleware(File offerFile) throws IOException {
        JSONObject json = parse(new String(Files.readAllBytes(offerFile.toPath()), StandardCharsets.UTF_8));
        offer = newOffer(json);
        JSONObject network = json.optJSONObject("network");
        // The signal level and excess SNR are fixed numbers read from the offer data. Each
        // signalLevelNotification repeats them until setSignalLevel changes them, whereas a
        // radio-backed middleware reports measured values that change with reception.
        signalLevel = network == null ? 0 : network.optInt("signalLevel");
        excessSnr = network == null ? 0 : network.optDouble("excessSNR", 0);
    }

    /** Binds the TCP server and the HTTP server to free loopback ports and starts accepting. */
    public synchronized StandInMiddleware start() throws IOException {
        serverSocket = new ServerSocket(0, 50, loopback);
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::serveHttp);
        http.setExecutor(Executors.newCachedThreadPool(daemon("standin-http")));
        http.start();
        Thread accept = daemon("standin-accept").newThread(this::acceptLoop);
        accept.start();
        return this;
    }

    public InetAddress address() {
        return loopback;
    }

    public synchronized int port() {
        return serverSocket.getLocalPort();
    }

    /** Base of the channel MPD and file URLs, e.g. http://127.0.0.1:40123 */
    public synchronized String httpBase() {
        return "http://" + loopback.getHostAddress() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        Link l;
        synchronized (this) {
            l = link;
            link = null;
        }
        closeQuietly(l == null ? null : l.socket);
        closeQuietly(serverSocket);
        if (http != null) http.stop(0);
        timer.shutdownNow();
    }

    /** Version reported in msdcInfo; the app refuses one that does not match its own. */
    public synchronized void setVersion(String version) {
        this.version = version;
    }

    /** With pinging off the link gets no pings, so the app's ping watchdog drops it. */
    public synchronized void setPinging(boolean on) {
        pinging = on;
    }

    /** Ping period and the timeoutDuration each ping gives the app, in seconds. */
    public synchronized void setPingTiming(int periodSeconds, int timeoutSeconds) {
        pingPeriodSeconds = periodSeconds;
        pingTimeoutSeconds = timeoutSeconds;
        if (link != null && link.pingTask != null) {
            link.pingTask.cancel(false);
            schedulePings(link);
        }
    }

    /** Broadcast coverage changes (0 = in coverage); told to the registered network module (else streaming, else file delivery). */
    public synchronized void setBroadcastCoverage(int state, String msg) {
        String id = networkId != null ? networkId : streamingId != null ? streamingId : fdId;
        if (id != null) send("broadcastCoverage", id, obj("state", state, "msg", msg));
    }

    /** Roaming changes (1 = in network); told to the registered network module. */
    public synchronized void setRoaming(int state, String msg) {
        if (networkId != null) send("roamingNotification", networkId, obj("state", state, "msg", msg));
    }

    /** An emergency call starts (1) or ends (0); told to the registered network module. */
    public synchronized void setE911(int state) {
        if (networkId != null) send("e911Indication", networkId, obj("state", state));
    }

    /** Level reported by signal level monitoring from now on. */
    public synchronized void setSignalLevel(int level, double excessSnr) {
        signalLevel = level;
        this.excessSnr = excessSnr;
    }

    /** A copy of what it offers now (the data file's content), to change and hand to setOffer. */
    public synchronized JSONObject offer() {
        return parse(offer.json.toString());
    }

    /** Changes the offer; each registered module whose part changed gets serviceUpdatesAvailable. */
    public synchronized void setOffer(JSONObject json) {
        Offer old = offer;
        offer = newOffer(json);
        started.removeIf(h -> offer.service(Offer.STREAMING, h) == null);
        if (streamingId != null && !old.part(Offer.STREAMING).equals(offer.part(Offer.STREAMING))) {
            send("serviceUpdatesAvailable", streamingId, new JSONObject());
        }
        if (fdId != null && !old.part(Offer.FILE_DELIVERY).equals(offer.part(Offer.FILE_DELIVERY))) {
            send("serviceUpdatesAvailable", fdId, new JSONObject());
        }
    }

    /** Handle it gives the service, or -1 if it never offered it. */
    public synchronized int handleOf(String serviceId) {
        Integer h = handles.get(serviceId);
        return h == null ? -1 : h;
    }

    /** Names of all messages received from the app, in order (deregistrations and pongs included). */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    /** Waits until a message of that name has been received; false on timeout. */
    public synchronized boolean awaitReceived(String name, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!received.contains(name)) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) return false;
            wait(left);
        }
        return true;
    }

    public synchronized int pongs() {
        return pongs;
    }

    /** Handles of the streaming services it has started. */
    public synchronized Set<Integer> startedServices() {
        return new TreeSet<>(started);
    }

    /** Uris of the files it has captured and not deleted. */
    public synchronized List<String> capturedFiles() {
        List<String> uris = new ArrayList<>();
        for (Captured c : captured) uris.add(c.file.uri);
        return uris;
    }

    // ---- the link ----

    /** One accepted connection: reads the app's concatenated compact JSON objects. */
    private final class Link implements Runnable {
        final Socket socket;
        final OutputStream out;
        ScheduledFuture<?> pingTask;

        Link(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        /** Called with the server's lock held, so writes never interleave. */
        void write(String text) {
            try {
                out.write(text.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                closeQuietly(socket);
            }
        }

        @Override
        public void run() {
            // MSISender writes each char's low byte, so bytes map 1:1 to chars.
            StringBuilder message = new StringBuilder();
            int depth = 0;
            boolean inString = false;
            boolean escaped = false;
            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1))) {
                int c;
                while ((c = in.read()) != -1) {
                    char ch = (char) c;
                    if (depth == 0 && ch != '{') continue;
                    message.append(ch);
                    if (inString) {
                        if (escaped) escaped = false;
                        else if (ch == '\\') escaped = true;
                        else if (ch == '"') inString = false;
                    } else if (ch == '"') {
                        inString = true;
                    } else if (ch == '{') {
                        depth++;
                    } else if (ch == '}' && --depth == 0) {
                        onMessage(this, message.toString());
                        message.setLength(0);
                    }
                }
            } catch (IOException e) {
                // link closed
            }
            linkGone(this);
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                socket.setTcpNoDelay(true);
                Link l = new Link(socket);
                synchronized (this) {
                    if (link != null) {
                        Link old = link;
                        linkGone(old);
                        closeQuietly(old.socket);
                    }
                    link = l;
                }
                daemon("standin-link").newThread(l).start();
            } catch (IOException e) {
                // server socket closed by stop()
            }
        }
    }

    private synchronized void linkGone(Link l) {
        if (l.pingTask != null) l.pingTask.cancel(false);
        if (link == l) {
            link = null;
            cancelSignal();
        }
    }

    private void schedulePings(Link l) {
        // The first ping comes one period after msdcInfo: the app sends its own first pong and arms
        // its watchdog when the handshake succeeds.
        l.pingTask = timer.scheduleAtFixedRate(() -> ping(l), pingPeriodSeconds, pingPeriodSeconds, TimeUnit.SECONDS);
    }

    private synchronized void ping(Link l) {
        if (pinging && link == l) {
            send("ping", "", obj("timestamp", String.valueOf(System.currentTimeMillis()),
                    "pingPeriodicity", pingPeriodSeconds, "timeoutDuration", pingTimeoutSeconds));
        }
    }

    /** Writes one message framed the way the app's MessageParser splits them. */
    private void send(String type, String appId, JSONObject body) {
        if (link == null) return;
        JSONObject message = obj("header", obj("type", type), "appInstanceId", appId == null ? "" : appId, "body", body);
        link.write("{\n   \"message\": " + message + "\n}");
    }

    // ---- the protocol ----

    private synchronized void onMessage(Link from, String text) {
        JSONObject message;
        try {
            message = new JSONObject(text).optJSONObject("message");
        } catch (JSONException e) {
            return;
        }
        if (from != link || message == null) return;
        JSONObject header = message.optJSONObject("header");
        String type = header == null ? "" : header.optString("type");
        String appId = message.optString("appInstanceId");
        JSONObject body = message.optJSONObject("body") == null ? new JSONObject() : message.optJSONObject("body");
        received.add(type);
        notifyAll();
        int handle = body.optInt("serviceHandle");
        String uri = body.optString("uri");
        if (type.matches("register(StreamingApp|FdApp|NetworkService)")) {
            registered.add(appId);
        } else if (!type.matches("getMsdcInfo|pong") && !registered.contains(appId)) {
            // AppConstants.ERROR_MSDC_SERVICE_UNAVAILABLE
            send("msiError", appId, obj("errorId", 10001, "errorMsg", "app instance never registered: " + appId));
            return;
        }
        switch (type) {
            case "getMsdcInfo":
                send("msdcInfo", appId, obj("version", version, "networkIdentifier", offer.json.optString("networkIdentifier")));
                schedulePings(from);
                break;
            case "pong":
                pongs++;
                break;
            case "registerStreamingApp":
                streamingId = appId;
                break;
            case "deregisterStreamingApp":
                started.clear();
                streamingId = null;
                break;
            case "setServiceClassFilter":
                Set<String> classes = new LinkedHashSet<>();
                JSONArray list = body.optJSONArray("serviceClassList");
                for (int i = 0; list != null && i < list.length(); i++) {
                    classes.add(list.optJSONObject(i).optString("serviceClass"));
                }
                classFilters.put(appId, classes);
                break;
            case "getStreamingServices":
                send("streamingServices", appId, servicesBody(Offer.STREAMING, appId));
                break;
            case "startStreamingService":
                if (offer.service(Offer.STREAMING, handle) != null) {
                    started.add(handle);
                    send("serviceStarted", appId, obj("serviceHandle", handle));
                }
                break;
            case "stopStreamingService":
                if (offer.service(Offer.STREAMING, handle) != null) {
                    started.remove(handle);
                    send("serviceStopped", appId, obj("serviceHandle", handle));
                }
                break;
            case "registerFdApp":
                fdId = appId;
                if (!body.optString("mountPoint").isEmpty()) storageLocation = body.optString("mountPoint");
                break;
            case "deregisterFdApp":
                stopTransfers(-1, "");
                running.clear();
                fdId = null;
                break;
            case "getFileDeliveryServices":
                send("fdServices", appId, servicesBody(Offer.FILE_DELIVERY, appId));
                break;
            case "getCapturedFileList":
                send("fileList", appId, capturedFileList());
                break;
            case "getRunningFdServices":
                JSONArray runningList = new JSONArray();
                for (Map.Entry<Integer, Set<String>> e : running.entrySet()) {
                    for (String u : e.getValue()) runningList.put(obj("serviceHandle", e.getKey(), "uri", u));
                }
                send("runningFdServices", appId, obj("serviceList", runningList));
                break;
            case "getFileDownloadState":
                JSONArray active = new JSONArray();
                for (Transfer t : transfers) active.put(obj("serviceHandle", t.handle, "uri", t.file.uri, "state", 1));
                send("fileDownloadState", appId, obj("FileList", active));
                break;
            case "startCapture":
                startCapture(appId, handle, uri, body.optString("mode"));
                break;
            case "stopCapture":
                Set<String> uris = running.get(handle);
                if (uris != null && (uri.isEmpty() || (uris.remove(uri) && uris.isEmpty()))) running.remove(handle);
                stopTransfers(handle, uri);
                break;
            case "deleteFile":
                captured.removeIf(c -> c.handle == handle && c.file.uri.equals(uri));
                break;
            case "addServiceAnnouncementRequest":
                addServiceAnnouncement(appId, body.optString("serviceAnnouncement"));
                break;
            case "setStorageLocation":
                File location = new File(body.optString("mountPoint"));
                if (location.isDirectory() && Files.isWritable(location.toPath())) {
                    storageLocation = body.optString("mountPoint");
                } else {
                    // the platform's ERROR_CANNOT_CHANGE_TEMP_FILE_ROOT, which the On Demand tab rolls back on
                    send("serviceError", appId, obj("errorId", 401, "errorMsg", "cannot store files in " + location));
                }
                break;
            case "registerNetworkService":
                networkId = appId;
                break;
            case "deregisterNetworkService":
                cancelSignal();
                networkId = null;
                break;
            case "enableSignalLevelMonitoring":
                cancelSignal();
                signalTask = timer.scheduleAtFixedRate(() -> signal(appId), 0,
                        Math.max(1, body.optInt("periodicity", 1)), TimeUnit.SECONDS);
                break;
            case "disableSignalLevelMonitoring":
                cancelSignal();
                break;
            default:
                // a type it doesn't know (setOptIn among them: it does no reception reporting):
                // AppConstants.WARNING_MSDC_REDUCED_FEATURE_SET
                send("msiError", appId, obj("errorId", 15003, "errorMsg", "unknown message type: " + type));
                break;
        }
    }

    private JSONObject servicesBody(String kind, String appId) {
        Set<String> filter = classFilters.get(appId);
        try {
            return offer.servicesBody(kind, filter == null ? Collections.<String>emptySet() : filter, httpBase());
        } catch (JSONException e) {
            throw new IllegalStateException("bad offer data: " + e.getMessage(), e);
        }
    }

    /**
     * Adds the file-delivery services an announcement (Base64) announces, in the form of the offer
     * file's, and tells the file-delivery app through setOffer. One it can't read changes nothing
     * and gets serviceError 404, which the app takes for a malformed announcement.
     */
    private void addServiceAnnouncement(String appId, String content) {
        JSONObject json = offer();
        try {
            JSONArray announced = parse(new String(Base64.getDecoder().decode(content), StandardCharsets.UTF_8))
                    .optJSONArray(Offer.FILE_DELIVERY);
            new Offer(new JSONObject().put(Offer.FILE_DELIVERY, announced), id -> 0); // throws if unreadable
            if (json.optJSONArray(Offer.FILE_DELIVERY) == null) json.put(Offer.FILE_DELIVERY, new JSONArray());
            for (int i = 0; announced != null && i < announced.length(); i++) {
                json.getJSONArray(Offer.FILE_DELIVERY).put(announced.getJSONObject(i));
            }
        } catch (JSONException | IllegalArgumentException e) {
            send("serviceError", appId, obj("errorId", 404, "errorMsg", "malformed service announcement"));
            return;
        }
        setOffer(json);
    }

    private synchronized void signal(String appId) {
        send("signalLevelNotification", appId, obj("signalLevel", signalLevel, "excessSNR", excessSnr));
    }

    private void cancelSignal() {
        if (signalTask != null) signalTask.cancel(false);
        signalTask = null;
    }

    // ---- file delivery ----

    private void startCapture(String appId, int handle, String uri, String mode) {
        Offer.Service service = offer.service(Offer.FILE_DELIVERY, handle);
        List<Offer.OfferedFile> files = new ArrayList<>();
        if (service != null && uri.isEmpty()) files.addAll(service.files);
        else if (service != null && service.file(uri) != null) files.add(service.file(uri));
        if (files.isEmpty()) {
            send("fileDownloadFailure", appId, obj("serviceHandle", handle, "uri", uri,
                    "failureReason", service == null ? "unknown service handle" : "unknown file uri"));
            return;
        }
        running.computeIfAbsent(handle, h -> new LinkedHashSet<>()).add(uri);
        JSONObject capture = offer.json.optJSONObject("capture");
        long interval = capture == null ? 100 : capture.optLong("intervalMs", 100);
        for (Offer.OfferedFile file : files) {
            if (isCaptured(handle, file.uri) || isTransferring(handle, file.uri)) continue;
            Transfer t = new Transfer(handle, service.serviceId(), file, appId, mode);
            transfers.add(t);
            t.task = timer.scheduleAtFixedRate(() -> transferStep(t), interval, interval, TimeUnit.MILLISECONDS);
        }
    }

    private synchronized void transferStep(Transfer t) {
        if (!transfers.contains(t)) return;
        JSONObject capture = offer.json.optJSONObject("capture");
        // Reception is simulated by a timer that counts through bytes the offer already holds, one
        // chunk per interval. For example, a 2500-byte file with 1024-byte chunks reports 1024,
        // 2048 and then 2500 received bytes. Decoded bytes always equal received bytes,
        // fileDownloadPhase and receptionType never change, and a started transfer never ends in
        // fileDownloadFailure.
        long chunk = Math.max(1, capture == null ? 1024 : capture.optLong("chunkBytes", 1024));
        long size = t.file.bytes.length;
        t.receivedBytes = Math.min(size, t.receivedBytes + chunk);
        send("fileDownloadProgress", t.appId, obj("serviceHandle", t.handle, "fileUri", t.file.uri, "md5", t.file.md5,
                "receivedBytes", t.receivedBytes, "receivedBytesTarget", size,
                "decodedBytes", t.receivedBytes, "decodedBytesTarget", size,
                "fileDownloadPhase", 1, "receptionType", 0));
        if (t.receivedBytes < size) return;
        t.task.cancel(false);
        transfers.remove(t);
        // The downloadLocation is only a path string built from the storage root, the service id
        // and the file name; nothing is written to disk, and the bytes are reachable only through
        // the HTTP server's /fd/ path.
        String base = storageLocation.isEmpty() ? "/standin" : storageLocation;
        Captured c = new Captured(t.handle, t.file,
                base + "/" + t.serviceId.replace(':', '-') + "/" + t.file.name(), t.mode);
        captured.add(c);
        send("fileAvailable", t.appId, merge(obj("serviceHandle", t.handle, "serviceId", t.serviceId), fileInfo(c)));
    }

    private void stopTransfers(int handle, String uri) {
        for (Transfer t : new ArrayList<>(transfers)) {
            if ((handle == -1 || t.handle == handle) && (uri.isEmpty() || t.file.uri.equals(uri))) {
                t.task.cancel(false);
                transfers.remove(t);
            }
        }
    }

    private boolean isCaptured(int handle, String uri) {
        for (Captured c : captured) if (c.handle == handle && c.file.uri.equals(uri)) return true;
        return false;
    }

    private boolean isTransferring(int handle, String uri) {
        for (Transfer t : transfers) if (t.handle == handle && t.file.uri.equals(uri)) return true;
        return false;
    }

    private JSONObject capturedFileList() {
        Map<Integer, JSONArray> byService = new TreeMap<>();
        for (Captured c : captured) byService.computeIfAbsent(c.handle, h -> new JSONArray()).put(fileInfo(c));
        JSONArray map = new JSONArray();
        for (Map.Entry<Integer, JSONArray> e : byService.entrySet()) {
            map.put(obj("serviceHandle", e.getKey(), "fileInfoList", e.getValue()));
        }
        return obj("fileInfoMap", map);
    }

    private JSONObject fileInfo(Captured c) {
        return obj("uri", c.file.uri, "downloadLocation", c.downloadLocation,
                "downloadHttpUrl", httpBase() + "/fd/" + c.handle + "/" + c.file.name(),
                "contentType", c.file.contentType, "mode", c.mode, "fileSize", c.file.bytes.length,
                "md5", c.file.md5, "cacheControl", obj("maxStale", 0, "noCache", 1));
    }

    // ---- HTTP: /live/<handle>/manifest.mpd and /fd/<handle>/<file name> ----

    private void serveHttp(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        byte[] bytes = null;
        String contentType = null;
        synchronized (this) {
            int handle = path.length == 4 && path[2].matches("\\d+") ? Integer.parseInt(path[2]) : -1;
            if (handle != -1 && path[1].equals("live") && path[3].equals("manifest.mpd")
                    && offer.service(Offer.STREAMING, handle) != null) {
                // The manifest is generated from the offer entry on each request rather than
                // received over broadcast, so it always reflects the current offer.
                bytes = offer.mpd(offer.service(Offer.STREAMING, handle)).getBytes(StandardCharsets.UTF_8);
                contentType = "application/dash+xml";
            } else if (handle != -1 && path[1].equals("fd")) {
                for (Captured c : captured) {
                    if (c.handle == handle && c.file.name().equals(path[3])) {
                        bytes = c.file.bytes;
                        contentType = c.file.contentType;
                    }
                }
            }
        }
        if (bytes == null || !exchange.getRequestMethod().equals("GET")) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(bytes);
            }
        }
        exchange.close();
    }

    // ---- helpers ----

    private Offer newOffer(JSONObject json) {
        try {
            return new Offer(json, id -> handles.computeIfAbsent(id, k -> handles.size() + 1));
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad offer data: " + e.getMessage(), e);
        }
    }

    private static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    private static JSONObject obj(Object... keysAndValues) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
            return o;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    private static JSONObject merge(JSONObject into, JSONObject from) {
        for (java.util.Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                into.put(key, from.get(key));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e.getMessage(), e);
            }
        }
        return into;
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            if (c != null) c.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static ThreadFactory daemon(String name) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }
}
