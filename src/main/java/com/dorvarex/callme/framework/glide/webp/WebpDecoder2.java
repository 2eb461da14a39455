/*
 * Decodes a WebP input stream into an animated drawable for Glide. handles reads the header type
 * through the registered header parsers. decode buffers the whole stream into a WebPImage, picks a
 * power-of-two sample size from the requested size, and wraps a frame decoder and its first frame
 * in a WebpDrawable. The first frame is clipped to a circle before the drawable gets it. The
 * returned resource stops and releases the drawable when Glide recycles it.
 */
package com.dorvarex.callme.framework.glide.webp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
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
import com.facebook.soloader.SoLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class WebpDecoder2 implements ResourceDecoder<InputStream, WebpDrawable> {

    private final List<ImageHeaderParser> parsers;
    private final Context context;
    private final BitmapPool bitmapPool;
    private final ArrayPool arrayPool;

    /**
     * Lets each WebpGifDecoder take bitmaps and byte arrays from the shared Glide pools; it is
     * built once in the constructor and reused for every decode.
     */
    private final GifBitmapProvider gifProvider;


    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) throws IOException {
        return isWebp(source, options);
    }

    @Nullable
    @Override
    public Resource<WebpDrawable> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) throws IOException {
        return decodeStream(source, width, height, options);
    }

    /**
     * Uses the parsers and pools of the Glide singleton. A failed SoLoader.init is only logged at
     * verbose level, so the decoder is still constructed.
     */
    public WebpDecoder2(Context context) {
        this(context, Glide.get(context).getRegistry().getImageHeaderParsers(), Glide.get(context).getArrayPool(),Glide.get(context).getBitmapPool());
        try {
            SoLoader.init(context,0);
        } catch (IOException e) {
            Log.v("ss","Failed to init SoLoader",e);
        }
    }

    public WebpDecoder2(Context context,
                        List<ImageHeaderParser> parsers,
                        ArrayPool arrayPool,
                        BitmapPool bitmapPool) {
        // Keeps the application context rather than the caller's, so the decoder does not hold on
        // to an activity.
        this.context = context.getApplicationContext();
        this.parsers = parsers;
        this.bitmapPool = bitmapPool;
        this.arrayPool = arrayPool;
        this.gifProvider = new GifBitmapProvider(bitmapPool,arrayPool);
    }

    public boolean isWebp(InputStream source, Options options) throws IOException {
        // Any type other than the two WebP variants, including an unknown type, makes handles
        // return false, so Glide passes the stream to another decoder.
        ImageHeaderParser.ImageType type = ImageHeaderParserUtils.getType(parsers, source, arrayPool);

        if (type == ImageHeaderParser.ImageType.WEBP || type == ImageHeaderParser.ImageType.WEBP_A) {
            return true;
        }

        return false;
    }

    @Nullable
    public Resource<WebpDrawable> decodeStream(@NonNull final InputStream source, int width, int height, @NonNull Options options) throws IOException {
        // The whole stream is buffered because WebPImage.createFromByteArray takes a byte array; a read returning 0
        // or -1 ends the loop.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[100];
        int len;
        while ((len = source.read(buf, 0, buf.length)) > 0) {
            baos.write(buf, 0, len);
        }
        WebPImage webPImage = WebPImage.createFromByteArray(baos.toByteArray());
        int fullWidth = webPImage.getWidth();
        int fullHeight = webPImage.getHeight();

        // Example: a 400x400 image requested at 100x100 gives a sample size of 4, and at 150x150
        // it gives 2. A target larger than the image gives 1, meaning no subsampling.
        int sampleSize = calculateSampleSize(fullWidth,fullHeight,width,height);

        // The decoder is handed on to the drawable, and the frame from getNextFrame here is used
        // as the first frame. A null frame means nothing could be decoded, so decode returns null.
        WebpGifDecoder decoder = new WebpGifDecoder(gifProvider,webPImage,sampleSize);
        Bitmap webpBitmap = decoder.getNextFrame();
        if (webpBitmap == null) {
            return null;
        }

        // UnitTransformation returns its input unchanged, so this argument adds no transformation
        // to the frames.
        Transformation unitTransformation = UnitTransformation.get();

        // The drawable is given the requested width and height, not the full image size.
        WebpDrawable drawable = new WebpDrawable(context,decoder,bitmapPool,unitTransformation,width,height,toCircle(webpBitmap));

        return new WebpDrawableResource(drawable);
    }

    /**
     * initialize does nothing; recycle stops the drawable and releases its frames.
     */
    public class WebpDrawableResource extends DrawableResource<WebpDrawable> implements Initializable {

        public WebpDrawableResource(WebpDrawable drawable) {
            super(drawable);
        }

        @NonNull
        @Override
        public Class<WebpDrawable> getResourceClass() {
            return WebpDrawable.class;
        }

        @Override
        public int getSize() {
            return drawable.getSize();
        }

        @Override
        public void initialize() {
        }

        @Override
        public void recycle() {
            drawable.stop();
            drawable.recycle();
        }
    }

    /**
     * Draws an opaque anti-aliased circle, then draws the source with SRC_IN so that only source
     * pixels inside the circle remain. ARGB_8888 keeps the corners transparent. The side of the
     * square output is the source's width. Example: a 200-pixel-wide frame gives a 200x200 bitmap
     * with a circle of radius 100 centred at (100,100).
     */
    private Bitmap toCircle(Bitmap src) {
        int diameter = src.getWidth();

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0, 0, paint);

        return output;
    }

    private static int calculateSampleSize(int fullWidth,int fullHeight,int targetWidth,int targetHeight) {
        // The smaller of the two integer ratios is used, so neither side is shrunk below its
        // target. Example: ratios of 6 and 7 give 6, which highestOneBit turns into 4. A ratio of
        // 0 becomes 1.
        int sampleSize = Math.min(fullHeight / targetHeight, fullWidth / targetWidth);
        // Round down to a power of two.
        return Math.max(1, sampleSize == 0 ? 0 : Integer.highestOneBit(sampleSize));
    }
}
