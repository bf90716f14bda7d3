/*
 * Keeps one searched route together with its guidance result, search type, datum and search
 * version info, and writes them to or checks them in a route directory. The constructor derives a
 * route check result from the route's summary. saveToDirectory serializes the route, then clears
 * the directory's known route files and writes fresh ones. The static isValidRouteDirectory and
 * clearRouteDirectory work on the same fixed file names, so a directory written here can be
 * checked or emptied without an instance. release() destroys the route result and disposes the
 * guidance result, after which most getters return null or defaults and saveToDirectory returns
 * false.
 */
package com.sysazo.components.routesearch.route;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;
import com.sysazo.components.routesearch.search.NTRouteSearcher;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.SearchVersionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class RouteResultStore {

    private NTNvRouteResult routeResult;
    private NTNvGuidanceResult guidanceResult;
    private NTRouteCheckResult routeCheckResult;
    private SearchVersionInfo versionProvider;
    private NTRouteSearcher.SearchType searchType;
    private NTDatum datum;
    /** この経路で案内している間の通過状況. 案内していない間は null. */
    @Nullable
    private volatile GuidanceStatus guidanceStatus;

    /**
     * The check result is built once, from the summary's guide summary. With no route result or no
     * summary it stays null.
     */
    public RouteResultStore(NTNvRouteResult routeResult, NTNvGuidanceResult guidanceResult, SearchVersionInfo searchVersionProvider, NTRouteSearcher.SearchType searchType, NTDatum datum) {
        this.routeResult = routeResult;
        this.guidanceResult = guidanceResult;
        this.versionProvider = searchVersionProvider;
        this.searchType = searchType;
        this.datum = datum;

        NTRouteSummary routeSummary = getRouteSummary();
        if (routeSummary != null) {
            this.routeCheckResult = new NTRouteCheckResult(routeSummary.getGuideSummary());
        }
    }

    /**
     * Only the fixed route file names are removed; any other entry is left alone. The directory
     * itself is removed only when asked and only when every listed entry was one of these names
     * and was deleted.
     */
    private static void deleteRouteFiles(@NonNull File directory, boolean willRemoveEntireDirectory) {
        if (!isValidDirectory(directory)) {
            return;
        }

        final File[] files = directory.listFiles();
        // listFiles gives null when the path cannot be listed, so no entry can be checked here;
        // only the removal of the whole directory is attempted, and File.delete removes a
        // directory only if it is empty.
        if (files == null) {
            if (willRemoveEntireDirectory) {
                directory.delete();
            }
            return;
        }

        final List<File> deleteFiles = new ArrayList<>();
        for (File file : files) {
            String name = file.getName();
            if (TextUtils.equals(name, "header.json") ||
                    TextUtils.equals(name, "version.json") ||
                    TextUtils.equals(name, "route_section") ||
                    TextUtils.equals(name, "route") ||
                    TextUtils.equals(name, "guidance") ||
                    TextUtils.equals(name, "guidance_point") ||
                    TextUtils.equals(name, "guidance_string") ||
                    TextUtils.equals(name, "search_datum")) {
                if (file.delete()) {
                    deleteFiles.add(file);
                }
            }
        }

        // Example: with header.json, route and notes.txt listed, two of three are deleted, so 2 !=
        // 3 and the directory stays.
        if (willRemoveEntireDirectory && deleteFiles.size() == files.length) {
            directory.delete();
        }
    }

    /**
     * A null or empty path does nothing. Otherwise the known route files are deleted, and the
     * directory too when nothing else was in it.
     */
    public static void clearRouteDirectory(@Nullable String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        final File directory = new File(path);
        deleteRouteFiles(directory, true);
    }

    /**
     * version.json and search_datum are not required. Example: header.json, route_section, route,
     * guidance_point and guidance_string give true, even with no guidance file.
     */
    private static boolean hasRequiredFiles(@NonNull File directory) {
        if (!isValidDirectory(directory)) {
            return false;
        }

        // 必須のファイルが存在するかチェックする
        if (!hasFile(directory, "header.json")) {
            return false;
        }
        if (!hasFile(directory, "route_section")) {
            return false;
        }
        if (!hasFile(directory, "route")) {
            return false;
        }
        // A directory without the single guidance file still counts as valid when both split
        // guidance files are present.
        if (!hasFile(directory, "guidance")) {
            if (hasFile(directory, "guidance_point") && hasFile(directory, "guidance_string")) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Opened with append false, so an existing file of that name is truncated and overwritten.
     */
    private static void writeBytes(@NonNull File directory, @NonNull String name, @NonNull byte[] bytes) throws IOException {
        FileOutputStream output = new FileOutputStream(new File(directory, name), false);
        try {
            output.write(bytes);
        } finally {
            output.close();
        }
    }

    /**
     * The outer finally closes the file stream even if creating the object stream or writing the
     * object throws.
     */
    private static void writeObject(@NonNull File directory, @NonNull String name, @NonNull Object object) throws IOException {
        FileOutputStream stream = new FileOutputStream(new File(directory, name), false);
        try {
            ObjectOutputStream output = new ObjectOutputStream(stream);
            output.writeObject(object);
            output.close();
        } finally {
            stream.close();
        }
    }

    /**
     * A second call finds the fields null and skips destroy and dispose. searchType, datum and
     * guidanceStatus are kept.
     */
    public void release() {
        if (this.routeResult != null) {
            this.routeResult.destroy();
        }
        this.routeResult = null;

        if (this.guidanceResult != null) {
            this.guidanceResult.dispose();
        }
        this.guidanceResult = null;
        this.routeCheckResult = null;

        this.versionProvider = null;
    }

    /**
     * release() runs when the store is collected, even if super.finalize() throws.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            super.finalize();
        } finally {
            this.release();
        }
    }

    /**
     * Returns UNKNOWN when there is no route result, for example after release().
     */
    public NTRouteSummary.CreateFrom getCreatorType() {
        return this.routeResult == null ? NTRouteSummary.CreateFrom.UNKNOWN : this.routeResult.getCreaterType();
    }

    @Nullable
    public NTRouteSummary.RouteSearchIdentifier getIdentifier() {
        NTRouteSummary routeSummary = this.getRouteSummary();
        return routeSummary == null ? null : routeSummary.getIdentifier();
    }

    @Deprecated
    public int getPriority() {
        NTRouteSummary routeSummary = this.getRouteSummary();
        // Returns -1 when there is no summary, including after release().
        return routeSummary == null ? -1 : routeSummary.getIdentifier().getPriority();
    }

    @Nullable
    public NTRouteCheckResult getRouteCheckResult() {
        // For any other search type this returns null, even when a check result was built in the
        // constructor.
        if (getSearchType() == NTRouteSearcher.SearchType.ROUTECHECK || getSearchType() == NTRouteSearcher.SearchType.BYWAY_ROUTE_CHECK) {
            return this.routeCheckResult;
        }
        return null;
    }

    @Nullable
    public NTRouteSection getRouteSection() {
        return this.routeResult == null ? null : this.routeResult.getRouteSection();
    }

    @Nullable
    public NTRouteSummary getRouteSummary() {
        return this.routeResult == null ? null : this.routeResult.getSummary();
    }

    /**
     * Returns -1 when there is no route result.
     */
    public int getTransport() {
        return this.routeResult == null ? -1 : this.routeResult.getTransport();
    }

    /**
     * Uses the route result's getRouteSummary(), not the getSummary() used elsewhere; true only
     * when that exists and passes restrictions.
     */
    public boolean isRouteSummaryValid() {
        NTNvRouteSummary routeSummary = this.routeResult == null ? null : this.routeResult.getRouteSummary();
        return routeSummary != null && routeSummary.isPassesRestrictions();
    }

    /**
     * True only when a guidance result is present and its isScenicGuide() reports true.
     */
    public boolean isGuidanceAvailable() {
        return this.guidanceResult != null && this.guidanceResult.isScenicGuide();
    }

    public boolean isFollowRoad() {
        return this.routeResult != null && this.routeResult.isFollowRoad();
    }

    /**
     * Returns false without touching the disk when the path is empty or the route does not
     * serialize. An IOException from any write propagates, and files written before it stay in the
     * directory.
     */
    public boolean saveToDirectory(@Nullable String routeDirectoryPath) throws IOException {
        if (TextUtils.isEmpty(routeDirectoryPath)) {
            return false;
        }
        final SearchVersionInfo versionProvider = this.versionProvider;
        final NTNvRouteResult routeResult = this.routeResult;
        final NTNvGuidanceResult guidanceResult = this.guidanceResult;

        // The route is serialized before the directory is prepared, so a null result leaves an
        // existing directory as it was.
        final byte[] routeBytes = routeResult == null ? null : routeResult.serialize();
        if (routeBytes == null) {
            return false;
        }

        final File directory = new File(routeDirectoryPath);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // The mkdirs result is not checked; this test returns false when the path still does not
        // exist or is a plain file.
        if (!isValidDirectory(directory)) {
            return false;
        }

        // Clears the previous save first. Without it, an old guidance file could stay next to new
        // guidance_point and guidance_string files, and hasRequiredFiles would judge a mix of two
        // saves.
        deleteRouteFiles(directory, false);

        final String versionJson = versionProvider == null ? null : versionProvider.toJson();
        if (!TextUtils.isEmpty(versionJson)) {
            writeBytes(directory, "version.json", versionJson.getBytes());
        }

        // toJson returns "" for a null summary, so header.json is then not written and
        // isValidRouteDirectory reports false for this directory.
        final String headerJson = RouteSummaryJson.toJson(routeResult.getSummary(), routeResult.getTransport());
        if (!TextUtils.isEmpty(headerJson)) {
            writeBytes(directory, "header.json", headerJson.getBytes());
        }

        writeObject(directory, "route_section", routeResult.getRouteSection());
        writeBytes(directory, "route", routeBytes);

        // Guidance is saved either as one guidance file or, when that gives null, as the
        // guidance_point and guidance_string pair that hasRequiredFiles also accepts.
        final byte[] guidanceBytes = guidanceResult.serializeGuidanceData();
        if (guidanceBytes != null) {
            writeBytes(directory, "guidance", guidanceBytes);
        } else {
            writeBytes(directory, "guidance_point", this.guidanceResult.serializeGuidancePointData());
            writeBytes(directory, "guidance_string", this.guidanceResult.serializeGuidanceStringData());
        }

        writeObject(directory, "search_datum", datum.getValue());

        return true;
    }

    private static boolean isValidDirectory(@NonNull File directory) {
        return directory.exists() && directory.isDirectory();
    }

    private static boolean isRegularFile(@NonNull File file) {
        return file.exists() && file.isFile();
    }

    private static boolean hasFile(@NonNull File directory, @NonNull String name) {
        return isRegularFile(new File(directory, name));
    }

    /**
     * A null or empty path gives false before any File is created.
     */
    public static boolean isValidRouteDirectory(@Nullable String routeDirectoryPath) {
        return !TextUtils.isEmpty(routeDirectoryPath) && hasRequiredFiles(new File(routeDirectoryPath));
    }

    public NTNvGuidanceResult getGuidanceResult() {
        return guidanceResult;
    }

    public NTNvRouteResult getRouteResult() {
        return routeResult;
    }

    /** The map screens' names for getRouteResult. */
    public NTNvRouteResult getRoute() {
        return routeResult;
    }

    public NTNvRouteResult getNvRouteResult() {
        return routeResult;
    }

    @Nullable
    public GuidanceStatus getGuidanceStatus() {
        return guidanceStatus;
    }

    /**
     * The field is volatile, so a status set on one thread is seen by a later getGuidanceStatus on
     * another.
     */
    public void setGuidanceStatus(@Nullable GuidanceStatus guidanceStatus) {
        this.guidanceStatus = guidanceStatus;
    }

    public NTRouteSearcher.SearchType getSearchType() {
        return searchType;
    }

    @NonNull
    public NTDatum getDatum() {
        return datum;
    }


    /**
     * 案内中の通過状況.
     */
    public static class GuidanceStatus {

        /**
         * Final, so a new pass is recorded by setting a new GuidanceStatus on the store.
         */
        private final int passedGuidePointIndex;

        public GuidanceStatus(int passedGuidePointIndex) {
            this.passedGuidePointIndex = passedGuidePointIndex;
        }

        /** 最後に通過した案内地点のインデックス */
        public int getPassedGuidePointIndex() {
            return passedGuidePointIndex;
        }
    }
}
