/*
 * Holds four strings, SecurityToken, AccessKeySecret, AccessKeyId and Expiration, each with a
 * plain setter and getter; nothing here combines or checks them.
 */
package cn.pelveno.flex_xn.jpeducation.entity;

public class StsToken {
    private String SecurityToken;

    public void setSecurityToken(String SecurityToken) {
        this.SecurityToken = SecurityToken;
    }

    public String getSecurityToken() {
        return this.SecurityToken;
    }

    private String AccessKeySecret;

    public void setAccessKeySecret(String AccessKeySecret) {
        this.AccessKeySecret = AccessKeySecret;
    }

    public String getAccessKeySecret() {
        return this.AccessKeySecret;
    }

    private String AccessKeyId;

    public void setAccessKeyId(String AccessKeyId) {
        this.AccessKeyId = AccessKeyId;
    }

    public String getAccessKeyId() {
        return this.AccessKeyId;
    }

    /**
     * Expiration is kept as text and never parsed, so this class cannot tell whether the values
     * have expired; callers must parse it themselves.
     */
    private String Expiration;

    public void setExpiration(String Expiration) {
        this.Expiration = Expiration;
    }

    public String getExpiration() {
        return this.Expiration;
    }

}
