/*
 * Holds a prop's count, an optional icon URL and a private id.
 */
package com.selnovel.live.gift.bean

class PropsInfo(val count: Int, private val propsId: Int, val iconUrl: String?)
