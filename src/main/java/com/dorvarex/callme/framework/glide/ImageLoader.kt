package com.dorvarex.callme.framework.glide

/** The older name of the app's image loader. */
typealias ImageLoader = ImageLoader2

/** Loads the image at url into this view (none when there is no view). */
fun android.widget.ImageView?.load(url: String) = ImageLoader2.load(this, url)
