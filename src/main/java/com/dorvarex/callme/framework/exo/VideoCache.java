/*
 * Keeps one process-wide ExoPlayer SimpleCache for videos and fills it from the network. getCache
 * builds the cache lazily under a lock in a VideoCache folder beneath getCacheDir, and every other
 * method reaches the cache through it. cacheWithListener first asks isCached whether the recorded
 * content length is fully stored. If it is not, downloadVideo runs a CacheWriter on the io
 * scheduler, and notifyProgress turns its progress reports into onNext byte counts and a final
 * onComplete, which reach the listener on the main thread. preCache runs cacheVideo on the io
 * scheduler with no observer.
 */
package com.dorvarex.callme.framework.exo;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Pair;

import com.dorvarex.callme.framework.http.HttpClientProvider;
import com.dorvarex.callme.framework.log.Logger2;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheWriter;
import com.google.android.exoplayer2.upstream.cache.ContentMetadata;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

public class VideoCache {

    /**
     * Volatile so that the unlocked first read in getCache sees a fully built cache published by
     * another thread.
     */
    private static volatile SimpleCache cache = null;

    /**
     * Double-checked locking means only the first call builds the cache, and later calls ignore
     * their Context. The evictor caps the cache at 512 * 1024 * 1024 = 536,870,912 bytes and drops
     * the least recently used content first.
     */
    public static SimpleCache getCache(Context context) {
        if (cache == null) {
            synchronized (SimpleCache.class) {
                if (cache == null) {
                    cache = new SimpleCache(new File(getCacheDir(context),"VideoCache"), new LeastRecentlyUsedCacheEvictor(512L * 1024 * 1024));
                }
            }
        }
        return cache;
    }

    /**
     * Uses the app's external files directory when external storage is mounted and that directory
     * is available, and the internal files directory otherwise. It creates the folder if it does
     * not exist yet.
     */
    public static File getCacheDir(Context context) {
        File file;
        String storageState = Environment.getExternalStorageState();
        File externalFilesDir = null;
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir == null) {
                storageState = File.separator + context.getFilesDir().getAbsolutePath() + File.separator;
            } else {
                storageState = File.separator + externalFilesDir.getAbsolutePath();
            }
        } else {
            storageState = File.separator + context.getFilesDir().getAbsolutePath() + File.separator;
        }
        file = new File(storageState);
        if(!file.exists()){
            file.mkdirs();
        }
        return file;
    }

    //是否已经缓存过了
    public static boolean isCached(Context context,String url){
        // The url counts as cached only when the recorded content length is non-zero and the bytes
        // cached from offset 0 equal it. For example, 1,000,000 cached of 1,000,000 gives true and
        // 600,000 gives false. Any exception also gives false.
        try {
            Pair<Long, Long> pairLength = getCachedBytes(context,url);
            Logger2.log("VideoCache","cache reqLength" + pairLength.first + ", cacheSize " + pairLength.second);
            return pairLength.first != 0 && pairLength.first.longValue() == pairLength.second.longValue();
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Pairs the length stored in the cache's content metadata for the url with how many bytes of
     * that length are cached from position 0; the url string is the cache key.
     */
    private static Pair<Long, Long> getCachedBytes(Context context,String url) {
        long requestLength = ContentMetadata.getContentLength(getCache(context).getContentMetadata(url));
        return Pair.create(requestLength, getCache(context).getCachedBytes(url, 0, requestLength));
    }

    /**
     * Fire-and-forget: runs cacheVideo on the io scheduler with no observer, and that removes the
     * url's entry from the cache.
     */
    public static void preCache(final Context context,final String url){
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> publisher) throws Exception {
                cacheVideo(context,url,publisher);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    private static void cacheVideo(Context context,String url,ObservableEmitter publisher) throws Exception {
        getCache(context).removeResource(url);

    }

    /**
     * Starts the DataSpec at position 0 with no length set, so the whole resource is requested.
     */
    private static DataSpec toDataSpec(String url) {
        return new DataSpec(Uri.parse(url), 0);
    }

    /**
     * When the url is already cached, the listener gets cacheComplete at once on the calling
     * thread and nothing is downloaded. Otherwise the download runs on the io scheduler and its
     * events are observed on the main thread: each onNext carries a cached byte count that is only
     * logged, onError maps to cacheError and onComplete to cacheComplete. A null listener is
     * allowed.
     */
    public static void cacheWithListener(final Context context, final String url , IVideoCacheListener listener){
        if(isCached(context,url)){
            if(listener != null)
                listener.cacheComplete();
            Logger2.log("VideoCache","cache already exist");
            return;
        }
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> publisher) throws Exception {
                downloadVideo(url,context,publisher);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        logBytes((Long) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(listener != null)
                            listener.cacheError();
                    }

                    @Override
                    public void onComplete() {
                        Logger2.log("VideoCache","cache onComplete");
                        if(listener != null)
                            listener.cacheComplete();
                    }
                });
    }

    private static void logBytes(Long bytes){
        Logger2.log("VideoCache","cache bytes " + bytes);
    }

    /**
     * IOException, an interruption included, goes to onError here. Other exceptions leave subscribe,
     * where Observable.create routes them to onError.
     */
    private static void downloadVideo(String url, Context context, final ObservableEmitter publisher) throws Exception {
        DataSpec dataSpec = toDataSpec(url);
        try {
            // Reads through a CacheDataSource that wraps the HTTP data source, so fetched bytes
            // are written into the shared cache, and each progress report goes to notifyProgress.
            // Completion is signalled only from notifyProgress, not when cache() returns.
            new CacheWriter(new CacheDataSource(getCache(context), HttpClientProvider.createDataSourceFactory(context).createDataSource()),
                    dataSpec, null,
                    (long requestLength,long bytesCached, long newBytesCached) -> notifyProgress(publisher,requestLength,bytesCached,newBytesCached)
                    ).cache();
        } catch (IOException e) {
           e.printStackTrace();
           publisher.onError(e);
        }
    }

    /**
     * Completes once the cached bytes reach the requested length, e.g. 1000 of 1000. Otherwise it
     * emits the cached byte count, e.g. onNext(400) for 400 of 1000.
     */
    private static void notifyProgress(ObservableEmitter publisher, long requestLength, long bytesCached, long newBytesCached){
        if(requestLength == bytesCached){
            publisher.onComplete();
        }else {
            publisher.onNext(bytesCached);
        }
    }
}
