/*
 * An empty final class in com.yy.api with no members.
 */
package com.yy.api;

public final class VersionHolder {
}
