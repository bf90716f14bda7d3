package curation;

/**
 * The map activity's helper for the curation (article) screens; IMapActivity hands it out, and an
 * activity without curation hands out none.
 */
public interface CurationHelper {
}
