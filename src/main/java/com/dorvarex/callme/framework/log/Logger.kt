package com.dorvarex.callme.framework.log

/** The older name of the app's log. */
typealias Logger = Logger2
