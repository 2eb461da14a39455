/*
 * Declares an empty final class that has no fields or methods.
 */
package com.dorvarex.callme.hostmatch;

public final class HostMatchConstants {
}
