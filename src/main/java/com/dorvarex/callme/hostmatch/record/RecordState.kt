package com.dorvarex.callme.hostmatch.record

/** The state of the current take; its ordinal is what EffectRecordData keeps. */
enum class RecordState {
    NONE, RECORDING, FINISH;

    companion object {
        fun from(ordinal: Int): RecordState = values().getOrElse(ordinal) { NONE }
    }
}
