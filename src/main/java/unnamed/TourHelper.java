package unnamed;

/**
 * Whether to ask for Labs feedback: the user opted in, feedback is pending and a Labs feature has been tried.
 */
public class TourHelper {

    public static boolean isEnabled() {
        return LabsPreferences.isOptedIn();
    }

    public static boolean isFeedbackPending() {
        return LabsPreferences.isFeedbackPending();
    }

    /** The page's feature was tried (its preview seen). */
    public static boolean isPageCompleted(TourPage page) {
        return LabsPreferences.hasSeenPreview(page.feature);
    }
}
