package com.dorvarex.callme.framework.glide

/** The older name of the app's image loader. */
typealias ImageLoader = ImageLoader2
