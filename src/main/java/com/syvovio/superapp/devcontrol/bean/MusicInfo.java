package com.syvovio.superapp.devcontrol.bean;

/**
 * One track of the speaker's music list (name and URL from the server), its place in the list
 * and whether the user ticked it for playing.
 */
public class MusicInfo {
    private String name;
    private String url;
    private int index;
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
