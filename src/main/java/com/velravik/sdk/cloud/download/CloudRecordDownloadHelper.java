/*
 * Streams a recorded object from Alibaba OSS in byte ranges on a background thread and passes each
 * chunk to a listener. startDownload gets a cloud token, or the static test token, and builds an
 * OSS client from it. downloading() then sizes the object with a HEAD request, reads the codec
 * bytes and pulls data from mOffset to the usable end. It repeats until that range is consumed,
 * retries on failure, and can move on to the next numbered object. The counters mOffset,
 * mDownloadedIndex and mTotalDownloadSize carry over between these steps and are reset after each
 * finished object; pause/resume hold the reader between chunks and stopDownload clears the
 * continue flag.
 */
package com.velravik.sdk.cloud.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.Range;
import com.velravik.sdk.cloud.token.VelravikCloudToken;
import com.velravik.sdk.platform.constant.cloud.CloudRecordStorageType;
import com.velravik.sdk.platform.entity.cloud.UserCloudToken;
import com.velravik.sdk.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * One instance serves one download session. Its fields are mostly touched by the download thread;
 * pause, resume, stopDownload and the main-looper timer touch only the volatile flags and the
 * pause lock.
 */
public class CloudRecordDownloadHelper {

    /**
     * Both timeouts are 20,000 ms and are handed to the OSS ClientConfiguration, together with its
     * own per-request retry count and concurrency limit.
     */
    private static final int DEFAULT_CONNECTION_TIME_OUT = 20 * 1000;
    private static final int DEFAULT_SOCKET_TIME_OUT = 20 * 1000;
    private static final int DEFAULT_MAX_ERROR_RETRY_TIMES = 5;
    private static final int DEFAULT_MAX_CONCURRENT_REQ = 5;

    /**
     * For FILE_STORAGE objects the last 2048 bytes are tail info: they are left out of the usable
     * range unless index mode is on, and are the only bytes read in index mode.
     */
    private static final int FILE_STORAGE_APPEND_FILE_TAIL_INFO_SIZE = 2 * 1024;

    /**
     * A picture grab counts as finished once 2,097,152 bytes (2 MiB) have been delivered for the
     * current object, even if the range has not been fully read.
     */
    private static final int DEFAULT_CATCH_PICTURE_SIZE = 2 * 1024 * 1024;
    /**
     * 30,000 ms after a picture-grab range request starts, the handler clears the continue flag,
     * which ends the read at the next chunk.
     */
    private static final int MAX_CATCH_PIC_TOLERATE_TIME = 30 * 1000;
    private static final int MSG_CATCH_PIC_TIME_OUT = 0x01;

    /**
     * retryDownload retries while the counter is at most 3, so a failure gets up to four extra
     * attempts before the session ends.
     */
    private static final int MAX_RETRY_DOWNLOAD_TIMES = 3;


    private static final String HOST_PROTOCOL = "https://";
    private static final String TAG = "CloudRecordDownloadHelper";
    private Context mContext;

    /** host name */
    private String mHostName;

    /** bucket name */
    private String mBucketName;

    /** object name */
    private String mObjectName;

    /** download offset */
    private long mOffset;
    /**
     * Content-Length from the latest HEAD request; it is refreshed on each call to
     * queryObjectUsableRange.
     */
    private long mTotalSize;

    private String mUuid;

    /**
     * Filled from the object's tail bytes by parseVideoAndAudioType, or set to 1 and 101 when that
     * read fails; passed unchanged in every data callback.
     */
    private int mVideoCodec;
    private int mAudioCodec;

    private CloudRecordStorageType mCloudType;
    private OSS mOssClient;

    /**
     * Bytes delivered for the current object across all range reads; compared with the 2 MiB
     * picture limit and reset when the object completes.
     */
    private int mTotalDownloadSize = 0;
    /**
     * Absolute position of the last byte delivered; -1 means nothing has been delivered yet.
     * Completion is judged by comparing it with mUsableRange's inclusive end.
     */
    private long mDownloadedIndex = -1;
    private Range mUsableRange;
    private boolean mAutoDownloadNext = false;
    /**
     * Volatile because stopDownload and the main-looper timeout write it while the download thread
     * reads it between chunks.
     */
    private volatile boolean mContinueDownloading = true;

