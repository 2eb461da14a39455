/*
 * A FrameLayout that takes its single child layout and switches it among content, loading, empty,
 * member-empty, error and network-error panels. It can also nest that child in a
 * SmartRefreshLayout for pull-to-refresh and load-more. The constructor reads the smart_refresh
 * attribute, and onAttachedToWindow then inflates the panels, adds them as siblings and shows
 * content. Every show method ends in switchState, which either hands the change to a custom
 * listener or hides all children and reveals one panel. showLoadingView records a minimum display
 * time that later show calls wait out, and the refresh methods are posted so they run once the
 * views exist.
 */
package com.dorvarex.callme.framework.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dorvarex.callme.framework.AppResource
import com.opensource.svgaplayer.SVGAImageView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import tv.athena.util.NetworkUtil

/**
 * @des 状态切换界面包裹器，可以将根布局同时作为刷新控件内容
 */
class DatingStateLayout : FrameLayout{

    companion object {
        /**
         * switchState reports these values to the custom listener, and a view that matches no
         * panel is reported as content.
         */
        enum class State{
            content,
            loading,
            commonEmpty,
            memberEmpty,
            commonError,
            netError
        }
    }

    private var retryListener:(()->Unit)? = null

    /**
     * Gets the target state and every panel view; returning true means the listener handled the
     * switch, so the default hide-and-show is skipped.
     */
    private var showCustomListener:((state:State, contentView:View?, loadingView:View?, commonEmptyView:View?,
                         memberEmptyView:View?, commonErrorView:View?, netErrorView:View?)->Boolean)? = null

    private lateinit var inflater: LayoutInflater
    /**
     * Stays null when smart_refresh is false, which turns every refresh and load-more method into
     * a no-op.
     */
    private var refreshLayout:SmartRefreshLayout? = null

    /**
     * Holds the refresh layout when refresh is enabled, otherwise the original child view.
     */
    private var contentView: View? = null

    private var loadingView: View? = null

    /**
     * Started when the loading panel is shown and stopped on any other switch.
     */
    private var loadingSvga: SVGAImageView? = null


    private var commonEmptyView: View? = null

    private var memberEmptyView: View? = null

    private var commonErrorView: View? = null

    private var netErrorView: View? = null

    //请求展示最小延时
    private var delayMillis = 0L

    //请求展示开始时间戳
    private var showStartTime = 0L

    /**
     * Buffered by setEmptyTextAndImage before the panels are inflated, then applied by
     * initCommonEmptyView.
     */
    private var emptyText:String? = null

    private var emptyImage:Drawable? = null

    /**
     * 是否使用SmartRefreshLayout ,true：支持下拉刷新，false：不支持下拉刷新
     */
    private var smartRefreshEnabled = true

    constructor(context: Context, attrs: AttributeSet?):super(context,attrs){
        inflater = LayoutInflater.from(context)
        val typedArray = context.obtainStyledAttributes(attrs,AppResource.styleable.DatingStateLayout)
        // The attribute defaults to true, so pull-to-refresh is on unless the layout turns it off.
        smartRefreshEnabled = typedArray.getBoolean(AppResource.styleable.DatingStateLayout_smart_refresh,true)
        typedArray.recycle()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        //Layout 中必须只有一个根控件
        if (childCount==1) {
            // Runs only when the layout holds exactly one child. After the first pass the panels
            // are children too, so a later reattach sees more children and skips this block.
            initContentWrapper()
            initLoadingView()
            initCommonEmptyView()
            initMemberEmptyView()
            initCommonErrorView()
            initNetErrorView()
            // The init calls inflate with attachToRoot false, so the panels get this parent's
            // layout params but are not added until here.
            addStateViews()
            //默认显示内容区域
            switchState(contentView)
            if(isInEditMode){
                switchState(contentView)
            }
        }
    }

