/*
 * Serializable pair of a registration result code and message string, marked deprecated.
 */
package com.sysazo.contents.data.gson.cartype.old;

import java.io.Serializable;

/**
 * 車両登録の結果状態
 */
@Deprecated
public class VehicleRegistrationResultMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String message;
}
