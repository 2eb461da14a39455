/*
 * Plays an animation by fetching each frame of a GifDecoder through Glide and handing it to
 * subscribers after that frame's delay. The first subscriber starts the loop. loadNextFrame
 * advances the decoder and requests a bitmap into a FrameTarget, which posts a message, timed for
 * display, to a main-looper handler. The message reaches onFrameLoaded, which makes the frame
 * current, notifies the callbacks, posts the previous frame for clearing and requests the next
 * frame, so at most one frame load is outstanding. getCurrentFrame returns the supplied first
 * frame until a loaded frame replaces it.
 */
package com.dorvarex.callme.framework.glide.webp;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WebpFrameLoader
{

    /**
     * Subscribers notified on each new frame; when the list becomes empty, playback stops.
     */
    private final List<FrameCallback> callbacks = new ArrayList<>();
    final RequestManager requestManager;
    private final GifDecoder decoder;
    private final Handler handler;
    private final BitmapPool bitmapPool;
    /**
     * True between start and stop; loadNextFrame does nothing while it is false.
     */
    private boolean isRunning = false;
    /**
     * Set while a frame request is outstanding, so that only one load runs at a time.
     */
    private boolean isLoadingFrame = false;
    /**
     * The frame on display. It stays null until the first load completes, so until then
     * getCurrentFrame falls back to the first frame and getFrameIndex returns -1.
     */
    private FrameTarget currentFrame;
    private boolean isCleared;
    private FrameTarget nextFrameTarget;
    /**
     * The frame rendered at decode time. It goes back to the bitmap pool when a loaded frame
     * replaces it or on clear.
     */
    private Bitmap firstFrame;
    private boolean needsReset = false;
    private Transformation<Bitmap> transformation;
    private RequestBuilder<Bitmap> requestBuilder;

    /**
     * Frame requests use the request manager of the Glide context, are sized to the target frame
     * width and height, and have caching turned off.
     */
    public WebpFrameLoader(Glide glide, GifDecoder gifDecoder, int targetFrameWidth, int targetFrameHeight, Transformation<Bitmap> transformation, Bitmap firstFrame)
    {
        this(glide.getBitmapPool(), Glide.with(glide.getContext()), gifDecoder, null, createFrameRequest(Glide.with(glide.getContext()), targetFrameWidth, targetFrameHeight), transformation, firstFrame);
    }

    WebpFrameLoader(
            BitmapPool bitmapPool,
            RequestManager requestManager,
            GifDecoder gifDecoder,
            Handler handler,
            RequestBuilder<Bitmap> requestBuilder,
            Transformation<Bitmap> transformation,
            Bitmap firstFrame)
    {
        this.requestManager = requestManager;
        // When no handler is passed in, one is created on the main looper, so FrameTarget messages
        // and onFrameLoaded run on the main thread.
        if (handler == null)
        {
            handler = new Handler(Looper.getMainLooper(), new MessageCallback());
        }

        this.bitmapPool = bitmapPool;
        this.handler = handler;
        this.requestBuilder = requestBuilder;

        this.decoder = gifDecoder;

        setFrameTransformation(transformation, firstFrame);
    }

    /**
     * Both arguments must be non-null. The transformation is appended to the request builder, so
     * every later frame request applies it.
     */
    void setFrameTransformation(Transformation<Bitmap> transformation, Bitmap firstFrame)
    {
        this.transformation = Preconditions.checkNotNull(transformation);
        this.firstFrame = Preconditions.checkNotNull(firstFrame);
        requestBuilder = requestBuilder.apply(new RequestOptions().transform(transformation));
    }

    /**
     * Throws if the loader has been cleared or if the callback is already subscribed. The first
     * subscriber added to an empty list starts playback.
     */
    void subscribe(FrameCallback frameCallback)
    {
        if (isCleared)
        {
            throw new IllegalStateException("Cannot subscribe to a cleared frame loader");
        }

        boolean start = callbacks.isEmpty();
        if (callbacks.contains(frameCallback))
        {
            throw new IllegalStateException("Cannot subscribe twice in a row");
        }

        callbacks.add(frameCallback);
        if (start)
        {
            start();
        }
    }

    /**
     * Removing the last callback only clears isRunning. A frame already requested still arrives,
     * but no further frame is requested.
     */
    void unsubscribe(FrameCallback frameCallback)
    {
        callbacks.remove(frameCallback);
        if (callbacks.isEmpty())
        {
            stop();
        }
    }

    int getWidth()
    {
        return getCurrentFrame().getWidth();
    }

    int getHeight()
    {
        return getCurrentFrame().getHeight();
    }

    /**
     * The decoder's size plus the current frame bitmap's size; for example, a 100x100 ARGB_8888
     * frame adds 40,000 bytes.
     */
    int getByteSize()
    {
        return decoder.getByteSize() + getFrameByteSize();
    }

    int getFrameIndex()
    {
        return currentFrame != null ? currentFrame.frameIndex : -1;
    }

    private int getFrameByteSize()
    {
        return Util.getBitmapByteSize(getCurrentFrame().getWidth(), getCurrentFrame().getHeight(), getCurrentFrame().getConfig());
    }

    int getFrameCount()
    {
        return decoder.getFrameCount();
    }

    /**
     * Starts decoding GIF frames.
     */
    private void start()
    {
        if (isRunning)
        {
            return;
        }
        isRunning = true;
        isCleared = false;
        loadNextFrame();
    }

    /**
     * Stops decoding GIF frames.
     */
    private void stop()
    {
        isRunning = false;
    }

    Bitmap getCurrentFrame()
    {
        return currentFrame != null ? currentFrame.getBitmap() : firstFrame;
    }

    private void loadNextFrame()
    {
        if (!isRunning || isLoadingFrame)
        {
            return;
        }
        if (needsReset)
        {
            decoder.resetFrameIndex();
            needsReset = false;
        }
        isLoadingFrame = true;


        // The delay is read before advancing, so the frame now on display stays up for its own
        // duration. For example, a 100 ms delay at uptime 5000 gives a target of 5100.
        final int delay = decoder.getNextDelay();
        final long targetTime = SystemClock.uptimeMillis() + delay;
        decoder.advance();
        nextFrameTarget = new FrameTarget(handler, decoder.getCurrentFrameIndex(), targetTime);
        // Each request gets a fresh random signature, so Glide never treats two frame requests for
        // the same decoder as one load and never reuses a result.
        requestBuilder.clone()
                .apply(RequestOptions.signatureOf(new FrameSignature()))
                .load(decoder)
                .into(nextFrameTarget);
    }

    /**
     * Ends playback for good: the frames still held are released to Glide and the first frame goes
     * back to the pool.
     */
    void clear()
    {
        recycleFirstFrame();
        if (currentFrame != null)
        {
            requestManager.clear(currentFrame);
            currentFrame = null;
        }
        if (nextFrameTarget != null)
        {
            requestManager.clear(nextFrameTarget);
            nextFrameTarget = null;
        }
        // From here on, subscribe throws and frames that arrive late are cleared instead of shown.
        isCleared = true;
    }

    private void recycleFirstFrame()
    {
        // The null check lets this run more than once without putting the bitmap into the pool
        // twice.
        if (firstFrame != null)
        {
            bitmapPool.put(firstFrame);
            firstFrame = null;
        }
    }

    void onFrameLoaded(FrameTarget frameTarget)
    {
        // A frame that finishes after clear is not shown; its target is cleared through the
        // handler instead.
        if (isCleared)
        {
            handler.obtainMessage(2, frameTarget).sendToTarget();
            return;
        }

        if (frameTarget.getBitmap() != null)
        {
            recycleFirstFrame();
            FrameTarget previous = currentFrame;
            currentFrame = frameTarget;
            // Walks the callbacks from the end, so a callback that unsubscribes inside its own
            // onFrameReady does not cause another to be skipped.
            for (int i = callbacks.size() - 1; i >= 0; i--)
            {
                FrameCallback cb = callbacks.get(i);
                cb.onFrameReady();
            }
            if (previous != null)
            {
                // The outgoing frame's target is cleared by a later message, after the callbacks
                // have switched to the new frame.
                handler.obtainMessage(2, previous).sendToTarget();
            }
        }
        // Reset even when the bitmap is null, so playback still moves on to the next frame.
        isLoadingFrame = false;

        loadNextFrame();
    }

    public interface FrameCallback
    {
        void onFrameReady();
    }

    /**
     * Receives one frame bitmap from Glide and holds it for the loader.
     */
    static class FrameTarget extends SimpleTarget
    {

        private final Handler handler;
        final int frameIndex;
        private final long targetTime;
        private Bitmap bitmap;

        @Override
        public void onResourceReady(Object resource, Transition transition)
        {
            onBitmapReady((Bitmap) resource, (Transition<Bitmap>) transition);
        }

        FrameTarget(Handler handler, int frameIndex, long targetTime)
        {
            this.handler = handler;
            this.frameIndex = frameIndex;
            this.targetTime = targetTime;
        }

        Bitmap getBitmap()
        {
            return bitmap;
        }

        /**
         * Stores the bitmap and schedules a what-1 message for the target uptime. A target time
         * already past is delivered as soon as the handler is free.
         */
        public void onBitmapReady(Bitmap resource, Transition<? super Bitmap> transition)
        {
            bitmap = resource;
            Message msg = handler.obtainMessage(1, this);
            handler.sendMessageAtTime(msg, targetTime);
        }
    }
    /**
     * Equality and hash depend on the UUID alone, so a new instance never matches an earlier one.
     */
    static class FrameSignature implements Key
    {
        private final UUID uuid;

        /**
         * Constructor that creates a signature with a random {@link UUID}.
         */
        public FrameSignature()
        {
            this(UUID.randomUUID());
        }

        FrameSignature(UUID uuid)
        {
            this.uuid = uuid;
        }

        @Override
        public boolean equals(Object o)
        {
            if (o instanceof FrameSignature)
            {
                FrameSignature other = (FrameSignature) o;
                return other.uuid.equals(uuid);
            }
            return false;
        }

        @Override
        public int hashCode()
        {
            return uuid.hashCode();
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest)
        {
            throw new UnsupportedOperationException("Not implemented");
        }
    }
    private class MessageCallback implements Handler.Callback
    {

        MessageCallback()
        {
        }

        // what 1: a frame is ready, what 2: a finished target is cleared
        @Override
        public boolean handleMessage(Message msg)
        {
            if (msg.what == 1)
            {
                FrameTarget target = (FrameTarget) msg.obj;
                onFrameLoaded(target);
                return true;
            }
            else if (msg.what == 2)
            {
                FrameTarget obj = (FrameTarget) msg.obj;
                requestManager.clear(obj);
            }

            return false;
        }
    }
    /**
     * Frame requests decode to Bitmap, skip the memory and disk caches, and are sized to the
     * target frame dimensions.
     */
    private static RequestBuilder<Bitmap> createFrameRequest(
            RequestManager requestManager, int targetFrameWidth, int targetFrameHeight)
    {
        return requestManager
                .asBitmap()
                .apply(
                        RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true).override(
                                targetFrameWidth, targetFrameHeight));
    }}
