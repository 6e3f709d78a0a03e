package com.syvovio.superapp.devcontrol.audio;

/**
 * One voice clip to record: its file name and the sentence the user is asked to say.
 */
class AudioEntity {
    private String audioName;
    private String audioExplain;

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getAudioExplain() {
        return audioExplain;
    }

    public void setAudioExplain(String audioExplain) {
        this.audioExplain = audioExplain;
    }
}
