/*
 * Fixed actionType values. They are written verbatim into AnalysisAgent's event lines, so changing
 * one changes the text getEvents returns.
 */
package com.obdera.analysis.constant;

/**
 * 听课行为的类型（AnalysisAgent.onAction 的 actionType）
 */
public class ActionType {
    public static final String START_PLAY_VIDEO = "startPlayVideo";
    public static final String STOP_PLAY_VIDEO = "stopPlayVideo";
    public static final String PAUSE = "pause";
    public static final String CONTINUE = "continue";
    public static final String DRAG = "drag";
    public static final String CHANGE_SPEED = "changeSpeed";
    public static final String CHANGE_VIDEO_EFFECT = "changeVideoEffect";
    public static final String NEXT_LECTURE = "nextLecture";
    public static final String NEXT_LECTURE_AUTO = "nextLectureAuto";
    public static final String LAST_LECTURE = "lastLecture";
    public static final String VOLUME = "volume";
    public static final String SET_COLOR = "setColor";
}
