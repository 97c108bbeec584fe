// Stand-in for the museum's backend: the in-memory data and what each action does with it.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Not thread-safe: the server calls it under its own lock. */
class Museum {

    static final int BAD_PARAM = 400;
    static final int NOT_LOGGED_IN = 401;
    static final int WRONG_PASSWORD = 403;
    static final int NOT_FOUND = 404;
    static final int CONFLICT = 409;
    static final int NO_PLACES = 410;
    static final int CLOSED = 412;

    /** A refusal: answered as {success:false, msgcode, msg} on HTTP 200. */
    static class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A file served by path. */
    static class Served {
        final byte[] bytes;
        final String type;

        Served(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    private static final Pattern TODAY = Pattern.compile("\\{today([+-]\\d+)?\\}");
    private static final Pattern FILE_PATH = Pattern.compile("^/?[A-Za-z0-9_./-]+\\.(png|jpg|jpeg|mp4|mp3|apk)$");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final String baseUrl;
    private final JsonObject seed;

    private List<JsonObject> users, activities, news, knowledge, notices, codes, exhibits, cinemas, movies, questionnaires;
    private Map<String, String> sessions;
    private List<JsonObject> bookings, signUps, answers, volunteers;
    private Map<String, Served> uploads;
    private Map<String, JsonObject> uploadInfo;
    private Set<String> deletedNotices;
    private Set<String> seedFiles;
    private JsonObject current;
    private int orderSeq;

    Museum(String baseUrl, JsonObject seed) {
        this.baseUrl = baseUrl;
        this.seed = seed;
        reset();
    }

    /** Loads the seed into memory again and drops every session and every write. */
    void reset() {
        JsonObject data = resolveDates(seed).getAsJsonObject();
        users = list(data, "users");
        activities = list(data, "activities");
        news = list(data, "news");
        knowledge = list(data, "knowledge");
        notices = list(data, "notices");
        codes = list(data, "systemCodes");
        exhibits = list(data, "exhibits");
        cinemas = list(data, "cinemas");
        movies = list(data, "movies");
        questionnaires = list(data, "questionnaires");
        current = data;
        sessions = new HashMap<>();
        bookings = new ArrayList<>();
        signUps = new ArrayList<>();
        answers = new ArrayList<>();
        volunteers = new ArrayList<>();
        uploads = new HashMap<>();
        uploadInfo = new HashMap<>();
        deletedNotices = new HashSet<>();
        seedFiles = new HashSet<>();
        collectFiles(data);
        orderSeq = 0;
    }

    // ------------------------------------------------------------------ dispatch

    /** Runs one action; returns the JSON for "data", or null for an unknown action. */
    JsonElement call(String action, Params p) throws Refusal {
        switch (action) {
            case "userApiAction!registerUser.action": return registerUser(p);
            case "userApiAction!login.action": return login(p);
            case "userApiAction!getMyInfo.action": return userInfo(user(p));
            case "userApiAction!logout.action": return logout(p);
            case "userApiAction!updatePassWord.action": return updatePassWord(p);
            case "userApiAction!uploadFile.action": return uploadFile(p);
            case "userApiAction!updateUser.action": return updateUser(p);
            case "bookingApiAction!searchBookingLimitNumber.action": return searchBookingLimitNumber(p);
            case "bookingApiAction!insertBookingInfoPersenal.action": return insertBookingPersonal(p);
            case "bookingApiAction!insertBookingInfoGroup.action": return insertBookingGroup(p);
            case "bookingApiAction!getMyBookingList.action": return myBookings(p);
            case "bookingApiAction!getBookingInfo.action": return bookingDetail(findBooking(p.required("ticketId")));
            case "bookingApiAction!cancelBooking.action": return cancelBooking(p);
            case "activityApiAction!getActivityInfoList.action": return activityList(p);
            case "activityApiAction!getActivityInfo.action": return activityInfo(p);
            case "activityApiAction!addActivityUser.action": return addActivityUser(p);
            case "activityApiAction!getMyActivityInfoList.action": return myActivities(p);
            case "activityApiAction!cancelActivity.action": return cancelActivity(p);
            case "activityApiAction!activitySignIn.action": return activitySignIn(p);
            case "exhibitsApiAction!getExhibitsList.action": return exhibitsList(p);
            case "exhibitsApiAction!getExhibitsDetail.action":
                return exhibitJson(find(exhibits, "guid", p.required("guid"), "展品不存在"));
            case "exhibitsApiAction!getExhibitsListByCode.action":
                return exhibitJson(find(exhibits, "exhibits_code", p.required("exhibits_code"), "未找到该展品"));
            case "hotNewsAction!getNewsInfoList.action": return newsList(p);
            case "hotKnowledgeAction!getHotKnowledgeList.action": return knowledgeList(p);
            case "myNoticeAction!getNoticeList.action": return noticeList(p);
            case "myNoticeAction!deleteMyNotice.action": return deleteMyNotice(p);
            case "myNoticeAction!getNoticeInfo.action":
                return noticeJson(find(notices, "guid", p.required("guid"), "通知不存在"));
            case "questionNaireApiAction!getQuestionNaireList.action": return questionnaireList(p);
            case "questionNaireApiAction!getQuestionList.action": return questionList(p);
            case "questionNaireApiAction!getAnswerQuestionNaireList.action": return answeredList(p);
            case "questionNaireApiAction!viewQuestionNaire.action": return viewAnswer(p);
            case "questionNaireApiAction!addUserAnswer.action": return addUserAnswer(p);
            case "systemCodeApiAction!getSystemCodeList.action": return systemCodes(p);
            case "configManageAction!searchVisitNotes.action": return current.get("visitNotes").deepCopy();
            case "configManageAction!searchGroupVisitNotes.action": return current.get("groupVisitNotes").deepCopy();
            case "aboutUsApiAction!getAboutUs.action": return current.get("aboutUs").deepCopy();
            case "movieInfoApiAction!getMovieList.action": return movieList(p);
            case "movieInfoApiAction!getMovieDetail.action":
                return movieJson(find(movies, "guid", p.required("movieId"), "影片不存在"), true);
            case "movieInfoApiAction!getCinemaList.action": return page(cinemas, p);
            case "movieInfoApiAction!getMoviePictureUrl.action": return obj("url", str(current, "theaterTopImage"));
            case "versionApiAction!getLastVersion.action": return version();
            case "volunteerInfoApiAction!insertVolunteerInfo.action": return insertVolunteer(p);
            case "volunteerInfoApiAction!getVolunteerInfo.action": return volunteerInfo(p);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ users

    private JsonElement registerUser(Params p) throws Refusal {
        String name = p.required("name");
        String idCard = p.required("idCard");
        String password = p.required("password");
        if (userByIdCard(idCard) != null) {
            throw new Refusal(CONFLICT, "该身份证号已注册");
        }
        JsonObject u = new JsonObject();
        u.addProperty("guid", newGuid());
        u.addProperty("name", name);
        u.addProperty("idCard", idCard);
        u.addProperty("mobilePhone", p.str("mobilePhone"));
        u.addProperty("password", password);
        u.addProperty("sex", "");
        u.addProperty("birthday", "");
        u.addProperty("head", "");
        users.add(u);
        return new JsonPrimitive(true);
    }

    private JsonElement login(Params p) throws Refusal {
        JsonObject u = userByIdCard(p.required("userCode"));
        if (u == null) {
            throw new Refusal(NOT_FOUND, "该用户不存在");
        }
        if (!str(u, "password").equalsIgnoreCase(p.required("password"))) {
            throw new Refusal(WRONG_PASSWORD, "密码错误");
        }
        String token = newGuid();
        sessions.put(token, str(u, "guid"));
        JsonObject out = new JsonObject();
        out.addProperty("token", token);
        out.addProperty("userguid", str(u, "guid"));
        return out;
    }

    private JsonObject userByIdCard(String idCard) {
        for (JsonObject u : users) {
            if (str(u, "idCard").equalsIgnoreCase(idCard)) {
                return u;
            }
        }
        return null;
    }

    /** The user the token belongs to; refuses a missing or unknown token. */
    private JsonObject user(Params p) throws Refusal {
        String token = p.str("token");
        if (token.isEmpty()) {
            throw new Refusal(NOT_LOGGED_IN, "请先登录");
        }
        String guid = sessions.get(token);
        if (guid == null) {
            throw new Refusal(NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        return find(users, "guid", guid, "该用户不存在");
    }

    /** The user of a token when one is sent and known, else null (for reads that work logged out). */
    private JsonObject userOrNull(Params p) {
        String guid = sessions.get(p.str("token"));
        return guid == null ? null : findOrNull(users, "guid", guid);
    }

    private JsonElement userInfo(JsonObject u) {
        JsonObject out = new JsonObject();
        out.addProperty("guid", str(u, "guid"));
        out.addProperty("userName", str(u, "name"));
        out.addProperty("idCard", str(u, "idCard"));
        out.addProperty("telphone", str(u, "mobilePhone"));
        out.addProperty("sex", str(u, "sex"));
        out.addProperty("birthday", str(u, "birthday"));
        out.addProperty("head_url", str(u, "head"));
        return out;
    }

    private JsonElement logout(Params p) throws Refusal {
        user(p);
        sessions.remove(p.str("token"));
        return new JsonPrimitive(true);
    }

    private JsonElement updatePassWord(Params p) throws Refusal {
        JsonObject u = user(p);
        String old = p.required("oldPassword");
        String password = p.required("password");
        if (!str(u, "password").equalsIgnoreCase(old)) {
            throw new Refusal(WRONG_PASSWORD, "原密码错误");
        }
        u.addProperty("password", password);
        return new JsonPrimitive(true);
    }

    private JsonElement uploadFile(Params p) throws Refusal {
        user(p);
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(p.required("strFileB64"));
        } catch (IllegalArgumentException e) {
            throw new Refusal(BAD_PARAM, "文件内容无效");
        }
        if (bytes.length == 0) {
            throw new Refusal(BAD_PARAM, "文件内容无效");
        }
        boolean png = bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        String guid = newGuid();
        String path = "/upload/" + guid + (png ? ".png" : ".jpg");
        uploads.put(path, new Served(bytes, png ? "image/png" : "image/jpeg"));
        JsonObject out = new JsonObject();
        out.addProperty("guid", guid);
        out.addProperty("head_url", path);
        uploadInfo.put(guid, out);
        return out.deepCopy();
    }

    /** The path an uploaded file is served at; refuses an unknown file guid. */
    private String uploadPath(String fileGuid) throws Refusal {
        JsonObject info = uploadInfo.get(fileGuid);
        if (info == null) {
            throw new Refusal(NOT_FOUND, "文件不存在");
        }
        return str(info, "head_url");
    }

    private JsonElement updateUser(Params p) throws Refusal {
        JsonObject u = user(p);
        String name = p.required("name");
        String idCard = p.str("idCard");
        if (!idCard.isEmpty() && !idCard.equalsIgnoreCase(str(u, "idCard")) && userByIdCard(idCard) != null) {
            throw new Refusal(CONFLICT, "该身份证号已注册");
        }
        String fileGuid = p.str("strFileGuid");
        String head = fileGuid.isEmpty() ? null : uploadPath(fileGuid);
        String sex = p.str("sex");
        if (!sex.isEmpty()) {
            sex = sexLabel(sex);
        }
        u.addProperty("name", name);
        if (!idCard.isEmpty()) {
            u.addProperty("idCard", idCard);
        }
        if (head != null) {
            u.addProperty("head", head);
        }
        if (!sex.isEmpty()) {
            u.addProperty("sex", sex);
        }
        if (!p.str("birthday").isEmpty()) {
            u.addProperty("birthday", p.str("birthday"));
        }
        if (!p.str("mobilePhone").isEmpty()) {
            u.addProperty("mobilePhone", p.str("mobilePhone"));
        }
        JsonObject out = new JsonObject();
        out.addProperty("guid", fileGuid);
        out.addProperty("head_url", str(u, "head"));
        return out;
    }

    /** 0/1 as the app sends it, to the label it reads back. */
    private static String sexLabel(String code) throws Refusal {
        if ("0".equals(code)) {
            return "男";
        }
        if ("1".equals(code)) {
            return "女";
        }
        throw new Refusal(BAD_PARAM, "性别参数错误");
    }

    // ------------------------------------------------------------------ bookings

    /** A booking date as the app sends it: yyyy-MM-dd, on the personal screen with (今天)/(明天) after it. */
    private static LocalDate bookingDate(String raw) throws Refusal {
        String day = raw;
        if (day.endsWith("(今天)") || day.endsWith("(明天)")) {
            day = day.substring(0, day.length() - 4);
        }
        try {
            return LocalDate.parse(day.trim(), DAY);
        } catch (DateTimeParseException e) {
            throw new Refusal(BAD_PARAM, "日期格式不正确");
        }
    }

    private int dailyLimit() {
        return current.getAsJsonObject("booking").get("dailyLimit").getAsInt();
    }

    private int remaining(LocalDate day) {
        int taken = 0;
        for (JsonObject b : bookings) {
            if (!b.get("cancelled").getAsBoolean() && str(b, "date").equals(day.format(DAY))) {
                taken += b.get("count").getAsInt();
            }
        }
        return dailyLimit() - taken;
    }

    private void checkPlaces(LocalDate day, int count) throws Refusal {
        if (day.isBefore(LocalDate.now())) {
            throw new Refusal(CLOSED, "该日期已过，不能预约");
        }
        int left = remaining(day);
        if (left <= 0) {
            throw new Refusal(NO_PLACES, "该日期已约满");
        }
        if (left < count) {
            throw new Refusal(NO_PLACES, "该日期剩余名额不足，仅剩" + left + "个");
        }
    }

    private JsonElement searchBookingLimitNumber(Params p) throws Refusal {
        LocalDate day = bookingDate(p.required("bookingDate"));
        JsonObject out = new JsonObject();
        out.addProperty("booking", Math.max(0, remaining(day)));
        out.addProperty("limit", dailyLimit());
        return out;
    }

    private JsonObject newBooking(JsonObject u, LocalDate day, int count, boolean group, String mobilePhone) {
        JsonObject b = new JsonObject();
        b.addProperty("guid", newGuid());
        b.addProperty("userGuid", str(u, "guid"));
        b.addProperty("group", group);
        b.addProperty("date", day.format(DAY));
        b.addProperty("count", count);
        b.addProperty("cancelled", false);
        b.addProperty("created", LocalDateTime.now().format(MINUTE));
        b.addProperty("seq", ++orderSeq);
        b.addProperty("orderNumber", (group ? "T" : "P") + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)
                + String.format("%04d", orderSeq));
        b.addProperty("mobilePhone", mobilePhone);
        bookings.add(b);
        return b;
    }

    private JsonElement insertBookingPersonal(Params p) throws Refusal {
        JsonObject u = user(p);
        LocalDate day = bookingDate(p.required("visitDate"));
        String mobilePhone = p.required("mobilePhone");
        int peerCount = p.integer("peerCount", 0);
        if (peerCount < 0 || peerCount > 2) {
            throw new Refusal(BAD_PARAM, "同行人数应为0至2人");
        }
        checkPlaces(day, 1 + peerCount);
        JsonObject b = newBooking(u, day, 1 + peerCount, false, mobilePhone);
        b.addProperty("idCard", p.str("idCard").isEmpty() ? str(u, "idCard") : p.str("idCard"));
        b.addProperty("name", str(u, "name"));
        b.addProperty("peerCount", peerCount);
        b.addProperty("personName1", peerCount >= 1 ? p.str("personName1") : "");
        b.addProperty("personIdCard1", peerCount >= 1 ? p.str("personIdCard1") : "");
        b.addProperty("personName2", peerCount >= 2 ? p.str("personName2") : "");
        b.addProperty("personIdCard2", peerCount >= 2 ? p.str("personIdCard2") : "");
        return new JsonPrimitive(true);
    }

    private JsonElement insertBookingGroup(Params p) throws Refusal {
        JsonObject u = user(p);
        LocalDate day = bookingDate(p.required("bookingDate"));
        String unitName = p.required("unitName");
        int count = p.integer("bookingNum", 0);
        if (count <= 0) {
            throw new Refusal(BAD_PARAM, "请填写参观人数");
        }
        String linkMan = p.required("linkMan");
        String mobilePhone = p.required("mobilePhone");
        JsonArray demands = new JsonArray();
        for (String guid : p.str("strGroupTourGuid").split(",")) {
            if (guid.trim().isEmpty()) {
                continue;
            }
            JsonObject code = findOrNull(codes, "guid", guid.trim());
            if (code == null || code.get("sys_type").getAsInt() != 6) {
                throw new Refusal(NOT_FOUND, "参观需求不存在");
            }
            demands.add(codeJson(code));
        }
        checkPlaces(day, count);
        JsonObject b = newBooking(u, day, count, true, mobilePhone);
        b.addProperty("unitName", unitName);
        b.addProperty("contacts", linkMan);
        b.addProperty("officePhone", p.str("officePhone"));
        b.add("groupTourList", demands);
        return new JsonPrimitive(true);
    }

    private String bookingState(JsonObject b) {
        if (b.get("cancelled").getAsBoolean()) {
            return "已取消";
        }
        if (LocalDate.parse(str(b, "date"), DAY).isBefore(LocalDate.now())) {
            return "已过期";
        }
        return b.get("group").getAsBoolean() ? "待审核" : "未使用";
    }

    private JsonObject bookingItem(JsonObject b) {
        boolean group = b.get("group").getAsBoolean();
        String state = bookingState(b);
        JsonObject out = new JsonObject();
        out.addProperty("guid", str(b, "guid"));
        out.addProperty("strOrderNumber", str(b, "orderNumber"));
        out.addProperty("numTicketType", group ? "团体票" : "个人票");
        out.addProperty("ticketType", group ? "团体票" : "个人票");
        out.addProperty("viewState", state);
        out.addProperty("state", state);
        out.addProperty("numBookingNumber", b.get("count").getAsInt());
        out.addProperty("dateVisitDate", str(b, "date"));
        out.addProperty("visitDate", str(b, "date"));
        out.addProperty("bookingDate", str(b, "date"));
        out.addProperty("applyDate", str(b, "created"));
        out.addProperty("mobilePhone", str(b, "mobilePhone"));
        out.addProperty("userId", str(b, "userGuid"));
        return out;
    }

    private JsonElement bookingDetail(JsonObject b) {
        JsonObject out = bookingItem(b);
        if (b.get("group").getAsBoolean()) {
            out.addProperty("unitName", str(b, "unitName"));
            out.addProperty("bookingNum", b.get("count").getAsInt());
            out.addProperty("contacts", str(b, "contacts"));
            out.addProperty("officePhone", str(b, "officePhone"));
            out.add("groupTourList", b.get("groupTourList").deepCopy());
        } else {
            int peers = b.get("peerCount").getAsInt();
            boolean open = "未使用".equals(bookingState(b));
            out.addProperty("name", str(b, "name"));
            out.addProperty("idCard", str(b, "idCard"));
            out.addProperty("peerCount", peers);
            for (String k : new String[]{"personName1", "personIdCard1", "personName2", "personIdCard2"}) {
                out.addProperty(k, str(b, k));
            }
            // 1 = ticket not collected yet; no staff collects tickets here, so every open ticket is 1.
            out.addProperty("ticketState", open ? 1 : 0);
            if (peers >= 1) {
                out.addProperty("ticketState1", open ? 1 : 0);
            }
            if (peers >= 2) {
                out.addProperty("ticketState2", open ? 1 : 0);
            }
        }
        return out;
    }

    private JsonObject findBooking(String guid) throws Refusal {
        return find(bookings, "guid", guid, "预约不存在");
    }

    private JsonElement myBookings(Params p) throws Refusal {
        JsonObject u = user(p);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject b : bookings) {
            if (str(b, "userGuid").equals(str(u, "guid"))) {
                mine.add(0, bookingItem(b));
            }
        }
        return page(mine, p);
    }

    private JsonElement cancelBooking(Params p) throws Refusal {
        JsonObject u = user(p);
        JsonObject b = findBooking(p.required("guid"));
        if (!str(b, "userGuid").equals(str(u, "guid"))) {
            throw new Refusal(NOT_FOUND, "预约不存在");
        }
        String state = bookingState(b);
        if ("已取消".equals(state)) {
            throw new Refusal(CONFLICT, "该预约已取消");
        }
        if ("已过期".equals(state)) {
            throw new Refusal(CLOSED, "该预约已过期，不能取消");
        }
        b.addProperty("cancelled", true);
        return new JsonPrimitive(true);
    }

    // ------------------------------------------------------------------ activities

    private static LocalDate day(String value) {
        return value.length() < 10 ? null : LocalDate.parse(value.substring(0, 10), DAY);
    }

    private JsonObject activityJson(JsonObject a, JsonObject signUp) {
        JsonObject out = new JsonObject();
        String[][] names = {
                {"guid", null}, {"activity_name", null}, {"cover_url", null},
                {"release_time", "dateReleaseTime"}, {"conditions", "strConditions"}, {"organizer", "strOrganizer"},
                {"activitydate_start", "dateActivityDateStart"}, {"activitydate_end", "dateActivityDateEnd"},
                {"signdate_start", "dateSignDateStart"}, {"signdate_end", "dateSignDateEnd"},
                {"activityLocation", "strActivityLocation"}};
        for (String[] n : names) {
            out.addProperty(n[0], str(a, n[0]));
            if (n[1] != null) {
                out.addProperty(n[1], str(a, n[0]));
            }
        }
        out.addProperty("activity_guid", str(a, "guid"));
        out.addProperty("activity_cost", a.get("activity_cost").getAsInt());
        out.add("activityTime", a.get("activityTime").deepCopy());
        out.addProperty("isSignUp", signUp != null);
        if (signUp != null) {
            out.add("hadSignUp", signUpJson(a, signUp));
        }
        return out;
    }

    private JsonObject signUpJson(JsonObject a, JsonObject s) {
        boolean cancelled = s.get("cancelled").getAsBoolean();
        LocalDate end = day(str(a, "activitydate_end"));
        boolean ended = end != null && end.isBefore(LocalDate.now());
        JsonObject slot = findOrNull(a.getAsJsonArray("activityTime"), "guid", str(s, "timeGuid"));
        JsonObject out = new JsonObject();
        out.addProperty("strGuid", str(s, "guid"));
        out.addProperty("strTimeGuid", str(s, "timeGuid"));
        out.addProperty("viewTime", slot == null ? "" : str(slot, "time"));
        out.addProperty("strUserName", str(s, "name"));
        out.addProperty("strUserTelephone", str(s, "phone"));
        out.addProperty("strUserId", str(s, "idCard"));
        out.addProperty("numWithPerson", s.get("numWithPerson").getAsInt());
        out.addProperty("dateSignTime", str(s, "created"));
        // Signed in (2) once the sign-in desk opens the QR code's activitySignIn URL.
        boolean signedIn = s.get("signedIn").getAsBoolean();
        out.addProperty("numSignStatus", signedIn ? 2 : 1);
        out.addProperty("viewSignStatus", signedIn ? "已签到" : "未签到");
        out.addProperty("numCancelStatus", cancelled ? 2 : 1);
        out.addProperty("numStatus", ended ? 3 : 2);
        out.addProperty("viewStatus", cancelled ? "重新报名" : signedIn ? "已签到" : ended ? "活动已结束" : "取消报名");
        return out;
    }

    /** The user's latest sign-up for the activity (cancelled or not), or null. */
    private JsonObject signUpOf(JsonObject u, String activityGuid) {
        return recordOf(signUps, u, "activityGuid", activityGuid);
    }

    /** The user's record among {@code records} whose {@code key} is {@code value}, or null (also with no user). */
    private JsonObject recordOf(List<JsonObject> records, JsonObject u, String key, String value) {
        if (u == null) {
            return null;
        }
        for (JsonObject r : records) {
            if (str(r, "userGuid").equals(str(u, "guid")) && str(r, key).equals(value)) {
                return r;
            }
        }
        return null;
    }

    private JsonElement activityList(Params p) {
        String q = p.str("queryParam");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : newestFirst(activities, "release_time")) {
            if (str(a, "activity_name").contains(q)) {
                out.add(activityJson(a, null));
            }
        }
        return page(out, p);
    }

    private JsonElement activityInfo(Params p) throws Refusal {
        JsonObject a = find(activities, "guid", p.required("guid"), "活动不存在");
        return activityJson(a, signUpOf(userOrNull(p), str(a, "guid")));
    }

    private JsonElement addActivityUser(Params p) throws Refusal {
        JsonObject u = user(p);
        JsonObject a = find(activities, "guid", p.required("associated_guid"), "活动不存在");
        JsonObject slot = findOrNull(a.getAsJsonArray("activityTime"), "guid", p.required("activityTime"));
        if (slot == null) {
            throw new Refusal(NOT_FOUND, "活动场次不存在");
        }
        LocalDate today = LocalDate.now();
        LocalDate start = day(str(a, "signdate_start"));
        LocalDate end = day(str(a, "signdate_end"));
        if (start != null && today.isBefore(start)) {
            throw new Refusal(CLOSED, "报名未开始");
        }
        if (end != null && today.isAfter(end)) {
            throw new Refusal(CLOSED, "报名已截止");
        }
        JsonObject old = signUpOf(u, str(a, "guid"));
        if (old != null && !old.get("cancelled").getAsBoolean()) {
            throw new Refusal(CONFLICT, "您已报名该活动");
        }
        int withPerson = p.integer("numWithPerson", 0);
        if (withPerson < 0 || withPerson > 2) {
            throw new Refusal(BAD_PARAM, "同行人数应为0至2人");
        }
        int taken = 0;
        for (JsonObject s : signUps) {
            if (str(s, "timeGuid").equals(str(slot, "guid")) && !s.get("cancelled").getAsBoolean()) {
                taken += 1 + s.get("numWithPerson").getAsInt();
            }
        }
        int limit = Integer.parseInt(str(slot, "limitPersenal"));
        if (taken + 1 + withPerson > limit) {
            throw new Refusal(NO_PLACES, "该场次名额已满");
        }
        signUps.remove(old);
        JsonObject s = new JsonObject();
        s.addProperty("guid", newGuid());
        s.addProperty("userGuid", str(u, "guid"));
        s.addProperty("activityGuid", str(a, "guid"));
        s.addProperty("timeGuid", str(slot, "guid"));
        s.addProperty("name", p.str("user_name").isEmpty() ? str(u, "name") : p.str("user_name"));
        s.addProperty("phone", p.str("user_telephone"));
        s.addProperty("idCard", p.str("user_id").isEmpty() ? str(u, "idCard") : p.str("user_id"));
        s.addProperty("numWithPerson", withPerson);
        s.addProperty("cancelled", false);
        s.addProperty("signedIn", false);
        s.addProperty("created", LocalDateTime.now().format(MINUTE));
        signUps.add(0, s);
        return new JsonPrimitive(str(s, "guid"));
    }

    private JsonElement myActivities(Params p) throws Refusal {
        JsonObject u = user(p);
        String q = p.str("queryParam");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : signUps) {
            JsonObject a = findOrNull(activities, "guid", str(s, "activityGuid"));
            if (str(s, "userGuid").equals(str(u, "guid")) && a != null && str(a, "activity_name").contains(q)) {
                // A row is the sign-up record: guid is the record's (hadSignUp.strGuid), activity_guid the activity's.
                JsonObject row = activityJson(a, s);
                row.addProperty("guid", str(s, "guid"));
                out.add(row);
            }
        }
        return page(out, p);
    }

