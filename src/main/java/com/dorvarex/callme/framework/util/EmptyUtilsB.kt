/*
 * Declares an empty singleton object with no members or behavior.
 */
package com.dorvarex.callme.framework.util

object EmptyUtilsB
