package com.dorvarex.callme.hostmatch.model

/**
 * A match the server made for the anchor: its id, and the code of the request that started it.
 */
class MatchInfo(var id: Long = 0L, var code: Int = 0)
