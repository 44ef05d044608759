/*
 * Stand-in for the supplier platform's backend, which can't be had here. A small HTTP server on
 * 127.0.0.1:28080 that answers the calls the app makes from in-memory state loaded from
 * stubs/seed.json: companies, users, tokens, SMS codes, linkmen, notices, news, select lists,
 * districts and uploaded files. SMS codes are remembered and printed to the log instead of being
 * sent; the slider captcha accepts any non-empty key. Auditing stays the platform's: a company
 * completed through the app stays pending. It is no part of the app.
 */
package com.example.ylc_gys.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BackendServer {

    public static final int PORT = 28080;
    private static final String FILE_BASE = "http://api.supplier.example:" + PORT + "/files/";
    private static BackendServer running;
    private static HttpServer http;

    private final Random random = new Random();
    private JSONObject seed;
    private final Map<String, JSONObject> companies = new HashMap<>();
    private final Map<String, JSONObject> users = new HashMap<>();
    private final List<JSONObject> linkmen = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JSONObject> files = new HashMap<>();
    private final Map<String, byte[]> fileBytes = new HashMap<>();
    private int nextId;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("[backend] listening on 127.0.0.1:" + PORT + ", demo log-in: company 100001, phone 13800000001, password demo1234");
    }

    /** Starts the server once per JVM and gives it back; later calls return the running one. */
    public static synchronized BackendServer start() throws IOException {
        if (running == null) {
            BackendServer server = new BackendServer();
            server.reset();
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            http.createContext("/", server::handle);
            http.start();
            running = server;
        }
        return running;
    }

    /** Stops the running server, as when the backend can't be reached. */
    public static synchronized void stop() {
        if (running != null) {
            http.stop(0);
            running = null;
        }
    }

    /** Puts the state back to the seed. */
    public synchronized void reset() throws IOException {
        seed = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/seed.json").toPath()), StandardCharsets.UTF_8));
        companies.clear();
        users.clear();
        linkmen.clear();
        tokens.clear();
        smsCodes.clear();
        files.clear();
        fileBytes.clear();
        nextId = 1000;
        for (Object o : seed.getJSONArray("companies")) {
            JSONObject c = (JSONObject) o;
            companies.put(c.getString("id"), c);
        }
        for (Object o : seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            users.put(u.getString("id"), u);
        }
        for (Object o : seed.getJSONArray("linkmen")) {
            JSONObject l = (JSONObject) o;
            l.put("pinyin", pinyin(l.getString("name")));
            linkmen.add(l);
        }
        for (Object o : seed.getJSONArray("files")) {
            JSONObject f = (JSONObject) o;
            storeFile(f.getString("id"), f.getString("fileName"), f.getString("contentType"), Base64.getDecoder().decode(f.getString("base64")), null);
        }
    }

    /** The last SMS code sent to this phone for this use, or null. */
    public synchronized String smsCode(String phone, String useType) {
        return smsCodes.get(useType + ":" + phone);
    }

    public synchronized JSONObject company(String companyNo) {
        for (JSONObject c : companies.values()) {
            if (companyNo.equals(c.getString("companyNo"))) {
                return c;
            }
        }
        return null;
    }

    /** The user with this phone, or null. */
    public synchronized JSONObject user(String phone) {
        return userByPhone(null, phone);
    }

    /** The company of the user with this phone, or null. */
    public synchronized JSONObject companyOf(String phone) {
        JSONObject user = user(phone);
        return user == null ? null : companies.get(user.getString("companyId"));
    }

    public synchronized List<JSONObject> linkmen(String companyId) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject l : linkmen) {
            if (companyId.equals(l.getString("companyId"))) {
                result.add(l);
            }
        }
        return result;
    }

    /** The bytes served under an httpFilePath that this server handed out. */
    public synchronized byte[] fileBytes(String httpFilePath) {
        String rest = httpFilePath.substring(FILE_BASE.length());
        return fileBytes.get(rest.substring(0, rest.indexOf('/')));
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String path = ex.getRequestURI().getRawPath();
        Object answer;
        int status = 200;
        synchronized (this) {
            try {
                if (path.startsWith("/files/")) {
                    String id = path.split("/")[2];
                    JSONObject f = files.get(id);
                    if (f == null) {
                        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(ex, 200, f.getString("contentType"), fileBytes.get(id));
                    }
                    return;
                }
                answer = route(ex.getRequestMethod(), path, query(ex.getRequestURI().getRawQuery()), body, ex);
                if (answer == null) {
                    status = 404;
                    answer = error("404", "not found: " + path);
                }
            } catch (Unauthorized e) {
                status = 401;
                answer = error("401", "未登录或登录已过期");
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                answer = error("500", String.valueOf(e));
            }
        }
        send(ex, status, "application/json;charset=UTF-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
    }

    private Object route(String method, String path, Map<String, String> query, byte[] body, HttpExchange ex) {
        String text = new String(body, StandardCharsets.UTF_8);
        JSONObject json = text.trim().startsWith("{") ? JSON.parseObject(text) : new JSONObject();
        switch (path) {
            case "/oauth/token":
                return token(query(text));
            case "/phoneCaptcha/getPhoneCaptcha":
                return phoneCaptcha(json);
            case "/supplier/register/saveRegister":
                return register(json);
            case "/sys/user/forgetPassword":
                return forgetPassword(json);
            default:
                break;
        }
        if (!path.startsWith("/api/")) {
            return null;
        }
        JSONObject user = users.get(tokens.get(bearer(ex)));
        if (user == null) {
            throw new Unauthorized();
        }
        JSONObject company = companies.get(user.getString("companyId"));
        if (path.equals("/api/sys/user/currentuser")) {
            return publicUser(user);
        } else if (path.startsWith("/api/supplier/linkman/getByUserId/")) {
            JSONObject linkman = new JSONObject();
            for (JSONObject l : linkmen) {
                if (path.endsWith("/" + l.getString("userId"))) {
                    linkman = l;
                }
            }
            return ok().fluentPut("model", linkman);
        } else if (path.startsWith("/api/supplier/company/")) {
            JSONObject c = companies.get(path.substring("/api/supplier/company/".length()));
            if (c == null || c != company) {
                return error("404", "公司不存在");
            }
            if (method.equals("PUT")) {
                return updateCompany(c, json);
            }
            return ok().fluentPut("model", c).fluentPut("modelName", "supplierCompany");
        } else if (path.equals("/api/supplier/notice") || path.equals("/api/supplier/notice/query")) {
            return ok().fluentPut("rows", filter(seed.getJSONArray("notices"), json));
        } else if (path.equals("/api/supplier/pressRelease/queryReleaseNews")) {
            List<JSONObject> rows = filter(seed.getJSONArray("news"), json);
            rows.sort((a, b) -> b.getString("pressReleaseDate").compareTo(a.getString("pressReleaseDate")));
            return ok().fluentPut("rows", rows);
        } else if (path.equals("/api/sys/user/updatePassword")) {
            return updatePassword(user, json);
        } else if (path.equals("/api/sys/user/modifyUserInfo")) {
            for (String key : new String[]{"realname", "gender", "email", "headPortraitUrl", "job", "areaName", "professionCategory"}) {
                if (json.containsKey(key)) {
                    user.put(key, json.get(key));
                }
            }
            return ok();
        } else if (path.equals("/api/sys/user/changePhone")) {
            return changePhone(user, json);
        } else if (path.equals("/api/supplier/linkman/query")) {
            return ok().fluentPut("rows", linkmen(company.getString("id")));
        } else if (path.equals("/api/supplier/linkman/setAdmins")) {
            return setAdmins(user, company, json.getJSONArray("linkmanIds"));
        } else if (path.equals("/api/supplier/selectData/getSelectData")) {
            JSONObject model = new JSONObject();
            for (Object type : json.getJSONArray("selectDataType")) {
                JSONObject lists = seed.getJSONObject("selectData").getJSONObject(String.valueOf(type));
                if (lists != null) {
                    model.putAll(lists);
                }
            }
            return ok().fluentPut("model", model);
        } else if (path.equals("/api/sys/file/upload")) {
            return upload(user, ex.getRequestHeaders().getFirst("Content-Type"), body);
        } else if (path.equals("/api/district/getProvinceList")) {
            return ok().fluentPut("entity", seed.getJSONArray("provinces"));
        } else if (path.equals("/api/district/getCityListByProvinceId")) {
            JSONArray cities = seed.getJSONObject("cities").getJSONArray(query(text).get("provinceId"));
            return ok().fluentPut("entity", cities == null ? new JSONArray() : cities);
        }
        return null;
    }

    private Object token(Map<String, String> q) {
        if (isEmpty(q.get("captcha"))) {
            return error("CAPTCHA_ERROR", "请完成滑块验证");
        }
        JSONObject company = company(String.valueOf(q.get("companyNo")));
        JSONObject user = company == null ? null : userByPhone(company.getString("id"), q.get("username"));
        if (user == null || !user.getString("password").equals(q.get("password"))) {
            return error("LOGIN_ERROR", "企业编号、手机号或密码错误");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.getString("id"));
        return new JSONObject().fluentPut("access_token", token).fluentPut("token_type", "bearer").fluentPut("expires_in", 43199);
    }

    private Object phoneCaptcha(JSONObject json) {
        String phone = json.getString("mobilePhone");
        if (isEmpty(json.getString("captcha"))) {
            return error("CAPTCHA_ERROR", "请完成滑块验证");
        }
        if (phone == null || !phone.matches("1\\d{10}")) {
            return error("PHONE_ERROR", "手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(json.getString("useType") + ":" + phone, code);
        System.out.println("[backend] SMS " + json.getString("useType") + " to " + phone + ": " + code);
        return ok();
    }

    /** Checks and uses up the code last sent to this phone for this use. */
    private boolean takeCode(String phone, String useType, String code) {
        String key = useType + ":" + phone;
        if (code == null || !code.equals(smsCodes.get(key))) {
            return false;
        }
        smsCodes.remove(key);
        return true;
    }

    private Object register(JSONObject json) {
        String phone = json.getString("mobilePhone");
        if (isEmpty(json.getString("companyName"))) {
            return error("PARAM_ERROR", "请输入公司名称");
        }
        if (!takeCode(phone, "ANDROID_REGISTER", json.getString("verificationCode"))) {
            return error("CODE_ERROR", "验证码错误或已失效");
        }
        if (userByPhone(null, phone) != null) {
            return error("PHONE_USED", "该手机号已注册");
        }
        if (isEmpty(json.getString("password")) || !json.getString("password").equals(json.getString("confirmPassword"))) {
            return error("PASSWORD_ERROR", "两次输入密码不一致");
        }
        String companyId = "c" + (++nextId);
        String companyNo = String.valueOf(100000 + nextId);
        JSONObject company = new JSONObject().fluentPut("id", companyId).fluentPut("companyId", companyId)
                .fluentPut("name", json.getString("companyName")).fluentPut("companyNo", companyNo).fluentPut("mobliePhone", phone)
                .fluentPut("categoryModel", new JSONObject()).fluentPut("registeredCapital", 0)
                .fluentPut("businessImgFileList", new JSONArray()).fluentPut("applyFileList", new JSONArray())
                .fluentPut("cooperationType", 0).fluentPut("perfectDegree", 0).fluentPut("auditStatus", 0);
        companies.put(companyId, company);
        String userId = "u" + (++nextId);
        users.put(userId, new JSONObject().fluentPut("id", userId).fluentPut("username", phone).fluentPut("phone", phone)
                .fluentPut("password", json.getString("password")).fluentPut("realname", "管理员")
                .fluentPut("companyId", companyId).fluentPut("admin", true));
        linkmen.add(new JSONObject().fluentPut("id", "l" + (++nextId)).fluentPut("companyId", companyId).fluentPut("userId", userId)
                .fluentPut("name", "管理员").fluentPut("phone", phone).fluentPut("type", "Administrator").fluentPut("pinyin", pinyin("管理员")));
        System.out.println("[backend] registered " + json.getString("companyName") + " as company number " + companyNo);
        return ok();
    }

    private Object forgetPassword(JSONObject json) {
        JSONObject company = company(String.valueOf(json.getString("companyNo")));
        JSONObject user = company == null ? null : userByPhone(company.getString("id"), json.getString("username"));
        if (user == null) {
            return error("USER_NOT_FOUND", "企业编号或手机号不存在");
        }
        if (!takeCode(user.getString("phone"), "ANDROID_FORGET_PWD", json.getString("verificationCode"))) {
            return error("CODE_ERROR", "验证码错误或已失效");
        }
        return setPassword(user, json);
    }

    private Object updatePassword(JSONObject user, JSONObject json) {
        if (!takeCode(user.getString("phone"), "ANDROID_RESET_PWD", json.getString("verificationCode"))) {
            return error("CODE_ERROR", "验证码错误或已失效");
        }
        if (!user.getString("password").equals(json.getString("oldPassword"))) {
            return error("PASSWORD_ERROR", "原密码错误");
        }
        return setPassword(user, json);
    }

    private Object setPassword(JSONObject user, JSONObject json) {
        String password = json.getString("newPassword");
        if (isEmpty(password) || !password.equals(json.getString("confirmPassword"))) {
            return error("PASSWORD_ERROR", "两次输入密码不一致");
        }
        user.put("password", password);
        return ok();
    }

    private Object changePhone(JSONObject user, JSONObject json) {
        String phone = json.getString("newPhone");
        JSONObject result = new JSONObject().fluentPut("success", false);
        if (!takeCode(phone, "ANDROID_CHANG_PHONE", json.getString("verificationCode"))) {
            return result.fluentPut("errorMessage", "验证码错误或已失效");
        }
        if (userByPhone(null, phone) != null) {
            return result.fluentPut("errorMessage", "该手机号已被使用");
        }
        user.put("phone", phone);
        user.put("username", phone);
        for (JSONObject l : linkmen) {
            if (user.getString("id").equals(l.getString("userId"))) {
                l.put("phone", phone);
            }
        }
        return result.fluentPut("success", true);
    }

    /** The chosen linkmen become the company's administrators, the others stop being ones. */
    private Object setAdmins(JSONObject user, JSONObject company, JSONArray ids) {
        if (!user.getBooleanValue("admin")) {
            return error("FORBIDDEN", "只有管理员可以设置管理员");
        }
        if (ids == null || ids.isEmpty()) {
            return error("PARAM_ERROR", "至少选中一名人员");
        }
        for (JSONObject l : linkmen(company.getString("id"))) {
            boolean admin = ids.contains(l.getString("id"));
            l.put("type", admin ? "Administrator" : "Linkman");
            JSONObject linkedUser = users.get(l.getString("userId"));
            if (linkedUser != null) {
                linkedUser.put("admin", admin);
            }
        }
        return ok();
    }

    private Object updateCompany(JSONObject company, JSONObject json) {
        for (String key : json.keySet()) {
            if (!key.matches("id|companyId|companyNo|perfectDegree|auditStatus|auditDate|auditUser.*|cooperationType.*")) {
                company.put(key, json.get(key));
            }
        }
        for (String listKey : new String[]{"businessImgFileList", "applyFileList"}) {
            JSONArray list = company.getJSONArray(listKey);
            company.put(listKey, list == null ? new JSONArray() : list);
            for (Object o : company.getJSONArray(listKey)) {
                JSONObject item = (JSONObject) o;
                JSONObject airFile = item.getJSONObject("airFile");
                if (isEmpty(item.getString("httpFilePath")) && airFile != null) {
                    item.put("httpFilePath", airFile.getString("httpFilePath"));
                    item.put("name", airFile.getString("fileName"));
                }
            }
        }
        boolean complete = !company.getJSONArray("businessImgFileList").isEmpty() && !company.getJSONArray("applyFileList").isEmpty()
                && company.getJSONObject("province") != null && company.getJSONObject("city") != null
                && company.getJSONObject("categoryModel") != null && !isEmpty(company.getJSONObject("categoryModel").getString("name"))
                && !isEmpty(company.getString("taxpayerNature"));
        for (String key : new String[]{"manager", "detailAddress", "registeredCapital", "bankUserName", "openBankName", "pubBankAccount", "taxNumber", "remark"}) {
            complete &= !isEmpty(company.getString(key));
        }
        company.put("perfectDegree", complete ? 1 : 0);
        return ok();
    }

    private Object upload(JSONObject user, String contentType, byte[] body) {
        String boundary = contentType == null ? null : contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        if (boundary == null || boundary.equals(contentType)) {
            return error("UPLOAD_ERROR", "不是文件上传请求");
        }
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.contains("name=\"file\"")) {
                continue;
            }
            String headers = new String(part.substring(0, headerEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String fileName = headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
            String type = headers.matches("(?s).*Content-Type: *([^\\r\\n]+).*") ? headers.replaceFirst("(?s).*Content-Type: *([^\\r\\n]+).*", "$1") : "application/octet-stream";
            byte[] data = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            return ok().fluentPut("model", storeFile("f" + (++nextId), fileName, type, data, user));
        }
        return error("UPLOAD_ERROR", "没有文件");
    }

    private JSONObject storeFile(String id, String fileName, String contentType, byte[] data, JSONObject user) {
        String now = String.valueOf(System.currentTimeMillis());
        JSONObject model = new JSONObject().fluentPut("id", id).fluentPut("fileName", fileName).fluentPut("contentType", contentType)
                .fluentPut("fileSize", data.length).fluentPut("filePath", "/files/" + id + "/" + fileName)
                .fluentPut("httpFilePath", FILE_BASE + id + "/" + fileName).fluentPut("enabled", true).fluentPut("orderNo", 0)
                .fluentPut("creationDate", now).fluentPut("modificationDate", now);
        if (user != null) {
            model.fluentPut("companyId", user.getString("companyId")).fluentPut("creationId", user.getString("id"))
                    .fluentPut("creationName", user.getString("realname"));
        }
        files.put(id, model);
        fileBytes.put(id, data);
        return model;
    }

    /** Keeps the rows whose fields match what was asked ({field:[..], value:[..]} or filterFields). */
    private static List<JSONObject> filter(JSONArray rows, JSONObject json) {
        Map<String, String> wanted = new HashMap<>();
        JSONArray fields = json.getJSONArray("field");
        JSONArray values = json.getJSONArray("value");
        for (int i = 0; fields != null && values != null && i < fields.size() && i < values.size(); i++) {
            wanted.put(fields.getString(i), values.getString(i));
        }
        JSONArray filterFields = json.getJSONArray("filterFields");
        for (int i = 0; filterFields != null && i < filterFields.size(); i++) {
            wanted.put(filterFields.getJSONObject(i).getString("field"), filterFields.getJSONObject(i).getString("value"));
        }
        List<JSONObject> result = new ArrayList<>();
        for (Object o : rows) {
            JSONObject row = (JSONObject) o;
            boolean keep = true;
            for (Map.Entry<String, String> e : wanted.entrySet()) {
                keep &= e.getValue().equals(row.getString(e.getKey()));
            }
            if (keep) {
                result.add(row);
            }
        }
        return result;
    }

    private JSONObject userByPhone(String companyId, String phone) {
        for (JSONObject u : users.values()) {
            if (u.getString("phone").equals(phone) && (companyId == null || companyId.equals(u.getString("companyId")))) {
                return u;
            }
        }
        return null;
    }

    private static JSONObject publicUser(JSONObject user) {
        JSONObject copy = new JSONObject(new HashMap<>(user));
        copy.remove("password");
        return copy;
    }

    private static String pinyin(String name) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            try {
                String[] p = PinyinHelper.toHanyuPinyinStringArray(c, format);
                sb.append(p != null && p.length > 0 ? p[0] : String.valueOf(c).toLowerCase());
            } catch (Exception e) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String bearer(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("bearer") ? auth.substring("bearer".length()).trim() : "";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return map;
    }

    private static JSONObject ok() {
        return new JSONObject().fluentPut("errorCode", "0");
    }

    private static JSONObject error(String code, String message) {
        return new JSONObject().fluentPut("errorCode", code).fluentPut("errorMessage", message);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static class Unauthorized extends RuntimeException {
    }
}
