/*
 * Shows, creates and dismisses the map screen's dialogs, one DialogFragment per MapDialogType, all
 * held in the fragment manager of the map fragment that MapContext supplies. createDialog maps
 * each type to a fresh fragment instance. The showDialog overloads attach that fragment under the
 * tag type.toString(), with the type's ordinal as its request code. Because showDialog and
 * closeDialog look dialogs up by that same tag, at most one dialog per type is shown through this
 * class at a time, and closeDialog can find it again later.
 */
package com.sysazo.map.manager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sysazo.map.MapContext;
import com.sysazo.map.dialog.MapDialogType;
import com.sysazo.map.dialog.fragment.AbstractMapDialogFragment;
import com.sysazo.map.dialog.fragment.ChangeNewRouteConfirmDialogFragment;
import com.sysazo.map.dialog.fragment.ChangeRoadTypeRerouteFailerDialogFragment;
import com.sysazo.map.dialog.fragment.ChangeRoadTypeRerouteProgressDialogFragment;
import com.sysazo.map.dialog.fragment.DeleteRouteConfirmDialogFragment;
import com.sysazo.map.dialog.fragment.DriveDiagnosisRestartConfirmFragment;
import com.sysazo.map.dialog.fragment.GlassModeDialogFragment;
import com.sysazo.map.dialog.fragment.GarvaToSettingDialogFragment;
import com.sysazo.map.dialog.fragment.ManualRerouteConfirmDialogFragment;
import com.sysazo.map.dialog.fragment.ManualRerouteFailerDialogFragment;
import com.sysazo.map.dialog.fragment.ManualRerouteProgressDialogFragment;
import com.sysazo.map.dialog.fragment.MapGpsInvalidityDialogFragment;
import com.sysazo.map.dialog.fragment.MapLayerFailedDialogFragment;
import com.sysazo.map.dialog.fragment.NavigationSettingDialogFragment;
import com.sysazo.map.dialog.fragment.RemoveViaRerouteConfirmDialogConfirmFragment;
import com.sysazo.map.dialog.fragment.RemoveViaRerouteFailerDialogFragment;
import com.sysazo.map.dialog.fragment.RemoveViaRerouteProgressDialogFragment;
import com.sysazo.map.dialog.fragment.RestoreRouteConfirmDialogFragment;
import com.sysazo.map.dialog.fragment.RestoreRouteFailerDialogFragment;
import com.sysazo.map.dialog.fragment.RestoreRouteProgressDialogFragment;
import com.sysazo.map.dialog.fragment.SatelliteAlertDialogFragment;
import com.sysazo.map.dialog.fragment.SpotSearchDialogFragment;
import com.sysazo.map.dialog.fragment.UserRerouteConfirmDialogFragment;
import com.sysazo.map.dialog.fragment.UserRerouteFailerDialogFragment;
import com.sysazo.map.dialog.fragment.UserRerouteProgressDialogFragment;

/**
 * マップダイアログの管理を行うクラス。
 *
 */
public class DialogManager extends AbstractManager {

    public DialogManager(MapContext context) {
        super(context);
    }

    /**
     * Nothing to prepare here, because every method reads the fragment manager from MapContext at
     * call time.
     */
    @Override
    public void init() {

    }

    /**
     * 指定したマップダイアログを閉じる。
     *
     * @param mapDialogType 閉じるダイアログタイプを指定
     */
    public void closeDialog(MapDialogType mapDialogType) {
        // Finds the dialog by the tag that showDialog gave it; when no fragment with that tag is
        // attached, findFragmentByTag returns null and the call does nothing.
        Fragment fragment = mMapContext.getMapFragment().getFragmentManager().findFragmentByTag(mapDialogType.toString());
        // A fragment of another kind under the same tag is left alone, since only a DialogFragment
        // can be dismissed here.
        if (fragment != null && fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismiss();
        }
    }

