package unnamed;

import android.content.Context;

/**
 * Keeps the campaign that brought the install (from the Play store's install referrer).
 */
public class InstallReferrerStore {

    public static void store(String source, String medium, String term, String content, String campaign) {
        SettingsFactory.getInstance().getContext().getSharedPreferences("G2MInstallReferrer", Context.MODE_PRIVATE).edit()
                .putString("source", source).putString("medium", medium).putString("term", term)
                .putString("content", content).putString("campaign", campaign).apply();
    }
}
