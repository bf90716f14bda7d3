/*
 * Runs a background job. run hands the stored file list, monitor and password, with null in the
 * remaining slot, to the archive's g, then calls the monitor's b. A ZipException skips b and ends
 * the thread silently.
 */
package oa;

import java.util.ArrayList;

import ma.h_2;

import net.lingala.zip4j.exception.ZipException;

class a_2 extends Thread {
    final c_2 a;
    private final ArrayList b;
    private final na.a_2 c;
    private final String d;

    a_2(c_2 archive, String name, ArrayList files, h_2 params, na.a_2 monitor, String password) {
        super(name);
        this.a = archive;
        this.b = files;
        this.c = monitor;
        this.d = password;
    }

    @Override
    public void run() {
        try {
            a.g(b, null, c, d);
            c.b();
        }catch(ZipException e) {
            // errors are ignored
        }
    }
}