    private boolean mIsCatchPic = false;
    /**
     * In index mode the download always starts 2048 bytes before the object's end, whatever offset
     * was passed in.
     */
    private boolean mIsIndexMode;

    /* 下载重试次数 */
    private int mRetryDownloadTimes = 0;

    private OnDownloadDatasListener mDownloadDatasListener;
    private OnDownloadErrorCallback mDownloadErrorCallback;
    private OnDownloadStateListener mDownloadStateListener;

    /**
     * Guards the wait/notify handshake between the reading loop and resume().
     */
    private Object mPauseLock = new Object();
    private volatile boolean isPausing = false;


    public CloudRecordDownloadHelper(Context context, String uuid, boolean isCatchPic,
                                     CloudRecordStorageType cloudType, int offset,
                                     String hostName, final String bucketName,
                                     final String objectName, boolean autoDownloadNext) {
        this(context, uuid, isCatchPic, cloudType, offset, hostName, bucketName, objectName,
                autoDownloadNext, false);
    }

    public CloudRecordDownloadHelper(Context context, String uuid, boolean isCatchPic,
                                     CloudRecordStorageType cloudType, int offset,
                                     String hostName, final String bucketName,
                                     final String objectName, boolean autoDownloadNext,
                                     boolean isIndexMode) {
        this.mContext = context;
        this.mHostName = hostName;
        this.mBucketName = bucketName;
        this.mObjectName = objectName;
        this.mOffset = offset;
        this.mAutoDownloadNext = autoDownloadNext;
        this.mCloudType = cloudType;
        this.mIsCatchPic = isCatchPic;
        this.mUuid = uuid;
        this.mIsIndexMode = isIndexMode;

        LogUtil.e("CloudInfo", "host:" + mHostName + "\n"
                + "bucket:" + mBucketName + "\n" + "object:" + mObjectName + "\n" + "offset:"
                + mOffset);
        // The flag is reset here so every new helper starts in the running state.
        setContinueDownloading(true);
    }

    /**
     * Static, so it switches every instance at once between the real token source and
     * testUserCloudToken.
     */
    static boolean tested = false;

    public static void setTest(boolean bTested) {
        tested = bTested;
    }

    /**
     * Each call starts a new thread that requests a token. The download itself continues on the
     * thread picked by observeOn in initOssClient, and downloading() calls this again to fetch the
     * next object.
     */
    public void startDownload() {
        new Thread() {
            public void run() {
                // 由于云的数据下载量比较大，故降低其优先级
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                if(tested)
                    initTestOssClient();
                else
                    initOssClient();
            }
        }.start();

    }

    /**
     * The flag is only checked between chunks and before retries, so the download ends after the
     * current chunk rather than right away.
     */
    public void stopDownload() {
        setContinueDownloading(false);
        // must resume download, or downloading thread is possible to be blocked
        resume();
    }

