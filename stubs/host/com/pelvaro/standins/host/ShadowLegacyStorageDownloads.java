package com.pelvaro.standins.host;

import android.app.DownloadManager;
import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the device's DownloadManager as an app with legacy external storage (targetSdkVersion below 29)
 * has it, where Robolectric's DownloadManager differs: a download's public destination may be any directory under
 * external storage (made when missing), and the MIME type of a downloaded file is the one the download recorded.
 */
@Implements(DownloadManager.class)
public class ShadowLegacyStorageDownloads extends ShadowDownloadManager {

    @Implementation
    protected String getMimeTypeForDownloadedFile(long id) {
        DownloadManager.Request request = getRequest(id);
        return request == null || shadowOf(request).getMimeType() == null ? null : shadowOf(request).getMimeType().toString();
    }

    /** A download request: its public destination directory is made under external storage, as on a device. */
    @Implements(DownloadManager.Request.class)
    public static class Request extends ShadowDownloadManager.ShadowRequest {
        @RealObject private DownloadManager.Request request;

        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File directory = Environment.getExternalStoragePublicDirectory(dirType);
            if (!directory.isDirectory() && !directory.mkdirs()) {
                throw new IllegalStateException("Unable to create directory: " + directory.getAbsolutePath());
            }
            setDestinationFromBase(directory, subPath);
            return request;
        }
    }
}
