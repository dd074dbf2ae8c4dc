/*
 * Builds query-string URLs for a remote command endpoint and fetches them, mostly with a blocking
 * GET that returns the response body as a string, or null on failure. Each API method starts from
 * getIp(), which picks one of two base addresses by the stored area. It then appends a Cmd name
 * and '&Name=value' pairs, percent-encoded by enc, and passes the result to readHttpString; a few
 * only return the URL. getRequest instead sends through a shared OkHttp client, which exists only
 * after getInstance has run once. downPicture fetches an image and decodes it into a Bitmap.
 */
package cn.pelveno.flex_xn.jpeducation.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.pelveno.flex_xn.jpeducation.application.JPEApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class NetHelper {

    /**
     * Timeouts in seconds, applied to the OkHttp client only; readHttpString and downPicture use
     * HttpURLConnection with their own settings.
     */
    private static final int CONNECTTIMEOUT = 10;
    private static final int READTIMEOUT = 10;
    private static final int WRITETIMEOUT = 10;

    /**
     * volatile so that a thread reading a non-null instance also sees the fully constructed
     * object, which the double-checked locking in getInstance depends on.
     */
    private static volatile NetHelper instance;
    /**
     * Static, but assigned in the private constructor, so it stays null until the first
     * getInstance call; getInstance builds at most one instance, so it is set once.
     */
    private static OkHttpClient okHttpClient;

    /**
     * Each base address ends in 'Cmd=' so a command name can be appended directly. These fields
     * are public and non-final, and getIp reads IP1 and IP2 on every call, so reassigning them
     * takes effect on the next request.
     */
    public static String IP = "http://203.0.113.8:3060/MobileHttp.aspx?Cmd=";
    public static String IP1 = "http://203.0.113.8:3060/MobileHttp.aspx?Cmd=";
    public static String IP2 = "http://203.0.113.8:3070/MobileHttp.aspx?Cmd=";
    public static String FACE_VERIFY_URL = "https://dtplus-cn-shanghai.data.aliyuncs.com/face/verify";

    private NetHelper() {
        okHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(CONNECTTIMEOUT, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(WRITETIMEOUT, TimeUnit.SECONDS)//设置写的超时时间
                .readTimeout(READTIMEOUT, TimeUnit.SECONDS)//设置读的超时时间
                .build();
    }

    public static NetHelper getInstance() {
        // The outer null check skips the lock once the instance exists; the inner check, made
        // under the class lock, stops two threads that both saw null from building two clients.
        if (instance == null) {
            synchronized (NetHelper.class) {
                if (instance == null) {
                    instance = new NetHelper();
                }
            }
        }
        return instance;
    }

    static String enc(String value) {
        // String.valueOf turns a null argument into the text 'null', so a null parameter is sent
        // as that literal rather than dropped.
        String text = String.valueOf(value);
        try {
            // Form encoding: for example 'a b&c' becomes 'a+b%26c', which keeps an '&' inside a
            // value from starting a new parameter.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on Java platforms, so this fallback to the raw text is not
            // expected to run.
            return text;
        }
    }

    public static String getIp(){
        // Area 1 selects IP1 on port 3060; every other value selects IP2 on port 3070.
        int area=AreaUtil.getArea(JPEApplication.getApplication(),1);
        if(area==1){
            return IP1;
        }else{
            return IP2;
        }
    }

    // Basic get request method
    public static void getRequest(String url, Callback callback) {
        // Runs asynchronously: enqueue returns at once and the result arrives on the callback from
        // an OkHttp thread. okHttpClient must already exist, which needs a prior getInstance call.
        try{
            Request request = new Request.Builder().url(url).build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(callback);
        }catch (Exception e){
            e.printStackTrace();
            // An invalid URL makes the builder throw, and any such failure is reported through
            // onFailure with both arguments null, so the callback must handle a null Call and a
            // null exception.
            callback.onFailure(null,null);
        }

    }

    public static String readHttpString(String strUrl){
        // Blocks the calling thread until the whole body is read, so on Android it must not be
        // called from the main thread. It returns null when the URL is malformed, the status is
        // anything but 200, or an IOException occurs.
        URL url = null;
        try {
            url = new URL(strUrl);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        if(url!=null){
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
                // Only the connect timeout is set here; reading uses the connection's default.
                conn.setConnectTimeout(8000); // 8秒的连接超时
                // 表明发生get请求,如果不设定或者设定为get都认为是发送get请求
                conn.setRequestMethod("GET");
                if (conn.getResponseCode() == 200) { // 从服务请求数据成功
                    // Copies the stream in 1024-byte chunks; read returns -1 at end of stream, and
                    // a short read writes only len bytes, so no stale bytes from an earlier chunk
                    // are appended.
                    byte[] data = new byte[1024];
                    InputStream inStream = conn.getInputStream();
                    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                    int len = 0;
                    while( (len = inStream.read(data,0,data.length))!=-1 ){
                        outStream.write(data,0,len);
                    }
                    inStream.close();
                    // Decodes the bytes with the platform default charset.
                    return new String(outStream.toByteArray());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                conn.disconnect();
            }
        }
        return null;
    }


    public static Bitmap downPicture(String mUrl){
        // Returns null if the URL is malformed, the connection fails, or BitmapFactory cannot
        // decode the bytes. No timeouts are set, and like readHttpString the call blocks the
        // calling thread.
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(mUrl);
            // 或得连接实例
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream inputStream=conn.getInputStream();
            bitmap=BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Guarded because conn stays null when the URL constructor throws.
            if (conn != null) conn.disconnect();
        }
        return bitmap;
    }

    public static String GetStsToken(){
        // Sends the bare command with no parameters and returns the raw body, or null on failure.
        String url=getIp()+ "StsService";
        return readHttpString(url);
    }


    /**
     * 学员登录
     *
     * @param UserName 用户名
     * @param LoginId       登录id
     * @param Password       密码
     * @return 服务器返回的字符串，失败时为null
     */
    public static String UserLogin(String UserName, String LoginId, String Password) {
        // LoginType is fixed at 4 for every call; only the three supplied values vary. Example:
        // UserName 'li ming' yields '...Cmd=StudentLogin&LoginType=4&UserName=li+ming&...'.
        String url = getIp()+ "StudentLogin";
        url += "&LoginType=4";
        url += "&UserName=" + enc(UserName);
        url += "&LoginId=" + enc(LoginId);
        url += "&Password=" + enc(Password);
        return readHttpString(url);
    }

    /**
     * 修改密码
     *
     * @param UserId         用户id
     * @param LoginId         登录id
     * @param OldPassword         老密码
     * @param NewPassword       新密码
     * @return 服务器返回的字符串，失败时为null
     */
    public static String StudentChangePwd(String UserId, String LoginId, String OldPassword, String NewPassword) {
        String url = getIp()+ "StudentChangePwd";
        // All four values, both passwords included, go through enc, so characters such as '&', '='
        // or '+' survive as part of the value.
        url += "&UserId=" + enc(UserId);
        url += "&LoginId=" + enc(LoginId);
        url += "&OldPassword=" + enc(OldPassword);
        url += "&NewPassword=" + enc(NewPassword);
        return readHttpString(url);
    }



    /**
     * 获取章节目录
     *
     * @param UserId              用户id
     * @param LoginId             登录id
     * @param TrainType           驾照类型
     * @param Subject             科目
     * @return 服务器返回的字符串，失败时为null
     */
    public static String GetJsCoChapter(String UserId, String LoginId, String TrainType, String Subject) {
        // Same pattern as the other commands: base from getIp, command name, then the encoded
        // pairs in a fixed order.
        String url = getIp()+ "GetJsCoChapter";
        url += "&UserId=" + enc(UserId);
        url += "&LoginId=" + enc(LoginId);
        url += "&TrainType=" + enc(TrainType);
        url += "&Subject=" + enc(Subject);
        return readHttpString(url);
    }

    /**
     * 开始学习
     *
     * @param UserId              用户id
     * @param LoginId             登录id
     * @param Subject             科目
     * @return 请求地址（不发送请求）
     */
    public static String BeginStudy(String UserId, String LoginId, String Subject) {
        // Nothing is sent here; the caller receives the finished URL and chooses how to send it,
        // for example through readHttpString or the asynchronous getRequest.
        String url = getIp()+ "BeginStudy";
        url += "&UserId=" + enc(UserId);
        url += "&LoginId=" + enc(LoginId);
        url += "&Subject=" + enc(Subject);
        return url;
    }

    /**
     * 视频播放开始
     *
     * @param UserId              用户id
     * @param LoginId             登录id
     * @param ChapterId           章id
     * @param VideoId             视频id
     * @return 服务器返回的字符串，失败时为null
     */
    public static String StartVideo(String UserId, String LoginId, String ChapterId, String VideoId) {
        // Takes the same four parameters as EndVideo and differs only in the command name.
        String url = getIp()+ "StartVideo";
        url += "&UserId=" + enc(UserId);
        url += "&LoginId=" + enc(LoginId);
        url += "&ChapterId=" + enc(ChapterId);
        url += "&VideoId=" + enc(VideoId);
        return readHttpString(url);
    }

    /**
     * 视频播放结束
     *
     * @param UserId              用户id
     * @param LoginId             登录id
     * @param ChapterId           章id
     * @param VideoId             视频id
     * @return 服务器返回的字符串，失败时为null
     */
    public static String EndVideo(String UserId, String LoginId, String ChapterId, String VideoId) {
        String url = getIp()+ "EndVideo";
        url += "&UserId=" + enc(UserId);
        url += "&LoginId=" + enc(LoginId);
        url += "&ChapterId=" + enc(ChapterId);
        url += "&VideoId=" + enc(VideoId);
        return readHttpString(url);
    }


    /**
     * 学习进度
     *
     * @param UserId              用户id
     * @param LoginId             登录id
     * @param ChapterId           章id
     * @param VideoId             视频id
     * @param VideoProcess        视频进度
     * @param PlatState           平台状态
     * @return 服务器返回的字符串，失败时为null
     */
    public static String ProcessStudy(String UserId, String LoginId, String ChapterId,
                                      String VideoId, String VideoProcess, String PlatState) {
        // VideoProcess and PlatState are passed as strings and encoded like the ids, so the caller
        // decides how the progress value is formatted.
        String url = getIp()+ "ProcessStudy";
        url += "&UserId=" + enc(UserId);
        url += "&LoginId=" + enc(LoginId);
        url += "&ChapterId=" + enc(ChapterId);
        url += "&VideoId=" + enc(VideoId);
        url += "&VideoProcess=" + enc(VideoProcess);
        url += "&PlatState=" + enc(PlatState);
        return readHttpString(url);
    }


    /**
     * 结束学习
     *
     * @param UserId              用户id
     * @param LoginId             登录id
     * @return 请求地址（不发送请求）
     */
    public static String EndStudy(String UserId, String LoginId) {
        // Returns the URL only, as BeginStudy does.
        String url = getIp()+ "EndStudy";
        url += "&UserId=" + enc(UserId);
        url += "&LoginId=" + enc(LoginId);
        return url;
    }

    /**
     * 获取题库
     *
     * @param UserId              用户id
     * @param LoginId             登录id
     * @param TrainType           驾照类型
     * @param Subject             科目
     * @return 服务器返回的字符串，失败时为null
     */
    public static String GetJsQuChapter(String UserId, String LoginId, String TrainType, String Subject) {
        String url = getIp()+ "GetJsQuChapter";
        url += "&UserId=" + enc(UserId);
        url += "&LoginId=" + enc(LoginId);
        url += "&TrainType=" + enc(TrainType);
        url += "&Subject=" + enc(Subject);
        return readHttpString(url);
    }

    /**
     * 按章获取题目
     *
     * @param UserId              用户id
     * @param LoginId             登录id
     * @param PageSize            每页大小
     * @param CurrentPage         当前页码
     * @param ChapterId           章节Id
     * @return 请求地址（不发送请求）
     */
    public static String GetJsQuByChapterId(String UserId, String LoginId, int PageSize, int CurrentPage, String ChapterId) {
        String url = getIp()+ "GetJsQuByChapterId";
        url += "&UserId=" + enc(UserId);
        url += "&LoginId=" + enc(LoginId);
        // The two ints are appended by plain concatenation and need no encoding, because digits
        // and a leading minus are URL-safe; for example 20 and 1 give
        // '&PageSize=20&CurrentPage=1'. The URL is returned without being sent.
        url += "&PageSize=" + PageSize;
        url += "&CurrentPage=" + CurrentPage;
        url += "&ChapterId=" + enc(ChapterId);
        return url;
    }

    /**
     * 按类型获取题目
     *
     * @param UserId              用户id
     * @param LoginId             登录id
     * @param PageSize            每页大小
     * @param CurrentPage         当前页码
     * @param TrainType           驾照类型
     * @param Subject             科目
     * @return 服务器返回的字符串，失败时为null
     */
    public static String GetJsQuBySubject(String UserId, String LoginId, int PageSize, int CurrentPage, String TrainType, String Subject) {
        // Uses the same parameter order as GetJsQuByNotDo, GetJsQuByWrong and GetJsQuByFav; only
        // the command name differs.
        String url = getIp()+ "GetJsQuBySubject";
        url += "&UserId=" + enc(UserId);
        url += "&LoginId=" + enc(LoginId);
        url += "&PageSize=" + PageSize;
        url += "&CurrentPage=" + CurrentPage;
        url += "&TrainType=" + enc(TrainType);
        url += "&Subject=" + enc(Subject);
        return readHttpString(url);
    }


    /**
     * 获取未做题目
     *
     * @param UserId              用户id
     * @param LoginId             登录id
     * @param PageSize            每页大小
     * @param CurrentPage         当前页码
     * @param TrainType           驾照类型
     * @param Subject             科目
     * @return 服务器返回的字符串，失败时为null
     */
    public static String GetJsQuByNotDo(String UserId, String LoginId, int PageSize, int CurrentPage, String TrainType, String Subject) {
        String url = getIp()+ "GetJsQuByNotDo";
        url += "&UserId=" + enc(UserId);
        url += "&LoginId=" + enc(LoginId);
        url += "&PageSize=" + PageSize;
        url += "&CurrentPage=" + CurrentPage;
        url += "&TrainType=" + enc(TrainType);
        url += "&Subject=" + enc(Subject);
        return readHttpString(url);
    }

    /**
     * 获取错题
     *
     * @param UserId              用户id
     * @param LoginId             登录id
     * @param PageSize            每页大小
     * @param CurrentPage         当前页码
     * @param TrainType           驾照类型
     * @param Subject             科目
     * @return 服务器返回的字符串，失败时为null
     */
    public static String GetJsQuByWrong(String UserId, String LoginId, int PageSize, int CurrentPage, String TrainType, String Subject) {
        String url = getIp()+ "GetJsQuByWrong";
        url += "&UserId=" + enc(UserId);
        url += "&LoginId=" + enc(LoginId);
        url += "&PageSize=" + PageSize;
        url += "&CurrentPage=" + CurrentPage;
        url += "&TrainType=" + enc(TrainType);
        url += "&Subject=" + enc(Subject);
        return readHttpString(url);
    }

    /**
     * 按类型获取收藏
     *
     * @param UserId              用户id
     * @param LoginId             登录id
     * @param PageSize            每页大小
     * @param CurrentPage         当前页码
     * @param TrainType           驾照类型
     * @param Subject             科目
     * @return 服务器返回的字符串，失败时为null
     */
    public static String GetJsQuByFav(String UserId, String LoginId, int PageSize, int CurrentPage, String TrainType, String Subject) {
        String url = getIp()+ "GetJsQuByFav";
        url += "&UserId=" + enc(UserId);
        url += "&LoginId=" + enc(LoginId);
        url += "&PageSize=" + PageSize;
        url += "&CurrentPage=" + CurrentPage;
        url += "&TrainType=" + enc(TrainType);
        url += "&Subject=" + enc(Subject);
        return readHttpString(url);
    }

    /**
     * 获取模拟考试题
     *
     * @param UserId              用户id
     * @param LoginId             登录id
     * @param TrainType           驾照种类
     * @param Subject             考试科目
     * @return 服务器返回的字符串，失败时为null
     */
    public static String GetJsExamQuInfo(String UserId, String LoginId, String TrainType, String Subject) {
        String url = getIp()+ "GetJsExamQuInfo";
        url += "&UserId=" + enc(UserId);
        url += "&LoginId=" + enc(LoginId);
        url += "&TrainType=" + enc(TrainType);
        url += "&Subject=" + enc(Subject);
        return readHttpString(url);
    }

    /**
     * 模拟考试交卷
     *
     * @param UserId              用户id
     * @param LoginId             登录id
     * @param Subject             科目
     * @param BeginTime           开始时间
     * @param EndTime             交卷时间
     * @param Score               成绩
     * @param Ids                 题目序列
     * @param Answers             答案序列
     * @param IsTrues             对错序列
     * @return 服务器返回的字符串，失败时为null
     */
    public static String JsExamQuUpload(String UserId, String LoginId, String Subject,
                                        String BeginTime, String EndTime, int Score,
                                        String Ids, String Answers, String IsTrues) {
        String url = getIp()+ "JsExamQuUpload";
        url += "&UserId=" + enc(UserId);
        url += "&LoginId=" + enc(LoginId);
        url += "&Subject=" + enc(Subject);
        url += "&BeginTime=" + enc(BeginTime);
        url += "&EndTime=" + enc(EndTime);
        // Score is appended as a plain int.
        url += "&Score=" + Score;
        // Each sequence string is encoded as a single value, so separators inside it are escaped:
        // Ids '12,15' is sent as '12%2C15'. BeginTime and EndTime are encoded too, so a space
        // between date and time becomes '+'.
        url += "&Ids=" + enc(Ids);
        url += "&Answers=" + enc(Answers);
        url += "&IsTrues=" + enc(IsTrues);
        return readHttpString(url);
    }

    /**
     * 做题
     *
     * @param UserId              用户id
     * @param LoginId             登录id
     * @param QuId                题目id
     * @param Answer              答案
     * @param IsTrue              对错
     * @return 服务器返回的字符串，失败时为null
     */
    public static String JsQuAnswer(String UserId, String LoginId, String QuId, String Answer, String IsTrue) {
        // IsTrue is a string, so the caller decides its textual form; it is encoded like the other
        // values.
        String url = getIp()+ "JsQuAnswer";
        url += "&UserId=" + enc(UserId);
        url += "&LoginId=" + enc(LoginId);
        url += "&QuId=" + enc(QuId);
        url += "&Answer=" + enc(Answer);
        url += "&IsTrue=" + enc(IsTrue);
        return readHttpString(url);
    }

    /**
     * 收藏
     *
     * @param UserId              用户id
     * @param LoginId             登录id
     * @param QuId                题目id
     * @return 服务器返回的字符串，失败时为null
     */
    public static String JsQuFavAdd(String UserId, String LoginId, String QuId) {
        // JsQuFavAdd and JsQuFavRemove take identical parameters and differ only in the command
        // name.
        String url = getIp()+ "JsQuFavAdd";
        url += "&UserId=" + enc(UserId);
        url += "&LoginId=" + enc(LoginId);
        url += "&QuId=" + enc(QuId);
        return readHttpString(url);
    }

    /**
     * 取消收藏
     *
     * @param UserId              用户id
     * @param LoginId             登录id
     * @param QuId                题目id
     * @return 服务器返回的字符串，失败时为null
     */
    public static String JsQuFavRemove(String UserId, String LoginId, String QuId) {
        String url = getIp()+ "JsQuFavRemove";
        url += "&UserId=" + enc(UserId);
        url += "&LoginId=" + enc(LoginId);
        url += "&QuId=" + enc(QuId);
        return readHttpString(url);
    }

    /**
     * 全部取消
     *
     * @param UserId              用户id
     * @param LoginId             登录id
     * @return 服务器返回的字符串，失败时为null
     */
    public static String JsQuFavClear(String UserId, String LoginId) {
        // Takes no question id; only the two user ids go with the command.
        String url = getIp()+ "JsQuFavClear";
        url += "&UserId=" + enc(UserId);
        url += "&LoginId=" + enc(LoginId);
        return readHttpString(url);
    }



}
