package unnamed;

/**
 * What the user's licence allows and whether the app's version is checked against the service.
 */
public class LicenseManager {

    private static final LicenseManager INSTANCE = new LicenseManager();

    public static LicenseManager getInstance() {
        return INSTANCE;
    }

    /** Dial-out needs a US number on the account's region. */
    public boolean isDialoutEnabled() {
        String country = RegionInfo.getInstance().getCountryCode();
        return country == null || country.length() == 0 || "us".equalsIgnoreCase(country);
    }

    public void setVersionCheckDisabled(boolean disabled) {
        PreferenceStore.setVersionCheckDisabled(disabled);
    }
}
