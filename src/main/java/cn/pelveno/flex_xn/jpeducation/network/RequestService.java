/*
 * Declares the Retrofit calls the app makes, each returning an Observable for HttpUtils to
 * subscribe to. Every call except download goes to the same MobileHttp.aspx page relative to the
 * base URL. The operation is chosen by query parameters such as Cmd, or by entries in the map.
 */
package cn.pelveno.flex_xn.jpeducation.network;

import cn.pelveno.flex_xn.jpeducation.entity.ChapterData;
import cn.pelveno.flex_xn.jpeducation.entity.LoginData;
import cn.pelveno.flex_xn.jpeducation.entity.ResultRoot;
import cn.pelveno.flex_xn.jpeducation.entity.VersionBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface RequestService {

    /**
     * 学员登录
     */
    @GET("MobileHttp.aspx")
    Observable<ResultRoot<LoginData>> login(@Query("Cmd") String cmd, @Query("UserName") String userName,
                                            @Query("Password") String password, @Query("LoginType") int loginType,
                                            @Query("LoginId") String loginId);

    /**
     * 修改密码
     */
    @GET("MobileHttp.aspx")
    Observable<ResultRoot<String>> changePassword(@QueryMap Map<String, Object> map);

    /**
     * 题库章节
     */
    @GET("MobileHttp.aspx")
    Observable<ResultRoot<List<ChapterData>>> getSubject(@QueryMap Map<String, Object> map);

    /**
     * 最新版本
     */
    @GET("MobileHttp.aspx")
    Observable<ResultRoot<VersionBean>> queryVersion(@Query("Cmd") String cmd);

    /**
     * 下载文件
     */
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
