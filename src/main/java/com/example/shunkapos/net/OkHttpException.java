/*
 * Failure handed to ResponseCallback.onFailure: a status code plus a message object. The message's
 * String.valueOf form, "null" for a null message, also becomes the exception message.
 */
package com.example.shunkapos.net;

public class OkHttpException extends Exception {

    /** the HTTP status, or -1 when no answer came */
    private final int ecode;
    /**
     * Kept as an Object so callers get back exactly what was passed, not only its string form.
     */
    private final Object emsg;

    public OkHttpException(int ecode, Object emsg) {
        super(String.valueOf(emsg));
        this.ecode = ecode;
        this.emsg = emsg;
    }

    public int getEcode() {
        return ecode;
    }

    public Object getEmsg() {
        return emsg;
    }
}