    /**
     * Runs synchronously on the token thread. A HEAD call sizes the object, the codec bytes are
     * fetched, then data from mOffset to the usable end is read. After a full read the size is
     * queried again: if the end has not been reached it recurses, otherwise it reports success and
     * then either moves on to the next object or finishes.
     */
    private void downloading() {
        if (queryObjectUsableRange()) {
            if(!parseVideoAndAudioType()) {
                // Fallback codec ids, used when the tail bytes could not be read.
                mVideoCodec = 1;
                mAudioCodec = 101;
            }
            // Example: a 10,000-byte FILE_STORAGE object read from offset 0 gives the range
            // 0..7951. mOffset moves forward as chunks arrive, so a later pass resumes where the
            // last one stopped.
            if (downloadObjectWithRange(new Range(mOffset, mUsableRange.getEnd()))) {
                // The size is fetched again so the completion check uses the current length. If
                // the object is now longer, the check fails and the next pass reads from mOffset
                // to the new end.
                if (queryObjectUsableRange()) {
                    if (checkObjectDownloadOver()) {
                        clearDownloadCacheWhenOver();
                        if (null != mDownloadStateListener) {
                            mDownloadStateListener.onDownloadSuccess(mObjectName);
                        }
                        if (mAutoDownloadNext) {
                            // Turns the last path segment into the next zero-padded index. A null
                            // result, or a stop request, ends the session here.
                            mObjectName = gainNextObjectName();
                            if (mObjectName != null && isContinueDownloading()) {
                                // Counters were reset by clearDownloadCacheWhenOver, so the next
                                // object starts from offset 0 with a new token and client.
                                startDownload();
                            } else {
                                invokeDownloadOver();
                            }
                        } else {
                            invokeDownloadOver();
                        }
                    } else if (isContinueDownloading()) {
                        /* 对象未下载完成时，重新判断是否可以继续下载 */
                        downloading();
                    } else {
                        invokeDownloadOver();
                    }
                } else {
                    /* 获取对象信息失败，结束下载 */
                    invokeDownloadOver();
                }
            } else {
                /* 下载对象数据失败，则认为网络异常，对其进行统一的重试逻辑 */
                retryDownload();
            }
        } else {
            /* 获取可读范围信息失败，则认为网络异常，对其进行统一的重试逻辑 */
            retryDownload();
        }
    }

    public void setOnDownloadDatasListener(OnDownloadDatasListener listener) {
        this.mDownloadDatasListener = listener;
    }

    public void setOnDownloadErrorCallback(OnDownloadErrorCallback callback) {
        this.mDownloadErrorCallback = callback;
    }

    public void setOnDownloadStateListener(OnDownloadStateListener callback) {
        this.mDownloadStateListener = callback;
    }

    public interface OnDownloadDatasListener {
        void onDownloadDatasCallback(String uuid, String objectName, int videoCodecId, int audioCodecId, byte[] datas, int len, boolean hasNext, boolean downloadOver);
    }

    public interface OnDownloadErrorCallback {
        void onDownloadError(Exception exception);
    }

    public interface OnDownloadStateListener {
        void onDownloadSuccess(String objectName);
    }

    private void initOssClient() {
        initOssClient(VelravikCloudToken.newInstance().getDeviceCloudToken());
    }

    /**
     * Subscribes to the token stream and, for each token emitted, builds a credential provider and
     * client and starts downloading(). The provider always returns a token made from that one
     * emitted UserCloudToken. On a token error only the error callback fires; no data or
     * end-of-download callback is sent.
     */
    private void initOssClient(Observable<UserCloudToken> token) {
        token
                .observeOn(Schedulers.newThread())
                .subscribe(new Action1<UserCloudToken>() {
                    @Override
                    public void call(final UserCloudToken userCloudToken) {
                        OSSFederationCredentialProvider federationCredentialProvider = new OSSFederationCredentialProvider() {
                            @Override
                            public String toString() {
                                return "$classname{} " + super.toString();
                            }

                            @Override
                            public OSSFederationToken getFederationToken() {
                                String accessKeyId = userCloudToken.getCloudKeyId();
                                String accessSecret = userCloudToken.getCloudKeySecret();
                                String securityToken = userCloudToken.getCloudToken();
                                String expiredTime = userCloudToken.getCloudExpireTime();

                                return new OSSFederationToken(accessKeyId, accessSecret, securityToken, expiredTime);
                            }
                        };

                        ClientConfiguration conf = new ClientConfiguration();
                        conf.setConnectionTimeout(DEFAULT_CONNECTION_TIME_OUT);
                        conf.setMaxErrorRetry(DEFAULT_MAX_ERROR_RETRY_TIMES);
                        conf.setMaxConcurrentRequest(DEFAULT_MAX_CONCURRENT_REQ);
                        conf.setSocketTimeout(DEFAULT_SOCKET_TIME_OUT);

                        String endPoint = HOST_PROTOCOL + mHostName;
                        mOssClient = new CustomOssClient(mContext, endPoint, federationCredentialProvider, conf);

                        downloading();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (null != mDownloadErrorCallback)
                            mDownloadErrorCallback.onDownloadError(new Exception("Get token error"));
                    }
                });

    }

