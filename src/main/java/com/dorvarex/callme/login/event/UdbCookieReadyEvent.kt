package com.dorvarex.callme.login.event

/**
 * Posted once the UDB web cookie is set.
 */
class UdbCookieReadyEvent
