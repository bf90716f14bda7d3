/*
 * Wraps an Android Context and owns the navigation managers. The constructor creates a
 * LibraManager and a LibraSettingsManager, stores them in an insertion-ordered map and initialises
 * them in that order. onDestroy tears them down in the same order. The typed getters fetch the
 * managers by key, and the last positioning data is delegated to LibraManager.
 */
package com.sysazo.navi;

import android.content.Context;
import android.content.ContextWrapper;

import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.navi.manager.AbstractNaviServiceManager;
import com.sysazo.navi.manager.LibraManager;
import com.sysazo.navi.manager.LibraSettingsManager;

import java.util.LinkedHashMap;

import app.map.layer.LastLocationProvider;

/**
 * ナビに関する各種マネージャーを保持・管理するクラス。
 */
public class NaviContext extends ContextWrapper implements LastLocationProvider {

    /**
     * Map keys are the managers' simple class names, one key per manager type.
     */
    private static final String LIBRA_MANAGER = LibraManager.class.getSimpleName();
    private static final String LIBRA_SETTING_MANAGER = LibraSettingsManager.class.getSimpleName();

    /**
     * Insertion order fixes iteration: LibraManager is initialised and destroyed before
     * LibraSettingsManager.
     */
    private LinkedHashMap<String, AbstractNaviServiceManager> mManagerMap = new LinkedHashMap<>();

    public NaviContext(Context base) {
        super(base);

        // create must run before init, because init only iterates the map and finds nothing until
        // create fills it.
        create();
        init();
    }

    private void create() {
        // Each manager receives this wrapper as its context.
        mManagerMap.put(LIBRA_MANAGER, new LibraManager(this));
        mManagerMap.put(LIBRA_SETTING_MANAGER, new LibraSettingsManager(this));
    }

    private void init() {
        for (AbstractNaviServiceManager manager : mManagerMap.values()) {
            manager.init();
        }
    }

    /**
     * マネージャ破棄処理を実行する
     */
    public void onDestroy() {
        // Destruction follows creation order rather than reverse order.
        for (AbstractNaviServiceManager manager : mManagerMap.values()) {
            manager.onDestroy();
        }
    }

    @Override
    public NTPositioningData getLastPositioningData() {
        // Answers LastLocationProvider entirely from LibraManager.
        return getLibraManager().getLastPositioningData();
    }

    public LibraManager getLibraManager() {
        // The cast holds because create stores a LibraManager under this key.
        return (LibraManager) mManagerMap.get(LIBRA_MANAGER);
    }

    public LibraSettingsManager getLibraSettingsManager() {
        return (LibraSettingsManager) mManagerMap.get(LIBRA_SETTING_MANAGER);
    }
}
