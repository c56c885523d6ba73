/*
 * Stand-in for the app's backend, which can't be had: what the stand-in server keeps.
 * Loaded from /seed.json on the class path (stubs/data); tests may read and change every field.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Store {
    /** UserId, LoginName, Password, StaffName. */
    public final List<JsonObject> users = sync();
    /** Patrol points in the form of GetWatchTaskList (WatchTimes, WatchedTimes, PositionX/Y, ...). */
    public final List<JsonObject> points = sync();
    /** Events: Id, EventId, UserId, UserName, EventStatus (1 untreated, 2 pending, 3 processed), ... */
    public final List<JsonObject> events = sync();
    /** Emergency tasks: Id, UserId, TaskStatus (0 unexecuted, 1 executed), TaskFeedback, ... */
    public final List<JsonObject> tasks = sync();
    /** Ecology resources: fid, ftag, fname, ..., fx, fy; their images are the uploads of AssocID fid. */
    public final List<JsonObject> resources = sync();
    /** File records: FileID, AssocID, FileName, Extension, Folder, Creater, CreateTime; bytes in files. */
    public final List<JsonObject> uploads = sync();
    public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    /** What the app posts: track points, new watch-track points, rainfall reports, begin/end watch. */
    public final List<JsonObject> tracks = sync();
    public final List<JsonObject> watchPoints = sync();
    public final List<JsonObject> rainfalls = sync();
    public final List<JsonObject> watches = sync();
    /** GetConfig values and the config lists (ConfigKey, ConfigName, ConfigValue) by key. */
    public final Map<String, String> configs = new ConcurrentHashMap<String, String>();
    public final Map<String, List<JsonObject>> configLists = new ConcurrentHashMap<String, List<JsonObject>>();
    /** appName, versionCode, appVersion, FileID of the package. */
    public volatile JsonObject version = new JsonObject();
    /** "METHOD /path?query" of each request received. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Answer every request, or those whose last path segment is listed, with HTTP 500. */
    public volatile boolean refuse;
    public final Set<String> refusedPaths = Collections.synchronizedSet(new HashSet<String>());
    /** Requests whose last path segment is listed get the msapi error reply: RspCode 0 and no Data. */
    public final Set<String> failedPaths = Collections.synchronizedSet(new HashSet<String>());

    private int seq = 5000;

    private static List<JsonObject> sync() {
        return Collections.synchronizedList(new ArrayList<JsonObject>());
    }

    public static Store load() {
        Store s = new Store();
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            JsonObject seed = new JsonParser().parse(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
            s.fill(s.users, seed, "users");
            s.fill(s.points, seed, "points");
            s.fill(s.events, seed, "events");
            s.fill(s.tasks, seed, "tasks");
            s.fill(s.resources, seed, "resources");
            s.fill(s.uploads, seed, "uploads");
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("configs").entrySet())
                s.configs.put(e.getKey(), e.getValue().getAsString());
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("configLists").entrySet()) {
                List<JsonObject> items = sync();
                for (JsonElement i : e.getValue().getAsJsonArray())
                    items.add(i.getAsJsonObject());
                s.configLists.put(e.getKey(), items);
            }
            s.version = seed.getAsJsonObject("version");
            // each seed file record names the class-path resource that holds its bytes
            for (JsonObject u : s.uploads)
                s.files.put(u.get("FileID").getAsString(), read(u.remove("Resource").getAsString()));
        } catch (IOException e) {
            throw new IllegalStateException("seed.json", e);
        }
        return s;
    }

    private void fill(List<JsonObject> list, JsonObject seed, String name) {
        JsonArray a = seed.getAsJsonArray(name);
        for (JsonElement e : a)
            list.add(e.getAsJsonObject());
    }

    private static byte[] read(String resource) throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("/" + resource)) {
            return StubServer.readAll(in);
        }
    }

    public synchronized String newId(String prefix) {
        return prefix + (++seq);
    }

    /** The first record of list whose field key equals value, or null. */
    public static JsonObject find(List<JsonObject> list, String key, String value) {
        synchronized (list) {
            for (JsonObject o : list)
                if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value))
                    return o;
        }
        return null;
    }

    /** The records of list whose field key equals value (all of them when value is null). */
    public static List<JsonObject> where(List<JsonObject> list, String key, String value) {
        List<JsonObject> r = new ArrayList<JsonObject>();
        synchronized (list) {
            for (JsonObject o : list)
                if (value == null || (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)))
                    r.add(o);
        }
        return r;
    }

    /** Adds a file record and its bytes; returns the record. */
    public JsonObject addFile(String assocId, String fileName, String folder, String creater, byte[] bytes, String now) {
        JsonObject u = new JsonObject();
        String fileId = newId("F");
        u.addProperty("FileID", fileId);
        u.addProperty("AssocID", assocId);
        u.addProperty("FileName", fileName);
        int dot = fileName.lastIndexOf('.');
        u.addProperty("Extension", dot < 0 ? "" : fileName.substring(dot).toLowerCase());
        u.addProperty("Folder", folder);
        u.addProperty("Creater", creater);
        u.addProperty("CreateTime", now);
        files.put(fileId, bytes);
        uploads.add(u);
        return u;
    }
}
