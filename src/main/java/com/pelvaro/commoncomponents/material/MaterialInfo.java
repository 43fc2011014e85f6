package com.pelvaro.commoncomponents.material;

/**
 * Information about a file or unit of web content that has been shared during the meeting.
 */
public class MaterialInfo implements Comparable<MaterialInfo> {
    private String _description;

    /**
     * Boxed so it can stay null. Only file entries set a size; web content leaves it unset.
     */
    private Long _fileSizeInBytes;

    private Long _materialId;

    private String _mimeType;

    private String _title;

    /**
     * Filled from "URL" for web content and from "FileURL" for files.
     */
    private String _url;

    public void setDescription(final String description) {
        this._description = description;
    }

    /**
     * A Description for the content
     *
     * @return The Description
     */
    public String getDescription() {
        return _description;
    }

    public void setMaterialId(final Long materialId) {
        this._materialId = materialId;
    }

    /**
     * The unique Id identifying this item of material
     *
     * @return The Material Id
     */
    public Long getMaterialId() {
        return _materialId;
    }

    public void setMimeType(final String mimeType) {
        this._mimeType = mimeType;
    }

    /**
     * The MIME type of the content. For web content this is text/html,
     * for files it's whatever document type the file is.
     *
     * @return The MIME type
     */
    public String getMimeType() {
        return _mimeType;
    }

    public void setFileSizeInBytes(final Long fileSizeInBytes) {
        this._fileSizeInBytes = fileSizeInBytes;
    }

    /**
     * The size in bytes of this file's content
     *
     * @return The file size
     */
    public Long getFileSizeInBytes() {
        return _fileSizeInBytes;
    }

    public void setUrl(final String url) {
        this._url = url;
    }

    /**
     * If the content is web content this url will be set and should be used to display the web content.
     * For downloadable files this url will be set and should be used to download the file.
     *
     * @return The url
     */
    public String getUrl() {
        return _url;
    }

    public void setTitle(final String title) {
        this._title = title;
    }

    /**
     * Title of the content for display purposes
     *
     * @return The Title for display
     */
    public String getTitle() {
        return _title;
    }

    /**
     * Compares the titles of the MaterialInfos; returns 1 if either title is missing.
     */
    @Override
    public int compareTo(final MaterialInfo another) {
        // Starts at 1, so when this title, the other item or the other item's title is null, this
        // item is reported as greater. Two untitled items each report being greater than the
        // other.
        int result = 1;
        if (_title != null && another != null && another.getTitle() != null) {
            // String.compareTo is case-sensitive and compares UTF-16 code units, so "Zeta" sorts
            // before "alpha".
            result = _title.compareTo(another.getTitle());
        }
        return result;
    }
}
