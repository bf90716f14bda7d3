package m8;

/**
 * URL set of the second development environment (audrive2).
 */
public class PinItem extends AppUrlSet {

    public PinItem() {
        super("http://localhost:8092");
    }
}
