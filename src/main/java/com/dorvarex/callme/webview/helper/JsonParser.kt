/*
 * Lets this package refer to the athena JsonParser without its full path.
 */
package com.dorvarex.callme.webview.helper

typealias JsonParser = tv.athena.util.JsonParser
