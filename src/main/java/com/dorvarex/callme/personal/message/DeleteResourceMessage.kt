/*
 * Message announcing that one resource was deleted. It carries the resource id and whether the
 * resource was public, and equality and hashing both use these two fields.
 */
package com.dorvarex.callme.personal.message

import tv.athena.core.sly.SlyMessage

class DeleteResourceMessage(val resourceID: String, val isPublic: Boolean) : SlyMessage {
    override fun toString(): String {
        return "DeleteResourceMessage(resourceID=$resourceID, isPublic=$isPublic)"
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeleteResourceMessage) return false
        if (this.resourceID != other.resourceID) return false
        if (this.isPublic != other.isPublic) return false
        return true
    }

    override fun hashCode(): Int {
        var result = resourceID.hashCode()
        // Example: for the same id, the hashes for isPublic true and false differ by 1, which
        // agrees with equals telling the two apart.
        result = 31 * result + (if (isPublic) 1 else 0)
        return result
    }
}
