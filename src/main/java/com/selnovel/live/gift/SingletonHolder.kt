/*
 * Declares a singleton object with no members, so it holds no state.
 */
package com.selnovel.live.gift

object SingletonHolder
