/*
 * Declares an empty class that has no members, state or behaviour.
 */
package com.selnovel.live.gift

class EmptyMarker {
}
