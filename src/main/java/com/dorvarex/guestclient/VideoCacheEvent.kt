/*
 * Mutable data class carrying a completion flag and a nullable url.
 */
package com.dorvarex.guestclient

data class VideoCacheEvent(var isComplete: Boolean, var url: String?)
