/*
 * Declares another empty singleton object, holding no fields or methods yet.
 */
package com.selnovel.live.gift.bean

object GiftDataHolder {

}
