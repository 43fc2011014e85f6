package unnamed;

/**
 * The features users can try in Labs: the preference key of each, and whether it shows a preview first.
 */
public enum LabsFeature {
    DIALOUT("labs_dialout", true);

    private final String key;
    private final boolean previewRequired;

    LabsFeature(String key, boolean previewRequired) {
        this.key = key;
        this.previewRequired = previewRequired;
    }

    public String getKey() {
        return key;
    }

    public boolean isPreviewRequired() {
        return previewRequired;
    }

    public boolean needsPreview() {
        return previewRequired;
    }
}
