/*
 * Declares five empty nested objects and a class with an empty companion; none of them holds
 * state.
 */
package com.dorvarex.callme.framework.service

object ServiceSingletons {

    object ExtraSingleton

    object DataSingleton

    object CoreSingleton

    object FlagSingleton

    object BaseSingleton

    class NestedHolder {
        companion object
    }
}
