package tv.athena.live.base.arch;

/**
 * What a live room component offers the room's other parts; looked up by its interface through
 * the component manager.
 */
public interface IComponentApi {

    /** The API interface that the room's parts look this API up by. */
    Class<? extends IComponentApi> getApiKey();
}
