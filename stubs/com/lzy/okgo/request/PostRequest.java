package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Stand-in for the OkGo HTTP library: a form POST, sent through OkGo's client with its common
 * headers; a null parameter is left out. Failed calls are retried OkGo's retry count of times.
 */
public class PostRequest<T> {
    private final String url;
    private Object tag;
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest<T> params(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
        return this;
    }

    public PostRequest<T> params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public PostRequest<T> params(String key, float value) {
        return params(key, String.valueOf(value));
    }

    public void execute(final StringCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        Request.Builder request = new Request.Builder().url(url).post(body.build()).tag(tag);
        for (Map.Entry<String, String> header : OkGo.getInstance().getCommonHeaders().headersMap.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        send(request.build(), OkGo.getInstance().getRetryCount(), callback);
    }

    private void send(final Request request, final int retriesLeft, final StringCallback callback) {
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // This stub retries after any failure that is not a cancel, while OkGo retries
                // only after a SocketTimeoutException.
                if (retriesLeft > 0 && !call.isCanceled()) {
                    send(request, retriesLeft - 1, callback);
                } else {
                    deliver(callback, new Response<String>(null), false);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String text = response.body().string();
                // Any answer outside 2xx goes to onError here, with its body text. OkGo sends only
                // 404 and 5xx answers to onError, with a null body, and converts other answers as
                // successes.
                deliver(callback, new Response<>(text), response.isSuccessful());
            }
        });
    }

    private void deliver(final StringCallback callback, final Response<String> response, final boolean success) {
        OkGo.getInstance().getDelivery().post(() -> {
            if (success) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
        });
    }
}
