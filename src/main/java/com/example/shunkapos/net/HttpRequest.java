/*
 * Every server call goes through one shared OkHttp client asynchronously, and the outcome is
 * handed back on the main thread. Each public wrapper fixes only an endpoint path and whether a
 * token is forwarded. post builds the form, resolves the base URL, adds the token header, enqueues
 * the call, and turns the reply into onSuccess or onFailure on the given ResponseCallback. init
 * must run before any request unless the shunkapos.baseUrl system property is set, because baseUrl
 * otherwise reads a string resource through the stored context.
 */
package com.example.shunkapos.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.shunkapos.R;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Each request POSTs its params as a form to the base URL plus the method's own name. */
public class HttpRequest {

    /**
     * One client serves all requests, so connections and threads are pooled across calls. A
     * connect over 15 seconds, or a read that waits over 30 seconds for data, ends in onFailure
     * with code -1.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    /**
     * Set by init and read by baseUrl; it stays null until init runs.
     */
    private static Context appContext;

    /**
     * Keeping the application context instead of the passed one means this static field never
     * holds on to an Activity handed in here.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The base URL is resolved again on every request, so a system property set at run time takes
     * effect on the next call.
     */
    static String baseUrl() {
        String url = System.getProperty("shunkapos.baseUrl");
        // An empty property counts as unset and falls back to the base_url string resource.
        if (url == null || url.isEmpty()) {
            url = appContext.getString(R.string.base_url);
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Every call into the callback is posted to the main thread, whether the connection failed,
     * the body could not be read or the server answered, so callers may touch views there.
     */
    private static void post(String path, RequestParams params, String token, final ResponseCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        // Fields are sent in the map's insertion order. An entry whose value is null is skipped,
        // so a key put with null is not sent at all.
        for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
            if (e.getValue() != null) {
                form.add(e.getKey(), e.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(baseUrl() + path).post(form.build());
        // A null or empty token adds no header, which is why the wrappers that pass "" send
        // requests without a token.
        if (token != null && !token.isEmpty()) {
            request.header("token", token);
        }
        // OkHttp runs its callbacks on a background thread, so results are re-posted through this
        // main-looper handler.
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Connection and timeout failures arrive here and are reported with code
                        // -1, with the exception's message appended to a fixed prefix.
                        callback.onFailure(new OkHttpException(-1, "网络连接失败：" + e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                String text;
                try {
                    // The whole body is read into a String off the main thread. If that read
                    // fails, this callback's own onFailure is called, so the caller sees the same
                    // code -1 failure as for a network error.
                    text = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    // Closing in finally releases the connection on both paths, including the
                    // early return after a read error.
                    response.close();
                }
                // Copied into a final local so the Runnable below can capture it.
                final String body = text;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only status 200 counts as success; any other status, including other 2xx
                        // codes, goes to onFailure with that status as the code.
                        if (code == 200) {
                            // onSuccess receives the raw body String as its Object argument, and
                            // parsing it is left to the caller.
                            callback.onSuccess(body);
                        } else {
                            // The message is the raw response body, or, when the body is empty, a
                            // fixed text holding the status; for example, an empty 500 reply gives
                            // "请求失败(500)" with code 500.
                            callback.onFailure(new OkHttpException(code, body.isEmpty() ? "请求失败(" + code + ")" : body));
                        }
                    }
                });
            }
        });
    }

    /**
     * This is one of three wrappers without a token parameter. It passes an empty token, so its
     * request carries no token header.
     */
    public static void CashierRemove(RequestParams params, ResponseCallback callback) {
        post("CashierRemove", params, "", callback);
    }

    /**
     * Wrappers that take a token forward it unchanged. Renaming the string passed to post moves
     * the call to another endpoint, while renaming the Java method alone does not.
     */
    public static void PosCreateTradePagePay(RequestParams params, String token, ResponseCallback callback) {
        post("PosCreateTradePagePay", params, token, callback);
    }

