/*
 * Stand-in for the app's backend, which can't be had: one HTTP server on 127.0.0.1 that serves
 * every endpoint the app calls (msapi, the Scenic_host WCF services, the upload server's /capi,
 * the ecology web service and the version check), answering from its Store and changing it on posts.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer implements HttpHandler {
    public final Store store;
    private HttpServer server;
    private HttpServer versionServer;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private StubServer(Store store) {
        this.store = store;
    }

    /** Starts on a free port of 127.0.0.1 with a fresh store; also on port 80 for the version check, if it can. */
    public static StubServer start() {
        StubServer s = new StubServer(Store.load());
        try {
            InetAddress local = InetAddress.getByName("127.0.0.1");
            s.server = HttpServer.create(new InetSocketAddress(local, 0), 0);
            s.server.createContext("/", s);
            s.server.setExecutor(s.executor);
            s.server.start();
            try {
                s.versionServer = HttpServer.create(new InetSocketAddress(local, 80), 0);
                s.versionServer.createContext("/", s);
                s.versionServer.setExecutor(s.executor);
                s.versionServer.start();
            } catch (IOException e) {
                s.versionServer = null;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // the resource address left empty in the seed is this server
        if (s.store.configs.getOrDefault("TransferService_WebSite", "").isEmpty())
            s.store.configs.put("TransferService_WebSite", s.baseUrl());
        return s;
    }

    public String baseUrl() {
        return uploadUrl() + "/";
    }

    public String uploadUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        if (versionServer != null)
            versionServer.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start();
        System.out.println("server " + s.baseUrl() + "  upload server " + s.uploadUrl());
        Thread.currentThread().join();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            byte[] body = readAll(ex.getRequestBody());
            store.requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (store.refuse || store.refusedPaths.contains(name)) {
                send(ex, 500, "text/plain; charset=utf-8", "refused".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (store.failedPaths.contains(name)) {
                send(ex, 200, "application/json; charset=utf-8", msapi("0", "服务异常", null).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> q = params(query);
            String host = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/files/") || name.equals("file.do")) {
                // a file's path may carry its extension: /files/F0001.jpg is F0001
                byte[] b = store.files.get(path.startsWith("/files/") ? name.replaceFirst("\\..*", "") : String.valueOf(q.get("fileCode")));
                if (b == null)
                    send(ex, 404, "text/plain; charset=utf-8", new byte[0]);
                else
                    send(ex, 200, "application/octet-stream", b);
                return;
            }
            JsonElement reply = answer(name, q, body, ex.getRequestHeaders().getFirst("Content-Type"), host);
            if (reply == null)
                send(ex, 404, "text/plain; charset=utf-8", new byte[0]);
            else
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement answer(String name, Map<String, String> q, byte[] body, String type, String host) {
        JsonObject b = json(body);
        JsonObject r = new JsonObject();
        switch (name) {
            // msapi: RspCode envelopes
            case "Login": {
                JsonObject u = Store.find(store.users, "LoginName", str(b, "UserName"));
                if (u == null || !str(u, "Password").equals(str(b, "Password")))
                    return msapi("0", "用户名或密码错误", null);
                JsonObject d = new JsonObject();
                d.addProperty("UserId", str(u, "UserId"));
                d.addProperty("StaffId", str(u, "UserId"));
                d.addProperty("LoginName", str(u, "LoginName"));
                d.addProperty("StaffName", str(u, "StaffName"));
                d.addProperty("Token", UUID.randomUUID().toString());
                return msapi("1", "登录成功", d);
            }
            case "GetAllConfig": {
                String key = q.get("subsystemKey");
                List<JsonObject> items = store.configLists.get(String.valueOf(key));
                if (items == null)
                    return msapi("0", "没有该配置", null);
                JsonObject d = new JsonObject();
                d.addProperty("CatalogId", key);
                d.addProperty("CatalogKey", key);
                d.addProperty("CatalogName", key);
                d.add("Catalogs", new JsonArray());
                JsonArray a = new JsonArray();
                for (JsonObject i : Store.where(items, null, null)) {
                    JsonObject c = i.deepCopy();
                    c.addProperty("CatalogId", key);
                    a.add(c);
                }
                d.add("Items", a);
                return msapi("1", "", d);
            }
            case "GetTaskList":
            case "GetEventList": {
                boolean tasks = name.equals("GetTaskList");
                String status = tasks ? "TaskStatus" : "EventStatus";
                List<JsonObject> all = Store.where(tasks ? store.tasks : store.events, status, b.has(status) ? str(b, status) : null);
                int size = num(b, "PageSize", 10), index = num(b, "PageIndex", 1);
                List<JsonObject> page = page(all, index, size);
                JsonObject search = new JsonObject();
                search.addProperty(status, b.has(status) ? str(b, status) : null);
                search.addProperty("PageSize", size);
                search.addProperty("PageIndex", index);
                search.addProperty("TotalCount", all.size());
                search.addProperty("StartNumber", (index - 1) * size + 1);
                search.addProperty("EndNumber", (index - 1) * size + page.size());
                JsonArray a = new JsonArray();
                for (JsonObject o : page)
                    a.add(tasks ? msapiTask(o) : msapiEvent(o));
                JsonObject d = new JsonObject();
                d.add("BaseSearch", search);
                d.add("PageContents", a);
                return msapi("1", "", d);
            }
            case "GetTaskDetail": {
                JsonObject t = Store.find(store.tasks, "Id", str(b, "id"));
                return t == null ? msapi("0", "任务不存在", null) : msapi("1", "", msapiTask(t));
            }
            case "UpdateTask": {
                JsonObject t = Store.find(store.tasks, "Id", str(b, "Id"));
                if (t == null)
                    return msapi("0", "任务不存在", null);
                execute(t, num(b, "TaskStatus", 1), str(b, "TaskFeedback"), b.has("TaskEndTime") ? str(b, "TaskEndTime") : now());
                return msapi("1", "提交成功", new JsonPrimitive(str(t, "Id")));
            }
            case "GetEventDetail": {
                JsonObject e = Store.find(store.events, "Id", str(b, "Id"));
                return e == null ? msapi("0", "事件不存在", null) : msapi("1", "", msapiEvent(e));
            }
            case "AddEvent": {
                JsonObject e = newEvent(b.has("Id") ? str(b, "Id") : store.newId("E"), str(b, "userId"), str(b, "EventType"),
                        str(b, "EventLevel"), str(b, "PositionX"), str(b, "PositionY"), str(b, "Description"),
                        b.has("EventTime") ? str(b, "EventTime") : now());
                e.addProperty("EventStatus", num(b, "EventStatus", 1));
                e.addProperty("EventModel", num(b, "EventModel", 1));
                e.addProperty("Creater", str(b, "Creater"));
                return msapi("1", "上报成功", new JsonPrimitive(str(e, "Id")));
            }
            case "AddItem": {
                JsonObject rain = b.deepCopy();
                rain.addProperty("Id", store.newId("R"));
                rain.addProperty("CreateTime", now());
                store.rainfalls.add(rain);
                return msapi("1", "提交成功", new JsonPrimitive(str(rain, "Id")));
            }
            // Scenic_host WCF services: "<Method>Result" replies, /Date()/ dates
            case "GetConfig":
                r.addProperty("GetConfigResult", store.configs.containsKey(q.get("key")) ? store.configs.get(q.get("key")) : "");
                return r;
            case "GetConfigList": {
                JsonArray a = new JsonArray();
                List<JsonObject> items = store.configLists.get(String.valueOf(q.get("key")));
                if (items != null)
                    for (JsonObject i : Store.where(items, null, null)) {
                        JsonObject p = new JsonObject();
                        p.addProperty("Key", str(i, "ConfigKey"));
                        p.addProperty("Value", str(i, "ConfigName"));
                        a.add(p);
                    }
                r.add("GetConfigListResult", a);
                return r;
            }
            case "BeginWatch": {
                JsonObject w = new JsonObject();
                w.addProperty("WatchId", store.newId("W"));
                w.addProperty("UserId", str(b, "userId"));
                w.addProperty("BeginTime", plain(str(b, "dt")));
                store.watches.add(w);
                r.addProperty("BeginWatchResult", str(w, "WatchId"));
                return r;
            }
            case "EndWatch": {
                JsonObject w = Store.find(store.watches, "WatchId", str(b, "watchId"));
                if (w != null)
                    w.addProperty("EndTime", plain(str(b, "dt")));
                r.addProperty("EndWatchResult", w == null ? 0 : 1);
                return r;
            }
            case "AddWatchTrack":
            case "AddWatchTracks": {
                JsonArray list = b.has("tracks") ? b.getAsJsonArray("tracks") : new JsonArray();
                if (!b.has("tracks"))
                    list.add(b);
                for (JsonElement t : list) {
                    JsonObject track = t.getAsJsonObject().deepCopy();
                    track.addProperty("userId", str(b, "userId"));
                    track.addProperty("dt", plain(str(track, "dt")));
                    store.tracks.add(track);
                }
                r.addProperty("AddWatchTrackResult", list.size());
                return r;
            }
            case "GetWatchTaskList": {
                JsonArray a = new JsonArray();
                for (JsonObject p : Store.where(store.points, "UserId", q.get("userId")))
                    a.add(wcf(p, "ModifyTime", "LastWatchDatetime", "WatchBeginDate", "WatchEndDate", "CreateTime"));
                r.add("GetWatchTaskListResult", a);
                return r;
            }
            case "CompleteWatchPoint": {
                JsonObject wp = b.has("watchPoint") ? b.getAsJsonObject("watchPoint") : new JsonObject();
                JsonObject p = Store.find(store.points, "ID", str(wp, "pointStatusId"));
                if (p != null) {
                    p.addProperty("WatchedTimes", String.valueOf(num(p, "WatchedTimes", 0) + 1));
                    p.addProperty("LastWatchDatetime", plain(str(wp, "dt")));
                }
                r.addProperty("CompleteWatchPointResult", p == null ? 0 : 1);
                r.addProperty("CompleteWatchPoint", p == null ? "0" : "1");
                return r;
            }
            case "InsertPointForRest": {
                JsonObject point = b.has("model") ? b.getAsJsonObject("model").deepCopy() : new JsonObject();
                point.addProperty("ID", store.newId("P"));
                point.addProperty("CreateTime", now());
                store.watchPoints.add(point);
                r.addProperty("InsertPointForRestResult", str(point, "ID"));
                return r;
            }
            case "GetEvent": {
                JsonObject e = Store.find(store.events, "Id", q.get("eventId"));
                r.add("GetEventResult", e == null ? JsonNull.INSTANCE : wcfEvent(e));
                return r;
            }
            case "GetEvents": {
                JsonArray a = new JsonArray();
                List<JsonObject> mine = Store.where(store.events, "UserId", q.get("userId"));
                List<JsonObject> all = Store.where(mine, "EventStatus", q.get("status"));
                for (JsonObject e : page(all, num(q, "pageIndex", 1), num(q, "pageSize", all.size())))
                    a.add(wcfEvent(e));
                r.add("GetEventsResult", a);
                return r;
            }
            case "ReportEvent": {
                JsonObject e = newEvent(store.newId("E"), str(b, "userId"), str(b, "eventType"), str(b, "eventLevel"),
                        str(b, "x"), str(b, "y"), str(b, "description"), plain(str(b, "dt")));
                r.addProperty("ReportEventResult", str(e, "Id"));
                return r;
            }
            case "ReportResult": {
                JsonObject e = Store.find(store.events, "Id", str(b, "eventId"));
                if (e != null) {
                    JsonObject u = Store.find(store.users, "UserId", str(b, "userId"));
                    e.addProperty("EventStatus", 3);
                    e.addProperty("DealResult", str(b, "dealResult"));
                    e.addProperty("DealUser", u == null ? str(b, "userId") : str(u, "StaffName"));
                    e.addProperty("DealTime", plain(str(b, "dt")));
                    e.addProperty("ModifyTime", now());
                }
                r.addProperty("ReportResultResult", e == null ? "0" : "1");
                return r;
            }
            case "GetExecutedTaskByUserId":
            case "GetUnExecuteTaskByUserId": {
                boolean done = name.equals("GetExecutedTaskByUserId");
                List<JsonObject> all = Store.where(Store.where(store.tasks, "UserId", q.get("userId")), "TaskStatus", done ? "1" : "0");
                JsonArray a = new JsonArray();
                for (JsonObject t : page(all, num(q, "pageIndex", 1), num(q, "pageSize", all.size())))
                    a.add(wcfTask(t, host));
                r.add(name + "Result", a);
                return r;
            }
            case "TaskFeedback": {
                JsonObject t = Store.find(store.tasks, "Id", str(b, "taskId"));
                if (t != null)
                    execute(t, num(b, "taskStatus", 1), str(b, "feedbackContent"), plain(str(b, "dt")));
                r.addProperty("TaskFeedbackResult", t == null ? "0" : str(t, "Id"));
                return r;
            }
            case "UploadFile": {
                JsonObject info = json(String.valueOf(q.get("fileInfo")).getBytes(StandardCharsets.UTF_8));
                // a file with no bytes is turned down
                if (body.length > 0)
                    store.addFile(str(info, "AssociationID"), str(info, "Name"), str(info, "OwnerModule"), "", body, now());
                r.addProperty("UploadFileResult", String.valueOf(body.length > 0));
                return r;
            }
            // the upload server
            case "Upload": {
                Map<String, String> fields = new HashMap<String, String>();
                Map<String, byte[]> parts = multipart(body, String.valueOf(type), fields);
                if (!parts.containsKey("file"))
                    return msapi("0", "没有文件", new JsonArray());
                JsonObject u = store.addFile(fields.get("assocID"), fields.get("file"),
                        fields.containsKey("Folder") ? fields.get("Folder") : "", fields.get("uploader"), parts.get("file"), now());
                JsonArray a = new JsonArray();
                a.add(fileRecord(u, host));
                return msapi("1", "上传成功", a);
            }
            case "GetFileList": {
                JsonArray a = new JsonArray();
                for (JsonObject u : Store.where(store.uploads, "AssocID", str(b, "AssocID")))
                    a.add(fileRecord(u, host));
                JsonObject d = new JsonObject();
                d.addProperty("Page", 1);
                d.addProperty("PageSize", a.size());
                d.addProperty("RecordCount", a.size());
                d.add("FileList", a);
                return msapi("1", "", d);
            }
            case "service":
                return ecology(params(new String(body, StandardCharsets.UTF_8)), host);
            case "checkVersion.jhtml": {
                JsonObject v = store.version;
                boolean newer = str(v, "appName").equals(q.get("appName")) && num(v, "versionCode", 0) > num(q, "appVersion", 0);
                r.addProperty("versionUpdate", String.valueOf(newer));
                r.addProperty("url", host + "/files/" + str(v, "FileID"));
                r.addProperty("appVersion", str(v, "appVersion"));
                return r;
            }
            default:
                return null;
        }
    }

    /** The ecology web service: form fields method, RequestCode, RequestData; a ResObject reply. */
    private JsonObject ecology(Map<String, String> form, String host) {
        JsonObject res = new JsonObject();
        JsonObject query = json(String.valueOf(form.get("RequestData")).getBytes(StandardCharsets.UTF_8));
        query = query.has("ReqObject") ? query.getAsJsonObject("ReqObject") : query;
        query = query.has("query") ? query.getAsJsonObject("query") : null;
        if (!Arrays.asList("GetAnimals", "GetPlants", "GetFungi").contains(form.get("method")) || query == null) {
            res.addProperty("resultFlag", "0");
            res.addProperty("errMsg", "请求无效");
        } else if (query.has("entityID")) {
            JsonObject item = Store.find(store.resources, "fid", str(query, "entityID"));
            res.addProperty("resultFlag", item == null ? "0" : "1");
            res.addProperty("errMsg", item == null ? "资源不存在" : "");
            if (item != null)
                res.add("content", pairs(item, host));
        } else {
            // resources of the tag within "buffer" km of the point "lon,lat,z" of the location filter
            double lon = 0, lat = 0, km = Double.MAX_VALUE;
            if (query.has("filter") && query.getAsJsonObject("filter").has("filters"))
                for (JsonElement f : query.getAsJsonObject("filter").getAsJsonArray("filters"))
                    if (str(f.getAsJsonObject(), "name").equals("location")) {
                        String[] v = str(f.getAsJsonObject(), "value").split(",");
                        lon = Double.parseDouble(v[0]);
                        lat = Double.parseDouble(v[1]);
                        km = Double.parseDouble(str(f.getAsJsonObject(), "buffer"));
                    }
            JsonArray rows = new JsonArray();
            String tag = query.has("entityTag") ? str(query, "entityTag") : null;
            for (JsonObject item : Store.where(store.resources, "ftag", tag))
                if (distanceKm(lon, lat, dbl(item, "fx"), dbl(item, "fy")) <= km)
                    rows.add(pairs(item, host));
            res.addProperty("resultFlag", "1");
            res.addProperty("errMsg", "");
            res.add("content", rows);
        }
        res.addProperty("messageInfo", "");
        res.add("structure", new JsonArray());
        JsonObject r = new JsonObject();
        r.add("ResObject", res);
        return r;
    }

    private JsonArray pairs(JsonObject item, String host) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, JsonElement> e : item.entrySet())
            a.add(pair(e.getKey(), e.getValue()));
        JsonArray images = new JsonArray();
        for (JsonObject u : Store.where(store.uploads, "AssocID", str(item, "fid"))) {
            JsonObject v = new JsonObject();
            v.addProperty("value", host + "/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=" + str(u, "FileID"));
            images.add(v);
        }
        a.add(pair("fimageid", images));
        return a;
    }

    private static JsonObject pair(String name, JsonElement value) {
        JsonObject p = new JsonObject();
        p.addProperty("name", name);
        p.add("value", value);
        return p;
    }

    private static double distanceKm(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private JsonObject newEvent(String id, String userId, String type, String level, String x, String y, String description, String time) {
        JsonObject u = Store.find(store.users, "UserId", userId);
        JsonObject e = new JsonObject();
        e.addProperty("Id", id);
        e.addProperty("EventId", id);
        e.addProperty("UserId", userId);
        e.addProperty("UserName", u == null ? "" : str(u, "StaffName"));
        e.addProperty("EventTime", time);
        e.addProperty("EventStatus", 1);
        e.addProperty("EventModel", 1);
        e.addProperty("EventType", type);
        e.addProperty("EventLevel", level);
        e.addProperty("PositionX", x);
        e.addProperty("PositionY", y);
        e.addProperty("Description", description);
        e.addProperty("IsStartPlan", 0);
        e.addProperty("Creater", u == null ? "" : str(u, "LoginName"));
        e.addProperty("CreateTime", now());
        e.addProperty("ModifyTime", now());
        store.events.add(e);
        return e;
    }

    private static void execute(JsonObject task, int status, String feedback, String endTime) {
        task.addProperty("TaskStatus", status);
        task.addProperty("TaskFeedback", feedback);
        task.addProperty("TaskEndTime", endTime);
        task.addProperty("ModifyTime", now());
    }

    private static JsonObject msapi(String code, String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("RspCode", code);
        r.addProperty("RspMsg", msg);
        r.add("RspErrInfo", JsonNull.INSTANCE);
        r.add("Data", data == null ? JsonNull.INSTANCE : data);
        return r;
    }

    private static JsonObject msapiTask(JsonObject t) {
        JsonObject c = t.deepCopy();
        c.addProperty("TaskStatus", num(t, "TaskStatus", 0));
        return c;
    }

    private static JsonObject msapiEvent(JsonObject e) {
        JsonObject c = e.deepCopy();
        for (String k : new String[]{"EventStatus", "EventModel", "IsStartPlan"})
            c.addProperty(k, num(e, k, 0));
        c.addProperty("PositionX", dbl(e, "PositionX"));
        c.addProperty("PositionY", dbl(e, "PositionY"));
        return c;
    }

    private JsonObject wcfEvent(JsonObject e) {
        JsonObject c = wcf(e, "EventTime", "ModifyTime", "CreateTime", "DealTime");
        c.addProperty("ID", str(e, "Id"));
        c.addProperty("EventTypeName", str(e, "EventType"));
        c.addProperty("EventLevelName", str(e, "EventLevel"));
        c.addProperty("EventStatus", str(e, "EventStatus"));
        c.addProperty("EventStatusName", new String[]{"", "未处理", "待处理", "已处理"}[Math.min(3, num(e, "EventStatus", 0))]);
        c.addProperty("IsStartPlan", str(e, "IsStartPlan"));
        JsonArray files = new JsonArray();
        for (JsonObject u : Store.where(store.uploads, "AssocID", str(e, "Id"))) {
            JsonObject f = new JsonObject();
            f.addProperty("ID", str(u, "FileID"));
            f.addProperty("OwnerModule", "KeepWatch");
            f.addProperty("AssociationID", str(u, "AssocID"));
            f.addProperty("Name", str(u, "FileName"));
            f.addProperty("Address", str(u, "Folder"));
            f.addProperty("URL", "files/" + str(u, "FileID") + str(u, "Extension"));
            f.addProperty("CreateTime", str(u, "CreateTime"));
            f.addProperty("Creater", str(u, "Creater"));
            f.addProperty("FileSize", String.valueOf(store.files.get(str(u, "FileID")).length));
            f.addProperty("FileType", str(u, "Extension"));
            f.addProperty("Level", str(u, "Extension").matches("\\.(jpg|jpeg|bmp|gif|png)") ? "1" : "2");
            f.addProperty("IsDefault", "1");
            f.addProperty("Validity", "1");
            files.add(f);
        }
        c.add("Files", files);
        return c;
    }

    private JsonObject wcfTask(JsonObject t, String host) {
        JsonObject c = wcf(t, "CreateTime", "ModifyTime", "TaskEndTime");
        c.add("TaskCreateTime", c.get("CreateTime"));
        c.addProperty("Creator", str(t, "Creater"));
        c.remove("Creater");
        c.addProperty("RecordId", str(t, "HistoryId"));
        c.addProperty("TaskId", str(t, "Id"));
        c.remove("Id");
        c.addProperty("TaskStatus", str(t, "TaskStatus"));
        c.addProperty("TaskInvokerName", str(t, "TaskInvoker"));
        JsonArray resources = new JsonArray();
        for (JsonObject u : Store.where(store.uploads, "AssocID", str(t, "Id")))
            resources.add(host + "/files/" + str(u, "FileID"));
        c.add("Resources", resources);
        return c;
    }

    /** A file record of the upload server. A task's files are listed with a path on this server, others with a full URL. */
    private JsonObject fileRecord(JsonObject u, String host) {
        String id = str(u, "FileID");
        JsonObject f = new JsonObject();
        f.addProperty("ID", store.uploads.indexOf(u) + 1);
        f.addProperty("FileID", id);
        f.addProperty("AssocModule", "1");
        f.addProperty("AssocID", str(u, "AssocID"));
        f.addProperty("Folder", str(u, "Folder"));
        f.addProperty("FileName", str(u, "FileName"));
        f.addProperty("Extension", str(u, "Extension"));
        f.addProperty("PhysicalPath", str(u, "Folder") + "/" + id + str(u, "Extension"));
        boolean task = Store.find(store.tasks, "Id", str(u, "AssocID")) != null;
        f.addProperty("DownloadPath", (task ? "" : host) + "/files/" + id);
        f.addProperty("FileSize", store.files.get(id).length);
        f.addProperty("Creater", str(u, "Creater"));
        f.addProperty("CreateTime", str(u, "CreateTime"));
        f.addProperty("ModifyTime", str(u, "CreateTime"));
        f.addProperty("Validity", 1);
        f.addProperty("Extends3", 0);
        f.addProperty("IsDirectory", false);
        f.addProperty("Path", "/files/" + id);
        f.addProperty("PathDept", 1);
        return f;
    }

    /** A copy of o with the given "yyyy-MM-dd HH:mm:ss" fields as WCF dates (null when empty). */
    private static JsonObject wcf(JsonObject o, String... dateKeys) {
        JsonObject c = o.deepCopy();
        for (String k : dateKeys) {
            try {
                Date d = format().parse(str(o, k));
                c.addProperty(k, "/Date(" + d.getTime() + "+0800)/");
            } catch (ParseException e) {
                c.add(k, JsonNull.INSTANCE);
            }
        }
        return c;
    }

    private static final Pattern WCF_DATE = Pattern.compile("/Date\\((-?\\d+)");

    /** A WCF date as "yyyy-MM-dd HH:mm:ss"; now when it is missing. */
    private static String plain(String dt) {
        Matcher m = WCF_DATE.matcher(dt);
        return m.find() ? format().format(new Date(Long.parseLong(m.group(1)))) : dt.isEmpty() ? now() : dt;
    }

    private static SimpleDateFormat format() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return f;
    }

    private static String now() {
        return format().format(new Date());
    }

    private static <T> List<T> page(List<T> all, int index, int size) {
        int from = Math.max(0, (index - 1) * size);
        return from >= all.size() ? all.subList(0, 0) : all.subList(from, Math.min(all.size(), from + size));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject o, String key, int fallback) {
        try {
            return Integer.parseInt(str(o, key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static int num(Map<String, String> q, String key, int fallback) {
        try {
            return Integer.parseInt(q.get(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static double dbl(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject json(byte[] body) {
        try {
            JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> m = new HashMap<String, String>();
        if (encoded == null)
            return m;
        for (String kv : encoded.split("&")) {
            int eq = kv.indexOf('=');
            try {
                if (eq > 0)
                    m.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return m;
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\""), FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** The parts of a multipart/form-data body by name; text fields, and each file's name, also go to fields. */
    private static Map<String, byte[]> multipart(byte[] body, String type, Map<String, String> fields) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0)
                break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = NAME.matcher(head), file = FILENAME.matcher(head);
            if (name.find()) {
                parts.put(name.group(1), data);
                fields.put(name.group(1), file.find() ? file.group(1) : new String(data, StandardCharsets.UTF_8));
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++)
                if (a[i + j] != b[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; )
            out.write(b, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0)
            ex.getResponseBody().write(b);
        ex.close();
    }
}
