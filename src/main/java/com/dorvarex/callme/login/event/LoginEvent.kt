package com.dorvarex.callme.login.event

/**
 * Posted on RxBus when a login has finished.
 */
class LoginEvent
