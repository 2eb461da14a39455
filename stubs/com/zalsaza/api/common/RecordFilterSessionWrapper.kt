// Stand-in for the zalsaza media SDK's filter session of a recording (com.zalsaza.api.common), a
// renderer that can't be had: hands out filter ids and keeps each filter's last parameters until it is removed.
package com.zalsaza.api.common

class RecordFilterSessionWrapper {
    private var nextId = 0
    val filterParams = HashMap<Int, Map<Int, *>>()
    var voiceChangeMode = 0
        private set

    fun createFilterId(filterType: Int, extra: String?): Int = ++nextId

    fun setFilterParams(filterId: Int, params: Map<Int, *>) {
        filterParams[filterId] = params
    }

    fun removeFilter(filterId: Int) {
        filterParams.remove(filterId)
    }

    fun setVoiceChangeMode(mode: Int) {
        voiceChangeMode = mode
    }
}
