package com.dorvarex.callme.hostmatch.record.bean

/** Posted on the RxBus when the anchor's recorded video changed, so the boost reward is refreshed. */
class AnchorVideoRecordEvent
