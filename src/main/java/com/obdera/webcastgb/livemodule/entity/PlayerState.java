/*
 * Mutable holder for a title and a playing flag; the title is null and the flag false until they
 * are set.
 */
package com.obdera.webcastgb.livemodule.entity;

public class PlayerState {
    private String title;
    private boolean isPlaying;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
}
