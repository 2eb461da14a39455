/*
 * A class whose only member is a private companion tag string.
 */
package com.selnovel.live.gift.webpay

class ChatEventConvert {
    companion object{
        private var tag = "ChatEventConvertToInfo"
    }
}
