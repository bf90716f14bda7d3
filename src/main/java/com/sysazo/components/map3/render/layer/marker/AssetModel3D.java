/*
 * Loads a 3D model shipped in the app's assets, which the shared helper first copies into a temp
 * directory. isReady polls the helper's copy state on every call, asks for a copy when none
 * exists, and defers to the base readiness check only once the copy is done. createModel then
 * builds the mesh from the copied .fbxes file, or notifies the listener and returns null if that
 * file is missing.
 */
package com.sysazo.components.map3.render.layer.marker;

import android.content.Context;

import com.sysazo.components.map3.render.internal.NTAssets3DModelHelper;
import com.sysazo.components.map3.render.internal.NTAssets3DModelHelper.NTModelCopyState;
import com.sysazo.components.map3.render.ndk.gl.objes.NTNvFbxes;
import com.sysazo.components.map3.type.NTAbstract3DModel;

import java.io.File;

/**
 * assetsからのモデル読み込み処理.
 */
public class AssetModel3D extends NTAbstract3DModel {

    /** モデルヘルパー. **/
    private NTAssets3DModelHelper modelHelper = NTAssets3DModelHelper.getInstance();
    /** 対象のアセット. **/
    private String assetName;
    /** 現在のモデルのコピー状態. **/
    private NTModelCopyState copyState;

    public AssetModel3D(Context context, String assetName, String modelName) {
        super(context, modelName);
        modelHelper.initialize(context);
        this.assetName = assetName;
        copyState = NTModelCopyState.INIT;
    }

    @Override
    protected boolean isReady() {
        // The state is re-read on every call, so readiness changes as soon as the helper finishes
        // copying.
        copyState = modelHelper.getCopyState(assetName, name);
        switch (copyState) {
            case NONE:
                // After requesting the copy, NONE falls through to the default branch, so this
                // call still returns false.
                modelHelper.requestCopy(context.getAssets(), assetName, name, listener);
            default:
                // コピーが完了するまで待つ.
                break;
            case DONE:
                return super.isReady();
        }
        return false;
    }

    @Override
    protected NTNvFbxes createModel() {
        // For example, assetName "cars" and name "taxi" give <temp>/cars/taxi/taxi.fbxes.
        final String modelPath = modelHelper.getTempDirPath() + File.separator + assetName + File.separator + name + File.separator + name + ".fbxes";
        if (!new File(modelPath).exists()) {
            if (listener != null) {
                listener.onPropertyChanged(assetName, name);
            }
            return null;
        }
        return new NTNvFbxes(modelPath);
    }
}
