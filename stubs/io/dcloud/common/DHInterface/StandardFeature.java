package io.dcloud.common.DHInterface;

import android.content.Context;
import android.os.Bundle;

/** Stand-in for the uni-app runtime: the base of a native plug-in that pages call by method name. */
public class StandardFeature {
    public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {
    }
}
