/*
 * Declares an empty singleton object with no members or state.
 */
package com.selnovel.live.gift.webpay

object DefaultInstanceHolder {

}
