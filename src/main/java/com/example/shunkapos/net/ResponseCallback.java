/*
 * Receives the outcome of one request, and HttpRequest invokes one of its two methods on the main
 * thread.
 */
package com.example.shunkapos.net;

public interface ResponseCallback {

    void onSuccess(Object responseObj);

    void onFailure(OkHttpException failuer);
}
