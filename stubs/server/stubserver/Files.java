// Stand-in backend endpoints of web pages, documents and uploads (utils/upload Upload.kt, the webview
// module): the pages and documents the seed names under static/pages and static/docs, the files the app
// uploads (file/file/client/batchUpload, multipart "files" parts) kept and served back under the URL
// answered, and the seed's web tabs added to the bottom bar of the templates they name.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Files {

    private Files() {}

    record Stored(String name, String contentType, byte[] bytes) {}

    static void register(BackendServer s) {
        Map<String, Stored> uploads = new LinkedHashMap<>();
        for (JsonElement e : s.tenants) {
            JsonObject tenant = e.getAsJsonObject();
            if (!tenant.has("webTabs")) continue;
            for (JsonElement t : tenant.getAsJsonArray("webTabs")) {
                JsonObject tab = t.getAsJsonObject();
                for (JsonElement tpl : tenant.getAsJsonArray("templates")) {
                    JsonObject template = tpl.getAsJsonObject();
                    if (template.get("id").getAsString().equals(tab.get("template").getAsString())) {
                        template.getAsJsonArray("bottomTabs").add(tab.get("tab").deepCopy());
                    }
                }
            }
        }
        s.on("static/pages/{name}.html", q -> {
            JsonObject page = named(q.tenant(), "webPages", q.var("name"));
            return new BackendServer.Raw("text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>"
                    + page.get("title").getAsString() + "</title></head><body>" + page.get("body").getAsString() + "</body></html>");
        });
        s.on("static/docs/{name}", q -> {
            JsonObject doc = named(q.tenant(), "documents", q.var("name"));
            return new BackendServer.Bytes(doc.get("type").getAsString(), doc.get("text").getAsString().getBytes(StandardCharsets.UTF_8));
        });
        s.on("file/file/client/batchUpload", q -> {
            byte[] body = (byte[]) q.exchange.getAttribute("multipart");
            String contentType = String.valueOf(q.header("Content-Type"));
            int b = contentType.indexOf("boundary=");
            if (body == null || b < 0) throw new BackendServer.Fail(BackendServer.FAIL, "请选择要上传的文件");
            JsonArray out = new JsonArray();
            for (Stored file : parts(body, contentType.substring(b + 9).replace("\"", ""))) {
                String id = String.valueOf(uploads.size() + 1);
                uploads.put(id, file);
                JsonObject model = new JsonObject();
                model.addProperty("id", id);
                model.addProperty("url", "static/upload/" + id + "/" + file.name());
                model.addProperty("originalFilename", file.name());
                out.add(model);
            }
            if (out.isEmpty()) throw new BackendServer.Fail(BackendServer.FAIL, "请选择要上传的文件");
            return out;
        });
        s.on("static/upload/{id}/{name}", q -> {
            Stored file = uploads.get(q.var("id"));
            if (file == null || !file.name().equals(q.var("name"))) throw new BackendServer.Missing("文件不存在");
            return new BackendServer.Bytes(file.contentType(), file.bytes());
        });
    }

    private static JsonObject named(JsonObject tenant, String key, String name) {
        JsonObject all = tenant.has(key) ? tenant.getAsJsonObject(key) : new JsonObject();
        if (!all.has(name)) throw new BackendServer.Missing("文件不存在");
        return all.getAsJsonObject(name);
    }

    /** The file parts (those with a filename) of a multipart body. */
    private static List<Stored> parts(byte[] body, String boundary) {
        List<Stored> files = new ArrayList<>();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            int f = head.indexOf("filename=\"");
            if (f < 0 || !head.contains("name=\"files\"")) continue;
            String name = head.substring(f + 10, head.indexOf('"', f + 10));
            String type = "application/octet-stream";
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
            }
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            files.add(new Stored(name.replaceAll("[^\\w.-]", "_"), type, content.getBytes(StandardCharsets.ISO_8859_1)));
        }
        return files;
    }
}
