package app.util;

/**
 * Called by a {@link RepeatTask} on each tick, with the index the task was made with.
 */
public interface TimeCodec {
    void onTimer(int index);
}
