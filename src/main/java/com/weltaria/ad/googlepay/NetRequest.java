/*
 * Sends form-encoded POST requests whose parameters are a Gson-serialized object encrypted through
 * a native call. It then decrypts the string reply and parses it into a DBTNetResultBean subtype.
 * request builds a ParamsRequest from the joined URL, the encrypted parameters and two listeners,
 * and adds it to a shared Volley queue. The listeners turn each reply into one onSuccess or
 * onFailed call on the callback, where a result code of "0" means success.
 */
package com.weltaria.ad.googlepay;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppEnv;
import com.weltaria.common.utils.CryptoUtil;
import com.weltaria.common.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class NetRequest {

    /**
     * Every call is a POST. A null callback is allowed, but then the reply is ignored.
     */
    public static <T extends DBTNetResultBean> void request(Object paramsJson, String baseUrl, String functionName, Type type, DBTNetCallback<T> callback) {
        ParamsRequest request = buildRequest(paramsJson, baseUrl, functionName, Request.Method.POST, type, callback);
        addToQueue(request);
    }

    private static <T extends DBTNetResultBean> ParamsRequest buildRequest(Object paramsJson, String baseUrl, String functionName,
                                                                  int method, Type type, DBTNetCallback<T> callback) {
        return new ParamsRequest(method, buildFullUrl(baseUrl, functionName), buildParams(paramsJson), responseListener(type, callback), errorListener(callback));
    }

    /**
     * The two parts are joined as they are and no slash is added, so the separator must already be
     * in one of them.
     */
    private static String buildFullUrl(String baseUrl, String funName) {
        String fullUrl = baseUrl + funName;
        log("fullUrl:" + fullUrl);
        return fullUrl;
    }

    private static HashMap<String, String> buildParams(Object paramsJson) {
        return buildParamsJson(false, paramsJson);
    }

    /**
     * With encode set, the JSON object is flattened to key=value pairs. Gson reads numbers back as
     * Double, so {"a":"x","n":3} becomes "a=x&n=3.0", and the trailing '&' is trimmed. A '&'
     * inside any value would split a pair, so it is rejected up front.
     */
    private static HashMap<String, String> buildParamsJson(boolean encode, Object paramsJson) {
        String json = new Gson().toJson(paramsJson);
        if(encode){
            if(json.contains("&")){
                throw new IllegalArgumentException("请求测试不能包含&字符");
            }
            StringBuffer kv = new StringBuffer();
            Map<String, Object> params = new Gson().fromJson(json, Map.class);
            for (Object key : params.keySet()) {
                kv.append(key).append("=").append(params.get(key)).append("&");
            }
            json = kv.toString();
            if (!json.isEmpty() && json.endsWith("&")) {
                json = json.substring(0, json.length() - 1);
            }
        }
        log("入参json："+json);
        return encryptParams(json, "2.1", "apiVer");
    }

    private static <T extends DBTNetResultBean> Response.ErrorListener errorListener(DBTNetCallback<T> callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, such as a timeout, no connection or an HTTP error status,
                // becomes NET_ERR. The error's own message is only logged.
                if (callback != null) {
                    callback.onFailed(ErrorCode.NET_ERR.code,ErrorCode.NET_ERR.msg);
                }
                if(error!=null) {
                    log("请求错误：" + error.getMessage());
                }
            }
        };
    }

    private static <T extends DBTNetResultBean> Response.Listener<String> responseListener(final Type clazz, final DBTNetCallback<T> callback) {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // With no callback the reply is not decrypted or logged at all.
                if (callback != null) {
                    log("出参response："+response);
                    String json = CryptoUtil.decrypt(response, "YOUR_RESPONSE_KEY", "0000000000000000");
                    log("出参json："+json);
                    // An empty decryption result is treated as a server error.
                    if (!TextUtils.isEmpty(json)) {
                        T resultBean = new Gson().fromJson(json, clazz);
                        // The code is compared as the string "0". A parsed bean with any other
                        // code passes its own code and message through.
                        if (resultBean != null && "0".equals(resultBean.getCode())) {
                            callback.onSuccess(resultBean);
                        } else {
                            if (resultBean!=null) {
                                callback.onFailed(resultBean.getCode(),resultBean.getMsg());
                            } else {
                                callback.onFailed(ErrorCode.SERVER_ERR.code,ErrorCode.SERVER_ERR.msg);
                            }
                        }
                    } else {
                        callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                    }
                }
            }
        };
    }

    private static void addToQueue(ParamsRequest request) {
        getRequestQueue().add(request);
    }

    private static RequestQueue getRequestQueue() {
        return VolleySingleton.getInstance(UserApp.curApp()).getRequestQueue();
    }

    private static void log(String str) {
        UserApp.LogD("DBT-Net", str);
    }

    private static HashMap<String, String> encryptParams(String params, String apiVer, String keyName) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The map always holds two entries: the API version under keyName, and the encoded
        // native-encrypted parameters under ENCODE_DATA.
        map.put(keyName, apiVer);
        // 参数通过native层加密
        map.put("ENCODE_DATA", StringUtils.encode(UserAppEnv.getAppEnv().jniCall("3", params)));
        log("加密后："+map.toString());
        return map;
    }

    public static class ParamsRequest extends StringRequest {
        private HashMap<String, String> params;

        public ParamsRequest(int method, String url, HashMap<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.params = params;
            // A 10-second timeout with zero retries gives a single attempt, so the backoff
            // multiplier has no effect.
            setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Volley form-encodes this map as the POST body. A null map falls back to the base
            // class.
            return params != null ? params : super.getParams();
        }
    }

}
