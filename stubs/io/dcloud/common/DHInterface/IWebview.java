package io.dcloud.common.DHInterface;

import android.app.Activity;
import android.content.Context;

/** Stand-in for the uni-app runtime: the page that calls a plug-in, over its activity. */
public interface IWebview {
    Activity getActivity();

    Context getContext();

    /** Runs script in the page; the runtime's way back to JavaScript. */
    void executeScript(String script);
}
