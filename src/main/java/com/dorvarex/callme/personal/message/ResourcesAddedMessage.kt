/*
 * Message saying that resources were added, with a flag for whether they were public. Two messages
 * are equal exactly when their flags match, and the hash is 1 or 0 to agree with that.
 */
package com.dorvarex.callme.personal.message

import tv.athena.core.sly.SlyMessage

class ResourcesAddedMessage(val isPublic: Boolean) : SlyMessage {
    override fun toString(): String {
        return "AddResourceMessage(isPublic=$isPublic)"
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResourcesAddedMessage) return false
        if (this.isPublic != other.isPublic) return false
        return true
    }

    override fun hashCode(): Int {
        return if (isPublic) 1 else 0
    }
}
