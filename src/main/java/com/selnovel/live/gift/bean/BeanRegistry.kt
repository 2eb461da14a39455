/*
 * Declares an empty internal object in the gift bean package.
 */
package com.selnovel.live.gift.bean

internal object BeanRegistry
