package com.sr.cejuyiczclds.utils;

import com.elmemex.base.BaseApplication;
import com.elmemex.base.net.BaseOkhttp;
import com.sr.cejuyiczclds.R;

import java.util.Map;

import okhttp3.HttpUrl;

/** Requests to the account server (its address is the account_server_url setting). */
public class HttpUtils {
    /** Called on OkHttp's thread; onFailure never gets a null message or exception. */
    public interface RequestCallback extends BaseOkhttp.RequestCallback {
    }

    public static void getData(Map<String, String> params, String method, RequestCallback callback) {
        HttpUrl.Builder url = HttpUrl.get(BaseApplication.application.getString(R.string.account_server_url))
                .newBuilder()
                .addQueryParameter("method", method);
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        BaseOkhttp.get(url.build().toString(), callback);
    }
}
