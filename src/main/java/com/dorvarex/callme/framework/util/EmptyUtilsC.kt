/*
 * Declares an empty class with no members, state or behavior.
 */
package com.dorvarex.callme.framework.util

class EmptyUtilsC
