/*
 * Declares an empty singleton object with no state or behavior yet.
 */
package com.selnovel.live.gift.bean

object GiftConfigHolder {

}
