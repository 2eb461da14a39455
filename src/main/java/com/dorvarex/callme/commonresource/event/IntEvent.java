/*
 * A Sly message carrying one int value, fixed at construction.
 */
package com.dorvarex.callme.commonresource.event;

import tv.athena.core.sly.SlyMessage;

public class IntEvent implements SlyMessage {

    public final int value;

    public IntEvent(int _value) {
        value = _value;
    }
}
