/*
 * Declares a SlyMessage type with no fields, so only its type carries meaning.
 */
package com.selnovel.live.gift.event

import tv.athena.core.sly.SlyMessage

class GiftEventMessage : SlyMessage
