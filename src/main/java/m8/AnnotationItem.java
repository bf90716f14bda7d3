package m8;

/**
 * URL set of the first development environment (audrive1).
 */
public class AnnotationItem extends AppUrlSet {

    public AnnotationItem() {
        super("http://localhost:8091");
    }
}
