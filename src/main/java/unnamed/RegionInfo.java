package unnamed;

/**
 * The network state under the name these screens use: see {@link NetworkState}.
 */
public class RegionInfo extends NetworkState {
}
