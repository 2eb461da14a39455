package com.dorvarex.callme.videobeauty.bean.filter

/** A filter of the bundled list (assets/defaultFilterList.json). */
class DefaultFilter {
    var id = 0
    var name: String? = null
    var md5: String? = null
    var url: String? = null
    var icon: String? = null
    var file: FilterFile? = null

    class FilterFile {
        var path: String? = null
    }
}
