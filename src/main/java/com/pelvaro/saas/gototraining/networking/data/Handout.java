package com.pelvaro.saas.gototraining.networking.data;

import android.os.Environment;

import com.google.gson.JsonObject;

import java.io.File;

/**
 * A class that represents a handout object file.
 */
public class Handout implements Comparable<Handout> {
    /**
     * Relative to the public external storage root, for example "Download/GoToWebinar".
     * checkIfFileExists looks for handouts here.
     */
    public static final String DOWNLOAD_DIRECTORY =
            Environment.DIRECTORY_DOWNLOADS + "/GoToWebinar";

    public enum DownloadStatus {
        NOT_STARTED,
        DOWNLOADING,
        FAILED,
        DOWNLOAD_COMPLETE,
        DONE
    }

    private String _fileName;
    private String _fileType;
    private String _fileSize;
    private String _fileLink;
    private String _fileKey;
    private DownloadStatus _downloadStatus;
    /**
     * Stays null until setDownloadId is called.
     */
    private Long _downloadId;

    /**
     * Create a Handout object that represents a handout file.
     *
     * @param handoutJsonObject Json from a handout file
     */
    public Handout(JsonObject handoutJsonObject) {
        // NOT_STARTED is set first, but checkIfFileExists at the end always replaces it.
        _downloadStatus = DownloadStatus.NOT_STARTED;
        // All five keys are required. A missing key makes get return null, and the chained
        // getAsString then throws.
        setFileName(handoutJsonObject.get("filename").getAsString());
        setFileType(handoutJsonObject.get("filetype").getAsString());
        setFileSize(handoutJsonObject.get("bytes").getAsString());
        setFileLink(handoutJsonObject.
                getAsJsonObject("_links").
                getAsJsonObject("file").
                get("href").
                getAsString());
        // The key is the handout's self link. equals compares handouts by this value.
        setFileKey(handoutJsonObject.
                getAsJsonObject("_links").
                getAsJsonObject("self").
                get("href").
                getAsString());
        checkIfFileExists();
    }

    /**
     * Set the file name of the handout.
     * @param fileName File name of the handout
     */
    public void setFileName(final String fileName) {
        _fileName = fileName;
    }

    /**
     * Gets the file name of the handout.
     * @return The file name of the handout
     */
    public String getFileName() {
        return _fileName;
    }

    /**
     * Sets the file type for the handout to the specified type
     * @param fileType The file type of the handout
     */
    public void setFileType(final String fileType) {
        _fileType = fileType;
    }

    /**
     * Get the file type of the handout.
     * @return The file type of the handout
     */
    public String getFileType() {
        return _fileType;
    }

    /**
     * Set the file size in bytes for the handout.
     * @param fileSize The file size of the handout in bytes
     */
    public void setFileSize(final String fileSize) {
        _fileSize = fileSize;
    }

    /**
     * Get the file size in bytes of the handout.
     * @return The file size of the handout in bytes
     */
    public String getFileSize() {
        return _fileSize;
    }

    /**
     * Set the download url of the handout.
     * @param fileLink The download url of the handout
     */
    public void setFileLink(String fileLink) {
        _fileLink = fileLink;
    }

    /**
     * Get the download url of the handout.
     * @return The download url of the handout.
     */
    public String getFileLink() {
        return _fileLink;
    }

    /**
     * Set the key of the handout.
     * @param fileKey The key of the handout
     */
    public void setFileKey(final String fileKey) {
        _fileKey = fileKey;
    }

    /**
     * Get the key of the handout.
     * @return The key of the handout.
     */
    public String getFileKey() {
        return _fileKey;
    }

    /**
     * Set the download status of the handout.
     * @param downloadStatus The status to change the download status to
     */
    public void setDownloadStatus(final DownloadStatus downloadStatus) {
        _downloadStatus = downloadStatus;
    }

    /**
     * Get the download status of the handout.
     * @return The download status of the handout.
     */
    public DownloadStatus getDownloadStatus() {
        return _downloadStatus;
    }

    /**
     * Sets the download id for the handout.
     * @param id The download id taken from the DownloadManager
     */
    public void setDownloadId(long id) {
        _downloadId = id;
    }

    /**
     * Gets the download id for the handout.
     * @return The download id
     */
    public Long getDownloadId() {
        return _downloadId;
    }

    /**
     * Checks if a handout has already been downloaded and if that
     * file does exist, it will set the status of that download to
     * DONE.
     */
    public void checkIfFileExists() {
        // listFiles returns null when the folder is missing or is not a directory. The null check
        // below covers both cases.
        File downloadFolder = Environment.getExternalStoragePublicDirectory(DOWNLOAD_DIRECTORY);

        File[] files = downloadFolder.listFiles();
        if (downloadFolder.exists() && files != null) {
            for (File file : files) {
                // A match needs the exact file name, case included, and a byte length equal to the
                // parsed size. For example, "bytes":"2048" needs a 2048-byte file.
                if (file.getName().equals(_fileName)) {
                    // _fileSize must be a decimal string; Long.valueOf throws
                    // NumberFormatException otherwise.
                    if (file.length() == Long.valueOf(_fileSize)) {
                        _downloadStatus = DownloadStatus.DONE;
                        return;
                    }
                }
            }
        }

        // Any earlier status, DOWNLOADING or FAILED included, is reset to NOT_STARTED when no
        // matching file is found.
        _downloadStatus = DownloadStatus.NOT_STARTED;
    }

    @Override
    public boolean equals(Object object) {
        boolean isEqual = false;

        if (object != null && object instanceof Handout) {
            final Handout otherHandout = (Handout) object;
            // With a null key on either side, only the same instance counts as equal.
            if (_fileKey == null || otherHandout.getFileKey() == null) {
                return (this == otherHandout);
            }
            isEqual = _fileKey.equals(otherHandout.getFileKey());
        }

        return isEqual;
    }

    @Override
    public String toString() {
        return "Handout :: File Name: " + _fileName +
                " File Type: " + _fileType +
                " File Size: " + _fileSize +
                " File Link: " + _fileLink +
                " File Key: " + _fileKey;
    }

    @Override
    public int compareTo(Handout file) {
        // Null names sort before non-null ones, and two null names compare as equal.
        if (_fileName == null && file.getFileName() != null) {
            return -1;
        } else if (_fileName == null && file.getFileName() == null) {
            return 0;
        } else if (_fileName != null && file.getFileName() == null) {
            return 1;
        }

        // Ordering is by name ignoring case, while equals is by key, so handouts that compare as 0
        // need not be equal.
        return _fileName.compareToIgnoreCase(file.getFileName());
    }
}