    /**
     * Form and header handling are identical to the page-pay call above; only the path string
     * differs.
     */
    public static void PosCreateTradeWapPay(RequestParams params, String token, ResponseCallback callback) {
        post("PosCreateTradeWapPay", params, token, callback);
    }

    /**
     * Like every wrapper, this returns at once and the reply arrives later through the callback,
     * so code after the call cannot rely on the result.
     */
    public static void PosDMFQuery(RequestParams params, String token, ResponseCallback callback) {
        post("PosDMFQuery", params, token, callback);
    }

    public static void PosQuery(RequestParams params, String token, ResponseCallback callback) {
        post("PosQuery", params, token, callback);
    }

    public static void PosSavePayInfo(RequestParams params, String token, ResponseCallback callback) {
        post("PosSavePayInfo", params, token, callback);
    }

    public static void PosSavePayYLInfo(RequestParams params, String token, ResponseCallback callback) {
        post("PosSavePayYLInfo", params, token, callback);
    }

    /**
     * The path is sent exactly as written, letter case included.
     */
    public static void PostPaymList(RequestParams params, String token, ResponseCallback callback) {
        post("PostPaymList", params, token, callback);
    }

    /**
     * Despite the get prefix this is a POST like every wrapper here, and the params travel as form
     * fields, not as a query string.
     */
    public static void getAddBankCard(RequestParams params, String token, ResponseCallback callback) {
        post("getAddBankCard", params, token, callback);
    }

    public static void getApplyMerchantKdbinfo(RequestParams params, String token, ResponseCallback callback) {
        post("getApplyMerchantKdbinfo", params, token, callback);
    }

    public static void getArea(RequestParams params, String token, ResponseCallback callback) {
        post("getArea", params, token, callback);
    }

    public static void getBanksOnline(RequestParams params, String token, ResponseCallback callback) {
        post("getBanksOnline", params, token, callback);
    }

    public static void getBizTerminalRateList(RequestParams params, String token, ResponseCallback callback) {
        post("getBizTerminalRateList", params, token, callback);
    }

    public static void getBranchsOnline(RequestParams params, String token, ResponseCallback callback) {
        post("getBranchsOnline", params, token, callback);
    }

    /**
     * Tokenless like CashierRemove, so no token header is sent.
     */
    public static void getCashierList(RequestParams params, ResponseCallback callback) {
        post("getCashierList", params, "", callback);
    }

    public static void getDMFList(RequestParams params, String token, ResponseCallback callback) {
        post("getDMFList", params, token, callback);
    }

    /**
     * A non-200 reply goes to onFailure with the server's status and body, and onSuccess is not
     * called for that request.
     */
    public static void getDelete(RequestParams params, String token, ResponseCallback callback) {
        post("getDelete", params, token, callback);
    }

    public static void getDictionary(RequestParams params, String token, ResponseCallback callback) {
        post("getDictionary", params, token, callback);
    }

    public static void getEchoServer(RequestParams params, String token, ResponseCallback callback) {
        post("getEchoServer", params, token, callback);
    }

    public static void getFilter(RequestParams params, String token, ResponseCallback callback) {
        post("getFilter", params, token, callback);
    }

    public static void getIncomingInfo(RequestParams params, String token, ResponseCallback callback) {
        post("getIncomingInfo", params, token, callback);
    }

    public static void getIndustrykdb(RequestParams params, String token, ResponseCallback callback) {
        post("getIndustrykdb", params, token, callback);
    }

    /**
     * post drops params whose value is null, so optional fields may be put as null and are simply
     * left out of the form.
     */
    public static void getInfo(RequestParams params, String token, ResponseCallback callback) {
        post("getInfo", params, token, callback);
    }

    public static void getIsCan(RequestParams params, String token, ResponseCallback callback) {
        post("getIsCan", params, token, callback);
    }

    public static void getKdbBankList(RequestParams params, String token, ResponseCallback callback) {
        post("getKdbBankList", params, token, callback);
    }

    /**
     * Also tokenless: the form is posted without a token header.
     */
    public static void getKubBankInfo(RequestParams params, ResponseCallback callback) {
        post("getKubBankInfo", params, "", callback);
    }

