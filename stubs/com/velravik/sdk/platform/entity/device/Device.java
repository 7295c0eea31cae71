package com.velravik.sdk.platform.entity.device;

import com.velravik.sdk.device.constant.DataCode;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.platform.constant.device.Feature;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.device.ProductType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Stand-in for the cloud-camera SDK's device entity: the fields the app sets and reads. */
public class Device {
    private String deviceId;
    private String alias;
    private String ownerAccount;
    private String ownerAlias;
    private String accessUserId;
    private String accessAccount;
    private DeviceType deviceType;
    private OnlineType onlineType;
    private List<ProductType> productTypes = new ArrayList<>();
    private int channelNum;
    private Set<Feature> features = new HashSet<>();
    private final AudioRecordExtendData audioRecordExtendData = new AudioRecordExtendData();

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setOwnerAccount(String ownerAccount) {
        this.ownerAccount = ownerAccount;
    }

    public void setOwnerAlias(String ownerAlias) {
        this.ownerAlias = ownerAlias;
    }

    public void setAccessAuth(String userId, String account) {
        this.accessUserId = userId;
        this.accessAccount = account;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public OnlineType getOnlineType() {
        return onlineType;
    }

    public void setOnlineType(OnlineType onlineType) {
        this.onlineType = onlineType;
    }

    public List<ProductType> getProductTypes() {
        return productTypes;
    }

    public void setProductTypes(List<ProductType> productTypes) {
        this.productTypes = productTypes;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public Set<Feature> getFeatures() {
        return features;
    }

    public void setFeatures(Set<Feature> features) {
        this.features = features;
    }

    public AudioRecordExtendData getAudioRecordExtendData() {
        return audioRecordExtendData;
    }

    /** Where a command for this device goes: the device id and, for a talk, its audio channel. */
    public CmdDeviceInfo getCmdDeviceInfo(boolean forTalk) {
        return new CmdDeviceInfo(deviceId, forTalk ? 1 : 0);
    }

    public static class AudioRecordExtendData {
        private DataCode dataCode = DataCode.PCM;

        public DataCode getDataCode() {
            return dataCode;
        }

        public void setDataCode(DataCode dataCode) {
            this.dataCode = dataCode;
        }
    }

    public static class CmdDeviceInfo {
        public final String deviceId;
        public final int channel;

        CmdDeviceInfo(String deviceId, int channel) {
            this.deviceId = deviceId;
            this.channel = channel;
        }
    }
}
