/*
 * Serializable toll-road detail holding a name, a charge and a list of toll gates, each with an id
 * and its own amount.
 */
package com.sysazo.map.helper.type;

import java.io.Serializable;
import java.util.ArrayList;

public class TollDetailData implements Serializable {

    private final static long serialVersionUID = 1L;

    public static class Tollage implements Serializable {

        private final static long serialVersionUID = 1L;

 		/** 料金所ID */
        public final String tollageId;

        /** 料金 */
        public final int tollage;
        
        public Tollage(final String tollageId, final int tollage) {
            this.tollageId = tollageId;
            this.tollage = tollage;
        }
    }

   	/** 名称 */
    public final String  name;

    /** 料金 */
    public final int  charge;

    /** 料金所リスト */
    public final ArrayList<Tollage> tollageList;


    /**
     * The fields are final, but the list is stored by reference and stays mutable, so its contents
     * can change after construction.
     */
    public TollDetailData(final String name, final int charge, final ArrayList<Tollage> tollageList) {
        this.name = name;
        this.charge = charge;
        this.tollageList = tollageList;
    }
}