    public static void getLDPosPOperation(RequestParams params, String token, ResponseCallback callback) {
        post("getLDPosPOperation", params, token, callback);
    }

    public static void getLDincomingUpdate(RequestParams params, String token, ResponseCallback callback) {
        post("getLDincomingUpdate", params, token, callback);
    }

    public static void getOnLinePosApply(RequestParams params, String token, ResponseCallback callback) {
        post("getOnLinePosApply", params, token, callback);
    }

    public static void getParntEchoServer(RequestParams params, String token, ResponseCallback callback) {
        post("getParntEchoServer", params, token, callback);
    }

    public static void getPayInfo(RequestParams params, String token, ResponseCallback callback) {
        post("getPayInfo", params, token, callback);
    }

    public static void getPaymOrderInfo(RequestParams params, String token, ResponseCallback callback) {
        post("getPaymOrderInfo", params, token, callback);
    }

    public static void getPaymentAuthority(RequestParams params, String token, ResponseCallback callback) {
        post("getPaymentAuthority", params, token, callback);
    }

    public static void getPosPEdit(RequestParams params, String token, ResponseCallback callback) {
        post("getPosPEdit", params, token, callback);
    }

    public static void getQueryAreaCode(RequestParams params, String token, ResponseCallback callback) {
        post("getQueryAreaCode", params, token, callback);
    }

    public static void getQueryBankCode(RequestParams params, String token, ResponseCallback callback) {
        post("getQueryBankCode", params, token, callback);
    }

    public static void getQuerySubBankCod(RequestParams params, String token, ResponseCallback callback) {
        post("getQuerySubBankCod", params, token, callback);
    }

    public static void getQueryUrl(RequestParams params, String token, ResponseCallback callback) {
        post("getQueryUrl", params, token, callback);
    }

    public static void getRefund(RequestParams params, String token, ResponseCallback callback) {
        post("getRefund", params, token, callback);
    }

    public static void getSecondToH5(RequestParams params, String token, ResponseCallback callback) {
        post("getSecondToH5", params, token, callback);
    }

    public static void getStatisticsInfo(RequestParams params, String token, ResponseCallback callback) {
        post("getStatisticsInfo", params, token, callback);
    }

    public static void getTLincoming(RequestParams params, String token, ResponseCallback callback) {
        post("getTLincoming", params, token, callback);
    }

    public static void getTotalAmount(RequestParams params, String token, ResponseCallback callback) {
        post("getTotalAmount", params, token, callback);
    }

    /**
     * Nothing here retries. A timeout reaches onFailure once with code -1, and any retry has to be
     * started by the caller.
     */
    public static void getUpdateReport(RequestParams params, String token, ResponseCallback callback) {
        post("getUpdateReport", params, token, callback);
    }

    public static void getWxEditBank(RequestParams params, String token, ResponseCallback callback) {
        post("getWxEditBank", params, token, callback);
    }

    public static void getWxRefund(RequestParams params, String token, ResponseCallback callback) {
        post("getWxRefund", params, token, callback);
    }

    public static void getZFTEditBank(RequestParams params, String token, ResponseCallback callback) {
        post("getZFTEditBank", params, token, callback);
    }

    public static void getZFTincoming(RequestParams params, String token, ResponseCallback callback) {
        post("getZFTincoming", params, token, callback);
    }

    public static void getunBindCard(RequestParams params, String token, ResponseCallback callback) {
        post("getunBindCard", params, token, callback);
    }

    public static void posAddDMF(RequestParams params, String token, ResponseCallback callback) {
        post("posAddDMF", params, token, callback);
    }

    public static void posBarcodePay(RequestParams params, String token, ResponseCallback callback) {
        post("posBarcodePay", params, token, callback);
    }

    public static void posBindTransactions(RequestParams params, String token, ResponseCallback callback) {
        post("posBindTransactions", params, token, callback);
    }

    public static void posCommBankList(RequestParams params, String token, ResponseCallback callback) {
        post("posCommBankList", params, token, callback);
    }

