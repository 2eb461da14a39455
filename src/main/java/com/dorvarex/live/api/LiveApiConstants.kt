package com.dorvarex.live.api

/**
 * 跟直播间相关的
 */
class LiveApiConstants
