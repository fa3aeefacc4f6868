// Stand-in for the maker's helper library (com.shenl.utils): sends RequestParams through xUtils
// (x.http()) and reports to an HttpCallBack. When the system property "server.url" is set (for
// example http://127.0.0.1:8088), every request goes to that origin, path and query kept.
package com.shenl.utils.http;

import android.net.Uri;

import com.shenl.utils.MyCallback.HttpCallBack;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.regex.Matcher;

public class HttpConnect {

    /** POST: body parameters travel in the body, multipart when files are among them (addWelfareOrder). */
    public static void getConnect(RequestParams params, HttpCallBack callBack) {
        for (KeyValue param : params.getBodyParams()) {
            if (param.value instanceof File) {
                params.setMultipart(true);
            }
        }
        x.http().post(pointAtServer(params), relay(callBack));
    }

    /** POST, as a multipart body. */
    public static void postConnect(RequestParams params, HttpCallBack callBack) {
        params.setMultipart(true);
        x.http().post(pointAtServer(params), relay(callBack));
    }

    private static RequestParams pointAtServer(RequestParams params) {
        String server = System.getProperty("server.url");
        String uri = params.getUri();
        if (server != null && !server.isEmpty() && uri != null) {
            String origin = server.replaceAll("/+$", "");
            uri = uri.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*", Matcher.quoteReplacement(origin));
            // As a phone's HTTP stack does, text that the app wrote into the URL unencoded goes
            // percent-encoded as UTF-8.
            params.setUri(Uri.encode(uri, ":/?#[]@!$&'()*+,;=%-._~"));
        }
        return params;
    }

    private static Callback.CommonCallback<String> relay(final HttpCallBack callBack) {
        return new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBack.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                callBack.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                callBack.onFinished();
            }
        };
    }
}
