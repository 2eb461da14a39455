package com.dorvarex.callme.commonresource.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.github.razir.progressbutton.c
import com.github.razir.progressbutton.e

class LoadingButton @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    var currText:String? = null

    init {
        c.a(this) { }
    }
    fun showLoadingProgress(){
        // The current text is saved so hideLoading can pass it back.
        currText = text.toString()
        e.a(this) { }
    }

    fun hideLoading(){
        // currText is null if showLoadingProgress was never called.
        e.a(this,currText)
    }

    fun hideLoadingWithText(text:String?){
        // currText is not updated here.
        e.a(this,text)
    }

}
