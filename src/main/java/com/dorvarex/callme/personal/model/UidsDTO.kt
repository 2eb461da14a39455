package com.dorvarex.callme.personal.model

import tv.athena.annotation.ProguardKeepClass

/**
 * The body of a request about several users.
 */
@ProguardKeepClass
class UidsDTO(val uids: List<Long>)
