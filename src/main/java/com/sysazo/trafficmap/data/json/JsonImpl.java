package com.sysazo.trafficmap.data.json;

import java.io.Serializable;

/**
 * データのJsonへマッピングするクラスを示すインタフェース
 */
public interface JsonImpl extends Serializable {

}