    private JsonElement cancelActivity(Params p) throws Refusal {
        JsonObject u = user(p);
        JsonObject s = findOrNull(signUps, "guid", p.required("guid"));
        if (s == null || !str(s, "userGuid").equals(str(u, "guid"))) {
            throw new Refusal(NOT_FOUND, "报名记录不存在");
        }
        if (s.get("cancelled").getAsBoolean()) {
            throw new Refusal(CONFLICT, "该报名已取消");
        }
        s.addProperty("cancelled", true);
        return new JsonPrimitive(true);
    }

    /** The sign-in desk opens the sign-up's QR code URL (a GET with the sign-up's guid, no token). */
    private JsonElement activitySignIn(Params p) throws Refusal {
        JsonObject s = find(signUps, "guid", p.required("guid"), "报名记录不存在");
        if (s.get("cancelled").getAsBoolean()) {
            throw new Refusal(CONFLICT, "该报名已取消");
        }
        s.addProperty("signedIn", true);
        return new JsonPrimitive(true);
    }

    // ------------------------------------------------------------------ exhibits and codes

    private JsonObject codeJson(JsonObject c) {
        JsonObject out = new JsonObject();
        out.addProperty("guid", str(c, "guid"));
        out.addProperty("sys_name", str(c, "sys_name"));
        out.addProperty("sys_code", str(c, "sys_code"));
        out.addProperty("sys_type", c.get("sys_type").getAsInt());
        out.addProperty("taborder", c.get("taborder").getAsInt());
        out.addProperty("note", "");
        out.addProperty("parent_guid", "");
        out.addProperty("strGuid", str(c, "guid"));
        out.addProperty("strSysName", str(c, "sys_name"));
        out.addProperty("strSysCode", str(c, "sys_code"));
        return out;
    }

