package com.dorvarex.callme.videobeauty.bean.config;

/** The settings a filter package carries: how strongly it is applied. */
public class FilterConfig {
    public String intensity;
}
