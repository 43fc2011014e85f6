package unnamed;

import com.google.inject.Provider;

/**
 * The app's one join storage.
 */
public class StorageProvider implements Provider<StorageHolder> {

    private static final StorageHolder HOLDER = new StorageHolder();

    @Override
    public StorageHolder get() {
        return HOLDER;
    }
}
