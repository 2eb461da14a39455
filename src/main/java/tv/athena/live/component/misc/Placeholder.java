/*
 * Declares an empty final class with no members.
 */
package tv.athena.live.component.misc;

public final class Placeholder {}
