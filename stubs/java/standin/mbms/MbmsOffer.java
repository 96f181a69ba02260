/*
 * Stands in for what a device's eMBMS middleware app learns from the carrier's service
 * announcement: the streaming services, the file services with their files, and the group-call
 * coverage (current and available SAIs). Read from the stand-in's own data file,
 * stubs/mbms-offer.json by default.
 */
package standin.mbms;

import android.net.Uri;
import android.telephony.mbms.FileInfo;
import android.telephony.mbms.FileServiceInfo;
import android.telephony.mbms.StreamingServiceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DateTimeException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MbmsOffer {
    final List<StreamingServiceInfo> streamingServices = new ArrayList<>();
    final Map<String, Uri> playbackUris = new HashMap<>();
    final List<FileServiceInfo> fileServices = new ArrayList<>();
    /** File bodies, keyed by {@link #fileKey}. */
    private final Map<String, byte[]> fileContents = new HashMap<>();
    final int downloadSteps;
    final long downloadStepMillis;
    final List<Integer> currentSais = new ArrayList<>();
    final List<List<Integer>> availableSais = new ArrayList<>();
    final String interfaceName;
    final int interfaceIndex;

    static MbmsOffer read(File file) throws IOException, JSONException {
        return new MbmsOffer(new JSONObject(
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
    }

    private MbmsOffer(JSONObject json) throws JSONException {
        JSONArray streaming = json.optJSONArray("streamingServices");
        for (int i = 0; streaming != null && i < streaming.length(); i++) {
            JSONObject s = streaming.getJSONObject(i);
            streamingServices.add(new StreamingServiceInfo(names(s), s.getString("serviceClass"),
                    locales(s), s.getString("serviceId"), date(s, "sessionStart"),
                    date(s, "sessionEnd")));
            playbackUris.put(s.getString("serviceId"), Uri.parse(s.getString("playbackUri")));
        }
        JSONArray files = json.optJSONArray("fileServices");
        for (int i = 0; files != null && i < files.length(); i++) {
            JSONObject s = files.getJSONObject(i);
            List<FileInfo> infos = new ArrayList<>();
            JSONArray list = s.getJSONArray("files");
            for (int j = 0; j < list.length(); j++) {
                JSONObject f = list.getJSONObject(j);
                FileInfo info = new FileInfo(Uri.parse(f.getString("uri")), f.getString("mimeType"));
                infos.add(info);
                fileContents.put(fileKey(s.getString("serviceId"), info), f.has("content")
                        ? f.getString("content").getBytes(StandardCharsets.UTF_8)
                        : generate(f.getString("uri"), f.getInt("size")));
            }
            fileServices.add(new FileServiceInfo(names(s), s.getString("serviceClass"), locales(s),
                    s.getString("serviceId"), date(s, "sessionStart"), date(s, "sessionEnd"), infos));
        }
        JSONObject download = json.optJSONObject("download");
        downloadSteps = download == null ? 4 : Math.max(1, download.optInt("steps", 4));
        downloadStepMillis = download == null ? 250 : download.optLong("stepMillis", 250);
        JSONObject groupCall = json.optJSONObject("groupCall");
        if (groupCall != null) {
            currentSais.addAll(ints(groupCall.getJSONArray("currentSais")));
            JSONArray available = groupCall.optJSONArray("availableSais");
            for (int i = 0; available != null && i < available.length(); i++) {
                availableSais.add(ints(available.getJSONArray(i)));
            }
        }
        interfaceName = groupCall == null ? null : groupCall.optString("interfaceName", null);
        interfaceIndex = groupCall == null ? 0 : groupCall.optInt("interfaceIndex", 0);
    }

    StreamingServiceInfo streamingService(String serviceId) {
        for (StreamingServiceInfo s : streamingServices) {
            if (s.getServiceId().equals(serviceId)) return s;
        }
        return null;
    }

    FileServiceInfo fileService(String serviceId) {
        for (FileServiceInfo s : fileServices) {
            if (s.getServiceId().equals(serviceId)) return s;
        }
        return null;
    }

    /**
     * Adds the file services a service announcement announces, in the form of the data file's
     * (one already offered is replaced). False, and nothing added, for one it can't read.
     */
    boolean announce(byte[] contents) {
        MbmsOffer announced;
        try {
            announced = new MbmsOffer(new JSONObject(new String(contents, StandardCharsets.UTF_8)));
        } catch (JSONException | DateTimeException e) {
            return false;
        }
        for (FileServiceInfo service : announced.fileServices) {
            fileServices.remove(fileService(service.getServiceId()));
            fileServices.add(service);
        }
        fileContents.putAll(announced.fileContents);
        return true;
    }

    byte[] content(String serviceId, FileInfo file) {
        return fileContents.get(fileKey(serviceId, file));
    }

    static String fileKey(String serviceId, FileInfo file) {
        return serviceId + " " + file.getUri();
    }

    /** A body of the given size for a file the data file describes only by size: its URI, repeated. */
    private static byte[] generate(String uri, int size) {
        // A real middleware gets a file's bytes from the broadcast. Here a file given only a size
        // gets a made-up body instead: its URI plus a newline, repeated and cut to that size. For
        // example, URI "a" and size 5 give "a\na\na". A size of 0 gives an empty body.
        byte[] line = (uri + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[size];
        for (int i = 0; i < size; i++) body[i] = line[i % line.length];
        return body;
    }

    private static Map<Locale, String> names(JSONObject service) throws JSONException {
        Map<Locale, String> names = new HashMap<>();
        JSONObject json = service.getJSONObject("names");
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String lang = it.next();
            names.put(Locale.forLanguageTag(lang), json.getString(lang));
        }
        return names;
    }

    private static List<Locale> locales(JSONObject service) throws JSONException {
        List<Locale> locales = new ArrayList<>();
        JSONArray json = service.getJSONArray("languages");
        for (int i = 0; i < json.length(); i++) locales.add(Locale.forLanguageTag(json.getString(i)));
        return locales;
    }

    private static Date date(JSONObject service, String key) throws JSONException {
        return Date.from(Instant.parse(service.getString(key)));
    }

    private static List<Integer> ints(JSONArray json) throws JSONException {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) list.add(json.getInt(i));
        return list;
    }
}
