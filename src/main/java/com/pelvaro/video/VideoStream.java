/*
 * Video stream with a fixed id, created only through its private constructor. It logs that id when
 * built and reports a constant aspect ratio.
 */
package com.pelvaro.video;

import android.util.Log;

public final class VideoStream implements IVideoStream {
    private final long _streamId;
    private UserInfo _userInfo;

    private VideoStream(long streamId, UserInfo userInfo) {
        this._streamId = streamId;
        this._userInfo = userInfo;

        Log.i("VideoStream", "ctor, StreamId " + streamId);
    }

    public final long getStreamId() {
        return _streamId;
    }

    public final UserInfo getUserInfo() {
        return _userInfo;
    }

    /**
     * Always 1.3333334f, the float nearest 4/3, whatever the stream's real frame size.
     */
    public final float getAspectRatio() {
        return 1.3333334f;
    }
};
