/*
 * Loads a JSON source into an object of a given class with Gson, choosing the source by the
 * StoragePathBuilder's storage type. Application and external storage are opened as files, and
 * assets through ResourceUtils. Each reading overload builds a Gson that maps Java field names to
 * lower case with underscores. It then closes its source in a finally block, whether parsing
 * succeeds or fails.
 */
package com.sysazo.trafficmap.data.json;

import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.sysazo.trafficmap.util.ResourceUtils;
import com.sysazo.trafficmap.util.StoragePathBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class JsonConverter {

    public static <T> T convert(Context context, String path, StoragePathBuilder pathBuilder, Class<T> classOfT) throws IOException {
        // The builder's result serves as a file path for APPLICATION and EXTERNAL and as an asset
        // name for ASSETS.
        String rawPath = pathBuilder.buildPath(context, path);
        switch (pathBuilder.getStorageType()) {
            case APPLICATION:
            case EXTERNAL:
                return convert(new File(rawPath), classOfT);
            case ASSETS:
                return convert(ResourceUtils.openAssets(context, rawPath), classOfT);
            // Any other storage type is rejected with IllegalArgumentException.
            default:
                throw new IllegalArgumentException("convert error");
        }
    }

    public static <T> T convert(File file, Class<T> classOfT) throws FileNotFoundException {
        // FileReader decodes with the platform default charset, while the stream overload below
        // reads UTF-8.
        final Reader reader = new FileReader(file);
        try {
            final JsonReader jr = new JsonReader(reader);
            final Gson gson = createGson();
            return gson.fromJson(jr, classOfT);
        } finally {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static <T> T convert(InputStream in, Class<T> classOfT) throws IOException {
        try {
            final Reader reader = new InputStreamReader(in, "UTF-8");
            final JsonReader jr = new JsonReader(reader);
            final Gson gson = createGson();
            return gson.fromJson(jr, classOfT);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Fields such as predictedTime match keys such as "predicted_time". A field already in that
     * form, such as path_codes, matches its key unchanged.
     */
    private static Gson createGson() {
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
    }
}
