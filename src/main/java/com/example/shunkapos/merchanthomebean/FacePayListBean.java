/*
 * Read-only record with eight String fields and one getter each. The getters return the stored
 * values as they are and never change them.
 */
package com.example.shunkapos.merchanthomebean;

public class FacePayListBean {
    private String id;
    private String authUserId;
    /**
     * Like every field here, this is null until the record is filled, and its getter then returns
     * that null unchanged.
     */
    private String appAuthToken;
    private String authAppId;
    private String zfbUserName;
    private String bindingAlipayLogonId;
    private String subject;
    private String body;

    public String getId() {
        return id;
    }

    public String getAuthUserId() {
        return authUserId;
    }

    public String getAppAuthToken() {
        return appAuthToken;
    }

    public String getAuthAppId() {
        return authAppId;
    }

    public String getZfbUserName() {
        return zfbUserName;
    }

    public String getBindingAlipayLogonId() {
        return bindingAlipayLogonId;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }
}
