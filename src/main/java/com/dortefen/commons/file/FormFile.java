/*
 * Describes one file part of a multipart upload: file name, form field name, content type, and
 * content as either bytes or a stream. Each constructor fills one content source and leaves the
 * other null, so readers must check which getter returns non-null.
 */
package com.dortefen.commons.file;

import java.io.InputStream;

/** One file part of a multipart form: bytes or a stream, with its field and file names. */
public class FormFile {
    private byte[] data;
    private InputStream inStream;
    private final String filname;
    private final String formname;
    /**
     * Kept when a constructor is given a null content type.
     */
    private String contentType = "application/octet-stream";

    public FormFile(String filname, byte[] data, String formname, String contentType) {
        this.data = data;
        this.filname = filname;
        this.formname = formname;
        if (contentType != null) {
            this.contentType = contentType;
        }
    }

    /**
     * The stream is only held here, never read or closed.
     */
    public FormFile(String filname, InputStream inStream, String formname, String contentType) {
        this.inStream = inStream;
        this.filname = filname;
        this.formname = formname;
        if (contentType != null) {
            this.contentType = contentType;
        }
    }

    public byte[] getData() {
        return data;
    }

    public InputStream getInStream() {
        return inStream;
    }

    public String getFilname() {
        return filname;
    }

    public String getFormname() {
        return formname;
    }

    public String getContentType() {
        return contentType;
    }
}
