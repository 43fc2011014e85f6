/*
 * Models one downloadable handout built from a JSON object and tracks its download state. The
 * constructor copies the name, type, size and two links out of the JSON, then calls
 * checkIfFileExists. That method looks for a same-named, same-sized file in the shared download
 * folder to decide whether the status starts as DONE or NOT_STARTED. Equality follows the self
 * link, while ordering follows the file name.
 */
package com.pelvaro.saas.gototraining.networking.data.session;

import android.os.Environment;

import com.google.gson.JsonObject;

import java.io.File;

public class Handout implements Comparable<Handout> {
    private String _fileName;
    private String _fileType;
    private String _fileSize;
    private String _fileLink;
    private String _fileKey;
    private DownloadStatus _downloadStatus = DownloadStatus.NOT_STARTED;
    private Long _downloadId;
    /**
     * Relative to public external storage, giving a subfolder of the system Downloads directory.
     */
    public static final String DOWNLOAD_DIRECTORY = Environment.DIRECTORY_DOWNLOADS + "/GoToWebinar";

    /**
     * Every key must be present: Gson's get returns null for a missing one, and the chained call
     * then throws. The size comes from the "bytes" value, and the self link serves as the file
     * key.
     */
    public Handout(JsonObject handoutJsonObject) {
        setFileName(handoutJsonObject.get("filename").getAsString());
        setFileType(handoutJsonObject.get("filetype").getAsString());
        setFileSize(handoutJsonObject.get("bytes").getAsString());
        setFileLink(handoutJsonObject.getAsJsonObject("_links").getAsJsonObject("file").get("href").getAsString());
        setFileKey(handoutJsonObject.getAsJsonObject("_links").getAsJsonObject("self").get("href").getAsString());
        checkIfFileExists();
    }

    public void setFileName(String fileName) {
        _fileName = fileName;
    }

    public String getFileName() {
        return _fileName;
    }

    public void setFileType(String fileType) {
        _fileType = fileType;
    }
    public String getFileType() {
        return _fileType;
    }

    public void setFileSize(String fileSize) {
        _fileSize = fileSize;
    }

    public String getFileSize() {
        return _fileSize;
    }

    public void setFileLink(String fileLink) {
        _fileLink = fileLink;
    }

    public String getFileLink() {
        return _fileLink;
    }

    public void setFileKey(String fileKey) {
        _fileKey = fileKey;
    }

    public String getFileKey() {
        return _fileKey;
    }

    public void setDownloadStatus(DownloadStatus status) {
        _downloadStatus = status;
    }

    public DownloadStatus getDownloadStatus() {
        return _downloadStatus;
    }

    public void setDownloadId(long downloadId) {
        _downloadId = downloadId;
    }

    public Long getDownloadId() {
        return _downloadId;
    }

    /**
     * Any status other than DONE, such as DOWNLOADING, is reset to NOT_STARTED whenever no
     * matching file is found.
     */
    public void checkIfFileExists() {
        File sdcard = Environment.getExternalStoragePublicDirectory(DOWNLOAD_DIRECTORY);
        if (sdcard != null && sdcard.exists()) {
            File[] files = sdcard.listFiles();
            // listFiles returns null when the directory cannot be read
            if (files != null) {
                for (File file : files) {
                    // A match needs the exact name and a length equal to the reported size, so a
                    // partial file is ignored: with bytes "2048", a 1000-byte notes.pdf leaves the
                    // status NOT_STARTED.
                    if (file.getName().equals(_fileName) && file.length() == Long.valueOf(_fileSize)) {
                        _downloadStatus = DownloadStatus.DONE;
                        return;
                    }
                }
            }
        }

        _downloadStatus = DownloadStatus.NOT_STARTED;
    }

    public enum DownloadStatus {
        NOT_STARTED, DOWNLOADING, FAILED, DOWNLOAD_COMPLETE, DONE
    }

    @Override
    public boolean equals(Object obj) {
        boolean flag = false;
        if ((obj != null) && (obj instanceof Handout)) {
            Handout handout = (Handout) obj;
            // Two handouts with file keys are equal when the keys match; if either key is null,
            // only the same instance counts as equal.
            if ((_fileKey != null) && (handout.getFileKey() != null)) {
                flag = _fileKey.equals(handout.getFileKey());
            } else if (this == handout) {
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public int compareTo(Handout handout) {
        // Null names sort before any name; otherwise case is ignored, so "a.pdf" and "A.pdf" give
        // 0 and "b.pdf" sorts after "A.pdf".
        if ((_fileName == null) && (handout.getFileName() != null)) {
            return -1;
        } else if ((_fileName == null) && (handout.getFileName() == null)) {
            return 0;
        } else if ((_fileName != null) && (handout.getFileName() == null)) {
            return 1;
        } else {
            return _fileName.compareToIgnoreCase(handout.getFileName());
        }
    }

    @Override
    public String toString() {
        return "Handout :: File Name: " + _fileName +
                " File Type: " + _fileType + " File Size: " + _fileSize +
                " File Link: " + _fileLink + " File Key: " + _fileKey;
    }
}
