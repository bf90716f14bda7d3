/*
 * Checked exception that NTServiceManager.getService throws when the requested service has no
 * service object or its binding is not in the BIND state.
 */
package com.sysazo.components.navilog.service;

public class NTServiceNotBindedException extends Exception {

    public NTServiceNotBindedException() {
    }

    public NTServiceNotBindedException(final String s) {
        super(s);
    }

    public NTServiceNotBindedException(final Throwable t) {
        super(t);
    }

    public NTServiceNotBindedException(final String s,
                                       final Throwable t
    ) {
        super(s, t);
    }

}
