package cn.pelveno.flex_xn.jpeducation.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 理论培训网站地址
 */
public class TongAnUtil {

    /**
     * 学员的培训网站地址：当前地区的服务器（NetHelper.getIp()）的 TongAn 命令
     *
     * @param idCard  身份证号
     * @param name    姓名
     * @param insCode 机构编号
     * @param devCode 设备编号
     */
    public static String getUrl(String idCard, String name, String insCode, String devCode) {
        String url = NetHelper.getIp() + "TongAn";
        url += "&IdCard=" + enc(idCard);
        url += "&Name=" + enc(name);
        url += "&InsCode=" + enc(insCode);
        url += "&DevCode=" + enc(devCode);
        return url;
    }

    private static String enc(String value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
