package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/** Stand-in for the OkGo HTTP library: gets a response body as text on the main thread. */
public abstract class StringCallback {
    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
    }
}
