package unnamed;

import android.util.SparseArray;

/**
 * The session's video streams by video id.
 */
public class VideoStreamManager {

    private static final VideoStreamManager INSTANCE = new VideoStreamManager();

    private final SparseArray<VideoStreamInfo> streams = new SparseArray<VideoStreamInfo>();

    public static VideoStreamManager getInstance() {
        return INSTANCE;
    }

    public synchronized VideoStreamInfo getStream(int videoId) {
        return streams.get(videoId);
    }

    public synchronized void addStream(VideoStreamInfo stream) {
        streams.put(stream.getId(), stream);
    }

    public synchronized void removeStream(int videoId) {
        streams.remove(videoId);
    }
}
