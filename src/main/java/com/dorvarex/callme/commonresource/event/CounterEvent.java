/*
 * A Sly message carrying a mutable count that the sender sets after construction.
 */
package com.dorvarex.callme.commonresource.event;

import tv.athena.core.sly.SlyMessage;

public class CounterEvent implements SlyMessage {

    public int count;
}
