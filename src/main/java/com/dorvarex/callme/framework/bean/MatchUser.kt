/*
 * Marks MatchUser as a SlyMessage carrying an optional name, null by default.
 */
package com.dorvarex.callme.framework.bean

import tv.athena.core.sly.SlyMessage

data class MatchUser(val name:String? = null):SlyMessage
