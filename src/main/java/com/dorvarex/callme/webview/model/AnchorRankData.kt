package com.dorvarex.callme.webview.model

/**
 * The anchor a page asks to open.
 */
class AnchorRankData(val uid: Long = 0L)
