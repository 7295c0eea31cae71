/*
 * Exposes native methods to the DCloud web runtime. Each method takes the calling IWebview and a
 * JSONArray of arguments, whose first slot is a callback id. Two methods open danalib video
 * screens through Intents that carry the remaining array entries as string extras. One method
 * returns the app label and version name as a JS object. Another builds an RTMP URL from a
 * Gson-parsed UserInfo and returns it directly. Every call overwrites the shared pWebview and
 * CallBackID fields, so those hold whatever the latest call passed.
 */
package com.cytalix.lxjy;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.obvetro.danalib.app.Options;
import com.obvetro.danalib.entry.UserInfo;
import com.obvetro.danalib.func.RtmpUrlFunc;
import com.obvetro.danalib.ui.activity.HikVisionPreviewActivity;
import com.obvetro.danalib.ui.activity.VideoWithRoutingActivity;
import com.obvetro.danalib.ui.widget.loadingdialog.LoadingDialog;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DanaVideoPlayerPlugin extends StandardFeature {
    public String CallBackID = null;
    public IWebview pWebview = null;
    public AudioRecord audioRecord;
    private Timer timer;
    private int minBufferSize;
    private static final int AUDIO_SAMPLE_RATE = 8000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int AUDIO_RESOURCE = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
    private boolean isRecording = false;

    @Override
    public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {
        super.onStart(pContext, pSavedInstanceState, pRuntimeArgs);
    }

    //预览页面
    public void HikVisionVideo(IWebview pWebview, JSONArray array){
        // Array slots are callback id, stream URI, title and talk URL. optString yields an empty
        // string for a missing slot, so the activity still launches, with blank extras.
        this.pWebview = pWebview;
        CallBackID = array.optString(0);
        String mUri = array.optString(1);
        String title = array.optString(2);
        String talkUrl = array.optString(3);
        Intent intent = new Intent(this.pWebview.getActivity(), HikVisionPreviewActivity.class);
        intent.putExtra("mUri", mUri);
        intent.putExtra("title", title);
        intent.putExtra("talkurl", talkUrl);
        this.pWebview.getActivity().startActivity(intent);
        // The callback fires once, as soon as the launch is requested, not when the preview screen
        // closes; the false means it is not kept for later results.
        JSUtil.execCallback(pWebview, CallBackID, "yes", JSUtil.OK, false);
    }

    //大拿视频监控 讨论规则详情url。
    public void DanaVideoPlayWithDiscuss(IWebview pWebview, JSONArray array) {
        synchronized (array) {
            this.pWebview = pWebview;

            // The dialog is shown before any argument is checked so that it covers the 500 ms
            // delay below; every exit path has to dismiss it.
            LoadingDialog loadingDialog = new LoadingDialog(this.pWebview.getActivity(), "正在加载视频...");

            loadingDialog.show();

            CallBackID = array.optString(0);
            JSONObject jsonObjectUserInfo = null;
            String device = array.optString(1);
            try {
                jsonObjectUserInfo = array.getJSONObject(2);
                //校验必需字段
                jsonObjectUserInfo.getString("uId");
                jsonObjectUserInfo.getString("accessToken");
                jsonObjectUserInfo.getString("tokenSecret");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Without a user info object at index 2 no screen can open: the dialog is taken down.
            if (jsonObjectUserInfo == null) {
                loadingDialog.dismiss();
                return;
            }
            // Slots 3 and 4 are passed through as strings; isShowTalk arrives as text, not as a
            // boolean.
            String questions = array.optString(3);
            String isShowTalk = array.optString(4);

            Intent intent = new Intent(Options.getApplication(), VideoWithRoutingActivity.class);
            intent.putExtra("userInfo", jsonObjectUserInfo.toString());
            intent.putExtra("device", device);
            intent.putExtra("questions", questions);
            intent.putExtra("isShowTalk", isShowTalk);

            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one. After 500 ms the dialog is dismissed and the screen is launched
            // from the webview's activity.
            new Handler().postDelayed(() -> {
                loadingDialog.dismiss();
                this.pWebview.getActivity().startActivity(intent);
            }, 500 );
        }
    }

    public String getAppVersion(IWebview webview, JSONArray array) {
        JSONObject jsonObject = new JSONObject();
        try {

            // Looks up this app's own package. If the lookup fails, the empty JSONObject is still
            // wrapped and returned.
            PackageInfo packageInfo = webview.getContext().getPackageManager().getPackageInfo(webview.getContext().getPackageName(), 0);

            //获取versionName
            String VersionName = packageInfo.versionName;
            //获取appName
            int labelRes = packageInfo.applicationInfo.labelRes;
            // labelRes is the resource id of the application label, resolved against the app's
            // resources to get its display name.
            String appName = webview.getContext().getResources().getString(labelRes);

            try {
                jsonObject.put("appName",appName);
                jsonObject.put("versionName",VersionName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return JSUtil.wrapJsVar(jsonObject);
    }

    public String DanaRtmpUrl(IWebview pWebview, JSONArray array){
        synchronized (array) {
            this.pWebview = pWebview;
            Gson gson = new Gson();
            CallBackID = array.optString(0);
            // Slot 1 must be a JSON string matching UserInfo's fields, and Gson gives null for an
            // empty string. The URL from RtmpUrlFunc is the method's return value, not a callback.
            UserInfo userInfo = gson.fromJson(array.optString(1), UserInfo.class);
            String channelId = array.optString(2);

            return RtmpUrlFunc.getVelravikRtmp(userInfo, channelId);
        }
    }

}
