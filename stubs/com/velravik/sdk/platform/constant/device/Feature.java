package com.velravik.sdk.platform.constant.device;

/** Stand-in for the cloud-camera SDK's constants. */
public enum Feature {
    SUPPORT_PTZ_L_R_U_D, SUPPORT_MIC, SUPPORT_SPEAKER, SUPPORT_SD, SUPPORT_CLOUD_STORAGE, ENLARGE, TALK_CODE_G711A, TALK_CODE_PCM, SUPPORT_TWO_WAY_TALK, TRANSMISSION_ADV, FISH_EYE, FISH_EYE_EXTERNAL, SUPPORT_SUSPEND
}
