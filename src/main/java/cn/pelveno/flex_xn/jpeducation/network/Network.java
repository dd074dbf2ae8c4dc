/*
 * Supplies the app's RequestService, built by Retrofit over one shared OkHttpClient with 10-second
 * timeouts, and checks connectivity. getRequest derives the base URL from NetHelper.getIp() on
 * every call. It rebuilds the service only when that URL changes, so a change of server takes
 * effect on the next request.
 */
package cn.pelveno.flex_xn.jpeducation.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.pelveno.flex_xn.jpeducation.util.NetHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Network {

    private static final int TIMEOUT = 10;

    private static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
            .build();
    private static String baseUrl;
    private static RequestService requestService;

    /**
     * 按当前地区的服务器地址（NetHelper.getIp()）取得请求接口
     */
    public static synchronized RequestService getRequest() {
        String ip = NetHelper.getIp();
        int end = ip.indexOf('?');
        String path = end < 0 ? ip : ip.substring(0, end);
        // Cuts off the query, then keeps everything up to and including the last '/', because
        // Retrofit needs a base URL that ends in a slash. For example, …/dir/MobileHttp.aspx?Cmd=1
        // gives …/dir/.
        String url = path.substring(0, path.lastIndexOf('/') + 1);
        if (requestService == null || !url.equals(baseUrl)) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            requestService = retrofit.create(RequestService.class);
            baseUrl = url;
        }
        return requestService;
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