    public static void posCreateOrderBeforePay(RequestParams params, String token, ResponseCallback callback) {
        post("posCreateOrderBeforePay", params, token, callback);
    }

    public static void posDrawApply(RequestParams params, String token, ResponseCallback callback) {
        post("posDrawApply", params, token, callback);
    }

    public static void posDrawApplyOpen(RequestParams params, String token, ResponseCallback callback) {
        post("posDrawApplyOpen", params, token, callback);
    }

    public static void posEchoFeeId(RequestParams params, String token, ResponseCallback callback) {
        post("posEchoFeeId", params, token, callback);
    }

    public static void posLDSavePayInfo(RequestParams params, String token, ResponseCallback callback) {
        post("posLDSavePayInfo", params, token, callback);
    }

    public static void posMerchantInfo(RequestParams params, String token, ResponseCallback callback) {
        post("posMerchantInfo", params, token, callback);
    }

    public static void posMerchantInfoRecord(RequestParams params, String token, ResponseCallback callback) {
        post("posMerchantInfoRecord", params, token, callback);
    }

    public static void posMinimumAmount(RequestParams params, String token, ResponseCallback callback) {
        post("posMinimumAmount", params, token, callback);
    }

    public static void posNewOnLine(RequestParams params, String token, ResponseCallback callback) {
        post("posNewOnLine", params, token, callback);
    }

    /**
     * Requests are independent, so two wrappers called together run in parallel on the shared
     * client and their callbacks may arrive in either order.
     */
    public static void posNewTransactions(RequestParams params, String token, ResponseCallback callback) {
        post("posNewTransactions", params, token, callback);
    }

    public static void posNewTransactionsCode(RequestParams params, String token, ResponseCallback callback) {
        post("posNewTransactionsCode", params, token, callback);
    }

    public static void posNewVerifyCode(RequestParams params, String token, ResponseCallback callback) {
        post("posNewVerifyCode", params, token, callback);
    }

    public static void posPaymentCode(RequestParams params, String token, ResponseCallback callback) {
        post("posPaymentCode", params, token, callback);
    }

    public static void posQueryPay(RequestParams params, String token, ResponseCallback callback) {
        post("posQueryPay", params, token, callback);
    }

    public static void posSpanPay(RequestParams params, String token, ResponseCallback callback) {
        post("posSpanPay", params, token, callback);
    }

    public static void posTransactionData(RequestParams params, String token, ResponseCallback callback) {
        post("posTransactionData", params, token, callback);
    }

    public static void posTransactions(RequestParams params, String token, ResponseCallback callback) {
        post("posTransactions", params, token, callback);
    }

    public static void posUpdateSettleAccountOnline(RequestParams params, String token, ResponseCallback callback) {
        post("posUpdateSettleAccountOnline", params, token, callback);
    }

    public static void posWxIncoming(RequestParams params, String token, ResponseCallback callback) {
        post("posWxIncoming", params, token, callback);
    }

    public static void posWxOrderPayQuery(RequestParams params, String token, ResponseCallback callback) {
        post("posWxOrderPayQuery", params, token, callback);
    }

    public static void postAccountNumbers(RequestParams params, String token, ResponseCallback callback) {
        post("postAccountNumbers", params, token, callback);
    }

    public static void postAdrCode(RequestParams params, String token, ResponseCallback callback) {
        post("postAdrCode", params, token, callback);
    }

    public static void postNoticeList(RequestParams params, String token, ResponseCallback callback) {
        post("postNoticeList", params, token, callback);
    }

    /**
     * Sent as a POST with a form body despite the put prefix, the same as every other wrapper.
     */
    public static void putModifyRate(RequestParams params, String token, ResponseCallback callback) {
        post("putModifyRate", params, token, callback);
    }

    /**
     * Adding an endpoint follows this same shape: a one-line method that passes its path, and a
     * token or "", to post.
     */
    public static void wxPay(RequestParams params, String token, ResponseCallback callback) {
        post("wxPay", params, token, callback);
    }
}
