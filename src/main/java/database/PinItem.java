package database;

/**
 * The helper that a table access object may be tied to (EntityDao keeps a slot for it; no table
 * here uses one).
 */
public interface PinItem {
}
