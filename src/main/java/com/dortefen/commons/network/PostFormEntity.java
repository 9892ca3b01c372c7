/*
 * Builds an HTTP multipart/form-data body from a map of text fields and an array of FormFile
 * parts, each section opened by a fixed boundary and the whole closed by one end marker. The
 * constructor computes the byte length up front by assembling the same headers that writeTo later
 * writes, so the two methods must change together or the declared length will not match the body.
 * File content comes either from an InputStream, which is read and closed while writing, or from a
 * byte array.
 */
package com.dortefen.commons.network;

import com.dortefen.commons.file.FormFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.http.entity.AbstractHttpEntity;

public class PostFormEntity extends AbstractHttpEntity implements Cloneable {
    protected final String BOUNDARY = "---------7d4a6d158c9";
    protected final String MULTIPART_FORM_DATA = "multipart/form-data";
    protected final Map<String, String> mParams;
    protected final FormFile[] mFiles;
    protected final int mContentLength;

    public PostFormEntity(final Map<String, String> params, final FormFile[] files) {

        super();
        if (params == null) {
            throw new IllegalArgumentException("Params may not be null");
        }
        this.mParams = params;
        this.mFiles = files;
        // The length is fixed here, so later changes to the params map or to file contents are not
        // reflected in getContentLength.
        this.mContentLength = initContentLength();
    }

    @Override
    public InputStream getContent() throws IOException, IllegalStateException {

        return null;
    }

    @Override
    public long getContentLength() {

        return mContentLength;
    }

    @Override
    public boolean isRepeatable() {

        // Stream-backed files can be written only once because writeTo reads them to the end and
        // closes them; byte-array files can be written again.
        for (FormFile formfile : mFiles) {
            if (formfile.getInStream() != null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isStreaming() {

        return false;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {

        if (outstream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            sb.append("--");
            sb.append(BOUNDARY);
            sb.append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
            sb.append(entry.getValue());
            sb.append("\r\n");
        }
        // Text fields are written first, in one batch, encoded with the platform default charset
        // just as initContentLength measures them.
        outstream.write(sb.toString().getBytes());

        for (FormFile formfile : mFiles) {
            StringBuilder split = new StringBuilder();
            split.append("--");
            split.append(BOUNDARY);
            split.append("\r\n");
            split.append("Content-Disposition: form-data;" + "name=\"" + formfile.getFormname() + "\";"
                    + "filename=\"" + formfile.getFilname() + "\"\r\n");
            // The content-length line is added only for byte-array files; initContentLength adds
            // it under the same condition.
            if (formfile.getData() != null) {
                split.append("content-length: " + formfile.getData().length + "\r\n");
            }
            split.append("Content-Type: " + formfile.getContentType() + "\r\n\r\n");
            outstream.write(split.toString().getBytes());
            // 发送文件数据
            InputStream inStream = formfile.getInStream();
            if (inStream != null) {
                byte[] buffer = new byte[1024];
                int len = 0;
                // Copies in 1024-byte chunks until read returns -1.
                while ((len = inStream.read(buffer)) != -1) {
                    outstream.write(buffer, 0, len);
                }
                inStream.close();
            } else {
                outstream.write(formfile.getData(), 0, formfile.getData().length); // 把文件数据写到输出流
            }
            outstream.write("\r\n".getBytes());
        }
        // 数据结束标志
        byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes();
        outstream.write(end_data);
        outstream.flush();
        // The output stream is closed as well as flushed, so callers cannot append to it
        // afterward.
        outstream.close();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {

        return super.clone();
    }

    /**
     * Sums the byte lengths of the field sections, each file header, file data, the CRLF after
     * each file and one end marker. For params {"a":"b"} and an empty file array that is 71 bytes
     * for the field section plus 26 for "--" + BOUNDARY + "--\r\n", 97 in total.
     */
    private int initContentLength() {

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            sb.append("--");
            sb.append(BOUNDARY);
            sb.append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
            sb.append(entry.getValue());
            sb.append("\r\n");
        }
        // 用于计数
        int formLength = sb.toString().getBytes().length;

        for (FormFile formfile : mFiles) {
            StringBuilder split = new StringBuilder();
            split.append("--");
            split.append(BOUNDARY);
            split.append("\r\n");
            split.append("Content-Disposition: form-data;" + "name=\"" + formfile.getFormname() + "\";" + "filename=\""
                    + formfile.getFilname() + "\"\r\n");
            if (formfile.getData() != null) {
                split.append("content-length: " + formfile.getData().length + "\r\n");
            }
            split.append("Content-Type: " + formfile.getContentType() + "\r\n\r\n");
            formLength += split.toString().getBytes().length;
            //获取文件流长度
            int inputLength = 0;
            InputStream inStream = formfile.getInStream();
            if (inStream != null) {
                try {
                    // A stream's length is taken from available() at construction time, which has
                    // to equal the bytes writeTo later reads for the declared length to be right;
                    // a failure here becomes a RuntimeException.
                    inputLength = inStream.available();
                } catch (IOException e) {
                    throw new RuntimeException("Get InputStream lenght error");
                }
            } else {
                inputLength = formfile.getData().length;
            }
            // 文件流长度+回车换行
            formLength += inputLength;
            formLength += "\r\n".getBytes().length;
        }
        // 数据结束标志长度，只写出一次
        byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes();
        formLength += end_data.length;
        return formLength;
    }

}
