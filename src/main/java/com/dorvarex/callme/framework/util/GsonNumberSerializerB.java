/*
 * A second TypeToken subclass capturing Number; its getType() also returns Number.
 */
package com.dorvarex.callme.framework.util;

final class GsonNumberSerializerB extends com.google.gson.reflect.TypeToken<Number> {
}
