/*
 * Runs a permission-gated auto-calibration session. A begin call reads a stored cookie and sends a
 * permission GET. A reply with code 0 posts the start onto a private background thread, which
 * marks the run active and passes video frames to the render SDK. Render results come back through
 * an internal relay, which clears the active flag, posts a success or failure report and forwards
 * the result to the app callback on the main thread. Terminate drops any pending permission,
 * reports a cancel if a run is active and tells the render SDK to stop, while the two state flags
 * are read and written from the caller, background and main threads.
 */
package com.brinovio.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BrinovioAutoCalibrate {

    /**
     * App-supplied receiver; every notification to it is posted to the main thread first.
     */
    private BrinovioAutoCalibrateCallback calibrateCallback;

    /**
     * Relay that receives render results from BrinovioCallback; it is created once, under mLock.
     */
    private AutoCalibrateCallback brinovioAutoCalibrateCallback;

    /**
     * handler runs on handlerThread and carries run start and stop, frame delivery and report
     * building; mainHandler carries all app notifications.
     */
    private Handler handler,mainHandler;
    private static BrinovioAutoCalibrate _instance = null;
    /**
     * The class object serves as the lock for creating the singleton and registering the relay.
     */
    private static final Object mLock = BrinovioAutoCalibrate.class;
    /**
     * Set when the background start task runs and cleared by a render result or by the background
     * step of terminate; frames are only forwarded while it is true.
     */
    private  boolean isInAutoCalibrate = false;
    /** Set while a permission request is in flight; a terminate clears it, so the run is not begun. */
    private volatile boolean isAuthPending = false;
    /**
     * Start time of the current run; reports subtract it, so a start at 1000 and an end at 62500
     * give (62500-1000)/1000 = 61 seconds after truncation.
     */
    private long startMillis;
    /**
     * Taken from the latest accepted begin call and written into the cancel and finish reports.
     */
    private String eid;
    /**
     * Held weakly so the singleton does not keep the Context alive; finish reports are skipped
     * once it has been collected.
     */
    private WeakReference<Context> weakContext = null;
    private HandlerThread handlerThread = new HandlerThread(BrinovioAutoCalibrate.class.getName());

    /**
     * The thread is started before getLooper is called, because a Looper only exists once the
     * thread is running.
     */
    private BrinovioAutoCalibrate(){
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }


    // 定义一个共有的静态方法，返回该类型实例
    public static BrinovioAutoCalibrate getInstance(){
        synchronized (mLock){
            // The check inside the lock means concurrent first calls still create only one
            // instance.
            if(null == _instance){
                // 同步代码块（对象未初始化时，使用同步代码块，保证多线程访问时对象在第一次创建后，不再重复被创建）
                _instance = new BrinovioAutoCalibrate();
            }
        }
        return _instance;
    }

    //渲染层设置回调
    public void renderSetAutoCalibrateCallback(BrinovioAutoCalibrateCallback calibrateCallback){
        synchronized (mLock){
            // The internal relay is registered with BrinovioCallback only once. Later calls only
            // replace the app callback.
            if (brinovioAutoCalibrateCallback == null){
                brinovioAutoCalibrateCallback = new AutoCalibrateCallback();
                BrinovioCallback.getInstance().setAutoCalibrateCallback(brinovioAutoCalibrateCallback);
            }
        }
        // Set outside the lock, so the most recent caller's callback is the one notified.
        this.calibrateCallback = calibrateCallback;
    }

    //开始自适应标定
    public void renderAutoBeginProcess(String eid,Context context){
        // Calls made while a run is active or its permission request is in flight are ignored. A
        // null context reports key expiry instead of throwing.
        if (!isInAutoCalibrate && !isAuthPending){
            if (context != null){
                weakContext = new WeakReference<>(context);
                this.eid = eid;
                // The cookie comes from private preferences; when it is absent the default is
                // empty, and authAutoCalibratePermission then reports key expiry without sending a
                // request.
                SharedPreferences spf = context.getSharedPreferences("EPCookies", Context.MODE_PRIVATE);
                String brinovioCookieString = spf.getString("BrinovioCookie", "");
                authAutoCalibratePermission(context,brinovioCookieString);
            }else {
                callKeyExpire();
            }
        }
    }



    //模板数据保存到camera中
    public void renderProgramTemplateToCamera(Context context,String domain,String eid,String jsonString){

        // JSON, context and domain must all be present, while eid may be null; otherwise the app
        // is told the save failed.
        if (jsonString != null && !jsonString.isEmpty() && context != null && domain != null && !domain.isEmpty()){

            // The device write and the report upload run independently, so the upload does not
            // wait for the save result.
            CGI.setDevTemplate(context,domain,jsonString,new BrinovioProgramTemplateCallback());
            uploadCalInfo(context,eid,jsonString);
        }else {
            if (mainHandler != null){
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (calibrateCallback != null){
                            calibrateCallback.onAutoCalibrateSaveTemplate(false);
                        }
                    }
                });
            }
        }
    }

    //正式开始自适应标定
    private void beginAutoProcessWithAuthPass(){
        if (handler  != null){
            // The pending flag is checked on the background thread, so a terminate that lands
            // between the HTTP reply and this task still prevents the run.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A terminate since the request was sent has cleared the pending flag.
                    if (!isAuthPending){
                        return;
                    }
                    isAuthPending = false;
                    isInAutoCalibrate = true;
                    // The start time is recorded before the render layer begins, so report
                    // durations include the whole run.
                    uploadCalBegin();
                    BrinovioRenderSDK.getInstace().renderBeginAutoCalibrate();
                }
            });
        }
    }

    //结束自适应标定
    public void renderAutoCalibrateTeminateProcess(Context context){
        // The Context is needed for the cancel report; a null argument throws before any state
        // changes.
        Objects.requireNonNull(context);
        // A permission answer that comes after this no longer begins a run.
        isAuthPending = false;
        if (isInAutoCalibrate){
            uploadCalStop(context);
        }
        // The stop task joins the same queue, so frames and start tasks posted earlier run first
        // and the render SDK is then stopped.
        if (handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isInAutoCalibrate){
                        BrinovioRenderSDK.getInstace().renderAutoCalibrateTeminateProcess();
                        isInAutoCalibrate = false;
                    }
                }
            });
        }

    }

    //传入video数据
    public void renderAutoCalibrateTransData(byte[] yuvData,int videoWidth,int videoHeight){
         // Frames are queued without a null check on handler; a null buffer, or a run that is no
         // longer active when the task executes, drops the frame.
         handler.post(new Runnable() {
             @Override
             public void run() {
                 if (yuvData == null){
                     return;
                 }
                 if (isInAutoCalibrate){
                     BrinovioRenderSDK.getInstace().renderEpAutoCalibrateTransData(yuvData,videoWidth,videoHeight);
                 }
             }
         });
    }

    /**
     * Without a cookie no request is sent and the app receives key expiry.
     */
    private void authAutoCalibratePermission(final Context context,String brinovioCookieString){
        if (brinovioCookieString != null && !brinovioCookieString.isEmpty()) {
            String url = "https://license-server.example:7080/AccessCenter/sdk/queryPermission";

            // The tag must match the case in BrinovioHttpCallback.onResponse, or the auth result is
            // never acted on.
            HttpUtils httpUtil = HttpUtils.getHttpUtil(url, null, new BrinovioHttpCallback(), "AuthAutoCalibrate",context);

            httpUtil.addHeader("Cookie",brinovioCookieString);
            // The flag is set before the request goes out, so even an immediate reply finds it set
            // and can begin the run.
            isAuthPending = true;
            httpUtil.httpGet();

        }else {
            callKeyExpire();
        }
    }
    /**
     * Posts the JSON array report with the cookie read fresh from preferences; its tag has no case
     * in onResponse, so replies are ignored.
     */
    private void uploadActions(Context context,String paramt){

        String url = "https://license-server.example:7080/AccessCenter/sdk/action";
        HttpUtils httpUtil = HttpUtils.getHttpUtil(url, paramt, new BrinovioHttpCallback(), "AutoCalibrateUploadType",context);
        SharedPreferences spf = context.getSharedPreferences("EPCookies", Context.MODE_PRIVATE);
        String brinovioCookieString = spf.getString("BrinovioCookie", "");
        httpUtil.addHeader("Cookie",brinovioCookieString);
        httpUtil.httpPost();
    }
    /**
     * Every refusal path ends here, on the main thread, before the app callback runs.
     */
    private void callKeyExpire(){
        // A refused request is over, so a later begin may ask again.
        isAuthPending = false;
        if (mainHandler != null){
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (calibrateCallback != null){
                        calibrateCallback.onAppKeyExpire();
                    }
                }
            });
        }
    }


    private void uploadCalBegin(){
        startMillis = System.currentTimeMillis();
    }
    private void uploadCalStop(final Context context){
        if (handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        long endMillis = System.currentTimeMillis();
                        int seconds = (int)((endMillis - startMillis)/1000);
                        JSONArray jsonArray = new JSONArray();
                        String startTimeString = String.valueOf(startMillis);
                        String endTimeString = String.valueOf(System.currentTimeMillis());
                        // With a start at 1000 and a stop at 62500 the content reads
                        // "calibrateResult=cancel;time=61".
                        String paramString = "calibrateResult=cancel;time="+seconds;
                        JSONObject jsonItem = new JSONObject();
                        jsonItem.put("action","calibrate");
                        jsonItem.put("eid",eid);
                        jsonItem.put("startTime",startTimeString);
                        jsonItem.put("endTime",endTimeString);
                        jsonItem.put("content",paramString);
                        jsonArray.put(jsonItem);
                        uploadActions(context,jsonArray.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }
    private void uploadCalFinish(final Context context,final boolean isFinish){
        if (handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String successType = isFinish ? "success" : "failed";
                    long currentTime = System.currentTimeMillis();
                    int seconds = (int)((currentTime - startMillis)/1000);
                    try {
                        JSONArray jsonArray = new JSONArray();
                        String startTimeString = String.valueOf(startMillis);
                        String endTimeString = String.valueOf(System.currentTimeMillis());
                        // isFinish chooses the word, so a successful 61-second run gives
                        // "calibrateResult=success,time=61".
                        String paramString = "calibrateResult=" +successType+",time="+seconds;
                        JSONObject jsonItem = new JSONObject();
                        jsonItem.put("action","calibrate");
                        jsonItem.put("eid",eid);
                        jsonItem.put("startTime",startTimeString);
                        jsonItem.put("endTime",endTimeString);
                        jsonItem.put("content",paramString);
                        jsonArray.put(jsonItem);
                        uploadActions(context,jsonArray.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Start and end are both the current time, and the template JSON is embedded as a raw string
     * inside the content field.
     */
    private void uploadCalInfo(final Context context, final String eid,final String jsonString){
        if (handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONArray jsonArray = new JSONArray();
                        String startTimeString = String.valueOf(System.currentTimeMillis());
                        String endTimeString = String.valueOf(System.currentTimeMillis());
                        String paramString = "saveCalibrateResult=" +jsonString;
                        JSONObject jsonItem = new JSONObject();
                        jsonItem.put("action","calibrate");
                        jsonItem.put("eid",eid);
                        jsonItem.put("startTime",startTimeString);
                        jsonItem.put("endTime",endTimeString);
                        jsonItem.put("content",paramString);
                        jsonArray.put(jsonItem);
                        uploadActions(context,jsonArray.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Only the auth tag is acted on; replies with any other tag fall through the switch.
     */
    private class BrinovioHttpCallback implements IHttpCallback{

        @Override
        public void onResponse(String tag, String s, Context context) {

            switch (tag){
                case "AuthAutoCalibrate":
                {
                    if (s != null && !s.isEmpty()){
                         // A reply that cannot be parsed yields null and is treated as a refusal.
                         BrinovioAuthResultDao dao = (BrinovioAuthResultDao) BrinovioFirmwareUtils.castToObject(s,BrinovioAuthResultDao.class);
                         if (dao == null){
                             callKeyExpire();
                             return;
                         }
                        int code =  dao.getCode();
                         // Code 0 is the only value that starts a run; every other code reports
                         // key expiry.
                         if ( code == 0){
                             beginAutoProcessWithAuthPass();
                         }else {
                             callKeyExpire();
                         }
                    }else {
                        callKeyExpire();
                    }
                }
                break;
            }
        }
    }

    /**
     * BrinovioCallback invokes this relay, and each result is moved to the main thread before any
     * state changes.
     */
    private class AutoCalibrateCallback implements BrinovioAutoCalibrateCallback{

        @Override
        public void onAutoCalibrateSuccess(final String jsonString) {
             if (mainHandler != null){
                 mainHandler.post(new Runnable() {
                     @Override
                     public void run() {
                         // The flag is cleared on the main thread; the finish report is then built
                         // back on the background thread.
                         isInAutoCalibrate = false;
                         if (weakContext != null && weakContext.get() != null){
                             uploadCalFinish(weakContext.get(),true);
                         }
                         if (calibrateCallback != null){
                             calibrateCallback.onAutoCalibrateSuccess(jsonString);
                         }
                     }
                 });
             }

        }

        @Override
        public void onAutoCalibrateFailed() {
              if (mainHandler != null){
                  mainHandler.post(new Runnable() {
                      @Override
                      public void run() {
                          isInAutoCalibrate = false;
                          if (weakContext != null && weakContext.get() != null){
                              uploadCalFinish(weakContext.get(),false);
                          }
                          if (calibrateCallback != null){
                              calibrateCallback.onAutoCalibrateFailed();
                          }
                      }
                  });
              }
        }

        /**
         * Template save results reach the app through BrinovioProgramTemplateCallback, not through
         * this relay.
         */
        @Override
        public void onAutoCalibrateSaveTemplate(boolean isSucceed) {

        }

        @Override
        public void onAppKeyExpire() {

        }
    }


    /**
     * Receives the device template write result from CGI and forwards it to the app on the main
     * thread.
     */
    private class BrinovioProgramTemplateCallback implements CGI.OnSetInfoCallback{
        @Override
        public void OnResult(final boolean isSucceed) {
            if (mainHandler != null){
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (calibrateCallback != null){
                            calibrateCallback.onAutoCalibrateSaveTemplate(isSucceed);
                        }
                    }
                });
            }
        }
    }


}
