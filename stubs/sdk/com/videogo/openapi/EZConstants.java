// Stand-in for the EZVIZ open SDK (not served by any registry): the SDK's enums and the player's
// message codes (the numbers the app's handlers switch on).
package com.videogo.openapi;

public class EZConstants {

    public enum EZPTZAction {
        EZPTZActionSTART,
        EZPTZActionSTOP
    }

    public enum EZPTZCommand {
        EZPTZCommandLeft,
        EZPTZCommandRight,
        EZPTZCommandUp,
        EZPTZCommandDown
    }

    public enum EZPlaybackRate {
        EZ_PLAYBACK_RATE_1,
        EZ_PLAYBACK_RATE_2,
        EZ_PLAYBACK_RATE_4,
        EZ_PLAYBACK_RATE_8
    }

    public enum EZTalkbackCapability {
        EZTalkbackNoSupport,
        EZTalkbackFullDuplex,
        EZTalkbackHalfDuplex
    }

    public enum EZVideoLevel {
        VIDEO_LEVEL_FLUNET(0),
        VIDEO_LEVEL_BALANCED(1),
        VIDEO_LEVEL_HD(2),
        VIDEO_LEVEL_SUPERCLEAR(3);

        private final int videoLevel;

        EZVideoLevel(int videoLevel) {
            this.videoLevel = videoLevel;
        }

        public int getVideoLevel() {
            return videoLevel;
        }
    }

    /** Message codes that EZPlayer sends to the handler set with setHandler. */
    public static class EZRealPlayConstants {
        public static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
        public static final int MSG_REALPLAY_PLAY_FAIL = 103;
        public static final int MSG_SET_VEDIOMODE_SUCCESS = 105;
        public static final int MSG_SET_VEDIOMODE_FAIL = 106;
        public static final int MSG_REALPLAY_VOICETALK_SUCCESS = 113;
        public static final int MSG_REALPLAY_VOICETALK_FAIL = 114;
        public static final int MSG_PTZ_ANGLE_INFO = 122;
        public static final int MSG_PTZ_SET_FAIL = 124;
        public static final int MSG_VIDEO_SIZE_CHANGED = 134;
        public static final int MSG_REMOTEPLAYBACK_PLAY_FINISH = 201;
        public static final int MSG_REMOTEPLAYBACK_PLAY_SUCCUSS = 205;
        public static final int MSG_REMOTEPLAYBACK_PLAY_FAIL = 206;
    }
}
