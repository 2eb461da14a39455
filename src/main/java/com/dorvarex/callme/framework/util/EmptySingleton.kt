/*
 * Declares a stateless singleton object with no members or behavior.
 */
package com.dorvarex.callme.framework.util

object EmptySingleton
