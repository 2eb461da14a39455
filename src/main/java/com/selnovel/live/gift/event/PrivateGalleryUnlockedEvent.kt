package com.selnovel.live.gift.event

/** The private gallery of the user whose page is open was unlocked: every item may be viewed. */
class PrivateGalleryUnlockedEvent
