package com.velravik.player.content;

/** Stand-in for the video player SDK: what a player window shows. */
public abstract class UniqueId {
    public abstract String getId();

    public static class DeviceId extends UniqueId {
        private final String deviceId;

        public DeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        @Override
        public String getId() {
            return deviceId;
        }
    }
}
