/*
 * Empty serializable tag type with a fixed serialVersionUID and no state.
 */
package com.sysazo.map.helper.type;

import java.io.Serializable;

public class RouteSearchTag implements Serializable {

    private final static long serialVersionUID = 1L;

}
