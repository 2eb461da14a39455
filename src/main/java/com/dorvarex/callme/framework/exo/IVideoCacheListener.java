package com.dorvarex.callme.framework.exo;

/**
 * Told when a video has been cached whole, or when caching it failed.
 */
public interface IVideoCacheListener {
    void cacheComplete();

    void cacheError();
}
