package com.dorvarex.callme.commonresource.event

/**
 * The user liked or stopped liking someone: the like lists load again.
 */
class UserLikeChangedEvent
