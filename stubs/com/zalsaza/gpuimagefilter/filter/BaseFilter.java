package com.zalsaza.gpuimagefilter.filter;

import android.content.Context;

import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.toolbox.gles.core.FrameBuffer;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Stand-in for the zalsaza media SDK's filter base (a GL renderer, not rebuilt here): a filter
 * keeps its context, size, parameters, effect id and output texture, and hands each sample on to
 * the next filter; drawing draws nothing.
 */
public abstract class BaseFilter {
    public static class FilterInfo {
        public LinkedHashMap<Integer, BaseFilterParameter> mFilterParamMap = new LinkedHashMap<>();
    }

    protected Context mContext;
    protected int mOutputWidth;
    protected int mOutputHeight;
    protected boolean mUseForPlayer;
    protected int mOFContext;
    protected int mFilterId = -1;
    protected int mOPType;
    protected Object mFilterMessageCallbackRef;
    protected FilterInfo mFilterInfo = new FilterInfo();
    protected FrameBuffer mTexture;
    protected BaseFilter mDownStream;
    protected boolean mFrameBufferReuse = true;
    protected String mUIConf;
    protected final List<String> mFilterMessages = new ArrayList<>();

    public void init(Context context, int width, int height, boolean useForPlayer, int ofContext) {
        mContext = context;
        mOutputWidth = width;
        mOutputHeight = height;
        mUseForPlayer = useForPlayer;
        mOFContext = ofContext;
        mTexture = new FrameBuffer(width, height);
    }

    public void destroy() {
        clear();
    }

    public void clear() {
        if (mTexture != null) {
            mTexture.destroy();
            mTexture = null;
        }
    }

    protected void updateParams() {
    }

    public void setFrameBufferReuse(boolean reuse) {
        mFrameBufferReuse = reuse;
    }

    protected void setFilterUIConf(String conf) {
        mUIConf = conf;
    }

    protected void cacheFilterMessageInfo(List<String> messages) {
        mFilterMessages.addAll(messages);
    }

    /** The effect's messages are handed to the message callback; no effect runs, so none come. */
    protected void registerOFCallbackMsg() {
    }

    protected void processSendMessage(long timestampMs) {
        mFilterMessages.clear();
    }

    /** The sample now shows this filter's output texture. */
    protected void drawToFrameBuffer(YYMediaSample sample) {
        if (mTexture != null) {
            sample.mTextureId = mTexture.getTextureId();
        }
    }

    public boolean processMediaSample(YYMediaSample sample, Object extraData) {
        deliverToDownStream(sample);
        return true;
    }

    protected void deliverToDownStream(YYMediaSample sample) {
        if (mDownStream != null) {
            mDownStream.processMediaSample(sample, null);
        }
    }
}
