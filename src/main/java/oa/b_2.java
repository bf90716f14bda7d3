/*
 * Runs a background job. run hands the stored file, destination and password, with null in the
 * third slot, to the archive's h, then calls the monitor's b. A ZipException skips b and ends the
 * thread silently.
 */
package oa;

import ma.f_2;
import ma.h_2;

import net.lingala.zip4j.exception.ZipException;

class b_2 extends Thread {
    final c_2 a;
    private final f_2 b;
    private final String c;
    private final String d;
    private final na.a_2 e;

    b_2(c_2 archive, String name, f_2 file, String destination, h_2 params, String password, na.a_2 monitor) {
        super(name);
        this.a = archive;
        this.b = file;
        this.c = destination;
        this.d = password;
        this.e = monitor;
    }

    @Override
    public void run() {
        try {
            a.h(b, c, null, d, this.e);
            this.e.b();
        }catch(ZipException e) {
            // errors are ignored
        }
    }
}
