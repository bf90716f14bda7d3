package analytics.event;

/**
 * The name some screens use for the KDDI Google Analytics click event: its builder builds an
 * {@link ActionEvent}.
 */
public final class KddiGAEvent {

    private KddiGAEvent() {
    }

    public static class Builder extends ActionEvent.Builder {
        public Builder(String category) {
            super(category);
        }
    }
}