    private JsonElement systemCodes(Params p) throws Refusal {
        int type = p.integer("sys_type", -1);
        if (type < 0) {
            throw new Refusal(BAD_PARAM, "缺少参数sys_type");
        }
        int floor = p.integer("floor", 0);
        String key = type == 1 ? "mark_guid" : type == 2 ? "theme_guid" : null;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : codes) {
            if (c.get("sys_type").getAsInt() != type) {
                continue;
            }
            if (floor > 0 && key != null) {
                boolean used = false;
                for (JsonObject e : exhibits) {
                    used |= e.get("exhibits_floor").getAsInt() == floor && str(e, key).equals(str(c, "guid"));
                }
                if (!used) {
                    continue;
                }
            }
            found.add(c);
        }
        found.sort(Comparator.comparingInt(c -> c.get("taborder").getAsInt()));
        JsonArray out = new JsonArray();
        for (JsonObject c : found) {
            out.add(codeJson(c));
        }
        return out;
    }

    private String codeName(String guid) {
        JsonObject c = findOrNull(codes, "guid", guid);
        return c == null ? "" : str(c, "sys_name");
    }

    private JsonObject exhibitJson(JsonObject e) {
        JsonObject out = e.deepCopy();
        out.addProperty("mark_name", codeName(str(e, "mark_guid")));
        out.addProperty("theme_name", codeName(str(e, "theme_guid")));
        for (JsonElement v : out.getAsJsonArray("videoList")) {
            JsonObject m = v.getAsJsonObject();
            m.addProperty("strDownLoadUrl", baseUrl + str(m, "strDownLoadUrl"));
        }
        return out;
    }

