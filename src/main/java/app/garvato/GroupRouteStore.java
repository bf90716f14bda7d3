/*
 * Keeps group-drive route files under the parent of the app's external files directory and turns
 * downloaded member routes into map layers. compressRouteJson writes a route's JSON to <id>.json
 * and zips it into <id>.zip, and readRouteZip loads that zip back as bytes. loadMemberRoutes
 * downloads the member route archive and skips files whose names contain the caller's nickname.
 * For each remaining file it reads the matching .json, parses its coordinate pairs and builds a
 * two-stroke LocationsRoute. Paths built from caller-supplied ids pass through
 * isInsideBaseDirectory first.
 */
package app.garvato;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.layer.route.LocationsRoute;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLStrokeSolidPainter;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRoutePaintCreator;
import com.sysazo.util.FileUtil;
import com.sysazo.util.FileUtil2;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GroupRouteStore {
    private final Context context;
    /**
     * The directory ends with "/" so file names can be appended directly; construction needs
     * external storage, because the result of getExternalFilesDir is dereferenced.
     */
    private final String baseDirectory;

    GroupRouteStore(Context context) {
        this.context = context;
        baseDirectory = context.getExternalFilesDir(null).getParentFile().toString() + "/";
    }

    /**
     * Two stroke definitions go into the list, the first 8 and the second 4 density-scaled pixels
     * wide. At density 2.0 these give 16 and 8 px.
     */
    private LocationsRoute buildRouteLayer(final Context context, ArrayList<NTGeoLocation> routeGeoPoints) {
        // ルートの描画定義
        List<NTNvRoutePaintCreator> routeDrawDefinitions = new ArrayList<>();

        // ルートの縁取り部分
        routeDrawDefinitions.add(new NTNvRoutePaintCreator() {

            @Override
            protected INTNvGLStrokePainter onCreatePainter() {
                return new NTNvGLStrokeSolidPainter(-11513776, context.getResources().getDisplayMetrics().density * 8);
            }
        });

        // ルート本体
        routeDrawDefinitions.add(new NTNvRoutePaintCreator() {

            @Override
            protected INTNvGLStrokePainter onCreatePainter() {
                return new NTNvGLStrokeSolidPainter(-5066062, context.getResources().getDisplayMetrics().density * 4);
            }
        });

        LocationsRoute route = new LocationsRoute(context, routeGeoPoints, routeDrawDefinitions);
        return route;
    }

    /**
     * Each coordinate is a [longitude, latitude] pair and is swapped into NTGeoLocation's (lat,
     * lon) order, so [139.7, 35.6] gives latitude 35.6. A JSONException returns the points parsed
     * up to that point, which can be an empty list.
     */
    private ArrayList<NTGeoLocation> parseCoordinates(String json) {
        ArrayList<NTGeoLocation> routeGeoPoints = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(json);

            JSONArray coordinates = jsonObject.getJSONArray("coordinates");

            for (int i = 0; i < coordinates.length(); i++) {
                String lon = coordinates.getJSONArray(i).getString(0);
                String lat = coordinates.getJSONArray(i).getString(1);
                routeGeoPoints.add(new NTGeoLocation(Double.parseDouble(lat), Double.parseDouble(lon)));
            }
        } catch (JSONException e) {
        }

        return routeGeoPoints;
    }

    boolean compressRouteJson(String id, String routeJson) throws IOException {
        String jsonFileName = baseDirectory + id + ".json";
        String zipFileName = baseDirectory + id + ".zip";
        // Both paths are checked before anything is written, so an id such as "../x" that resolves
        // outside the base directory returns false with no file created.
        if (!isInsideBaseDirectory(jsonFileName) || !isInsideBaseDirectory(zipFileName)) {
            return false;
        }
        FileUtil.writeStringToFile(routeJson, jsonFileName);

        int byteread = 0;
        byte[] buffer = new byte[8192];

        ZipOutputStream output;
        try {
            output = new ZipOutputStream(new FileOutputStream(zipFileName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        InputStream input = null;
        try {
            File file = new File(jsonFileName);
            input = new FileInputStream(file);

            // The entry uses the bare file name, so "abc.zip" holds "abc.json", the name
            // toJsonFileName later derives.
            output.putNextEntry(new ZipEntry(file.getName()));

            while ((byteread = input.read(buffer)) > 0) {
                output.write(buffer, 0, byteread);
            }

            input.close();
            // The finally block still runs after this return; an IOException from closeEntry or
            // close propagates to the caller instead of the true result.
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (input != null) {
                input.close();
            }
            output.closeEntry();
            output.close();
        }
    }

    /**
     * Returns null when the member_route path has no listable files, but returns an empty list
     * when files exist and none yield a route; callers must handle both.
     */
    ArrayList<LocationsRoute> loadMemberRoutes(Context context, File pastDirectory, String routeUrl, String nickname) {
        ArrayList<LocationsRoute> layers = new ArrayList<>();
        String url = getRouteZipPath(routeUrl);
        String memberRoutesFileName = baseDirectory + "member_route";

        FileUtil2.downloadFile(url, memberRoutesFileName, null);
        // delete file
        FileUtil2.deleteRecursively(pastDirectory);

        File targetDirectory = new File(memberRoutesFileName);
        // listFiles returns null when the path is not a directory or cannot be read.
        if (targetDirectory.listFiles() == null || targetDirectory.listFiles().length <= 0) {
            return null;
        }

        for (File file : targetDirectory.listFiles()) {
            // The substring test on nickname excludes the caller's own route; nickname must be
            // non-null, since String.contains throws on null.
            if (file.isFile() && !file.getName().contains(nickname)) {
                String routeZipFilePatch = file.getPath();

                FileUtil2.downloadFile(routeZipFilePatch, memberRoutesFileName, null);
                FileUtil2.deleteRecursively(file);

                // replaceAll treats the pattern as a regex and replaces every ".zip", so
                // "route_a.zip" becomes "route_a.json".
                String unzippedFilename = toJsonFileName(file.getName());  // zip to json

                File routeJsonFile = new File(memberRoutesFileName + "/" + unzippedFilename);

                String json = FileUtil2.readTextFile(routeJsonFile.getPath());

                // TextUtils.isEmpty covers both null and empty text, so unreadable files add no
                // layer.
                if (!TextUtils.isEmpty(json)) {
                    LocationsRoute location = buildRouteLayer(context, parseCoordinates(json));
                    layers.add(location);
                }
            }
        }
        return layers;
    }

    /**
     * Returns the whole <id>.zip as bytes, or null when the path falls outside the base directory
     * or a read fails.
     */
    byte[] readRouteZip(String id) throws IOException {
        String zipFilePath = baseDirectory + id + ".zip";
        if (!isInsideBaseDirectory(zipFilePath)) {
            return null;
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];

        FileInputStream fin = null;
        BufferedInputStream bis = null;

        try {
            fin = new FileInputStream(zipFilePath);
            bis = new BufferedInputStream(fin);
            while (true) {
                int byteRead = bis.read(buffer, 0, buffer.length);
                if (byteRead == -1) {
                    break;
                }
                output.write(buffer, 0, byteRead);

            }
        } catch (IOException e) {
            return null;
        } finally {
            if (fin != null) {
                fin.close();
            }
            if (bis != null) {
                bis.close();
            }
            output.close();
        }
        return output.toByteArray();
    }

    private String toJsonFileName(String fileName) {
        return fileName.replaceAll("\\.zip", "\\.json");
    }

    /**
     * Builds "route_<routeUrl>.zip" and throws instead of returning null, so in loadMemberRoutes a
     * bad routeUrl aborts before any download.
     */
    String getRouteZipPath(String routeUrl) {
        String path = baseDirectory + "route_" + routeUrl + ".zip";
        if (!isInsideBaseDirectory(path)) {
            throw new IllegalArgumentException("Invalid route: " + routeUrl);
        }
        return path;
    }

    /**
     * Canonical paths resolve ".." and symlinks. Appending the separator stops a sibling such as
     * "/x/base2" from matching base "/x/base", and the base directory itself is rejected.
     */
    private boolean isInsideBaseDirectory(String path) {
        try {
            String base = new File(baseDirectory).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