    private void initTestOssClient() {
        initOssClient(Observable.just(testUserCloudToken));
    }

    public static UserCloudToken testUserCloudToken;
    public static void setTestUserCloudToken(UserCloudToken token) {
        testUserCloudToken = token;
    }

    /**
     * Returns false without any callback when the client, bucket or object name is missing. Client
     * and service failures are reported to the error callback and also return false, which sends
     * downloading() into retryDownload.
     */
    private boolean queryObjectUsableRange() {
        boolean result = false;

        if (null != mOssClient && !TextUtils.isEmpty(mBucketName)
                && !TextUtils.isEmpty(mObjectName)) {
            HeadObjectRequest headObjectRequest = new HeadObjectRequest(mBucketName, mObjectName);
            try {
                HeadObjectResult headObjectResult = mOssClient.headObject(headObjectRequest);
                mTotalSize = headObjectResult.getMetadata().getContentLength();
                if(mIsIndexMode) {
                    // Example: for a 10,000-byte object the offset becomes 7952, so only the last
                    // 2048 bytes are read.
                    mOffset = mTotalSize - FILE_STORAGE_APPEND_FILE_TAIL_INFO_SIZE;
                }

                // Returns null for FILE_STORAGE objects smaller than 2048 bytes, which makes this
                // query fail and triggers a retry.
                mUsableRange = calculateUsableRange();

                if (null != mUsableRange) {
                    result = true;
                }

            } catch (ClientException e) {
                e.printStackTrace();
                if(null != mDownloadErrorCallback)
                    mDownloadErrorCallback.onDownloadError(e);

            } catch (ServiceException e) {
                e.printStackTrace();
                if(null != mDownloadErrorCallback)
                    mDownloadErrorCallback.onDownloadError(e);
            }
        }

        return result;
    }

    /**
     * Ranges are inclusive. For FILE_STORAGE the end is total minus 2049 (index mode: total minus
     * 1), so 10,000 bytes gives 0..7951. Other storage types always use 0..total-1.
     */
    private Range calculateUsableRange() {
        Range range;
        if (mCloudType == CloudRecordStorageType.FILE_STORAGE) {
            if(mTotalSize < FILE_STORAGE_APPEND_FILE_TAIL_INFO_SIZE)
                return null;
            if(mIsIndexMode) {
                range = new Range(0, mTotalSize - 1);
            } else {
                range = new Range(0, mTotalSize - FILE_STORAGE_APPEND_FILE_TAIL_INFO_SIZE - 1);
            }
        } else {
            range = new Range(0, mTotalSize -1);
        }
        return range;
    }

    private boolean isContinueDownloading() {
        return mContinueDownloading;
    }

    private void setContinueDownloading(boolean continueDownloading) {
        this.mContinueDownloading = continueDownloading;
    }

    /**
     * A null usable range counts as not finished. Picture grabs also finish once the 2 MiB total
     * is reached.
     */
    private boolean checkObjectDownloadOver() {
        if (null == mUsableRange) {
            return false;
        }
        if (mIsCatchPic) {
            return mDownloadedIndex >= mUsableRange.getEnd() ||
                    mTotalDownloadSize >= DEFAULT_CATCH_PICTURE_SIZE;
        } else {
            return mDownloadedIndex >= mUsableRange.getEnd();
        }
    }