    /**
     * ダイアログを生成する
     */
    public AbstractMapDialogFragment createDialog(MapDialogType type) {
        // Stays null for any type without a case below, so callers receive null for such types.
        AbstractMapDialogFragment newInstance = null;
        switch (type) {
            case DELETE_ROUTE_CONFIRM:
                newInstance = DeleteRouteConfirmDialogFragment.newInstance();
                break;
            case REMOVE_VIA_REROUTE_CONFIRM:
                newInstance = RemoveViaRerouteConfirmDialogConfirmFragment.newInstance();
                break;
            case REMOVE_VIA_REROUTE_PROGRESS:
                newInstance = RemoveViaRerouteProgressDialogFragment.newInstance();
                break;
            case REMOVE_VIA_REROUTE_FAILED:
                newInstance = RemoveViaRerouteFailerDialogFragment.newInstance();
                break;
            case RESTORE_ROUTE_CONFIRM:
                newInstance = RestoreRouteConfirmDialogFragment.newInstance();
                break;
            case RESTORE_ROUTE_PROGRESS:
                newInstance = RestoreRouteProgressDialogFragment.newInstance();
                break;
            case RESTORE_ROUTE_FAILED:
                newInstance = RestoreRouteFailerDialogFragment.newInstance();
                break;
            case MANUAL_REROUTE_CONFIRM:
                newInstance = ManualRerouteConfirmDialogFragment.newInstance();
                break;
            case MANUAL_REROUTE_PROGRESS:
                newInstance = ManualRerouteProgressDialogFragment.newInstance();
                break;
            case MANUAL_REROUTE_FAILED:
                newInstance = ManualRerouteFailerDialogFragment.newInstance();
                break;
            case USER_REROUTE_CONFIRM:
                newInstance = UserRerouteConfirmDialogFragment.newInstance();
                break;
            case USER_REROUTE_PROGRESS:
                newInstance = UserRerouteProgressDialogFragment.newInstance();
                break;
            case USER_REROUTE_FAILED:
                newInstance = UserRerouteFailerDialogFragment.newInstance();
                break;
            case CHANGE_ROAD_TYPE_REROUTE_PROGRESS:
                newInstance = ChangeRoadTypeRerouteProgressDialogFragment.newInstance();
                break;
            case CHANGE_ROAD_TYPE_REROUTE_FAILED:
                newInstance = ChangeRoadTypeRerouteFailerDialogFragment.newInstance();
                break;
            case GPS_INVALIDITY:
                newInstance = MapGpsInvalidityDialogFragment.newInstance();
                break;
            case NAVIGATION_SETTING:
                newInstance = NavigationSettingDialogFragment.newInstance();
                break;
            case SPOT_SEARCH:
                newInstance = SpotSearchDialogFragment.newInstance();
                break;
            case GLASS_MODE_CONFIRM:
                newInstance = GlassModeDialogFragment.newInstance();
                break;
            case SATELLITE_ALERT:
                newInstance = SatelliteAlertDialogFragment.newInstance();
                break;
            case CHANGE_NEW_ROUTE_CONFIRM:
                newInstance = ChangeNewRouteConfirmDialogFragment.newInstance();
                break;
            case GROUP_DRIVE_SETTING:
                newInstance = GarvaToSettingDialogFragment.newInstance();
                break;
            // The three map layer failures share one fragment class, and the MapLayerFailedType
            // argument selects which failure it reports; for example, SNOW_COVER_FAILED maps to
            // MapLayerFailedType.SNOW_COVER_FAILED.
            case RAINFALL_FAILED:
                newInstance = MapLayerFailedDialogFragment.newInstance(MapLayerFailedDialogFragment.MapLayerFailedType.RAINFALL_FAILED);
                break;
            case SNOW_COVER_FAILED:
                newInstance = MapLayerFailedDialogFragment.newInstance(MapLayerFailedDialogFragment.MapLayerFailedType.SNOW_COVER_FAILED);
                break;
            case TYPHOON_FAILED:
                newInstance = MapLayerFailedDialogFragment.newInstance(MapLayerFailedDialogFragment.MapLayerFailedType.TYPHOON_FAILED);
                break;
            case DRIVE_DIAGNOSIS_CONFIRM:
                newInstance = DriveDiagnosisRestartConfirmFragment.newInstance();
                break;

            default:
        }
        return newInstance;
    }


    /**
     * Creates a fresh fragment for the type and hands it to the two-argument overload, so the
     * result is null when a dialog of this type is already attached.
     */
    public AbstractMapDialogFragment showDialog(MapDialogType type) {
        return showDialog(createDialog(type), type);
    }

    public AbstractMapDialogFragment showDialog(AbstractMapDialogFragment newInstance, MapDialogType type) {
        FragmentManager fragmentManager = mMapContext.getMapFragment().getFragmentManager();
        // The request code is the enum ordinal, which lets the map fragment tell which dialog type
        // sent a result; reordering the MapDialogType constants changes these codes. The target is
        // set before the duplicate check, so it is also set on an instance that is then not shown.
        newInstance.setTargetFragment(mMapContext.getMapFragment(), type.ordinal());
        // Guards against a second dialog of the same type: calling showDialog(GPS_INVALIDITY)
        // while a fragment with that tag is still attached returns null, and the new instance is
        // never shown.
        if (fragmentManager.findFragmentByTag(type.toString()) != null) {
            return null;
        }

        // Adds the dialog to the fragment manager under the type's tag, which is what later lets
        // closeDialog and the duplicate check find it.
        newInstance.show(fragmentManager, type.toString());
        return newInstance;
    }

    /**
     * Same as the two-argument overload, except that results go to the given target fragment. The
     * dialog is still placed in the map fragment's fragment manager, so the one-per-type tag check
     * covers both overloads.
     */
    public AbstractMapDialogFragment showDialog(Fragment target, AbstractMapDialogFragment newInstance, MapDialogType type) {
        FragmentManager fragmentManager = mMapContext.getMapFragment().getFragmentManager();
        newInstance.setTargetFragment(target, type.ordinal());
        if (fragmentManager.findFragmentByTag(type.toString()) != null) {
            return null;
        }

        newInstance.show(fragmentManager, type.toString());
        return newInstance;
    }

}
