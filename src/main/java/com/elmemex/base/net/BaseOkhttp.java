package com.elmemex.base.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BaseOkhttp {
    /** Called on OkHttp's thread. */
    public interface RequestCallback {
        void onSuccess(String response);

        void onFailure(String msg, Exception e);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** An I/O error or an answer outside 2xx goes to onFailure with a message and an exception. */
    public static void get(String url, RequestCallback callback) {
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(String.valueOf(e.getMessage()), e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try (ResponseBody body = response.body()) {
                    text = body.string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                if (response.isSuccessful()) {
                    callback.onSuccess(text);
                } else {
                    String msg = "HTTP " + response.code();
                    callback.onFailure(msg, new IOException(msg));
                }
            }
        });
    }
}
