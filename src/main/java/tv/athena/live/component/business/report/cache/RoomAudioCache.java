package tv.athena.live.component.business.report.cache;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The audio of one room: each user's chunks in the order they came, with their time stamps.
 * Callers hold the AudioCacheService lock.
 */
class RoomAudioCache {

    private static class Chunk {
        final byte[] data;
        final long ts;

        Chunk(byte[] data, long ts) {
            this.data = data;
            this.ts = ts;
        }
    }

    private final HashMap<Long, List<Chunk>> userAudio = new HashMap<>();

    void addAudio(Long uid, byte[] data, long ts) {
        if (uid == null || data == null) {
            return;
        }
        List<Chunk> chunks = userAudio.get(uid);
        if (chunks == null) {
            chunks = new ArrayList<>();
            userAudio.put(uid, chunks);
        }
        chunks.add(new Chunk(data, ts));
        AudioCacheStats.cachedSize += data.length;
    }

    /** The user's audio stamped at or after ts, in one piece; null when there is none. */
    byte[] getUserAudio(long uid, long ts) {
        List<Chunk> chunks = userAudio.get(uid);
        if (chunks == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Chunk chunk : chunks) {
            if (chunk.ts >= ts) {
                out.write(chunk.data, 0, chunk.data.length);
            }
        }
        return out.size() == 0 ? null : out.toByteArray();
    }

    /** Each user's audio stamped at or after ts. */
    HashMap<Long, byte[]> getRoomAudio(long ts) {
        HashMap<Long, byte[]> result = new HashMap<>();
        for (Map.Entry<Long, List<Chunk>> entry : userAudio.entrySet()) {
            byte[] audio = getUserAudio(entry.getKey(), ts);
            if (audio != null) {
                result.put(entry.getKey(), audio);
            }
        }
        return result;
    }

    void clear() {
        for (List<Chunk> chunks : userAudio.values()) {
            for (Chunk chunk : chunks) {
                AudioCacheStats.cachedSize -= chunk.data.length;
            }
        }
        userAudio.clear();
    }
}
