package com.zalsaza.gpuimagefilter.filter;

import android.content.Context;

import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.toolbox.gles.core.FrameBuffer;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Stand-in for the zalsaza media SDK's filter base (a GL renderer, not rebuilt here): a filter
 * keeps its context, parameters, effect id and output texture; no filter follows it, and
 * drawing draws nothing.
 */
public abstract class BaseFilter {
    public static class FilterInfo {
        public LinkedHashMap<Integer, BaseFilterParameter> mFilterParamMap = new LinkedHashMap<>();
    }

    protected Context mContext;
    protected boolean mUseForPlayer;
    protected int mOFContext;
    protected int mFilterId = -1;
    protected int mOPType;
    protected Object mFilterMessageCallbackRef;
    protected FilterInfo mFilterInfo = new FilterInfo();
    protected FrameBuffer mTexture;

    public void init(Context context, int width, int height, boolean useForPlayer, int ofContext) {
        mContext = context;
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
    }

    protected void setFilterUIConf(String conf) {
    }

    protected void cacheFilterMessageInfo(List<String> messages) {
    }

    /** The effect's messages are handed to the message callback; no effect runs, so none come. */
    protected void registerOFCallbackMsg() {
    }

    protected void processSendMessage(long timestampMs) {
    }

    /** The sample now shows this filter's output texture. */
    protected void drawToFrameBuffer(YYMediaSample sample) {
        if (mTexture != null) {
            sample.mTextureId = mTexture.getTextureId();
        }
    }

    public boolean processMediaSample(YYMediaSample sample, Object extraData) {
        return true;
    }

    /** No filter follows in this chain. */
    protected void deliverToDownStream(YYMediaSample sample) {
    }
}
