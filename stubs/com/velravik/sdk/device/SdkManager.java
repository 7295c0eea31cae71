package com.velravik.sdk.device;

import com.velravik.sdk.device.bean.AvData;
import com.velravik.sdk.device.constant.DataCode;
import com.velravik.sdk.device.service.request.SendMediaDataRequest;
import com.velravik.sdk.platform.entity.device.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the cloud-camera SDK's device channel (no camera can be had). The cameras it
 * serves are the setting velravik.cameras, "id:online,id:offline"; the media packets it is sent
 * are kept, so a run can see them.
 */
public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    private final Command command = new Command();

    public static SdkManager get() {
        return INSTANCE;
    }

    public Command command() {
        return command;
    }

    /** true for a listed online camera, false for a listed offline one, null for one not served. */
    public Boolean isCameraOnline(String deviceId) {
        for (String camera : System.getProperty("velravik.cameras", "").split(",")) {
            String[] parts = camera.trim().split(":");
            if (parts.length == 2 && parts[0].equals(deviceId)) {
                return parts[1].equals("online");
            }
        }
        return null;
    }

    public static class Command {
        private final List<SentMedia> sent = Collections.synchronizedList(new ArrayList<>());

        public int sendMediaDataDirect(Device.CmdDeviceInfo info, SendMediaDataRequest request) {
            AvData data = request.getData();
            sent.add(new SentMedia(info.deviceId, data.getData_code(), Arrays.copyOf(data.getData(), data.getSize())));
            return 0;
        }

        public List<SentMedia> getSentMedia() {
            return sent;
        }
    }

    public static class SentMedia {
        public final String deviceId;
        public final DataCode dataCode;
        public final byte[] bytes;

        SentMedia(String deviceId, DataCode dataCode, byte[] bytes) {
            this.deviceId = deviceId;
            this.dataCode = dataCode;
            this.bytes = bytes;
        }
    }
}
