/*
 * Keeps one RoomAudioCache per room id, creating it on the first cacheAudioData call for that room
 * and discarding it in clearRoomCache. Every public method is synchronized on the single enum
 * instance, so the map and each room cache are only touched by one thread at a time. Reads hand
 * off to the room cache and then log AudioCacheStats.cachedSize. A room that has no cache gives
 * null.
 */
package tv.athena.live.component.business.report.cache;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import tv.athena.live.utils.Logger2;

/**
 * 实时缓存音频数据
 */
public enum AudioCacheService {
    INSTANCE;
    private static final String TAG = "AudioCacheService";

    /**
     * roomId ==> RoomAudioCache
     */
    private HashMap<String, RoomAudioCache> mAudioData = new HashMap<>();

    /**
     * Throttles the log line: each call counts, and every 500th call logs once and resets the
     * count to zero.
     */
    private final AtomicInteger mLogAtomicInteger = new AtomicInteger();

    public synchronized void cacheAudioData(String roomId, Long uid, byte[] data, long ts) {
        if (mLogAtomicInteger.incrementAndGet() >= 500) {
            mLogAtomicInteger.set(0);
            Logger2.info(TAG, "cacheAudioData roomId: " + roomId + ", uid: " + uid + ", duration: " + ts);
        }
        // The log counter has already been bumped by this point, so calls with a null or empty
        // room id still count toward the 500 but cache nothing.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        RoomAudioCache roomAudioCache = mAudioData.get(roomId);
        if (roomAudioCache == null) {
            roomAudioCache = new RoomAudioCache();
            mAudioData.put(roomId, roomAudioCache);
        }
        roomAudioCache.addAudio(uid, data, ts);
    }

    public synchronized byte[] getCachedUserAudio(String roomId, long uid, long ts) {
        RoomAudioCache roomAudioCache = mAudioData.get(roomId);
        if (roomAudioCache != null) {
            byte[] userdata = roomAudioCache.getUserAudio(uid, ts);
            Logger2.info(TAG, "after getusercache, cached size: " + AudioCacheStats.cachedSize);
            return userdata;
        }
        return null;
    }


    public synchronized void clearRoomCache(String roomId) {
        Logger2.info(TAG, "clear room cahce, roomId: " + roomId);
        // The cache is removed from the map before it is cleared, so a later cacheAudioData for
        // the same room starts a fresh RoomAudioCache.
        RoomAudioCache roomAudioCache = mAudioData.remove(roomId);
        if (roomAudioCache != null) {
            roomAudioCache.clear();
        }
    }

    public synchronized HashMap<Long, byte[]> getRoomCachedAudio(String roomId, long ts) {
        RoomAudioCache roomAudioCache = mAudioData.get(roomId);
        if (roomAudioCache != null) {
            HashMap<Long, byte[]> data = roomAudioCache.getRoomAudio(ts);
            Logger2.info(TAG, "after getroomcache, cached size: " + AudioCacheStats.cachedSize);
            return data;
        }
        return null;
    }
}