    /**
     * 将原始的根布局包裹进去
     */
    private fun initContentWrapper(){
        val wrapperView = getChildAt(0)
        if(smartRefreshEnabled){
            // The child is moved into the inflated refresh layout, which then takes its place as
            // the content area.
            refreshLayout = inflater.inflate(AppResource.layout.state_layout_warp,this,false) as SmartRefreshLayout?
            removeView(wrapperView)
            //原先内容视图的布局参数
            val layoutParams = wrapperView.layoutParams
            // The child's layout params were saved before removal and are put back afterwards, so
            // it keeps the params it had in XML.
            refreshLayout?.setRefreshContent(wrapperView)
            refreshLayout?.setRefreshFooter(ClassicsFooter(context))
            wrapperView.layoutParams = layoutParams
            //刷新控件作为内容区域
            contentView = refreshLayout
        }else{
            //原先内容视图为内容区域
            contentView = wrapperView
        }

    }

    private fun initLoadingView(){
        loadingView = inflater.inflate(AppResource.layout.state_layout_loading,this,false)
        loadingSvga = loadingView?.findViewById(AppResource.id.loading_svga)
    }

    private fun initCommonEmptyView(){
        commonEmptyView = inflater.inflate(AppResource.layout.state_layout_common_empty,this,false)
        // Each panel's retry button calls the same shared retryListener; while none is set, a
        // click does nothing.
        commonEmptyView?.findViewById<View>(AppResource.id.tv_retry)?.setOnClickListener {
            retryListener?.invoke()
        }
        // An empty string counts as unset, so the layout's default text stays.
        if(!TextUtils.isEmpty(emptyText)){
            commonEmptyView?.findViewById<TextView>(AppResource.id.framework_textview)?.text = emptyText
        }
        if(emptyImage!=null){
            commonEmptyView?.findViewById<ImageView>(AppResource.id.framework_imageview)?.setImageDrawable(emptyImage)
        }
    }

    private fun initMemberEmptyView(){
        memberEmptyView = inflater.inflate(AppResource.layout.state_layout_member_empty,this,false)
        memberEmptyView?.findViewById<View>(AppResource.id.tv_retry)?.setOnClickListener {
            retryListener?.invoke()
        }
    }

    private fun initCommonErrorView(){
        commonErrorView = inflater.inflate(AppResource.layout.state_layout_common_error,this,false)
        commonErrorView?.findViewById<View>(AppResource.id.tv_retry)?.setOnClickListener {
            retryListener?.invoke()
        }
    }

    private fun initNetErrorView(){
        netErrorView = inflater.inflate(AppResource.layout.state_layout_layout_net_error,this,false)
        netErrorView?.findViewById<View>(AppResource.id.tv_retry)?.setOnClickListener {
            retryListener?.invoke()
        }
    }

    private fun addStateViews(){
        if(smartRefreshEnabled){
            // When refresh is off, contentView is the original child and is already here; the
            // addView override would ignore it anyway.
            addView(contentView)
        }
        addView(loadingView)
        addView(commonEmptyView)
        addView(memberEmptyView)
        addView(commonErrorView)
        addView(netErrorView)
    }

    /**
     * A view already in this layout is ignored, and a view held by another ViewGroup is detached
     * first. A view whose parent is not a ViewGroup is not added. Only this one-argument overload
     * is overridden.
     */
    override fun addView(child: View?) {
        if(child?.parent!=null){
            if (child.parent == this) {
                return
            }
            if (child.parent !is ViewGroup) {
                return
            }
            (child.parent as ViewGroup).removeView(child)
            super.addView(child)
        }else{
            super.addView(child)
        }
    }

