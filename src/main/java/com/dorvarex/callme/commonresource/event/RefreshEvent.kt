package com.dorvarex.callme.commonresource.event

/**
 * Asks the lists that listen for it to load again.
 */
class RefreshEvent