    private JsonElement exhibitsList(Params p) {
        int floor = p.integer("floor", 0);
        String tip = p.str("tip");
        String theme = p.str("theme");
        String name = p.str("name");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : exhibits) {
            if ((floor <= 0 || e.get("exhibits_floor").getAsInt() == floor)
                    && (tip.isEmpty() || str(e, "mark_guid").equals(tip))
                    && (theme.isEmpty() || str(e, "theme_guid").equals(theme))
                    && str(e, "exhibits_name").contains(name)) {
                out.add(exhibitJson(e));
            }
        }
        return page(out, p);
    }

    // ------------------------------------------------------------------ news, knowledge, notices

    private JsonElement newsList(Params p) {
        String q = p.str("queryParam");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : newestFirst(news, "dateReleaseTime")) {
            if (str(n, "strNewsName").contains(q)) {
                JsonObject o = n.deepCopy();
                o.remove("content");
                out.add(o);
            }
        }
        return page(out, p);
    }

    private JsonElement knowledgeList(Params p) {
        String q = p.str("queryParam");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject k : newestFirst(knowledge, "dateReleaseTime")) {
            if (!str(k, "knowledgeTitle").contains(q)) {
                continue;
            }
            JsonObject o = new JsonObject();
            for (String f : new String[]{"guid", "knowledgeTitle", "picture_url", "dateReleaseTime", "classificationName"}) {
                o.addProperty(f, str(k, f));
            }
            o.addProperty("notice", html(str(k, "content")));
            JsonArray points = new JsonArray();
            for (JsonElement name : k.getAsJsonArray("points")) {
                points.add(obj("pointName", name.getAsString()));
            }
            o.add("pointNameList", points);
            out.add(o);
        }
        return page(out, p);
    }

    private JsonObject noticeJson(JsonObject n) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"guid", "notice_name", "picture_url", "release_time"}) {
            o.addProperty(f, str(n, f));
        }
        o.addProperty("notice", html(str(n, "content")));
        o.addProperty("accept_type", str(n, "toUser").isEmpty() ? "1" : "2");
        return o;
    }

    private List<JsonObject> myNotices(JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : newestFirst(notices, "release_time")) {
            String to = str(n, "toUser");
            if ((to.isEmpty() || to.equals(str(u, "guid")))
                    && !deletedNotices.contains(str(u, "guid") + "|" + str(n, "guid"))) {
                out.add(n);
            }
        }
        return out;
    }

    private JsonElement noticeList(Params p) throws Refusal {
        List<JsonObject> source;
        if (p.integer("ifIsMine", 1) == 2) {
            source = myNotices(user(p));
        } else {
            source = new ArrayList<>();
            for (JsonObject n : newestFirst(notices, "release_time")) {
                if (str(n, "toUser").isEmpty()) {
                    source.add(n);
                }
            }
        }
        String q = p.str("queryParam");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : source) {
            if (str(n, "notice_name").contains(q)) {
                out.add(noticeJson(n));
            }
        }
        return page(out, p);
    }

    private JsonElement deleteMyNotice(Params p) throws Refusal {
        JsonObject u = user(p);
        String guid = p.required("guid");
        if (findOrNull(myNotices(u), "guid", guid) == null) {
            throw new Refusal(NOT_FOUND, "通知不存在");
        }
        deletedNotices.add(str(u, "guid") + "|" + guid);
        return new JsonPrimitive(true);
    }

    // ------------------------------------------------------------------ questionnaires

    private JsonObject answerOf(JsonObject u, String questionnaireGuid) {
        return recordOf(answers, u, "questionnaireGuid", questionnaireGuid);
    }

    private JsonElement questionnaireList(Params p) {
        JsonObject u = userOrNull(p);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : newestFirst(questionnaires, "release_time")) {
            JsonObject a = answerOf(u, str(q, "guid"));
            JsonObject o = new JsonObject();
            for (String f : new String[]{"guid", "questionnaire_name", "cover_url", "release_time"}) {
                o.addProperty(f, str(q, f));
            }
            o.addProperty("if_done", a != null);
            o.addProperty("userinfo_guid", a == null ? "" : str(a, "guid"));
            out.add(o);
        }
        return page(out, p);
    }

    /** The questionnaire's questions, options ticked (is_select 1) where the set holds their guid. */
    private List<JsonObject> questions(JsonObject q, Set<String> selected) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : q.getAsJsonArray("questions")) {
            JsonObject question = e.getAsJsonObject().deepCopy();
            question.addProperty("questionnaire_guid", str(q, "guid"));
            for (JsonElement o : question.getAsJsonArray("options")) {
                JsonObject option = o.getAsJsonObject();
                option.addProperty("questionnaire_question_guid", str(question, "guid"));
                option.addProperty("is_select", selected.contains(str(option, "guid")) ? 1 : 0);
            }
            out.add(question);
        }
        return out;
    }

    private JsonElement questionList(Params p) throws Refusal {
        JsonObject q = find(questionnaires, "guid", p.required("questionnaire_guid"), "问卷不存在");
        return page(questions(q, new HashSet<String>()), p);
    }

    private JsonElement answeredList(Params p) throws Refusal {
        JsonObject u = user(p);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : answers) {
            JsonObject q = findOrNull(questionnaires, "guid", str(a, "questionnaireGuid"));
            if (q == null || !str(a, "userGuid").equals(str(u, "guid"))) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("guid", str(a, "guid"));
            o.addProperty("userinfo_guid", str(a, "guid"));
            o.addProperty("questionnaire_name", str(q, "questionnaire_name"));
            o.addProperty("cover_url", str(q, "cover_url"));
            o.addProperty("release_time", str(q, "release_time"));
            o.addProperty("if_done", true);
            out.add(o);
        }
        return page(out, p);
    }

    private JsonElement viewAnswer(Params p) throws Refusal {
        JsonObject a = find(answers, "guid", p.required("userinfo_guid"), "答卷不存在");
        JsonObject q = find(questionnaires, "guid", str(a, "questionnaireGuid"), "问卷不存在");
        Set<String> selected = new HashSet<>();
        for (JsonElement e : a.getAsJsonArray("selected")) {
            selected.add(e.getAsString());
        }
        JsonObject o = new JsonObject();
        o.addProperty("questionnaire_name", str(q, "questionnaire_name"));
        o.addProperty("release_time", str(q, "release_time"));
        o.addProperty("state", "已提交");
        JsonArray qs = new JsonArray();
        for (JsonObject question : questions(q, selected)) {
            qs.add(question);
        }
        o.add("questions", qs);
        JsonArray out = new JsonArray();
        out.add(o);
        return out;
    }

    private JsonElement addUserAnswer(Params p) throws Refusal {
        JsonObject u = user(p);
        JsonObject commit;
        try {
            commit = new JsonParser().parse(p.required("questionJson")).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new Refusal(BAD_PARAM, "答卷格式不正确");
        }
        JsonObject q = find(questionnaires, "guid", str(commit, "questionNaireGuid"), "问卷不存在");
        if (answerOf(u, str(q, "guid")) != null) {
            throw new Refusal(CONFLICT, "您已提交过该问卷");
        }
        JsonArray selected = new JsonArray();
        JsonArray sent = commit.has("questions") && commit.get("questions").isJsonArray()
                ? commit.getAsJsonArray("questions") : new JsonArray();
        for (JsonElement e : sent) {
            JsonObject answer = e.getAsJsonObject();
            JsonObject question = findOrNull(q.getAsJsonArray("questions"), "guid", str(answer, "questionGuid"));
            if (question == null) {
                throw new Refusal(BAD_PARAM, "题目不属于该问卷");
            }
            if (!answer.has("option") || !answer.get("option").isJsonArray()) {
                continue;
            }
            for (JsonElement o : answer.getAsJsonArray("option")) {
                String guid = str(o.getAsJsonObject(), "guid");
                if (findOrNull(question.getAsJsonArray("options"), "guid", guid) == null) {
                    throw new Refusal(BAD_PARAM, "选项不属于该题目");
                }
                selected.add(guid);
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("guid", newGuid());
        a.addProperty("userGuid", str(u, "guid"));
        a.addProperty("questionnaireGuid", str(q, "guid"));
        a.add("selected", selected);
        answers.add(0, a);
        return new JsonPrimitive(str(a, "guid"));
    }

    // ------------------------------------------------------------------ theater, version, volunteers

    private JsonObject movieJson(JsonObject m, boolean detail) {
        JsonObject out = new JsonObject();
        for (String f : new String[]{"guid", "strMovieName", "picture_url", "dateShowTime", "strMovieLength", "strField"}) {
            out.addProperty(f, str(m, f));
        }
        JsonObject cinema = findOrNull(cinemas, "numCinameType", String.valueOf(m.get("type").getAsInt()));
        out.addProperty("strCinamePosition", cinema == null ? "" : str(cinema, "strCinamePosition"));
        out.addProperty("dateOpenTime", cinema == null ? "" : str(cinema, "dateOpenTime"));
        out.addProperty("ticketPriceInfo", cinema == null ? "" : str(cinema, "ticketPriceInfo"));
        if (detail) {
            JsonArray trailers = m.getAsJsonArray("movieList").deepCopy();
            for (JsonElement t : trailers) {
                t.getAsJsonObject().addProperty("downloadUrl", baseUrl + str(t.getAsJsonObject(), "downloadUrl"));
            }
            out.add("movieList", trailers);
            out.add("pictureList", m.get("pictureList").deepCopy());
        }
        return out;
    }

    private JsonElement movieList(Params p) throws Refusal {
        int type = p.integer("type", -1);
        if (type < 0) {
            throw new Refusal(BAD_PARAM, "缺少参数type");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : movies) {
            if (m.get("type").getAsInt() == type) {
                out.add(movieJson(m, false));
            }
        }
        return page(out, p);
    }

    private JsonElement version() {
        JsonObject out = current.getAsJsonObject("version").deepCopy();
        out.addProperty("url", baseUrl + str(out, "url"));
        return out;
    }

    private JsonElement insertVolunteer(Params p) throws Refusal {
        JsonObject u = user(p);
        if (findOrNull(volunteers, "userGuid", str(u, "guid")) != null) {
            throw new Refusal(CONFLICT, "您已提交过志愿者申请");
        }
        String name = p.required("strVolunteerName");
        String sex = sexLabel(p.str("numSex"));
        String fileGuid = p.str("strFileGuid");
        String picture = fileGuid.isEmpty() ? "" : uploadPath(fileGuid);
        JsonObject v = new JsonObject();
        v.addProperty("guid", newGuid());
        v.addProperty("userGuid", str(u, "guid"));
        v.addProperty("strVolunteerName", name);
        v.addProperty("numSex", sex);
        v.addProperty("strPictureAddress", picture);
        for (String f : new String[]{"strIdentityType", "dateBirthDate", "strPoliticalStatus", "strCollege", "strMajor",
                "strEducation", "strWorkUnit", "strJoinIn", "strSpeciality", "age"}) {
            v.addProperty(f, p.str(f));
        }
        volunteers.add(v);
        return new JsonPrimitive(true);
    }

    private JsonElement volunteerInfo(Params p) throws Refusal {
        JsonObject u = user(p);
        JsonObject v = findOrNull(volunteers, "userGuid", str(u, "guid"));
        if (v == null) {
            return obj("guid", "");
        }
        JsonObject out = v.deepCopy();
        out.remove("userGuid");
        return out;
    }

    // ------------------------------------------------------------------ pages and files

    /** The stored text of the item that type and guid name, as an HTML page; null when there is none. */
    String h5Page(String type, String guid) {
        JsonObject item;
        String title;
        String body;
        switch (type) {
            case "1":
            case "9":
                item = findOrNull(exhibits, "guid", guid);
                if (item == null) {
                    return null;
                }
                title = str(item, "exhibits_name");
                if ("1".equals(type)) {
                    body = html(str(item, "note"));
                } else {
                    StringBuilder sb = new StringBuilder();
                    for (JsonElement e : item.getAsJsonArray("expandList")) {
                        JsonObject k = e.getAsJsonObject();
                        sb.append("<h4>").append(escape(str(k, "strEknowTitle"))).append("</h4>")
                                .append(html(str(k, "strEkonwContent")));
                    }
                    body = sb.toString();
                }
                break;
            case "2":
                return contentPage(movies, guid, "strMovieName");
            case "3":
                return contentPage(knowledge, guid, "knowledgeTitle");
            case "4":
                return contentPage(notices, guid, "notice_name");
            case "5":
                return contentPage(news, guid, "strNewsName");
            case "6":
                title = "关于我们";
                body = html(str(current.getAsJsonObject("aboutUs"), "aboutus"));
                break;
            case "7":
                title = "联系我们";
                body = html(str(current.getAsJsonObject("aboutUs"), "contact"));
                break;
            default:
                return null;
        }
        return htmlPage(title, body);
    }

    /** The page of the item of {@code items} with that guid: its title under {@code titleKey}, its "content". */
    private static String contentPage(List<JsonObject> items, String guid, String titleKey) {
        JsonObject item = findOrNull(items, "guid", guid);
        return item == null ? null : htmlPage(str(item, titleKey), html(str(item, "content")));
    }

    private static String htmlPage(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + escape(title) + "</title></head>\n<body>" + body + "</body></html>\n";
    }

    /** An uploaded file, or a placeholder for a file path the seed names; null for any other path. */
    Served file(String path) {
        Served upload = uploads.get(path);
        if (upload != null) {
            return upload;
        }
        if (!seedFiles.contains(path)) {
            return null;
        }
        if (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg")) {
            return new Served(Placeholder.png(), "image/png");
        }
        String type = path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".mp3") ? "audio/mpeg"
                : "application/vnd.android.package-archive";
        return new Served(("placeholder " + path).getBytes(java.nio.charset.StandardCharsets.UTF_8), type);
    }

    // ------------------------------------------------------------------ helpers

    private void collectFiles(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                collectFiles(entry.getValue());
            }
        } else if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                collectFiles(item);
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (FILE_PATH.matcher(s).matches()) {
                seedFiles.add(s.startsWith("/") ? s : "/" + s);
            }
        }
    }

    /** A copy of the seed with every {today+N} turned into that day's date. */
    private static JsonElement resolveDates(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                out.add(entry.getKey(), resolveDates(entry.getValue()));
            }
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                out.add(resolveDates(item));
            }
            return out;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = TODAY.matcher(e.getAsString());
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                int days = m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", ""));
                m.appendReplacement(sb, LocalDate.now().plusDays(days).format(DAY));
            }
            m.appendTail(sb);
            return new JsonPrimitive(sb.toString());
        }
        return e.deepCopy();
    }

    private static List<JsonObject> list(JsonObject data, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> items, String dateKey) {
        List<JsonObject> out = new ArrayList<>(items);
        out.sort((a, b) -> str(b, dateKey).compareTo(str(a, dateKey)));
        return out;
    }

    /** Page {@code page} (1-based) of {@code row} items; [] past the end. */
    private static JsonArray page(List<JsonObject> items, Params p) {
        int page = Math.max(1, p.integer("page", 1));
        int row = p.integer("row", 10);
        if (row <= 0) {
            row = 10;
        }
        JsonArray out = new JsonArray();
        long from = (long) (page - 1) * row;
        for (long i = from; i < items.size() && i < from + row; i++) {
            out.add(items.get((int) i).deepCopy());
        }
        return out;
    }

    private static JsonObject find(List<JsonObject> items, String key, String value, String missing) throws Refusal {
        JsonObject o = findOrNull(items, key, value);
        if (o == null) {
            throw new Refusal(NOT_FOUND, missing);
        }
        return o;
    }

    private static JsonObject findOrNull(Iterable<?> items, String key, String value) {
        for (Object item : items) {
            JsonObject o = item instanceof JsonObject ? (JsonObject) item : ((JsonElement) item).getAsJsonObject();
            if (str(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject obj(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static String newGuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Stored text as HTML: one paragraph a line. */
    private static String html(String text) {
        StringBuilder sb = new StringBuilder();
        for (String line : text.split("\n")) {
            sb.append("<p>").append(escape(line)).append("</p>");
        }
        return sb.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Request parameters: the query string and, for a POST, the form body. */
    static class Params {
        private final Map<String, String> values;

        Params(Map<String, String> values) {
            this.values = values;
        }

        /** The value, or "" when absent. */
        String str(String name) {
            String v = values.get(name);
            return v == null ? "" : v;
        }

        String required(String name) throws Refusal {
            String v = str(name);
            if (v.trim().isEmpty()) {
                throw new Refusal(BAD_PARAM, "缺少参数" + name);
            }
            return v;
        }

        int integer(String name, int absent) {
            String v = str(name).trim();
            if (v.isEmpty()) {
                return absent;
            }
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                return absent;
            }
        }
    }
}
