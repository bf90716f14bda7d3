/*
 * Sets the UUID manager's service provider in a static block, so it is set when the class
 * initializes and before any instance exists; all other behaviour is inherited.
 */
package com.sysazo.provider;

import com.sysazo.uuid.AbstractKddiUuidProvider;
import com.sysazo.uuid.ServiceProvider;
import com.sysazo.uuid.UuidManager;

/**
 * UUID取得用ContentProvider.
 */
public class UuidProvider extends AbstractKddiUuidProvider {

    // クラス読み込み時にサービスプロバイダーを設定する
    static {
        UuidManager.setProvider(ServiceProvider.Kddi);
    }
}
