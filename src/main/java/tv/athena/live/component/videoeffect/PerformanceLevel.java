package tv.athena.live.component.videoeffect;

/**
 * How much effect work the phone can take: Level_0 the least, Level_2 the most.
 */
public enum PerformanceLevel {
    Level_0,
    Level_1,
    Level_2
}
