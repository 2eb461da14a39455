package com.selnovel.live.gift.svgagift

/**
 * A gift animation waiting to play; a higher priority plays first.
 */
class GiftMessage<T>(val priority: Int, val data: T) : Comparable<GiftMessage<T>> {

    override fun compareTo(other: GiftMessage<T>): Int = other.priority.compareTo(priority)

    override fun toString(): String = "GiftMessage(priority=$priority, data=$data)"
}