    /**
     * 切换状态
     */
    private fun switchState(showView: View?) {
        showCustomListener?.let {
            //切换状态展示通过showCustomListener处理
            val state = when(showView){
                // Before the panels exist every field is null, so a null showView matches this
                // first branch and is reported as content.
                contentView -> State.content
                loadingView -> State.loading
                commonEmptyView -> State.commonEmpty
                memberEmptyView -> State.memberEmpty
                commonErrorView -> State.commonError
                netErrorView -> State.netError
                else -> State.content
            }
            if(it.invoke(state,contentView,loadingView, commonEmptyView,memberEmptyView,commonErrorView,netErrorView)){
                return
            }
        }
        //简单做个隐藏显示操作
        for (index in 0 until childCount) {
            // Every child is hidden, content wrapper included, and then only the target is made
            // visible.
            val view = getChildAt(index)
            view.visibility = View.GONE
        }
        showView?.visibility = View.VISIBLE
        if(showView == loadingView){
            loadingSvga?.startAnimation()
        }else{
            loadingSvga?.stopAnimation()
        }
    }

    /**
     * 显示正在加载
     * @param delayed 请求展示最小延时
     */
    fun showLoadingView(delayed: Long = 500) {
        Log.i("DatingStateLayout","showLoadingView,delayed=$delayed")
        // The delay persists for later show calls. Calling with 0 sets delayMillis to 0, which
        // turns the minimum wait off for the calls that follow.
        delayMillis = delayed
        if (delayed > 0) {
            showStartTime = System.currentTimeMillis()
        }
        // Clears the footer's no-more-data state so a new load can page again.
        refreshLayout?.setNoMoreData(false)
        // Posted so that a call made before attachment switches only after onAttachedToWindow has
        // built the panels.
        post {
            switchState(loadingView)
        }
    }

    fun showContentView() {
        Log.i("DatingStateLayout","showContentView")
        val show: () -> Unit = {
            post {
                switchState(contentView)
            }
        }
        if (delayMillis > 0 && showStartTime > 0) {
            // Example: with delayMillis 500, loading shown at t=1000 and this call at t=1200,
            // realDelay is 300 and content appears 300 ms later. At t=1600 it is -100 and content
            // shows at once. showStartTime is never cleared, so calls long after loading always
            // show at once.
            val realDelay = delayMillis - (System.currentTimeMillis() - showStartTime)
            if (realDelay <= 0) {
                //已经超过最小延时，立即显示
                show()
            } else {
                //未达到最小延时，继续等待直至达到最小延时
                postDelayed({
                    show()
                }, realDelay)
            }
        } else {
            show()
        }
    }


    fun showMemberEmptyView(){
        Log.i("DatingStateLayout","showMemberEmptyView")
        val show: () -> Unit = {
            post{
                switchState(memberEmptyView)
            }
        }
        if (delayMillis > 0 && showStartTime > 0) {
            // Same minimum-wait rule as showContentView, measured from the last showLoadingView.
            val realDelay = delayMillis - (System.currentTimeMillis() - showStartTime)
            if (realDelay <= 0) {
                //已经超过最小延时，立即显示
                show()
            } else {
                //未达到最小延时，继续等待直至达到最小延时
                postDelayed({
                    show()
                }, realDelay)
            }
        } else {//不算最小延时
            show()
        }
    }

    fun showCommonEmptyView(){
        Log.i("DatingStateLayout","showCommonEmptyView")
        val show: () -> Unit = {
            post {
                switchState(commonEmptyView)
            }
        }
        if (delayMillis > 0 && showStartTime > 0) {
            // Same minimum-wait rule as showContentView.
            val realDelay = delayMillis - (System.currentTimeMillis() - showStartTime)
            if (realDelay <= 0) {
                //已经超过最小延时，立即显示
                show()
            } else {
                //未达到最小延时，继续等待直至达到最小延时
                postDelayed({
                    show()
                }, realDelay)
            }
        } else {//不算最小延时
            show()
        }
    }

