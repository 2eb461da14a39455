/*
 * Plain Serializable holder of a recording's result, so it can travel in an Intent or Bundle. All
 * lists start null, and the getters return the stored list itself, so a caller's change shows in
 * this object.
 */
package com.dorvarex.callme.hostmatch.record.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The takes of an effect recording, handed back as the recording's result: the videos, their
 * durations, shadow and first-frame images, the camera index, the state and the index to replace.
 */
public class EffectRecordData implements Serializable {
    private int index;
    private ArrayList<String> videoList;
    /**
     * Declared as List, unlike the ArrayList fields, so whether it serializes depends on the list
     * given to setDurationList.
     */
    private List<Float> durationList;
    private ArrayList<String> shadowList;
    /**
     * The ordinal of a RecordState; RecordState.from turns an unknown value into NONE.
     */
    private int state;
    /**
     * Starts at -1 rather than 0, unlike index and state.
     */
    private int replaceIndex = -1;
    private ArrayList<String> firstFrameList;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ArrayList<String> getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList<String> videoList) {
        this.videoList = videoList;
    }

    public List<Float> getDurationList() {
        return durationList;
    }

    public void setDurationList(List<Float> durationList) {
        this.durationList = durationList;
    }

    public ArrayList<String> getShadowList() {
        return shadowList;
    }

    public void setShadowList(ArrayList<String> shadowList) {
        this.shadowList = shadowList;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getReplaceIndex() {
        return replaceIndex;
    }

    public void setReplaceIndex(int replaceIndex) {
        this.replaceIndex = replaceIndex;
    }

    public ArrayList<String> getFirstFrameList() {
        return firstFrameList;
    }

    public void setFirstFrameList(ArrayList<String> firstFrameList) {
        this.firstFrameList = firstFrameList;
    }
}
