package com.dorvarex.callme.hostmatch

/** One export: its id, source and destination paths, and who hears of its progress. */
class ExportParams {
    private var id = 0L
    private var src: String? = null
    private var dst: String? = null
    private var callback: ICallback? = null

    fun setId(id: Long) {
        this.id = id
    }

    fun getId() = id

    fun setSrc(src: String?) {
        this.src = src
    }

    fun getSrc() = src

    fun setDst(dst: String?) {
        this.dst = dst
    }

    fun getDst() = dst

    fun setCallback(callback: ICallback?) {
        this.callback = callback
    }

    fun getCallback() = callback

    companion object {
        private const val EXPORT_SUFFIX = "_export.mp4"

        /** The destination beside the source: "/a/b.mp4" gives "/a/b.mp4_export.mp4". */
        fun appendExportSuffix(path: String) = path + EXPORT_SUFFIX
    }
}
