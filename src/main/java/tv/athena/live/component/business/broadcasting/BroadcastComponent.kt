/*
 * Wires the broadcasting feature into the component framework by creating and keeping one API
 * object, one view and one view model through the base class's create callbacks. The view model
 * picks its IBroadcast implementation as soon as it is created, from the room's mode. onCreate and
 * onAllComponentsReady then hand this component to the view model and to the API object. onDestroy
 * releases all three, and each ?. call skips any object whose create method has not run.
 */
package tv.athena.live.component.business.broadcasting

import tv.athena.live.annotation.ComponentRegister
import tv.athena.live.api.broadcast.IBroadcastComponentApi
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.base.arch.IComponentView
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.base.component.BaseComponent
import tv.athena.live.utils.Logger2

@ComponentRegister(
    description = "开播模块",
)
class BroadcastComponent : BaseComponent() {

    override fun onCreateApi(): IComponentApi = createComponentApi()

    override fun onCreateView(): IComponentView = createView()

    override fun onCreateViewModel(): IComponentViewModel = createViewModel()

    /**
     * Only a BroadcastComponentApiImpl receives the component here; any other API type is left
     * untouched.
     */
    override fun onAllComponentsReady() {
        (componentApi as? BroadcastComponentApiImpl)?.setComponent(this)
    }

    private var broadcastView: BroadcastView? = null
    private var viewModel: BroadcastViewModel2? = null
    private var componentApi: IBroadcastComponentApi? = null
    private val TAG = "BroadcastComponent"

    protected fun createComponentApi(): IBroadcastComponentApi {
        // getThunderHandle must return non-null at this point, or the !! throws a
        // NullPointerException.
        componentApi = BroadcastComponentApiImpl(componentManager.getLiveRoom().getThunderHandle()!!)
        return componentApi!!
    }

    protected fun createView(): BroadcastView {
        broadcastView = BroadcastView().apply { attachComponent(this@BroadcastComponent) }
        return broadcastView!!
    }

    protected fun createViewModel(): BroadcastViewModel2 {
        viewModel = BroadcastViewModel2().apply { createBroadcast(this@BroadcastComponent) }
        return viewModel!!
    }

    override fun onCreate() {
        super.onCreate()
        Logger2.info(TAG, "onCreate")
        viewModel?.bindComponent(this)
        (componentApi as? BroadcastComponentApiImpl)?.onComponentCreate(this)
    }

    /**
     * Releases in order: view model, then view, then API object.
     */
    override fun onDestroy() {
        super.onDestroy()
        Logger2.info(TAG, "onDestroy")
        viewModel?.release()
        broadcastView?.release()
        componentApi?.onDestroy()
    }
}
