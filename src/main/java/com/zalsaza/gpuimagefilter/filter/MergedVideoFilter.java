/*
 * Crops configured rectangles out of each incoming frame texture, adds frames decoded from
 * background videos, and hands all of them to an OrangeFilter effect that renders into the base
 * filter's output texture. updateParams reads bit flags in mOPType to open decoders, load the
 * effect file and its uiinfo.conf, and take face data, messages or UI settings. parseUiInfoConf
 * sets the rectangles, sizes the texture descriptor arrays and resizes the output to the first
 * rectangle. initVideoConfigFrameBuffer then gives each rectangle a framebuffer.
 * processMediaSample runs the effect only once an effect is active and both rectangles and
 * framebuffers exist; otherwise the sample passes downstream unchanged.
 */
package com.zalsaza.gpuimagefilter.filter;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;

import com.orangefilter.OrangeFilter;
import com.orangefilter.OrangeFilter.OF_FaceFrameData;
import com.orangefilter.OrangeFilter.OF_FrameData;
import com.orangefilter.OrangeFilter.OF_Texture;
import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.param.MergedVideoFilterParameter;
import com.zalsaza.gpuimagefilter.utils.DecodeVideoWrapper;
import com.zalsaza.toolbox.gles.render.GLTextureRender;
import com.zalsaza.toolbox.gles.core.FrameBuffer;
import com.zalsaza.toolbox.gles.core.GlDebug;
import com.zalsaza.toolbox.gles.core.GlUtil;
import com.zalsaza.toolbox.log.Logger2;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MergedVideoFilter extends BaseFilter {
    private static final String TAG = "MergedVideoFilter";
    /**
     * uiinfo.conf is read from the effect file's folder; the JSON path is videoConfig, then
     * mergedVideo, then a nested "videoConfig", then a rect array of x, y, width and height
     * objects.
     */
    private static final String KEY_UIINFO_CONF ="uiinfo.conf";
    private static final String KEY_VIDEO_CONFIG ="videoConfig";
    private static final String KEY_MERGED_VIDEO ="mergedVideo";
    private static final String KEY_RECT ="rect";
    private static final String KEY_X ="x";
    private static final String KEY_Y ="y";
    private static final String KEY_WIDTH ="width";
    private static final String KEY_HEIGHT ="height";

    /**
     * Set true only after the effect is created or updated in updateParamPath; gates all effect
     * work in processMediaSample.
     */
    private boolean mIsUseEffect = false;

    /**
     * Carries face and audio data into OrangeFilter.prepareFrameData; recreated on every init.
     */
    private OF_FrameData mFrameData = null;


    /**
     * Starts as the init size and is replaced by the first rectangle's size through
     * updateTargetOutputSize.
     */
    private int mTargetOutputWidth = 0;
    private int mTargetOutputHeight = 0;

    /**
     * Entries are added only by a successful initVideoPlayer; their textures follow the cropped
     * regions in mInputTextureArr.
     */
    private List<DecodeVideoWrapper> mDecodeVideoWrapperList = new ArrayList<>();

    /**
     * Rectangle count plus decoder count at the time uiinfo.conf was parsed; decoders opened later
     * are not counted.
     */
    private int mInputTextureCount = 0;

    private OF_Texture[] mInputTextureArr = null;

    private OF_Texture[] mOutputTextureArr = null;

    private VideoRect[] mVideoConfigRects = null;

    private FrameBuffer[] mVideoFrameBuffers = null;

    /**
     * One buffer per rectangle, built lazily by calculateTexCoord and set back to null whenever
     * rectangles are reparsed.
     */
    private FloatBuffer[] mVideoTexCoordBuffers = null;

    /**
     * Scratch quad of four (s, t) corners in the order (0,0), (1,0), (0,1), (1,1), overwritten for
     * each rectangle.
     */
    private float[] mClipTexCoord = new float[]{0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    private GLTextureRender mGLTextureRenderer = null;

    /**
     * Draws the decoders' external OES textures; mGLTextureRenderer draws ordinary 2D textures.
     */
    private GLTextureRender mGLTextureRendererOES = null;


    @Override
    public void init(Context mContext, int width, int height, boolean useForPlayer, int OFContext) {
        GlDebug.checkGlError("init start");
        super.init(mContext, width, height, useForPlayer, OFContext);
        mTargetOutputWidth = width;
        mTargetOutputHeight = height;
        GlDebug.checkGlError("init end");
        Logger2.info(TAG, "init outputWidth=" + width + " outputHeight=" + height);

        // A fresh frame data object drops any face or audio data that an earlier updateParams
        // stored.
        mFrameData = new OF_FrameData();
        // init also runs again from updateTargetOutputSize, so the old renderers are released
        // before new ones replace them.
        if (mGLTextureRenderer != null) {
            mGLTextureRenderer.release();
        }
        if (mGLTextureRendererOES != null) {
            mGLTextureRendererOES.release();
        }
        mGLTextureRenderer = new GLTextureRender();
        mGLTextureRendererOES = new GLTextureRender();
        mGLTextureRendererOES.setTextureTarget(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void destroy() {
        GlDebug.checkGlError("destroy start");
        super.destroy();
        GlDebug.checkGlError("destroy end");

        // Framebuffers and decoders go first, then the renderers, and the effect is destroyed only
        // when an id is held.
        destroyConfigFrameBuffer();

        for (DecodeVideoWrapper wrapper : mDecodeVideoWrapperList) {
            wrapper.destroy();
        }

        if (mGLTextureRenderer != null) {
            mGLTextureRenderer.release();
            mGLTextureRenderer = null;
        }

        if (mGLTextureRendererOES != null) {
            mGLTextureRendererOES.release();
            mGLTextureRendererOES = null;
        }

        if (mFilterId != -1) {
            OrangeFilter.destroyEffect(mOFContext, mFilterId);
            mFilterId = -1;
        }

        GlDebug.checkGlError("destroy end");
        Logger2.info(TAG, "destroy");
    }

    @Override
    protected void updateParams() {
        // Each parameter overwrites mOPType, and its bits are handled in a fixed order: 0x10,
        // 0x40, 1, 8, 2. Because 0x40 comes before 1, decoders opened by the same parameter are
        // counted when the effect's uiinfo.conf is parsed; for example 0x41 opens the videos and
        // then loads the effect.
        for (Map.Entry<Integer,BaseFilterParameter> entry : mFilterInfo.mFilterParamMap.entrySet()) {
            MergedVideoFilterParameter param = (MergedVideoFilterParameter) entry.getValue();
            mOPType = param.mOPType;

            if ((mOPType & 0x10) > 0) {
                mFilterMessageCallbackRef = param.mFilterMessageCallbackRef;
            }

            if ((mOPType & 0x40) > 0) {
                initVideoPlayers(param.mVideoInfoList);
            }

            if ((mOPType & 1) > 0) {
                updateParamPath(param);
            }

            if ((mOPType & 8) > 0) {
                if (param.mDataDetectionPointInfo != null) {
                    // Reset to an empty, non-null array before copying faces, so prepareFrameData
                    // still runs on frames with no faces.
                    mFrameData.faceFrameDataArr = new OF_FaceFrameData[0];

                    if (param.mDataDetectionPointInfo != null && param.mDataDetectionPointInfo.mFrameData != null && param.mDataDetectionPointInfo.mFaceCount > 0)
                        mFrameData.faceFrameDataArr = param.mDataDetectionPointInfo.mFrameData.faceFrameDataArr;
                }
                if (param.mFilterMessages.size() > 0) {
                    cacheFilterMessageInfo(param.mFilterMessages);
                }
            }

            if ((param.mOPType & 2) > 0) {
                setFilterUIConf(param.mUIConf);
            }

            Logger2.info(TAG, "updateParams mOPType:"+mOPType);
        }

    }

    /**
     * Re-initializes the base filter only when the size really changes, e.g. a 720x1280 first
     * rectangle on a 540x960 output; reuse is switched off across clear and init and back on
     * afterward.
     */
    private void updateTargetOutputSize(int width, int height) {
        if (width != mTargetOutputWidth || height != mTargetOutputHeight) {
            setFrameBufferReuse(false);
            super.clear();
            this.init(mContext, width, height, false, mOFContext);
            setFrameBufferReuse(true);
        }
    }

    private void updateParamPath(MergedVideoFilterParameter mParameter) {
        if (mParameter.mEffectPath != null) {
            Logger2.info(TAG, "updateParamPath mEffectPath:" + mParameter.mEffectPath);
            // The folder is everything before the last slash; a path with no slash returns and
            // leaves mIsUseEffect unchanged.
            int offset = mParameter.mEffectPath.lastIndexOf("/");
            if (offset < 0) {
                Logger2.error((Object) TAG, "MergedVideoFilter_backup param is invalid:" + mParameter.mEffectPath + ",just return!!!");
                return;
            }
            String lastFolder = mParameter.mEffectPath.substring(0, offset);
            // Parsed before the effect is created so initVideoConfigFrameBuffer below sees the new
            // rectangles.
            parseUiInfoConf(lastFolder);
            // An id of zero or below means no effect yet, so one is created; otherwise the
            // existing effect is reloaded in place.
            if (mFilterId <= 0) {
                mFilterId = OrangeFilter.createEffectFromFile(mOFContext, mParameter.mEffectPath, lastFolder);

                if (mFilterId <= 0) {
                    Logger2.error((Object) TAG, "createEffectFromFile failed.just return");
                    mIsUseEffect = false;
                    return;
                }
            } else
                OrangeFilter.updateEffectFromFile(mOFContext, mFilterId, mParameter.mEffectPath, lastFolder);
            initVideoConfigFrameBuffer();

            registerOFCallbackMsg();
            mIsUseEffect = true;
        } else {
            mIsUseEffect = false;
        }
    }

    private void parseUiInfoConf(String lastFolder) {
        String configFile = lastFolder + "/" + KEY_UIINFO_CONF;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(configFile);
            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
            BufferedReader bufferReader = new BufferedReader(isr);

            String mReadline = "";

            // Each line is parsed as its own JSON document; a line that fails is logged and
            // skipped, and the last valid line's rectangles win.
            while ((mReadline = bufferReader.readLine()) != null) {
                try {
                    JSONObject mRootJson = new JSONObject(mReadline);
                    JSONObject videoConfig = mRootJson.getJSONObject(KEY_VIDEO_CONFIG);
                    JSONObject mergedVideo = videoConfig.getJSONObject(KEY_MERGED_VIDEO);
                    JSONObject videoRects = mergedVideo.getJSONObject("videoConfig");
                    JSONArray rects = videoRects.getJSONArray(KEY_RECT);
                    VideoRect[] parsedRects = new VideoRect[rects.length()];

                    for (int i = 0; i < rects.length(); i++) {
                        VideoRect mRect;
                        JSONObject curRect = rects.getJSONObject(i);
                        int x = curRect.getInt(KEY_X);
                        int y = curRect.getInt(KEY_Y);
                        int width = curRect.getInt(KEY_WIDTH);
                        int height = curRect.getInt(KEY_HEIGHT);
                        mRect = new VideoRect(x, y, width, height);
                        parsedRects[i] = mRect;
                    }
                    mVideoConfigRects = parsedRects;
                    // Cached coordinates belong to the old rectangles, so they are dropped and
                    // rebuilt on the next frame.
                    mVideoTexCoordBuffers = null;

                } catch (Exception e) {
                    Logger2.error((Object) TAG, "parse filter config exception:" + e.getMessage());
                }

            }
            // Input descriptors cover every rectangle plus every decoder already open: two
            // rectangles and one video give three inputs, and the output becomes the first
            // rectangle's size.
            if (mVideoConfigRects.length > 0 && mVideoConfigRects[0] != null) {
                mInputTextureCount = mVideoConfigRects.length;

                if (mDecodeVideoWrapperList.size() > 0) {
                    mInputTextureCount += mDecodeVideoWrapperList.size();
                }

                mInputTextureArr = new OF_Texture[mInputTextureCount];
                for (int i = 0; i < mInputTextureCount; i++) {
                    mInputTextureArr[i] = new OF_Texture();
                }

                mOutputTextureArr = new OF_Texture[1];
                mOutputTextureArr[0] = new OF_Texture();

                updateTargetOutputSize(mVideoConfigRects[0].width, mVideoConfigRects[0].height);
            }

            fis.close();
            isr.close();
            bufferReader.close();

        } catch (Exception e) {
            Logger2.error((Object) TAG, "parse filter config exception:" + e.getMessage());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
        }
    }


    @Override
    public boolean processMediaSample(YYMediaSample mediaSample, Object extraData) {
        if (mIsUseEffect && mVideoConfigRects != null && mVideoFrameBuffers != null) {
            // Messages are sent at the sample's timestamp before the effect animation is seeked to
            // the same time in milliseconds.
            processSendMessage(mediaSample.mTimestampMs);

            if (mediaSample.mAudioFrameData != null) {
                mFrameData.audioFrameData = mediaSample.mAudioFrameData;
                mFrameData.audioFrameData.microphoneVolume = mediaSample.mRecordAudioVolume;

            }
            // prepareFrameData runs only when face or audio data has been supplied.
            if (mFrameData.faceFrameDataArr != null || mFrameData.audioFrameData != null)
                OrangeFilter.prepareFrameData(mOFContext, mTargetOutputWidth, mTargetOutputHeight, mFrameData);
            OrangeFilter.seekEffectAnimation(mOFContext, mFilterId, (int) mediaSample.mTimestampMs);

            long timestamp = mediaSample.mTimestampMs;
            int index = 0;
            int frameWidth = mediaSample.mWidth;
            int frameHeight = mediaSample.mHeight;

            // Crop each configured region of the input frame into its own texture.
            for (int i = 0; i < mVideoConfigRects.length; i++) {
                mInputTextureArr[i].format = GLES20.GL_RGBA;
                mInputTextureArr[i].width = mVideoConfigRects[i].width;
                mInputTextureArr[i].height = mVideoConfigRects[i].height;
                mInputTextureArr[i].target = GLES20.GL_TEXTURE_2D;

                // Every framebuffer has the first rectangle's size, so each cropped region is
                // stretched to fill it.
                mVideoFrameBuffers[i].bind();
                calculateTexCoord(i, mVideoConfigRects[i], frameWidth, frameHeight);
                mGLTextureRenderer.drawTexture(mediaSample.mTextureId,
                        GlUtil.FULL_RECTANGLE_BUF, 2,
                        mVideoTexCoordBuffers[i], 2,
                        GlUtil.IDENTITY_MATRIX,
                        GlUtil.IDENTITY_MATRIX,
                        false);

                mVideoFrameBuffers[i].unbind();
                // index counts the cropped regions so decoder inputs start right after them.
                mInputTextureArr[i].textureID = mVideoFrameBuffers[i].getTextureId();
                index++;
            }

            // Decoded background videos follow the cropped regions as extra inputs.
            for (DecodeVideoWrapper wrapper : mDecodeVideoWrapperList) {
                // Decoders beyond mInputTextureCount are skipped, but index still advances below.
                if (index < mInputTextureCount) {
                    mInputTextureArr[index].format = GLES20.GL_RGBA;
                    mInputTextureArr[index].width = wrapper.mVideoWidth;
                    mInputTextureArr[index].height = wrapper.mVideoHeight;
                    mInputTextureArr[index].target = GLES20.GL_TEXTURE_2D;

                    // Outside the decoder's start/end window the input is marked with -1.
                    if (timestamp < wrapper.mStartTime2Background || timestamp > wrapper.mEndTime2Background) {
                        mInputTextureArr[index].textureID = -1;

                    } else {
                        // time is relative to the video's start. The loop decodes until the
                        // frame's presentation time in ms passes time or the decoder returns -1.
                        // With frames every 33 ms and time 500 from currentTime 466, it decodes
                        // 500, then 533, and stops on the 533 frame.
                        long time = timestamp - wrapper.mStartTime2Background;
                        long currentTime = wrapper.mBufferInfo.presentationTimeUs / 1000;

                        int newTextureId = -1;
                        while (time >= currentTime) {
                            newTextureId = wrapper.decodeVideoFrame();
                            if (newTextureId == -1)
                                break;

                            currentTime = wrapper.mBufferInfo.presentationTimeUs / 1000;
                        }


                        // Re-seeks the animation to the video-relative time, replacing the seek
                        // made from the sample timestamp; with several decoders in range the last
                        // one wins.
                        OrangeFilter.seekEffectAnimation(mOFContext, mFilterId, (int) (time));
                        // A gap over one second means decoding cannot catch up, e.g. time 2000
                        // while currentTime is 8000 skips the loop entirely, so the decoder seeks
                        // instead.
                        if (Math.abs(time - currentTime) > 1000l) {
                            newTextureId = wrapper.seekToVideoFrame(time);
                        }

                        // With no new frame, textureID keeps the value from an earlier call, so
                        // the last drawn frame is reused.
                        if (newTextureId != -1) {
                            wrapper.mVideoFrameBuffer.bind();

                            mGLTextureRendererOES.drawTexture(newTextureId,
                                    GlUtil.FULL_RECTANGLE_BUF, 2,
                                    GlUtil.FULL_RECTANGLE_TEX_BUF, 2,
                                    GlUtil.IDENTITY_MATRIX, wrapper.mMatrix,
                                    false);
                            // The decoder's transform is applied to this one draw and then reset
                            // to identity.
                            System.arraycopy(GlUtil.IDENTITY_MATRIX, 0, wrapper.mMatrix, 0, wrapper.mMatrix.length);
                            wrapper.mVideoFrameBuffer.unbind();

                            mInputTextureArr[index].textureID = wrapper.mVideoFrameBuffer.getTextureId();
                        }
                    }
                }
                index++;
            }

            mOutputTextureArr[0].format = GLES20.GL_RGBA;
            mOutputTextureArr[0].width = mTargetOutputWidth;
            mOutputTextureArr[0].height = mTargetOutputHeight;
            mOutputTextureArr[0].target = GLES20.GL_TEXTURE_2D;
            // The effect writes into the base filter's own texture, which drawToFrameBuffer then
            // presents.
            mOutputTextureArr[0].textureID = mTexture.getTextureId();

            OrangeFilter.applyFrame(mOFContext, mFilterId, mInputTextureArr, mOutputTextureArr);
            // The sample now carries the output size, whatever size the input frame had.
            mediaSample.mWidth = mTargetOutputWidth;
            mediaSample.mHeight = mTargetOutputHeight;
            mediaSample.mEncodeWidth = mTargetOutputWidth;
            mediaSample.mEncodeHeight = mTargetOutputHeight;

            super.drawToFrameBuffer(mediaSample);
        }

        // Samples are delivered downstream and true is returned whether or not the effect ran.
        deliverToDownStream(mediaSample);
        return true;
    }

    /**
     * A null list counts as success; the first failure stops the loop, and videos opened before it
     * stay in the list.
     */
    private boolean initVideoPlayers(List<MergedVideoFilterParameter.VideoInfo> videoList) {
        if (videoList == null)
            return true;

        for (MergedVideoFilterParameter.VideoInfo videoInfo : videoList) {
            if (!initVideoPlayer(videoInfo))
                return false;
        }
        return true;
    }

    private boolean initVideoPlayer(MergedVideoFilterParameter.VideoInfo videoInfo) {
        Logger2.info(TAG, "initVideoPlayer videoPath:" + videoInfo.videoPath);
        // Extractor and decoder are both attempted even if the first fails, and the texture is set
        // up regardless; a failed wrapper is destroyed rather than kept.
        DecodeVideoWrapper decodeVideoWrapper = new DecodeVideoWrapper(mUseForPlayer);

        decodeVideoWrapper.mStartTime2Background = videoInfo.startTime;
        boolean success = decodeVideoWrapper.initVideoExtractor(videoInfo.videoPath);
        success = decodeVideoWrapper.initVideoDecoder() && success;
        decodeVideoWrapper.initVideoTexture();

        if (success) {
            Logger2.info(TAG, "initVideoPlayer success:" + videoInfo.videoPath);
            decodeVideoWrapper.mInited.set(true);
            mDecodeVideoWrapperList.add(decodeVideoWrapper);

        } else {
            Logger2.error((Object) TAG, "initVideoPlayer error:" + videoInfo.videoPath);
            decodeVideoWrapper.mInited.set(false);
            decodeVideoWrapper.destroy();
        }
        return success;
    }


    // Maps the configured rect to normalized texture coordinates of the source frame.
    private void calculateTexCoord(int index, VideoRect rect, int width, int height) {
        if (mVideoTexCoordBuffers == null)
            mVideoTexCoordBuffers = new FloatBuffer[mVideoConfigRects.length];

        if (mVideoTexCoordBuffers[index] == null) {
            mClipTexCoord[0] = rect.left / (float) width;
            mClipTexCoord[1] = rect.top / (float) height;

            mClipTexCoord[2] = (rect.left + rect.width) / (float) width;
            mClipTexCoord[3] = mClipTexCoord[1];

            mClipTexCoord[4] = mClipTexCoord[0];
            mClipTexCoord[5] = (rect.top +rect.height) / (float) height;

            mClipTexCoord[6] = mClipTexCoord[2];
            mClipTexCoord[7] = mClipTexCoord[5];

            mVideoTexCoordBuffers[index] = GlUtil.createFloatBuffer(mClipTexCoord);
        }
    }

    /**
     * Region of the source frame in pixels, taken from the x, y, width and height keys.
     */
    public static class VideoRect {
        public int left;
        public int top;
        public int width;
        public int height;

        public VideoRect(int l, int t, int w, int h) {
            left = l;
            top = t;
            width = w;
            height = h;
        }
    }

    /**
     * Keeps the existing framebuffers when their count and the first one's size still match;
     * otherwise destroys them and allocates one per rectangle, all sized to the first rectangle.
     */
    public void initVideoConfigFrameBuffer() {
        if(mVideoConfigRects == null || mVideoConfigRects.length == 0)
            return;

        if(mVideoConfigRects[0] == null)
            return;

        int frameWidth = mVideoConfigRects[0].width;
        int frameHeight = mVideoConfigRects[0].height;

        if(mVideoFrameBuffers != null && mVideoFrameBuffers[0] != null) {
            if(mVideoFrameBuffers.length == mVideoConfigRects.length && mVideoFrameBuffers[0].getWidth() == frameWidth && mVideoFrameBuffers[0].getHeight() == frameHeight) {
                return;

            } else {
                destroyConfigFrameBuffer();
            }
        }

        mVideoFrameBuffers = new FrameBuffer[mVideoConfigRects.length];

        for(int i = 0; i < mVideoConfigRects.length; i++) {
            mVideoFrameBuffers[i] = new FrameBuffer(frameWidth, frameHeight);
        }


        GlDebug.checkGlError("initVideoConfigFrameBuffer end");
    }

    /**
     * Nulling the array makes processMediaSample skip the effect until framebuffers are allocated
     * again.
     */
    public void destroyConfigFrameBuffer() {
        if(mVideoFrameBuffers != null) {
            for(int i = 0; i < mVideoFrameBuffers.length; i++) {
                mVideoFrameBuffers[i].destroy();
            }
            mVideoFrameBuffers = null;

            GlDebug.checkGlError("destroyConfigFrameBuffer end");
        }
    }
}
