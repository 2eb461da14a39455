/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.dorvarex.callme.framework.util

class Placeholder {
}
