package com.thunder.livesdk;

/** Stand-in for the Thunder live SDK: the parameter types of its audio effects. */
public class ThunderRtcConstant {
    public static class ReverbExParameter {
    }

    public static class CompressorParam {
    }

    public static class LimterParam {
    }
}
