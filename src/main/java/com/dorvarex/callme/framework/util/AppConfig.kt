package com.dorvarex.callme.framework.util

/** The older names of the app's context and flags holder. */
typealias AppConfig = AppConfig2

typealias BasicConfig = AppConfig2

typealias AppContextHolder = AppConfig2