    /**
     * Example: "rec/00000041" becomes "rec/00000042". A name without '/' or with a non-numeric
     * last segment gives null, which ends auto-advance.
     */
    private String gainNextObjectName() {
        String result = null;
        if (TextUtils.isEmpty(mObjectName)) {
            return null;
        }
        if (mObjectName.contains("/")) {
            String[] containers = mObjectName.split("/");
            if (null != containers && containers.length > 0) {
                String lastContainer = containers[containers.length - 1];
                try {
                    int currentIndex = Integer.parseInt(lastContainer);
                    int nextIndex = currentIndex + 1;
                    String nextIndexContainer = String.format("%08d", nextIndex);
                    result = mObjectName.substring(0, mObjectName.lastIndexOf('/') + 1) + nextIndexContainer;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                }
            }
        }
        return result;
    }

    /* 下载结束 */
    private void invokeDownloadOver() {
        // Cancels any pending picture-grab timeout so it cannot clear the flag after this session
        // has ended.
        if(null != mTolerateTimeHandler) {
            mTolerateTimeHandler.removeMessages(MSG_CATCH_PIC_TIME_OUT);
        }
        if(null != mDownloadDatasListener) {
            // The end marker is a separate callback with a 1-byte dummy buffer, len 1, hasNext
            // false and downloadOver true. Listeners should not treat that byte as data.
            mDownloadDatasListener.onDownloadDatasCallback(mUuid, mObjectName, mVideoCodec, mAudioCodec, new byte[1], 1, false, true);
        }
    }

