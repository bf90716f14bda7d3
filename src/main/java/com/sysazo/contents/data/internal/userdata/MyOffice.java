/*
 * Office location using the same fields as MyHome. The copy method is overridden so that the copy
 * stays a MyOffice rather than a plain MyHome.
 */
package com.sysazo.contents.data.internal.userdata;

/**
 * マイオフィスのデータモデルです.
 * 
 */
public class MyOffice extends MyHome {

    private static final long serialVersionUID = 1L;

    public MyOffice() {
        super();
    }

    @Override
    public MyOffice copy() {
        // Any field added to MyHome must also be copied here, since this override does not call
        // the parent copy.
        MyOffice instance = new MyOffice();
        instance.areaName = this.areaName;
        instance.areaLon = this.areaLon;
        instance.areaLat = this.areaLat;
        instance.zipCode = this.zipCode;
        instance.addressName = this.addressName;
        instance.areaCode = this.areaCode;
        return instance;
    }
}
