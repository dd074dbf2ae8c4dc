/*
 * Holds Version, Md5, Url and Size with plain getters and setters; the setters assign through
 * lowercase parameters that differ from the fields only in case.
 */
package cn.pelveno.flex_xn.jpeducation.entity;

public class VersionBean {
    private int Version;
    private String Md5;
    private String Url;
    /**
     * Size is a long, so values beyond the int range fit.
     */
    private long Size;

    public int getVersion() {
        return Version;
    }

    public void setVersion(int version) {
        Version = version;
    }

    public String getMd5() {
        return Md5;
    }

    public void setMd5(String md5) {
        Md5 = md5;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public long getSize() {
        return Size;
    }

    public void setSize(long size) {
        Size = size;
    }
}
