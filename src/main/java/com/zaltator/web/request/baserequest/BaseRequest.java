/*
 * Base for JSON POST calls to one host: a subclass supplies the path and fills mParams in
 * setParams, then sendPostRequest adds common fields, wraps the call in a one-element JSON array,
 * Base64-encodes and signs it, and queues it on a single static Volley queue. The reply must be a
 * JSON array whose first object holds code and msg; code "0" turns body into the subclass's type
 * argument T, and every other outcome reaches the UIDataListener as an error code and message.
 * With no listener set, results are dropped.
 */
package com.zaltator.web.request.baserequest;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.zaltator.web.model.BaseRespone;
import com.zaltator.web.utils.EncryptionUtils;
import com.zaltator.web.utils.ErrorUtils;
import com.zaltator.web.utils.FileLogUtils;
import com.zaltator.web.utils.JsonUtils;
import com.zaltator.web.utils.NetworkUtils;
import com.zaltator.web.utils.StringUtils;
import com.zaltator.web.utils.SystemConstant;
import com.zaltator.web.utils.VersionUtils;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest<T extends BaseRespone> implements Response.Listener<JSONArray>,
        Response.ErrorListener {
    private static final String ENCODING_TYPE = "UTF-8";
    /**
     * With one retry and multiplier 1, Volley waits 5 s on the first attempt and 10 s on the
     * retry, since it adds timeout × multiplier.
     */
    private static final int INITIAL_TIMEOUT_MS = 5 * 1000;

    protected Context context;
    /**
     * Kept across sends, so calling sendPostRequest twice on one object re-puts the same keys,
     * overwriting the earlier values.
     */
    protected JSONObject mParams;
    /**
     * Static: every request shares one queue, built from the context of the first request that
     * sends.
     */
    private static RequestQueue requestQueue = null;
    /**
     * Set by initLogTag to the simple class name of the context, e.g. com.x.MainActivity gives
     * MainActivity.
     */
    public String LOG_TAG = "";
    private UIDataListener uiDataListener;

    /**
     * Called from getBody on every send; if it throws, the common fields are skipped too, and the
     * body still goes out with whatever was added.
     */
    protected abstract void setParams() throws JSONException;

    protected abstract String getRequestPath();

    protected BaseRequest(Context context) {
        this.context = context;
        mParams = new JSONObject();
        initLogTag();
    }

    protected void addParams(String key, Object val) throws JSONException {
        mParams.put(key, val);
    }

    /**
     * Empty by default; a subclass may override it to put a real token into the params.
     */
    public String getToken() {
        return "";
    }

    private String getUrl() {
        return SystemConstant.HOST_IP;
    }

    protected String getParams() {
        return mParams.toString();
    }

    /**
     * Builds the plain body, e.g. path client/mobile-update gives [{"r": "client/mobile-update",
     * "params":{...}}]; the path is inserted unescaped.
     */
    private String getBody() {
        try {
            setParams();
            // Put after setParams, so these common keys overwrite any same-named keys a subclass
            // added.
            mParams.put("system", "2");
            mParams.put("global_client_version", VersionUtils.getVersionString());
            mParams.put("sn",getSn());
            mParams.put("token",getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "[{\"r\": \"" + getRequestPath() + "\", \"params\":" + getParams() + "}]";
    }

    protected Context getContext() {
        return context;
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    private void sendPostRequest(String requestBody, String tag) {
        FileLogUtils.i(LOG_TAG, "sendPostUrl:[" + getUrl() + "] [" + getRequestPath() + "]");
        // Final URL is host, a slash, then the path; the sender is both success and error
        // listener.
        HttpRequest req = new HttpRequest(Request.Method.POST, getUrl() + "/" + getRequestPath(), requestBody, this, this);
        // An empty tag falls back to a fixed one, so every request here carries a non-empty tag.
        req.setTag(TextUtils.isEmpty(tag) ? "ETSBaseRequest" : tag);
        setRetryPolicy(req);
        getRequestQueue().add(req);
    }

    /**
     * Lets subclasses queue their own Volley requests on the shared queue with the same 5 s /
     * one-retry policy.
     */
    protected void addRequest(Request request) {
        request.setRetryPolicy(new DefaultRetryPolicy(INITIAL_TIMEOUT_MS, /*max retries*/1, /*backoff multiplier*/1f));
        getRequestQueue().add(request);
    }

    private void setRetryPolicy(HttpRequest req) {
        req.setRetryPolicy(new DefaultRetryPolicy(INITIAL_TIMEOUT_MS, 1, 1f));
    }

    /**
     * Error回调
     *
     * @param error
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // Network failures, timeouts after the retry and ParseError from parseNetworkResponse all
        // land here and become EC_170002 with a fixed message and no data.
        FileLogUtils.i(LOG_TAG, "onErrorResponse [" + StringUtils.execption2Str(error) + "]");
        notifyError(ErrorUtils.EC_170002,
                "\u8bbf\u95ee\u670d\u52a1\u5668\u53d1\u751f\u9519\u8bef", "");
    }

    /**
     * Success回调
     *
     * @param response
     */
    @Override
    public void onResponse(JSONArray response) {
        //处理返回数据
        FileLogUtils.i(LOG_TAG, "onResponse [" + getRequestPath() + "]");

        if (response == null) {
            notifyError(ErrorUtils.EC_170001,
                    "\u670d\u52a1\u5668\u8fd4\u56de\u9519\u8bef", "");
            return;
        } else {
            FileLogUtils.printStr(LOG_TAG, "onResponse [" + getRequestPath() + "]" + response.toString());
        }

        try {
            // Only the first element is read; an empty array or a missing code or msg throws, and
            // the catch below reports EC_170003. Note that msg is required even on success.
            JSONObject jsonObject = response.getJSONObject(0);
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");

            if ("0".equals(code)) {
                //success
                String body = jsonObject.getString("body");
                // A null result from JsonUtils is reported as EC_170003 with a [data == null]
                // suffix instead of calling onSuccess.
                T data = JsonUtils.fromJson(body, getClazz());
                if (data != null) {
                    notifySuccess(data);
                } else {
                    notifyError(ErrorUtils.EC_170003,
                            "\u8bbf\u95ee\u670d\u52a1\u5668\u6570\u636e\u5f02\u5e38[data == null]", "");
                }
            } else {
                //error
                String errorData = "";
                // The body is optional on errors; failing to read it only prints the trace and
                // leaves errorData empty.
                try {
                    if (jsonObject.has("body")) {
                        errorData = jsonObject.getString("body");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // EC_40012 and EC_50003 replace the server msg with one fixed message; EC_20004
                // and all other codes pass msg through unchanged.
                if (ErrorUtils.EC_20004.equals(code)) {
                    notifyError(code, msg, errorData);
                } else if (ErrorUtils.EC_40012.equals(code)) {
                    notifyError(code, "\u8d26\u53f7\u65e0\u6548", errorData);
                } else if (ErrorUtils.EC_50003.equals(code)) {
                    notifyError(code, "\u8d26\u53f7\u65e0\u6548", errorData);
                } else {
                        notifyError(code, msg, errorData);
                }
            }
        } catch (Exception e) {
            // Also catches a ClassCastException from getClazz and anything thrown by the
            // listener's onSuccess, reporting both as EC_170003.
            FileLogUtils.i(LOG_TAG, "Exception: " + e);
            notifyError(ErrorUtils.EC_170003,
                    "\u8bbf\u95ee\u670d\u52a1\u5668\u6570\u636e\u5f02\u5e38[e]", "");
        }
    }

    /**
     * Volley's JsonRequest sends requestBody as the POST body; this subclass only changes how the
     * reply is parsed.
     */
    private class HttpRequest extends JsonRequest<JSONArray> {

        private HttpRequest(int method, String url, String requestBody,
                            Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
            super(method, url, requestBody, listener, errorListener);
        }

        @Override
        protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
            Response<JSONArray> result;
            try {
                String jsonString =
                        new String(response.data, ENCODING_TYPE);
                FileLogUtils.i(LOG_TAG, "parseNetworkResponse");
                // A reply that is not a JSON array, such as a bare object, throws here and becomes
                // a ParseError delivered to onErrorResponse.
                result = Response.success(new JSONArray(jsonString),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                result = Response.error(new ParseError(e));
            }
            return result;
        }
    }

    /**
     * Reads T from the direct generic superclass: ClientMobileUpdateRequest extends
     * BaseRequest<UpdateRes> gives UpdateRes. A class that doesn't directly parameterize
     * BaseRequest fails the cast.
     */
    private Class<?> getClazz() {
        Type genType = getClass().getGenericSuperclass();
        return (Class<?>) ((ParameterizedType) genType).getActualTypeArguments()[0];
    }

    public void setUiDataListener(UIDataListener uiDataListener) {
        this.uiDataListener = uiDataListener;
    }

    private void notifySuccess(T data) {
        if (uiDataListener != null) {
            FileLogUtils.i(LOG_TAG, "[" + getRequestPath() + "]  notifySuccess");
            uiDataListener.onSuccess(data);
        }
    }

    /**
     * Calls both onError overloads in turn, so a listener that overrides both sees each error
     * twice.
     */
    private void notifyError(String errorCode, String errorMessage, String errorData) {
        if (uiDataListener != null) {
            FileLogUtils.i(LOG_TAG, "[" + getRequestPath() + "]  notifyError errorCode = " + errorCode + " , errorMessage = " + errorMessage + " , errorData = " + errorData);
            uiDataListener.onError(errorCode, errorMessage);
            uiDataListener.onError(errorCode, errorMessage, errorData);
        }
    }


    /**
     * Serialized by Gson into {"head":{...},"body":"<base64>"}; the field names are the JSON keys.
     */
    private class RequestBody {
        private Head head;
        private String body;

        RequestBody(Head head, String body) {
            this.head = head;
            this.body = body;
        }

        @Override
        public String toString() {
            return "RequestBody{" +
                    "head=" + head +
                    ", body='" + body + '\'' +
                    '}';
        }
    }

    /**
     * Falls back to "BaseRequest" if reading the context class fails, e.g. with a null context.
     */
    private void initLogTag() {
        try {
            String logTagStr = getContext().getClass().getName();
            LOG_TAG = logTagStr.substring(logTagStr.lastIndexOf(".") + 1);
        } catch (Exception e) {
            LOG_TAG = "BaseRequest";
        }
    }

    /**
     * The network check notifies synchronously, so the listener must be set before this call to
     * hear about a missing connection.
     */
    public void sendPostRequest() {
        if (!NetworkUtils.isNetworkConnected()) {
            notifyError(ErrorUtils.EC_170004,
                    "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38[007]", "");
            return;
        }

        try {
            String body = getBody();
            FileLogUtils.i(LOG_TAG, "=====sendPostRequest===== : body = " + body);
            // Base64.DEFAULT adds line breaks, and the sign is computed over this exact string, so
            // changing the flags changes the signature.
            String enBody = new String(Base64.encode(body.getBytes(), Base64.DEFAULT));

            String time = "" + System.currentTimeMillis();
            // The sign is MD5 over "yd" + time + encoded body + a fixed suffix; pid repeats the
            // same "yd" prefix, and time is the millisecond string also sent in the head.
            Head hd = new Head("1.0"
                    , EncryptionUtils.md5("yd" + time + enBody + "YOUR_SIGN_SECRET")
                    , "yd"
                    , time);
            Gson gson = new Gson();
            String json = gson.toJson(new RequestBody(hd, enBody));

            sendPostRequest(json, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getSn() {
        // Current milliseconds followed by StringUtils.getRandomStr(4), put into the params as sn
        // on every send.
        return System.currentTimeMillis() + StringUtils.getRandomStr(4);
    }

    /**
     * Fields become the head's JSON keys: version, sign, pid and time.
     */
    private class Head {
        private String version;
        private String sign;
        private String pid;
        private String time;

        public Head(String version, String sign, String pid, String time) {
            this.version = version;
            this.sign = sign;
            this.pid = pid;
            this.time = time;
        }

        @Override
        public String toString() {
            return "Head{" +
                    "version='" + version + '\'' +
                    ", sign='" + sign + '\'' +
                    ", pid='" + pid + '\'' +
                    ", time='" + time + '\'' +
                    '}';
        }
    }
}
