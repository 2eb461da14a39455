package tv.athena.live.component.business.report.cache;

/**
 * How many bytes of audio all rooms' caches hold.
 */
public class AudioCacheStats {
    public static long cachedSize = 0;
}
