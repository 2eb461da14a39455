/*
 * Builds a component from an API object bound to this component, no view, and a view model kept in
 * a field so lifecycle callbacks can forward to it.
 */
package tv.athena.live.component.business.roomInfov2

import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.base.arch.IComponentView
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.base.component.AbsComponent

class RoomInfoV2Component : AbsComponent() {

    private var viewModel: RoomInfoV2ViewModel? = null

    override fun createComponentApi(): IComponentApi {
        return createApi()
    }

    override fun createComponentView(): IComponentView? = null

    override fun createComponentViewModel(): IComponentViewModel {
        return createViewModel()
    }

    override fun onAllComponentsReady() {
    }

    protected fun createApi(): RoomInfoV2ApiImpl  {
        return RoomInfoV2ApiImpl(this)
    }

    protected fun createViewModel(): RoomInfoV2ViewModel {
        viewModel = RoomInfoV2ViewModel()
        return viewModel!!
    }

    /**
     * viewModel is set only in createViewModel; if that has not run yet, the ?. call skips the
     * view model's onCreate.
     */
    override fun onCreate() {
        super.onCreate()
        viewModel?.onCreate(this)
    }

    /**
     * This reads componentViewModel rather than the field and casts it, so it must be the
     * RoomInfoV2ViewModel returned by createComponentViewModel.
     */
    override fun onDestroy() {
        super.onDestroy()
        (componentViewModel as RoomInfoV2ViewModel).destroy()
    }
}
