package unnamed;

import com.google.inject.Provider;

/**
 * The app's one hallway join flow.
 */
public class ConfigProvider implements Provider<ConfigHolder> {

    private static final ConfigHolder HOLDER = new ConfigHolder();

    @Override
    public ConfigHolder get() {
        return HOLDER;
    }
}
