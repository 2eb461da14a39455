package tv.athena.live.component.videoeffect.thunderbolt.beauty;

/**
 * The PK game's AR effect, drawn over the beauty passes while a game runs. Like an AR gift's effect, nothing in
 * the app loads it into the renderer's context, so it stays inactive and draws nothing.
 */
public class ARJoyPKRender extends ArGiftEffect {
    public ARJoyPKRender(int ofContextId) {
        super(ofContextId);
    }
}
