package com.dorvarex.callme.framework.event

/**
 * Posted on Sly when the app comes to the foreground (status 1) or goes to the background (2).
 */
class AppStatusEvent(val status: Int)