    /**
     * Must run after queryObjectUsableRange, since it reads mUsableRange. It returns false on any
     * client, service or I/O failure, and downloading() then uses the default codec ids.
     */
    private boolean parseVideoAndAudioType() {
        boolean result = false;
        if (null != mOssClient && !TextUtils.isEmpty(mBucketName)
                    && !TextUtils.isEmpty(mObjectName)) {

            GetObjectRequest get = new GetObjectRequest(mBucketName, mObjectName);
            // Reads the two bytes at usable end + 2 and + 3. For a 10,000-byte FILE_STORAGE object
            // those are bytes 7953 and 7954.
            get.setRange(new Range(mUsableRange.getEnd()+2, mUsableRange.getEnd()+3));
            GetObjectResult getResult;
            InputStream is = null;
            try {
                getResult = mOssClient.getObject(get);
                is = getResult.getObjectContent();
                // The first byte is the audio id and the second the video id. If the stream ends
                // early, read() returns -1 and the mask turns it into 255.
                int audioId = is.read() & 0xFF;
                int videoId = is.read() & 0xFF;
                mAudioCodec = audioId;
                mVideoCodec = videoId;
                result = true;
            } catch (ClientException e) {
                e.printStackTrace();
            } catch (ServiceException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Delivers the stream in chunks of up to 16 KiB. It returns true only when the usable end (or
     * the picture limit) is reached. A stop request, a stream that ends early, or an exception
     * returns false; exceptions are also sent to the error callback.
     */
    private boolean downloadObjectWithRange(Range range) {
        boolean result = false;
        if (null != mOssClient && !TextUtils.isEmpty(mBucketName)
                && !TextUtils.isEmpty(mObjectName)) {

            GetObjectRequest get = new GetObjectRequest(mBucketName, mObjectName);
            Range indexRange = range;
            if (null == indexRange) {
                indexRange = new Range(0, -1);
            }

            InputStream is = null;
            if(mIsCatchPic) {
                // Each call in picture mode schedules a new timeout; only invokeDownloadOver
                // removes pending ones.
                mTolerateTimeHandler.sendEmptyMessageDelayed(MSG_CATCH_PIC_TIME_OUT,
                        MAX_CATCH_PIC_TOLERATE_TIME);
            }

            /* 设置已下载位置索引 */
            mDownloadedIndex = indexRange.getBegin() - 1;
            get.setRange(range);

            GetObjectResult getResult;
            try {
                getResult = mOssClient.getObject(get);
                is = getResult.getObjectContent();
                // The same buffer is reused for every chunk, so a listener must use or copy the
                // bytes before its callback returns.
                final int bufferSize = 16384;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    // Held here between chunks until resume(); the flag is checked under the lock
                    // resume() notifies with, so no wake-up is lost. stopDownload() calls resume()
                    // so a paused thread can see the stop flag.
                    synchronized (mPauseLock) {
                        while (isPausing()) {
                            try {
                                mPauseLock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Example: with begin 7952 the index starts at 7951; after 2048 bytes it
                    // reaches 9999, which equals the usable end in index mode.
                    mDownloadedIndex += len;
                    mOffset += len;
                    mTotalDownloadSize += len;
                    // Only the chunk that completes the range, or a picture grab's 2 MiB, can set
                    // hasNext, and only for FILE_STORAGE; the read ends there. downloadOver stays
                    // false here; the end is sent separately by invokeDownloadOver().
                    if(checkObjectDownloadOver()) {
                        if(null != mDownloadDatasListener) {
                            mDownloadDatasListener.onDownloadDatasCallback(mUuid, mObjectName, mVideoCodec, mAudioCodec, buffer, len, mCloudType == CloudRecordStorageType.FILE_STORAGE, false);
                        }
                        break;
                    } else {
                        if(null != mDownloadDatasListener) {
                            mDownloadDatasListener.onDownloadDatasCallback(mUuid, mObjectName, mVideoCodec, mAudioCodec, buffer, len, false, false);
                        }
                    }
                    // Checked after each chunk is delivered. Returning false makes downloading()
                    // call retryDownload, which sees the flag cleared and ends the session.
                    if (!isContinueDownloading()) {
                        return false;
                    }
                }

                // The stream can end before the usable end is reached. The result then stays false
                // and downloading() retries from the updated mOffset.
                if (checkObjectDownloadOver()) {
                    result = true;
                }

            } catch (ClientException e) {
                e.printStackTrace();
                if(null != mDownloadErrorCallback)
                    mDownloadErrorCallback.onDownloadError(e);

            } catch (ServiceException e) {
                e.printStackTrace();
                if(null != mDownloadErrorCallback)
                    mDownloadErrorCallback.onDownloadError(e);

            } catch (IOException e) {
                e.printStackTrace();
                if(null != mDownloadErrorCallback)
                    mDownloadErrorCallback.onDownloadError(e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        return result;
    }

    /**
     * Built on the main looper, so the timeout runs there and only touches the volatile continue
     * flag.
     */
    Handler mTolerateTimeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_CATCH_PIC_TIME_OUT) {
                setContinueDownloading(false);
            }
        }
    };

    /**
     * Writes two lowercase hex digits per byte, e.g. {0x0A, 0xFF} with len 2 gives "0aff". A null
     * or empty array returns null, and len must not exceed bytes.length.
     */
    public static String bytesToHexString(byte[] bytes, int len) {
        StringBuilder stringBuilder = new StringBuilder();
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < len; i++) {
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Sleeps 500 ms and then calls downloading() again on the same thread. The counter is reset
     * only when retries run out or an object completes, so failures across several passes on one
     * object add up toward the limit.
     */
    private void retryDownload() {
        if (isContinueDownloading()) {
            if (mRetryDownloadTimes <= MAX_RETRY_DOWNLOAD_TIMES){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mRetryDownloadTimes++;
                downloading();
            } else {
                mRetryDownloadTimes = 0;
                setContinueDownloading(false);
                invokeDownloadOver();
            }
        } else {
            invokeDownloadOver();
        }
    }

    /**
     * Resets the progress counters for the next object. The usable range and codec ids are
     * recomputed by the next pass.
     */
    private void clearDownloadCacheWhenOver() {
        mRetryDownloadTimes = 0;
        mOffset = 0;
        mDownloadedIndex = -1;
        mTotalDownloadSize = 0;
    }

    /**
     * Takes effect at the next chunk boundary; a read already in progress still completes.
     */
    public void pause() {
        isPausing = true;
    }

    /**
     * The flag is cleared before notifying under the lock, so the woken reader rechecks it, sees
     * false, and continues.
     */
    public void resume() {
        isPausing = false;
        synchronized (mPauseLock) {
            mPauseLock.notifyAll();
        }
    }

    private boolean isPausing() {
        return isPausing;
    }
}
