package tv.athena.live.component.videoeffect.thunderbolt.beauty;

/**
 * Told after each frame while a sticker is on: 1 a face is seen, 2 no face for more than ten
 * frames, 0 no sticker; 6 when a sticker was set.
 */
public interface IPreProcessListener {
    void onPreProcessStatus(int status);
}
