package com.dorvarex.callme.commonresource.widget

import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/** Draws a drawable in a text, at the bounds the drawable was given. */
class DrawableImageSpan(drawable: Drawable) : ImageSpan(drawable)
