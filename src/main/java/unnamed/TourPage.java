package unnamed;

/**
 * The Labs features a user can try, each a page of the Labs tour.
 */
public enum TourPage {
    DIALOUT(LabsFeature.DIALOUT);

    final LabsFeature feature;

    TourPage(LabsFeature feature) {
        this.feature = feature;
    }
}
