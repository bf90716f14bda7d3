package http;

import app.http.QueryProvider;

/**
 * The extra query parameters that the app adds to each map tile request
 * ({@link QueryProvider} under the name the map URI builder uses).
 */
public interface AnnotationItem extends QueryProvider {
}
