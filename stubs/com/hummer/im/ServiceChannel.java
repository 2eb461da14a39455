// Stand-in for the Hummer IM SDK (com.hummer.im), which can't be had: a small working IM kept in memory.
package com.hummer.im;

/**
 * The IM's transport over the athena service link. Messages between users go to the service
 * backend as function calls of "hummer_im" and come back as its unicasts.
 */
public class ServiceChannel {

    /** The service link is driven by the app's own service SDK. */
    public static class DelegateMode {
    }

    public final DelegateMode mode;

    public ServiceChannel(DelegateMode mode) {
        this.mode = mode;
    }
}
