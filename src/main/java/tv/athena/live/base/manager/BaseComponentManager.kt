package tv.athena.live.base.manager

import tv.athena.live.base.component.BaseComponent
import tv.athena.live.utils.Logger2

/**
 * Loads a live room's components by class name, in the order given, and hands out their APIs.
 */
open class BaseComponentManager {

    protected val mCommonViewModel = CommonViewModel()

    val commonViewModel: CommonViewModel
        get() = mCommonViewModel

    val componentManager = ComponentManager()

    val components = LinkedHashMap<String, BaseComponent>()

    private var componentList: List<String> = emptyList()

    fun setComponentList(list: List<String>) {
        componentList = list
    }

    /**
     * Makes each listed component not loaded yet; a name with no class is skipped. Once all
     * exist, each is told so.
     */
    fun loadComponents() {
        for (name in componentList) {
            if (components.containsKey(name)) continue
            val component = try {
                Class.forName(name).newInstance() as BaseComponent
            } catch (e: ClassNotFoundException) {
                Logger2.warn("BaseComponentManager", "no component $name")
                continue
            }
            component.attach(componentManager)
            components[name] = component
        }
        components.values.forEach { it.onAllComponentsReady() }
    }

    fun getComponent(): ComponentManager = componentManager

    /** The API of the loaded component that offers api, or null. */
    fun <T> getComponent(api: Class<T>): T? = getApi(api)

    fun <T> getApi(api: Class<T>): T? {
        for (component in components.values) {
            val componentApi = component.componentApi
            if (api.isInstance(componentApi)) return api.cast(componentApi)
        }
        return null
    }
}
