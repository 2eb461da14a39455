/*
 * Empty final class without members; it can serve only as a type.
 */
package com.dorvarex.callme.support;

public final class SupportMarker {

}
