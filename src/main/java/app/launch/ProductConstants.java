/*
 * Shared empty product list; it is fixed-size, so adding to it throws.
 */
package app.launch;

import com.sysazo.intent.Product;

import java.util.Arrays;
import java.util.List;

public final class ProductConstants {

    public static final List<Product> emptyProducts = Arrays.asList(new Product[0]);
}
