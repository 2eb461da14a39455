/*
 * Adapts an animated WebPImage to Glide's GifDecoder interface, so the WebP playback code can step
 * through it like a GIF. It keeps a current frame index that advance moves forward and wraps,
 * reports per-frame delays from the image's durations, and renders frames scaled down by the
 * sample size. Frames that depend on earlier ones are composited over previousFrame, so
 * getNextFrame expects to be called in frame order. setData and the read methods have no effect;
 * all data comes in through the constructor.
 */
package com.dorvarex.callme.framework.glide.webp;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.annotation.NonNull;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.facebook.animated.webp.WebPFrame;
import com.facebook.animated.webp.WebPImage;
import com.facebook.imagepipeline.animated.base.AnimatedDrawableFrameInfo;

import java.io.InputStream;
import java.nio.ByteBuffer;

public class WebpGifDecoder implements GifDecoder
{

    private GifDecoder.BitmapProvider bitmapProvider;

    private WebPImage image;
    private Bitmap previousFrame;

    private int[] frameDurations;
    private boolean[] frameRendered;

    private int frameIndex;
    private int sampleSize;

    private int scaledWidth, scaledHeight;

    /**
     * Output sizes come from integer division; for example, a 1000x600 image with sample size 2
     * renders at 500x300.
     */
    public WebpGifDecoder(BitmapProvider bitmapProvider, WebPImage decodedImage, int sampleSize)
    {
        this.bitmapProvider = bitmapProvider;
        this.image = decodedImage;
        this.frameDurations = decodedImage.getFrameDurations();
        this.frameRendered = new boolean[frameDurations.length];

        this.scaledWidth = decodedImage.getWidth() / sampleSize;
        this.scaledHeight = decodedImage.getHeight() / sampleSize;
        this.sampleSize = sampleSize;
    }

    @Override
    public int getWidth()
    {
        return image.getWidth();
    }

    @Override
    public int getHeight()
    {
        return image.getHeight();
    }

    @Override
    public ByteBuffer getData()
    {
        return null;
    }

    @Override
    public int getStatus()
    {
        return 0;
    }

    /**
     * Wraps to 0 after the last frame, e.g. index 4 of 5 frames becomes 0. From -1 after
     * resetFrameIndex, the index becomes 0.
     */
    @Override
    public void advance()
    {
        frameIndex = (frameIndex + 1) % image.getFrameCount();
    }

    @Override
    public int getDelay(int n)
    {
        // An index out of range gives -1.
        return n >= 0 && n < frameDurations.length ? frameDurations[n] : -1;
    }

    @Override
    public int getNextDelay()
    {
        // An image with no durations, or an index of -1 after a reset, gives 0.
        if (frameDurations.length == 0 || frameIndex < 0)
        {
            return 0;
        }

        return getDelay(frameIndex);
    }

    @Override
    public int getFrameCount()
    {
        return image.getFrameCount();
    }

    @Override
    public int getCurrentFrameIndex()
    {
        return frameIndex;
    }

    @Override
    public void resetFrameIndex()
    {
        frameIndex = -1;
    }

    @Override
    public int getLoopCount()
    {
        return image.getLoopCount();
    }

    @Override
    public int getNetscapeLoopCount()
    {
        return image.getLoopCount();
    }

    @Override
    public int getTotalIterationCount()
    {
        // A loop count of 0 yields 0, which GifDecoder uses to mean looping forever. Otherwise the
        // result is one play plus the loops, so a loop count of 2 gives 3.
        if (image.getLoopCount() == 0)
            return 0;
        return image.getLoopCount() + 1;
    }

    @Override
    public int getByteSize()
    {
        return image.getSizeInBytes();
    }

    @Override
    public Bitmap getNextFrame()
    {
        Bitmap output = bitmapProvider.obtain(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        int currentIndex = getCurrentFrameIndex();
        WebPFrame frame = image.getFrame(currentIndex);
        // A frame that stands alone is rendered across the whole output bitmap.
        if (canReusePrevious(currentIndex))
        {
            frameRendered[currentIndex] = true;
            frame.renderFrame(scaledWidth, scaledHeight, output);

            previousFrame = output;
        }
        else
        {
            // Otherwise the last output is copied in first and the frame's own area is drawn over
            // it at a scaled position. For example, a 200x100 frame at (50,40) with sample size 2
            // becomes 100x50 at (25,20).
            int width = frame.getWidth() / sampleSize;
            int height = frame.getHeight() / sampleSize;
            int xOffset = frame.getXOffset() / sampleSize;
            int yOffset = frame.getYOffset() / sampleSize;

            Canvas canvas = new Canvas(output);
            canvas.drawBitmap(previousFrame, 0, 0, null);
            Bitmap temp = bitmapProvider.obtain(width, height, Bitmap.Config.ARGB_8888);
            frame.renderFrame(width, height, temp);
            canvas.drawBitmap(temp, xOffset, yOffset, null);
            bitmapProvider.release(temp);

            // The returned bitmap is also kept as the base for compositing the next frame.
            previousFrame = output;
        }

        // Releases the native frame; the image itself stays until clear.
        frame.dispose();
        return output;
    }

    /**
     * True when frame frameNumber can be drawn without the previous output: it is the first frame,
     * or a full-size frame that does not blend, or a frame whose full-size predecessor disposes to
     * background.
     */
    private boolean canReusePrevious(int frameNumber)
    {
        if (frameNumber == 0)
        {
            return true;
        }

        AnimatedDrawableFrameInfo curFrameInfo = image.getFrameInfo(frameNumber);
        AnimatedDrawableFrameInfo prevFrameInfo = image.getFrameInfo(frameNumber - 1);

        if (curFrameInfo.blendOperation == AnimatedDrawableFrameInfo.BlendOperation.NO_BLEND && isFullFrame(curFrameInfo))
        {
            return true;
        }

        return prevFrameInfo.disposalMethod == AnimatedDrawableFrameInfo.DisposalMethod.DISPOSE_TO_BACKGROUND && isFullFrame(prevFrameInfo);
    }

    /**
     * Compares against the unscaled image size, so only a frame at offset 0,0 that covers the
     * whole canvas counts as full.
     */
    private boolean isFullFrame(AnimatedDrawableFrameInfo frameInfo)
    {
        return frameInfo.yOffset == 0 && frameInfo.xOffset == 0 &&
                image.getHeight() == frameInfo.height &&
                image.getWidth() == frameInfo.width;
    }

    @Override
    public void clear()
    {
        image.dispose();
        image = null;
    }

    @Override
    public void setData(GifHeader header, ByteBuffer buffer)
    {

    }

    @Override
    public void setData(GifHeader header, ByteBuffer buffer, int sampleSize)
    {

    }

    @Override
    public void setData(GifHeader header, byte[] data)
    {

    }

    @Override
    public int read(InputStream is, int contentLength)
    {
        return 0;
    }

    @Override
    public int read(byte[] data)
    {
        return 0;
    }

    @Override
    public void setDefaultBitmapConfig(@NonNull Bitmap.Config config)
    {

    }
}
