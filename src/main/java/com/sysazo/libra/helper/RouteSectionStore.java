/*
 * Persists one route section in a single app-private file named from the service tag, so each save
 * replaces the previous one. Saving, taking and loading are synchronized on the class, and loading
 * is taking without deleting.
 */
package com.sysazo.libra.helper;

import android.content.Context;

import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.libra.core.LibraService;

import logging.AppLog;
import util.ObjectUtils;

public class RouteSectionStore {
    private static final String logTag = LibraService.GetLogTag(RouteSectionStore.class);
    private static String fileName = LibraService.Tag + "RouteSection";


    /**
     * 対象のファイルを削除します。
     *
     * @param context ファイル操作を行うコンテキスト
     */
    public static void deleteRouteSection(Context context) {
        AppLog.debug(logTag, "deleted route section file:" + fileName);
        // Context.deleteFile returns false when no such file exists; that result is not used, so
        // deleting twice is harmless.
        context.deleteFile(fileName);
    }

    /**
     * ファイルからNTRouteSectionを取得します。
     *
     * @param context      ファイル操作を行うコンテキスト
     * @param deleteOnLoad 保存したファイルを読み込み時に削除します
     * @return 読み出したNTRouteSection
     */
    public synchronized static <T extends NTRouteSection> T takeRouteSection(
        Context context, boolean deleteOnLoad) {
        // The file is deleted only when a section was read, so a failed read leaves it in place
        // even with deleteOnLoad set.
        final NTRouteSection section = (NTRouteSection) ObjectUtils.readObject(context, fileName);
        if (section != null) {
            AppLog.debug(logTag, "fined route section:" + fileName);
        }
        if (section != null && deleteOnLoad) {
            deleteRouteSection(context);
        }
        return (T) section;
    }

    /**
     * NTRouteSectionをファイルに保存します。
     *
     * @param context      ファイル操作を行うコンテキスト
     * @param routeSection NTRouteSection
     * @return データ書き込み成功
     */
    public synchronized static <T extends NTRouteSection> boolean saveRouteSection(
        Context context, T routeSection) {
        // Success is whatever ObjectUtils.writeObject reports; only a successful write is logged.
        final boolean result = ObjectUtils.writeObject(context, fileName, routeSection);
        if (result) {
            AppLog.debug(logTag, "saved route section:" + fileName);
        }
        return result;
    }

    /**
     * ファイルからNTRouteSectionを読み込みます。
     *
     * @param context ファイル操作を行うコンテキスト
     */
    public synchronized static <T extends NTRouteSection> T loadRouteSection(Context context) {
        return takeRouteSection(context, false);
    }

}
