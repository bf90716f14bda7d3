/*
 * Mutable holder grouping region and image annotations under a name; the getters return the stored
 * lists themselves and the setters replace them, with no copying or null checks.
 */
package mapannotation;

import java.util.List;

public class AnnotationGroup {
    String name;
    List<RegionAnnotation> regionAnnotations;
    List<ImageAnnotation> imageAnnotations;

    public String getName() {
        return name;
    }

    public List<RegionAnnotation> getRegionAnnotations() {
        return regionAnnotations;
    }

    public List<ImageAnnotation> getImageAnnotations() {
        return imageAnnotations;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegionAnnotations(List<RegionAnnotation> regionAnnotations) {
        this.regionAnnotations = regionAnnotations;
    }

    public void setImageAnnotations(List<ImageAnnotation> imageAnnotations) {
        this.imageAnnotations = imageAnnotations;
    }
}
