/*
 * Setters that give the beauty renderer its effect files by path and their strengths as floats.
 * Face lift values keyed by integer, the orange filter render delegates and a sticker folder path
 * come in the same way.
 */
package tv.athena.live.component.videoeffect.thunderbolt.beauty;

import java.util.ArrayList;
import java.util.Map;

/**
 * The beauty renderer's settings: effect files, their strengths, face lifting and stickers.
 */
public interface IBeautyRenderProcessor {
    /**
     * Registers the IPreProcessListener the renderer reports to.
     */
    void setListener(IPreProcessListener listener);

    void setLookupTable(String effectPath);

    void setBeauty5Effect(String effectPath);

    void setBeauty5EffectParam(float beauty5Param);

    void setBeautyParam(float beautyParam);

    void setLookUpTableParam(float param);

    void setWitnessEffect(String effectPath);

    void setWitnessEffectParam(float witnessEffectParam);

    void setBasicThinFaceParam(float thinFaceParam);

    void setMultiEffectParams(Map<String, Float> params);

    void setMultiEffectPath(String effectPath);

    /**
     * Takes the whole delegate list in one call.
     */
    void setOrangeFilterRenderDelegateList(ArrayList<IOrangeFilterRenderDelegate> fullDelegateList);

    void setFaceLiftValue(Map<Integer, Float> map);

    void setFaceLiftValueOpt(Map<Integer, Float> faceLiftValueOpt);

    void setStickerDirPath(String path);
}
