/*
 * A Glide ResourceDecoder that turns WebP bytes into a WebpDrawable. handles accepts a buffer only
 * when the registered header parsers report WEBP or WEBP_A. decodeWebp parses the bytes into a
 * WebPImage and picks a power-of-two sample size from the requested size. It then builds a
 * WebpGifDecoder, renders the first frame, and wraps everything in a WebpDrawable inside a
 * WebpDrawableResource.
 */
package com.dorvarex.callme.framework.glide.webp;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.UnitTransformation;
import com.bumptech.glide.load.resource.drawable.DrawableResource;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.facebook.animated.webp.WebPImage;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

public class WebpDecoder implements ResourceDecoder<ByteBuffer, WebpDrawable>
{
    private List<ImageHeaderParser> parsers;

    private BitmapPool bitmapPool;
    private GifBitmapProvider bitmapProvider;
    private Context context;

    /**
     * Keeps the application context rather than the caller's context. The GifBitmapProvider takes
     * frame bitmaps and byte arrays from Glide's pools.
     */
    public WebpDecoder(Context context, List<ImageHeaderParser> parsers, ArrayPool arrayPool, BitmapPool bitmapPool)
    {
        this.context = context.getApplicationContext();
        this.parsers = parsers;
        this.bitmapPool = bitmapPool;
        this.bitmapProvider = new GifBitmapProvider(bitmapPool, arrayPool);
    }

    @Nullable
    @Override
    public Resource<WebpDrawable> decode(@NonNull ByteBuffer source, int width, int height, @NonNull Options options) throws IOException
    {
        return decodeWebp(source, width, height, options);
    }

    @Override
    public boolean handles(@NonNull ByteBuffer source, @NonNull Options options) throws IOException
    {
        return isWebp(source, options);
    }

    public boolean isWebp(@NonNull ByteBuffer byteBuffer, @NonNull Options options) throws IOException
    {
        ImageHeaderParser.ImageType imageType = ImageHeaderParserUtils.getType(parsers, byteBuffer);
        return imageType == ImageHeaderParser.ImageType.WEBP || imageType == ImageHeaderParser.ImageType.WEBP_A;
    }

    @Nullable
    public Resource<WebpDrawable> decodeWebp(@NonNull ByteBuffer buffer, int width, int height, @NonNull Options options) throws IOException
    {

        byte[] bytes;
        // A heap buffer hands over its whole backing array. Any other buffer is copied into a new
        // array sized to its capacity.
        if (buffer.hasArray())
        {
            bytes = buffer.array();
        }
        else
        {
            bytes = new byte[buffer.capacity()];
            buffer.get(bytes);
        }

        WebPImage image = WebPImage.createFromByteArray(bytes);
        int sampleSize = calculateSampleSize(image.getWidth(), image.getHeight(), width, height);
        WebpGifDecoder decoder = new WebpGifDecoder(bitmapProvider, image, sampleSize);
        // Renders frame 0 up front, because the decoder's index starts at 0. A null first frame
        // yields a null resource.
        Bitmap firstFrame = decoder.getNextFrame();
        if (firstFrame == null)
        {
            return null;
        }

        // The identity transformation, so frames pass through unchanged.
        Transformation<Bitmap> unitTransformation = UnitTransformation.get();
        WebpDrawable webpDrawable = new WebpDrawable(context, decoder, bitmapPool, unitTransformation, width, height, firstFrame);
        return new WebpDrawableResource(webpDrawable);
    }

    /**
     * Takes the smaller of the two integer source-to-target ratios and rounds it down to a power
     * of two, never below 1. For example, 1000x800 into 300x300 gives ratios 2 and 3, so the
     * minimum is 2 and the sample size is 2. 1000x1000 into 100x100 gives 10, rounded down to 8. A
     * target larger than the source gives 0, which becomes 1.
     */
    private static int calculateSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        final int heightRatio = srcHeight / dstHeight;
        final int widthRatio = srcWidth / dstWidth;
        final int inSampleSize = Math.min(heightRatio, widthRatio);
        return Math.max(1, inSampleSize == 0 ? 0 : Integer.highestOneBit(inSampleSize));
    }

    /**
     * Reports the drawable's own byte size to Glide, and on recycle stops the animation before
     * releasing the drawable.
     */
    public class WebpDrawableResource extends DrawableResource<WebpDrawable> implements Initializable
    {
        public WebpDrawableResource(WebpDrawable drawable)
        {
            super(drawable);
        }

        @Override
        public Class<WebpDrawable> getResourceClass()
        {
            return WebpDrawable.class;
        }

        @Override
        public int getSize()
        {
            return drawable.getSize();
        }

        @Override
        public void initialize()
        {

        }

        @Override
        public void recycle()
        {
            drawable.stop();
            drawable.recycle();
        }
    }
}
