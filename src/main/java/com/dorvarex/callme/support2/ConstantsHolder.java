/*
 * Declares an empty final class with no declared fields or methods.
 */
package com.dorvarex.callme.support2;

public final class ConstantsHolder {

}
