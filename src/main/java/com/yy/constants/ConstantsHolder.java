/*
 * An empty final class in com.yy.constants with no members.
 */
package com.yy.constants;

public final class ConstantsHolder {
}
