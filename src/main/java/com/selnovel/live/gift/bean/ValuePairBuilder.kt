/*
 * Setters store two Long values, each starting at zero, and return the same builder so that calls
 * can be chained. Only the first value has a getter.
 */
package com.selnovel.live.gift.bean

class ValuePairBuilder {
    private var first: Long = 0
    fun setFirst(first: Long): ValuePairBuilder {
        this.first = first
        return this
    }

    fun getFirst():Long{
        return this.first
    }
    private var second: Long = 0

    fun setSecond(second: Long): ValuePairBuilder {
        this.second = second
        return this
    }

}
