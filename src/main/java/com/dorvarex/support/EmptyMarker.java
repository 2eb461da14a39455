/*
 * Empty final class without members; it can serve only as a type.
 */
package com.dorvarex.support;

public final class EmptyMarker {
}
