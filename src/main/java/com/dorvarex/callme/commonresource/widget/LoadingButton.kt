/*
 * A text view that uses the progressbutton library to swap its label for a progress indicator,
 * with text changes animated. showLoadingProgress saves the current label in currText so that
 * hideLoading can restore it. hideLoadingWithText ends loading with the given label instead.
 */
package com.dorvarex.callme.commonresource.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.github.razir.progressbutton.attachTextChangeAnimator
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress

class LoadingButton @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context!!, attrs, defStyleAttr) {

    var currText:String? = null

    init {
        attachTextChangeAnimator { }
    }
    fun showLoadingProgress(){
        currText = text.toString()
        showProgress { }
    }

    fun hideLoading(){
        hideProgress(currText)
    }

    fun hideLoadingWithText(text:String?){
        hideProgress(text)
    }

}
