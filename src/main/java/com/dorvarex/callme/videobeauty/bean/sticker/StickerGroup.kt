package com.dorvarex.callme.videobeauty.bean.sticker

/** A group of stickers as the expression server lists them. */
class StickerGroup {
    var id = 0
    var stickers: List<Sticker>? = null

    class Sticker {
        var id = 0
        var name: String? = null
        var md5: String? = null
        var icon: String? = null
        var url: String? = null
    }
}
