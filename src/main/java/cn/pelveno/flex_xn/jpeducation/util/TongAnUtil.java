/*
 * Builds the training-site address by appending the TongAn command and four parameters to the
 * current server prefix.
 */
package cn.pelveno.flex_xn.jpeducation.util;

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
        // Parameters follow as &name=value pairs in this fixed order, and each value first goes
        // through NetHelper.enc.
        String url = NetHelper.getIp() + "TongAn";
        url += "&IdCard=" + NetHelper.enc(idCard);
        url += "&Name=" + NetHelper.enc(name);
        url += "&InsCode=" + NetHelper.enc(insCode);
        url += "&DevCode=" + NetHelper.enc(devCode);
        return url;
    }
}
