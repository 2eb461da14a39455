package com.dorvarex.callme.framework.bean

/** RxBus event of a change of the device's network connection: whether it is connected now. */
class NetWorkState(val isConnected: Boolean)
