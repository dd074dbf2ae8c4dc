/*
 * Stub server: stand-in for the app's backend (MobileHttp.aspx) and the face-check service.
 * This file: the backend's state (in memory, seeded from seed.json) and its commands (Cmd=...).
 * Every answer is {"Code","Message","Data"}: 1 done, 0 refused, -1 not logged in or stale login, -2 bad parameter.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

final class Backend {

    /** One answer of the backend. */
    static final class Result {
        final int Code;
        final String Message;
        final Object Data;

        Result(int code, String message, Object data) {
            Code = code;
            Message = message;
            Data = data;
        }
    }

    /** A refusal found while checking a request; turned into its Result. */
    private static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class Answered {
        String answer;
        boolean lastTrue;
        int count, wrong;
    }

    private static final class VideoState {
        String process = "0";
        boolean finished;
    }

    private static final class Session {
        String id, subject;
        long begin, end;
        int actual, valid;
    }

    private static final class User {
        Seed.User seed;
        String password;                       // MD5 hex
        String loginId;                        // the latest login's LoginId, null before any login
        String lastTime;                       // time of the latest login
        Map<String, Answered> answers = new HashMap<>();
        Set<String> favs = new LinkedHashSet<>();
        Map<String, VideoState> videos = new HashMap<>();
        String chapterId = "", videoId = "", videoStartTime = "", lastProcessTime = "";
        Session open;
        List<Session> closed = new ArrayList<>();
        List<Map<String, Object>> exams = new ArrayList<>();
    }

    /** A course video with the chapter it belongs to. */
    private static final class VideoRef {
        Seed.Subject subject;
        Seed.CoChapter parent;
        Seed.Video video;
    }

    private final Seed seed;
    private final Map<String, User> usersById = new LinkedHashMap<>();
    private final Map<String, Seed.Subject> subjects = new LinkedHashMap<>();
    private final Map<String, Seed.Question> questions = new LinkedHashMap<>();
    private final Map<String, Seed.QuChapter> quChapters = new LinkedHashMap<>();
    private final Map<String, VideoRef> videos = new LinkedHashMap<>();
    private final byte[] updateFile;
    private final SecureRandom random = new SecureRandom();
    private int sessionCount;

    Backend(Seed seed) {
        this.seed = seed;
        long now = System.currentTimeMillis();
        for (Seed.Subject s : seed.Subjects) {
            subjects.put(s.Subject, s);
            for (Seed.QuChapter c : s.QuChapters) {
                quChapters.put(c.ChapterId, c);
                for (Seed.Question q : c.Questions) questions.put(q.QuId, q);
            }
            for (Seed.CoChapter c : s.CoChapters) {
                for (Seed.Video v : c.Videos) {
                    VideoRef ref = new VideoRef();
                    ref.subject = s;
                    ref.parent = c;
                    ref.video = v;
                    videos.put(v.VideoId, ref);
                }
            }
        }
        for (Seed.User su : seed.Users) {
            User u = new User();
            u.seed = su;
            u.password = su.Password;
            u.lastTime = su.LastTime == null ? "" : su.LastTime;
            for (Seed.Watch w : su.Watched) {
                VideoState state = new VideoState();
                state.process = w.VideoProcess;
                state.finished = w.Finished;
                u.videos.put(w.VideoId, state);
                u.chapterId = videos.get(w.VideoId).video.ChapterId;
                u.videoId = w.VideoId;
            }
            if (su.OpenSession != null) {
                u.open = newSession(su.OpenSession.Subject, now - su.OpenSession.BeginMinutesAgo * 60_000L);
            }
            usersById.put(su.UserId, u);
        }
        updateFile = buildUpdateFile(seed.Update);
    }

    // ---- what the HTTP side serves besides the commands ----

    synchronized boolean hasPhoto(String userName) {
        return userByName(userName) != null;
    }

    synchronized boolean hasImage(String path) {
        for (Seed.Question q : questions.values()) {
            if (path.equals(q.SourceFile)) return true;
        }
        return false;
    }

    /** The update file's bytes when name is its file name, else null. */
    byte[] updateFile(String name) {
        return seed.Update.FileName.equals(name) ? updateFile.clone() : null;
    }

    // ---- the commands ----

    /**
     * @param base  the server's address as the request reached it ("http://host:port/")
     * @param photo the uploaded file of a multipart request, or null
     */
    synchronized Result call(String cmd, Map<String, String> p, String base, byte[] photo) {
        try {
            switch (cmd == null ? "" : cmd) {
                case "StudentLogin": return login(p, base);
                case "StudentChangePwd": return changePassword(p);
                case "GetJsQuChapter": return quChapters(p);
                case "GetJsQuByChapterId": return byChapter(p, base);
                case "GetJsQuBySubject":
                case "GetJsQuByNotDo":
                case "GetJsQuByWrong":
                case "GetJsQuByFav": return quSet(cmd, p, base);
                case "GetJsExamQuInfo": return examPaper(p, base);
                case "JsExamQuUpload": return examUpload(p);
                case "JsQuAnswer": return answer(p);
                case "JsQuFavAdd":
                case "JsQuFavRemove":
                case "JsQuFavClear": return favourite(cmd, p);
                case "GetJsCoChapter": return coChapters(p);
                case "StsService": return stsToken();
                case "StartVideo":
                case "ProcessStudy":
                case "EndVideo": return video(cmd, p);
                case "BeginStudy": return beginStudy(p, photo);
                case "EndStudy": return endStudy(p, photo);
                case "ApkVersion": return apkVersion(base);
                default: return new Result(-2, "参数错误：未知的命令 " + cmd, null);
            }
        } catch (Refusal r) {
            return new Result(r.code, r.getMessage(), null);
        }
    }

    private Result login(Map<String, String> p, String base) throws Refusal {
        String userName = need(p, "UserName"), password = need(p, "Password"), loginId = need(p, "LoginId");
        User u = userByName(userName);
        if (u == null) return new Result(0, "用户不存在", null);
        if (!u.password.equalsIgnoreCase(password)) return new Result(0, "密码错误", null);
        String previous = u.lastTime;
        u.lastTime = now();
        u.loginId = loginId;

        Seed.User s = u.seed;
        Session open = u.open;
        Session last = u.closed.isEmpty() ? null : u.closed.get(u.closed.size() - 1);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("UserId", s.UserId);
        d.put("LoginId", loginId);
        d.put("StuNum", s.StuNum);
        d.put("Sex", s.Sex);
        d.put("IdCard", s.IdCard);
        d.put("Name", s.Name);
        d.put("InsId", s.InsId);
        d.put("LastTime", previous);
        d.put("Phone", s.Phone);
        d.put("TrainType", s.TrainType);
        d.put("StuImg", base + "photo/" + urlEncode(s.UserName) + ".png");
        d.put("ThisDayValidtime", todayValid(u));
        d.put("StudyState", open != null ? 1 : 0);
        d.put("StudyStartTime", open != null ? format(open.begin) : last != null ? format(last.begin) : "");
        d.put("StudyEndTime", open == null && last != null ? format(last.end) : "");
        d.put("SubjCode", open != null ? open.subject : "");
        d.put("Subject", open != null ? open.subject : "");
        d.put("StudyId", open != null ? open.id : "");
        d.put("LastProcessTime", u.lastProcessTime);
        d.put("ChapterId", u.chapterId);
        d.put("VideoId", u.videoId);
        d.put("VideoStartTime", u.videoStartTime);
        d.put("VideoProcess", u.videoId.isEmpty() ? "" : u.videos.get(u.videoId).process);
        return new Result(1, "登录成功", d);
    }

    private Result changePassword(Map<String, String> p) throws Refusal {
        User u = loggedIn(p);
        String oldPassword = need(p, "OldPassword"), newPassword = need(p, "NewPassword");
        if (!u.password.equalsIgnoreCase(oldPassword)) return new Result(0, "原密码错误", null);
        u.password = newPassword.toLowerCase(Locale.ROOT);
        return new Result(1, "修改成功", null);
    }

    private Result quChapters(Map<String, String> p) throws Refusal {
        caller(p);
        List<Object> list = new ArrayList<>();
        for (Seed.QuChapter c : subject(p).QuChapters) {
            list.add(map("ChapterId", c.ChapterId, "ChapterName", c.ChapterName,
                    "QuCount", String.valueOf(c.Questions.size())));
        }
        return new Result(1, "成功", list);
    }

    private Result byChapter(Map<String, String> p, String base) throws Refusal {
        User u = caller(p);
        Seed.QuChapter c = quChapters.get(need(p, "ChapterId"));
        if (c == null) throw new Refusal(-2, "参数错误：章节不存在");
        return new Result(1, "成功", page(c.Questions, p, u, base));
    }

    private Result quSet(String cmd, Map<String, String> p, String base) throws Refusal {
        User u = cmd.equals("GetJsQuBySubject") ? caller(p) : loggedIn(p);
        List<Seed.Question> set = new ArrayList<>();
        for (Seed.QuChapter c : subject(p).QuChapters) {
            for (Seed.Question q : c.Questions) {
                Answered a = u == null ? null : u.answers.get(q.QuId);
                boolean in;
                switch (cmd) {
                    case "GetJsQuByNotDo": in = a == null; break;
                    case "GetJsQuByWrong": in = a != null && !a.lastTrue; break;
                    case "GetJsQuByFav": in = u.favs.contains(q.QuId); break;
                    default: in = true;
                }
                if (in) set.add(q);
            }
        }
        return new Result(1, "成功", page(set, p, u, base));
    }

    private Result examPaper(Map<String, String> p, String base) throws Refusal {
        User u = caller(p);
        List<Seed.Question> paper = new ArrayList<>();
        for (String id : subject(p).Exam) paper.add(questions.get(id));
        return new Result(1, "成功", page(paper, new HashMap<String, String>(), u, base));
    }

    private Result examUpload(Map<String, String> p) throws Refusal {
        User u = loggedIn(p);
        Seed.Subject s = subject(p);
        int score = number(p, "Score", -1);
        if (score < 0) throw new Refusal(-2, "参数错误：Score");
        u.exams.add(map("Subject", s.Subject, "BeginTime", opt(p, "BeginTime"), "EndTime", opt(p, "EndTime"),
                "Score", score, "Ids", opt(p, "Ids"), "Answers", opt(p, "Answers"), "IsTrues", opt(p, "IsTrues")));
        return new Result(1, "交卷成功", null);
    }

    private Result answer(Map<String, String> p) throws Refusal {
        User u = loggedIn(p);
        String quId = need(p, "QuId");
        if (!questions.containsKey(quId)) return new Result(0, "题目不存在", null);
        Answered a = u.answers.get(quId);
        if (a == null) u.answers.put(quId, a = new Answered());
        a.answer = opt(p, "Answer");
        a.lastTrue = "1".equals(need(p, "IsTrue"));
        a.count++;
        if (!a.lastTrue) a.wrong++;
        return new Result(1, "提交成功", null);
    }

    private Result favourite(String cmd, Map<String, String> p) throws Refusal {
        User u = loggedIn(p);
        if (cmd.equals("JsQuFavClear")) {
            u.favs.clear();
            return new Result(1, "已清空收藏", null);
        }
        String quId = need(p, "QuId");
        if (!questions.containsKey(quId)) return new Result(0, "题目不存在", null);
        if (cmd.equals("JsQuFavAdd")) {
            return u.favs.add(quId) ? new Result(1, "收藏成功", null) : new Result(0, "该题已收藏", null);
        }
        return u.favs.remove(quId) ? new Result(1, "已取消收藏", null) : new Result(0, "该题未收藏", null);
    }

    private Result coChapters(Map<String, String> p) throws Refusal {
        User u = caller(p);
        Seed.Subject s = subject(p);
        List<Object> list = new ArrayList<>();
        for (Seed.CoChapter c : s.CoChapters) {
            List<Object> children = new ArrayList<>();
            for (Seed.Video v : c.Videos) {
                children.add(map("CourseId", s.CourseId, "ChapterId", v.ChapterId, "ChapterName", v.ChapterName,
                        "SubjCode", s.Subject, "Duration", v.Duration, "VideoId", v.VideoId,
                        "IsFinish", finished(u, v.VideoId) ? 1 : 0));
            }
            list.add(map("CourseId", s.CourseId, "ChapterId", c.ChapterId, "ChapterName", c.ChapterName,
                    "Child", children));
        }
        return new Result(1, "成功", list);
    }

    private Result stsToken() {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The token and keys are random hex, so Aliyun's services would reject them, unlike
        // credentials issued by Aliyun STS.
        return new Result(1, "成功", map("SecurityToken", randomHex(48), "AccessKeySecret", randomHex(20),
                "AccessKeyId", "STS." + randomHex(12),
                "Expiration", iso.format(new Date(System.currentTimeMillis() + 3_600_000L))));
    }

    /** StartVideo, ProcessStudy and EndVideo: the video must be a known one (and in the given chapter). */
    private Result video(String cmd, Map<String, String> p) throws Refusal {
        User u = loggedIn(p);
        VideoRef ref = videos.get(need(p, "VideoId"));
        String chapterId = opt(p, "ChapterId");
        if (ref == null || !(chapterId.isEmpty() || chapterId.equals(ref.video.ChapterId))) {
            throw new Refusal(-2, "参数错误：视频不存在");
        }
        String id = ref.video.VideoId;
        VideoState state = u.videos.get(id);
        if (state == null) u.videos.put(id, state = new VideoState());
        u.chapterId = ref.video.ChapterId;
        u.videoId = id;
        switch (cmd) {
            case "StartVideo":
                u.videoStartTime = now();
                return new Result(1, "成功", null);
            case "ProcessStudy":
                state.process = String.valueOf(number(p, "VideoProcess", 0));
                u.lastProcessTime = now();
                return new Result(1, "成功", null);
            default:
                state.finished = true;
                state.process = String.valueOf(ref.video.Duration * 1000L);
                return new Result(1, "成功", map("ParentId", ref.parent.ChapterId,
                        "ChapterId", ref.video.ChapterId, "VideoId", id));
        }
    }

    private Result beginStudy(Map<String, String> p, byte[] photo) throws Refusal {
        User u = loggedIn(p);
        Seed.Subject s = subject(p);
        if (photo == null) return new Result(0, "未上传照片", null);
        if (u.open != null) return new Result(0, "科目" + u.open.subject + "的学习尚未结束", null);
        u.open = newSession(s.Subject, System.currentTimeMillis());
        for (Seed.CoChapter c : s.CoChapters) {
            for (Seed.Video v : c.Videos) {
                if (!finished(u, v.VideoId)) {
                    return new Result(1, "开始学习", map("ParentId", c.ChapterId, "ChapterId", v.ChapterId,
                            "VideoId", v.VideoId));
                }
            }
        }
        return new Result(1, "开始学习", map("ParentId", "", "ChapterId", "", "VideoId", ""));
    }

    /** Closes the session: ActualTime is its length in whole minutes, ValidTime that within today's limit. */
    private Result endStudy(Map<String, String> p, byte[] photo) throws Refusal {
        User u = loggedIn(p);
        if (photo == null) return new Result(0, "未上传照片", null);
        Session s = u.open;
        if (s == null) return new Result(0, "当前没有进行中的学习", null);
        int before = todayValid(u);
        s.end = System.currentTimeMillis();
        s.actual = (int) ((s.end - s.begin) / 60_000L);
        s.valid = Math.min(s.actual, Math.max(0, seed.DailyValidLimit - before));
        u.open = null;
        u.closed.add(s);
        return new Result(1, "结束学习", map("ActualTime", s.actual, "ValidTime", s.valid,
                "ThisDayValidTime", before + s.valid));
    }

    private Result apkVersion(String base) {
        return new Result(1, "成功", map("Version", seed.Update.Version, "Md5", md5Hex(updateFile),
                "Url", base + "download/" + seed.Update.FileName, "Size", updateFile.length));
    }

    // ---- checks and helpers ----

    /** The logged-in caller, or null for a guest (no UserId); a stale or unknown login is refused. */
    private User caller(Map<String, String> p) throws Refusal {
        String userId = opt(p, "UserId");
        if (userId.isEmpty() || userId.equals("null")) return null;   // NetHelper sends a null id as "null"
        User u = usersById.get(userId);
        if (u == null || u.loginId == null) throw new Refusal(-1, "请先登录");
        if (!u.loginId.equals(opt(p, "LoginId"))) throw new Refusal(-1, "账号已在其他设备登录，请重新登录");
        return u;
    }

    private User loggedIn(Map<String, String> p) throws Refusal {
        User u = caller(p);
        if (u == null) throw new Refusal(-1, "请先登录");
        return u;
    }

    private Seed.Subject subject(Map<String, String> p) throws Refusal {
        Seed.Subject s = subjects.get(need(p, "Subject"));
        if (s == null) throw new Refusal(-2, "参数错误：科目不存在");
        return s;
    }

    private User userByName(String userName) {
        for (User u : usersById.values()) {
            if (u.seed.UserName.equals(userName)) return u;
        }
        return null;
    }

    /** One page (PageSize, CurrentPage from 1; no or non-positive PageSize: all) of questions as the app's Data. */
    private List<Object> page(List<Seed.Question> set, Map<String, String> p, User u, String base) throws Refusal {
        int size = number(p, "PageSize", 0), current = Math.max(1, number(p, "CurrentPage", 1));
        int from = size <= 0 ? 0 : Math.min(set.size(), (current - 1) * size);
        int to = size <= 0 ? set.size() : Math.min(set.size(), from + size);
        List<Object> list = new ArrayList<>();
        for (int i = from; i < to; i++) {
            Seed.Question q = set.get(i);
            Answered a = u == null ? null : u.answers.get(q.QuId);
            List<String> right = Arrays.asList(q.Right.split(","));
            List<Object> answers = new ArrayList<>();
            for (int k = 0; k < q.Options.size(); k++) {
                String no = String.valueOf((char) ('A' + k));
                answers.add(map("QuId", q.QuId, "AnsNo", no, "AnsContent", q.Options.get(k),
                        "AnsIsTrue", right.contains(no) ? 1 : 0));
            }
            list.add(map("QuNo", i + 1, "ID", q.QuId, "QuId", q.QuId, "QuType", q.QuType,
                    "QuContent", q.QuContent, "SourceFile", q.SourceFile.isEmpty() ? "" : base + q.SourceFile,
                    "Analyse", q.Analyse, "AnsNum", a == null ? 0 : a.count, "WrongNum", a == null ? 0 : a.wrong,
                    "IsFav", u != null && u.favs.contains(q.QuId) ? 1 : 0, "Answer", answers));
        }
        return list;
    }

    private static boolean finished(User u, String videoId) {
        VideoState state = u == null ? null : u.videos.get(videoId);
        return state != null && state.finished;
    }

    /** Valid study minutes of the sessions closed today. */
    private static int todayValid(User u) {
        String today = format(System.currentTimeMillis()).substring(0, 10);
        int sum = 0;
        for (Session s : u.closed) {
            if (format(s.end).startsWith(today)) sum += s.valid;
        }
        return sum;
    }

    private Session newSession(String subject, long begin) {
        Session s = new Session();
        s.id = String.valueOf(++sessionCount);
        s.subject = subject;
        s.begin = begin;
        return s;
    }

    private static String need(Map<String, String> p, String name) throws Refusal {
        String v = opt(p, name);
        if (v.isEmpty()) throw new Refusal(-2, "参数错误：缺少" + name);
        return v;
    }

    private static String opt(Map<String, String> p, String name) {
        String v = p.get(name);
        return v == null ? "" : v.trim();
    }

    private static int number(Map<String, String> p, String name, int absent) throws Refusal {
        String v = opt(p, name);
        if (v.isEmpty()) return absent;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new Refusal(-2, "参数错误：" + name);
        }
    }

    /** A JSON object with its keys in the given order: map("Name", value, ...). */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static String now() {
        return format(System.currentTimeMillis());
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    static String md5Hex(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The update file: its description, then filler up to the seed's size (not an installable package). */
    private static byte[] buildUpdateFile(Seed.Update update) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] text = ("update file, version " + update.Version + "\n" + update.Description + "\n")
                .getBytes(StandardCharsets.UTF_8);
        out.write(text, 0, text.length);
        for (int i = text.length; i < update.Size; i++) out.write('.');
        return out.toByteArray();
    }
}
