/*
 * Called once per HttpUtils request, on its worker thread; a null body means failure.
 */
package com.brinovio.lib;

import android.content.Context;

public interface IHttpCallback {
    void onResponse(String tag, String body, Context context);
}
