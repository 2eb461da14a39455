/*
 * Builds the watch component's API and view model and ties the view model's lifecycle to the
 * component. onCreate notifies the view model, and both onAllComponentsReady and onDestroy call
 * into it through the base class's mViewModel.
 */
package tv.athena.live.component.business.wath

import tv.athena.live.api.wath.WatchComponentApi
import tv.athena.live.base.component.AbsComponent
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.base.arch.IComponentView
import tv.athena.live.base.arch.IComponentViewModel

class WatchComponent : AbsComponent() {

    private var viewModel: WatchViewModel? = null

    override fun createComponentApi(): IComponentApi? {
        return createApi()
    }

    override fun createComponentViewModel(): IComponentViewModel? {
        return createViewModel()
    }

    override fun createComponentView(): IComponentView? {
        // No view is built; the component consists of its API and view model only.
        return null
    }

    override fun onAllComponentsReady() {
        (mViewModel as WatchViewModel).release()
    }

    protected fun createApi(): WatchComponentApi {
        return WatchComponentApiImpl(this)
    }

    protected fun createViewModel(): WatchViewModel {
        viewModel = WatchViewModel()
        // The owner is set before the view model is returned, so the component is already known
        // when later lifecycle calls reach it.
        viewModel!!.setComponent(this)
        return viewModel!!
    }

    override fun onCreate() {
        super.onCreate()
        // If createViewModel has not run yet, viewModel is null and this notification is skipped.
        viewModel?.onComponentCreate(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        (mViewModel as WatchViewModel).destroy()
    }
}
