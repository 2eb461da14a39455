/*
 * A Sly message carrying one String value, fixed at construction and possibly null.
 */
package com.dorvarex.callme.commonresource.event;

import tv.athena.core.sly.SlyMessage;

public class StringEvent implements SlyMessage {

    public final String value;

    public StringEvent(String _value) {
        value = _value;
    }
}