    /**
     * 显示错误视图：有网络时显示通用错误，否则显示网络错误
     */
    fun showErrorView() {
        Log.i("DatingStateLayout","showErrorView")
        val show: () -> Unit = {
            post {
                // One error view is chosen by current connectivity and shown through
                // switchState.
                if(NetworkUtil.isNetworkAvailable(context)){
                    switchState(commonErrorView)
                }else{
                    switchState(netErrorView)
                }
            }
        }
        // Connectivity is checked only when the delayed block runs, not when this method is
        // called.
        if (delayMillis > 0 && showStartTime > 0) {
            val realDelay = delayMillis - (System.currentTimeMillis() - showStartTime)
            if (realDelay <= 0) {
                show()//已经超过最小延时，立即显示
            }else{
                postDelayed({//未达到最小延时，继续等待直至达到最小延时
                    show()
                }, realDelay)
            }
        }else{//不算最小延时
            show()
        }
    }


    fun setShowCustomListener(showCustomListener: ((state:State, contentView:View?, loadingView:View?, commonEmptyView:View?,
                                                    memberEmptyView:View?, commonErrorView:View?, netErrorView:View?)->Boolean)){
        // Only the last listener set is kept, and it is consulted on every later switch.
        this.showCustomListener = showCustomListener
    }

    fun setRetryListener(retryListener: ()->Unit){
        this.retryListener = retryListener
    }

    fun setOnRefreshListener(listener: OnRefreshListener){
        // The refresh methods are posted, so calls made before attachment reach refreshLayout
        // after onAttachedToWindow creates it. Without a refresh layout they do nothing.
        post {
            refreshLayout?.setOnRefreshListener(listener)
        }
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener){
        post {
            refreshLayout?.setOnLoadMoreListener(listener)
        }
    }

    @JvmOverloads
    fun finishRefresh(success:Boolean = true){
        post {
            // Finishes the refresh after 500 ms, passing false for no-more-data.
            refreshLayout?.finishRefresh(500,success,false)
        }
    }

    /**
     * 结束加载
     * @param success 是否成功
     * @param noMoreData 是否没有更多数据
     */
    @JvmOverloads
    fun finishLoadMore(success:Boolean = true, noMoreData:Boolean = false) {
        post {
            // With noMoreData the success flag is ignored and the footer moves straight to its
            // no-more-data state. Otherwise loading finishes after 500 ms.
            if (noMoreData) {
                refreshLayout?.finishLoadMoreWithNoMoreData()
            } else {
                refreshLayout?.finishLoadMore(500, success, noMoreData)
            }
        }
    }

    fun setEnableRefresh(enableRefresh: Boolean) {
        post {
            refreshLayout?.setEnableRefresh(enableRefresh)
        }
    }

    fun setEnableLoadMore(enableLoadMore: Boolean) {
        post {
            refreshLayout?.setEnableLoadMore(enableLoadMore)
        }
    }

    fun autoRefresh() {
        post {
            refreshLayout?.autoRefresh()
        }
    }

    fun setEmptyTextAndImage(text:String?,drawable:Drawable?){
        // Before the panels exist, both values are buffered, nulls included, and replace earlier
        // ones. Once inflated, a null text or drawable leaves the current one unchanged.
        if(commonEmptyView == null){
            //内容控件未初始化，先赋值，初始化会用赋过的值
            emptyText = text
            emptyImage = drawable
        }else{
            text?.let {
                commonEmptyView?.findViewById<TextView>(AppResource.id.framework_textview)?.text = it
            }
            drawable?.let {
                commonEmptyView?.findViewById<ImageView>(AppResource.id.framework_imageview)?.setImageDrawable(drawable)
            }
        }

    }

    /**
     * This overload sets the member-empty text and then switches. It skips the minimum loading
     * wait and logs nothing; before inflation the text is dropped.
     */
    fun showMemberEmptyView(empty:String) {
        val show: () -> Unit = {
            memberEmptyView?.findViewById<TextView>(AppResource.id.framework_textview)?.text = empty
            post {
                switchState(memberEmptyView)
            }
        }
        // A zero-delay postDelayed followed by the inner post puts the switch two queue hops after
        // the call.
        postDelayed(show, 0)
    }

}
