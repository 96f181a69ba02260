/*
 * Stands in for: what the device's eMBMS middleware service (reached over TCP, which can't be had
 * here) has on offer: its service groups, streaming channels and file-delivery services with their
 * files. Read from the data file stubs/offer.json; StandInMiddleware turns it into the bodies of
 * streamingServices / fdServices and serves the channel MPDs and captured files over HTTP.
 */
package standin.tcp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToIntFunction;

final class Offer {

    static final String STREAMING = "streaming";
    static final String FILE_DELIVERY = "fileDelivery";

    /** One offered file of a file-delivery service. */
    static final class OfferedFile {
        final String uri;
        final String contentType;
        final byte[] bytes;
        final String md5;

        OfferedFile(JSONObject def) throws JSONException {
            uri = def.getString("uri");
            contentType = def.getString("contentType");
            bytes = def.getString("text").getBytes(StandardCharsets.UTF_8);
            md5 = md5Hex(bytes);
        }

        /** Last path segment of the uri; the file's name on the HTTP server. */
        String name() {
            return uri.substring(uri.lastIndexOf('/') + 1);
        }
    }

    /** One offered service, with the handle the middleware gave its serviceId. */
    static final class Service {
        final String kind;
        final int handle;
        final JSONObject def;
        final List<OfferedFile> files = new ArrayList<>();

        Service(String kind, int handle, JSONObject def) throws JSONException {
            this.kind = kind;
            this.handle = handle;
            this.def = def;
            JSONArray fileDefs = def.optJSONArray("files");
            for (int i = 0; fileDefs != null && i < fileDefs.length(); i++) {
                files.add(new OfferedFile(fileDefs.getJSONObject(i)));
            }
        }

        String serviceId() {
            return def.optString("serviceId");
        }

        OfferedFile file(String uri) {
            for (OfferedFile f : files) {
                if (f.uri.equals(uri)) return f;
            }
            return null;
        }
    }

    final JSONObject json;
    /** By handle, in data file order. */
    final Map<Integer, Service> services = new LinkedHashMap<>();

    /** handleOf gives each serviceId its handle, the same one across offer changes. */
    Offer(JSONObject json, ToIntFunction<String> handleOf) throws JSONException {
        this.json = json;
        for (String kind : new String[] {STREAMING, FILE_DELIVERY}) {
            JSONArray defs = json.optJSONArray(kind);
            for (int i = 0; defs != null && i < defs.length(); i++) {
                JSONObject def = defs.getJSONObject(i);
                int handle = handleOf.applyAsInt(def.getString("serviceId"));
                services.put(handle, new Service(kind, handle, def));
            }
        }
    }

    Service service(String kind, int handle) {
        Service s = services.get(handle);
        return (s != null && s.kind.equals(kind)) ? s : null;
    }

    /** The part of the offer a module sees; a change to it is a service update for that module. */
    String part(String kind) {
        return String.valueOf(json.optJSONArray(kind)) + json.optJSONArray("groups");
    }

    /**
     * Body of streamingServices / fdServices: the services of that kind whose class passes the
     * module's filter (an empty filter passes all), and the group info over those services.
     */
    JSONObject servicesBody(String kind, Set<String> classFilter, String httpBase) throws JSONException {
        JSONArray list = new JSONArray();
        List<Service> listed = new ArrayList<>();
        for (Service s : services.values()) {
            String serviceClass = s.def.optString("serviceClass");
            if (!s.kind.equals(kind) || (!classFilter.isEmpty() && !classFilter.contains(serviceClass))) {
                continue;
            }
            listed.add(s);
            JSONObject info = new JSONObject();
            info.put("serviceClass", serviceClass);
            info.put("serviceId", s.serviceId());
            info.put("serviceHandle", s.handle);
            info.put("serviceAvailability", s.def.optInt("availability", 0));
            info.put("serviceName", s.def.optJSONArray("names") == null ? new JSONArray() : s.def.getJSONArray("names"));
            JSONArray languages = new JSONArray();
            JSONArray langDefs = s.def.optJSONArray("languages");
            for (int i = 0; langDefs != null && i < langDefs.length(); i++) {
                languages.put(new JSONObject().put("lang", langDefs.getString(i)));
            }
            info.put("serviceLanguageList", languages);
            JSONObject group = group(s.def.optString("group"));
            info.put("serviceAnnouncementServiceAreaIdList",
                    group == null ? new JSONArray() : group.optJSONArray("serviceAreaIds"));
            if (kind.equals(STREAMING)) {
                info.put("mpdUri", httpBase + "/live/" + s.handle + "/manifest.mpd");
                info.put("streamingType", s.def.optString("streamingType"));
            } else {
                JSONArray uris = new JSONArray();
                for (OfferedFile f : s.files) {
                    uris.put(new JSONObject().put("fileUri", f.uri));
                }
                info.put("fileUriList", uris);
            }
            list.put(info);
        }
        JSONObject body = new JSONObject().put("serviceInfoList", list);
        JSONArray groups = json.optJSONArray("groups");
        if (groups != null && groups.length() > 0) {
            JSONObject current = null;
            JSONArray groupList = new JSONArray();
            for (int i = 0; i < groups.length(); i++) {
                JSONObject g = groups.getJSONObject(i);
                JSONArray handles = new JSONArray();
                for (Service s : listed) {
                    if (g.getString("name").equals(s.def.optString("group"))) handles.put(s.handle);
                }
                JSONObject item = new JSONObject()
                        .put("groupName", g.getString("name"))
                        .put("serviceAreaIdList", g.optJSONArray("serviceAreaIds") == null ? new JSONArray() : g.getJSONArray("serviceAreaIds"))
                        .put("serviceHandleList", handles);
                groupList.put(item);
                if (current == null && g.optBoolean("current")) current = item;
            }
            body.put("groupInfo", new JSONObject()
                    .put("currentGroup", current != null ? current : groupList.getJSONObject(0))
                    .put("groupList", groupList));
        }
        return body;
    }

    /** The channel's MPD, from the data file's template. */
    String mpd(Service s) {
        String name = s.serviceId();
        JSONArray names = s.def.optJSONArray("names");
        if (names != null && names.length() > 0) name = names.optJSONObject(0).optString("name", name);
        return json.optString("mpdTemplate").replace("{name}", name);
    }

    private JSONObject group(String name) throws JSONException {
        JSONArray groups = json.optJSONArray("groups");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            if (groups.getJSONObject(i).getString("name").equals(name)) return groups.getJSONObject(i);
        }
        return null;
    }

    static String md5Hex(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
