/*
 * Downloads a URL through the Rx HTTP engine and writes the decoded body to a new local cache
 * file, reporting start, progress, completion, cancel and errors through Task's notify methods.
 * execute adds compression and cookie headers and runs the request synchronously;
 * StatusStreamParser wraps the response in a CacheDownloadStream, whose download checks the status
 * code, copies the body to the file and maps failures to Task.Status values. The outputStream
 * field is shared between download and cancel. execute turns a CachePartialFileException into a
 * cancel and any other throwable into NETWORK_ERROR.
 */
package com.dortefen.htmlcache;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxResponse;
import com.dortefen.commoncode.network.rx.parser.RxStreamParser;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.CommonCookieManager;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SyncFailedException;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * 执行HTTP下载任务，将内容缓存到本地文件。
 * 
 */
public abstract class CacheTask extends Task{
	private static final String TAG = "CacheTask";
	
	/**
	 * True only while execute runs, and cleared on every exit path; isRunning reports it.
	 */
	private boolean downloading = false;
	
	protected Context mContext;
	
	/**
	 * Constructor，下载任务的构造函数
	 * 
	 * @param url  缓存URL
	 * 
	 */
	public CacheTask(Context context,String url) {
		this.mContext = context;
		this.mUrl = url;
	}
	
    // 传输未完成时抛出
    public class CachePartialFileException extends Exception {
		private static final long serialVersionUID = 2L;

        // 已经传输到本地文件中的数据字节数
        public final long bytesTransferred;

        /**
         * Constructor
         * 
         * @param bytesTransferred  已经传输到本地文件中的数据字节数
         */
        public CachePartialFileException(int bytesTransferred) {
            this.bytesTransferred = bytesTransferred;
        }
    }
    
    // 下载时用到的缓存区的Size
	private static final int BUFFER_SIZE = 4096;
	
	// 本地缓存文件的输出流
	private OutputStream outputStream;
	
    @Override
	public synchronized void cancel() {
    	super.cancel();
		// Closing the shared file stream makes a download in progress fail on a later write and
		// end as a partial file; the field is null outside a download.
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				LOGGER.e("Exception", "", e);
			}
		}
	}
	
	public synchronized boolean isRunning() {
		return downloading;
	}

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        return TAG + '~' + getKey();
    }

	@Override
	public String getKey() {
		return mUrl;
	}

	@Override
	public String getUrl() {
		// The same parameterised URL is used both for the request and for the cookie lookup.
		return UrlUtils.addParam(mUrl, "os=android");
	}

	@Override
	public Task.Status execute() {
		super.execute();
		downloading = true;
		// A task cancelled before it starts sends no request and returns the cancel status.
		if (isCanceled()) {
			Task.Status statusCanceled = notifyCancel();
			downloading=false;
			return statusCanceled;
		}
		try {

			// 传输监听器
			notifyStart();
			
			// StatusStreamParser does the file download and the completion callbacks for the
			// response; the accepted encodings match the ones decodeBody can undo.
			RxRequest<Task.Status> rxRequest = new RxRequest<Task.Status>().setUrl(getUrl()).setParser(
					new StatusStreamParser()).addHeader("Accept-Encoding",
					"gzip,deflate");
			// 添加每次请求的自定义Cookie
			Map<String, String> cookieMap = CommonCookieManager.getHeadersWithProxyCookie(mContext.getApplicationContext(), getUrl());
			
			if (!cookieMap.isEmpty()) {
				for (Map.Entry<String, String> entry : cookieMap.entrySet()) {
					rxRequest.addHeader(entry.getKey(), entry.getValue());
				}
			}
			
			return RxDataManager.getHttpEngine().execSync(rxRequest).exec();

		} catch (CachePartialFileException e) {
			return notifyCancel();
        } catch (Throwable t) {
			final Task.Status ne = Task.Status.NETWORK_ERROR;
			notifyError(ne);
			return ne;
		} finally {
			downloading = false;
		}
	}

    /**
     * HTTP响应的基本信息
     */
    private final class ResponseInfo {
        private long contentLength = -1;
        private String mimeType = null;
        private String charset = null;
        private int statusCode;

        /**
         * Splits Content-Type at ';': "text/html; charset=UTF-8" gives mimeType "text/html" and
         * charset "UTF-8"; only the second segment is checked for a charset.
         */
        private ResponseInfo(long contentLength, int statusCode, Map<String,String> headers) throws Exception {
            this.contentLength = contentLength;
            this.statusCode = statusCode;
            String contentType = headers.get("Content-Type");
            if (!TextUtils.isEmpty(contentType)) {
                String[] contentTypes = contentType.split(";");
                if (contentTypes.length>0) {
                    mimeType = contentTypes[0].trim();
                }
                if (contentTypes.length>1) {
                    String[] charsets = contentTypes[1].split("=");
                    if (charsets.length>1) {
                        charset = charsets[1].trim();
                    }
                }
            }
        }

        public long getContentLength() {
            return contentLength;
        }

        public String getMimeType() {
            return mimeType;
        }

        public String getCharset() {
            return charset;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }

    /**
     * Header names are matched case-insensitively and the last Content-Encoding wins; values are
     * trimmed and compared whole, so only "gzip" and "deflate" are decoded and anything else, such
     * as "br", is passed through raw.
     */
    private static InputStream decodeBody(RxResponse<?> rxResponse) throws IOException {
        String encoding = null;
        for (Map.Entry<String, String> header : rxResponse.headers.entrySet()) {
            if ("Content-Encoding".equalsIgnoreCase(header.getKey())) {
                encoding = header.getValue();
            }
        }
        if (encoding != null && encoding.trim().equalsIgnoreCase("gzip")) {
            return new GZIPInputStream(rxResponse.in);
        }
        if (encoding != null && encoding.trim().equalsIgnoreCase("deflate")) {
            return new InflaterInputStream(rxResponse.in);
        }
        return rxResponse.in;
    }

    /**
     * The body is decoded according to its Content-Encoding; a gzip header is read before the
     * status code is checked.
     */
    private class CacheDownloadStream extends FilterInputStream {

        private final ResponseInfo responseInfo;

        /**
         * The superclass stream is the decoded body, so every read below returns uncompressed
         * bytes.
         */
        public CacheDownloadStream(RxResponse<?> rxResponse) throws Exception {
            super(decodeBody(rxResponse));
            this.responseInfo = new ResponseInfo(rxResponse.contentLength, rxResponse.statusCode, rxResponse.headers);
        }

        public Task.Status download() throws Exception {
            OutputStream out = null;

            int bytesTransferred = 0;
            long bytesExpected = -1;

            try {
                int statusCode = 0;// 未请求
                boolean success = false;

                // 获取响应对象
                bytesExpected = responseInfo.getContentLength();
                statusCode = responseInfo.getStatusCode();
                LOGGER.d("httpcache", "status_code = " + statusCode);
                // 302 is checked first and returned as SERVER_REDIRECT; other codes outside
                // 200-202, such as 204 or 404, give SERVER_TEMP_ERROR without creating a file.
                if (statusCode == 302) {
                    return Task.Status.SERVER_REDIRECT;
                }
                success = statusCode == 200 || statusCode == 201 || statusCode == 202;
                if (!success) {
                    return Task.Status.SERVER_TEMP_ERROR;
                }

                // 将内容写入缓存文件
				file = CacheFileUtils.createCacheFile();
				if (file == null) {
					return Task.Status.LOCAL_TEMP_ERROR;
				}
                // Cancel is checked once more before the file is opened; after this point, cancel
                // stops the copy by closing outputStream.
                if (isCanceled()) {
                    return Task.Status.CANCELED;
                }
				try {
					// A failed open leaves outputStream null, which the check below turns into
					// LOCAL_TEMP_ERROR.
					outputStream = new FileOutputStream(file);
				} catch (FileNotFoundException e) {
				}

				if (outputStream != null) {
					out = new BufferedOutputStream(outputStream);
				} else {
					return Task.Status.LOCAL_TEMP_ERROR;
				}
                success = false;
                final byte[] buf = new byte[BUFFER_SIZE];
                int bytesRead;
                while ((bytesRead = read(buf)) >= 0) {
                    out.write(buf, 0, bytesRead);
                    bytesTransferred += bytesRead;
                    // Counts are decoded bytes read from the response stream.
                    notifyProgress(bytesTransferred, bytesExpected);
                }
                // Unknown length (-1) always counts as complete; otherwise, with Content-Length
                // 5000 and only 4096 bytes read, the copy ends in CachePartialFileException(4096).
                if (bytesExpected < 0 || bytesTransferred >= bytesExpected) {
                    success = true;
                }

                if (success) {
                    // The buffer is flushed before the file descriptor is synced; a failed sync is
                    // ignored and SUCCESS is still returned.
                    out.flush();
					outputStream.flush();
                    LOGGER.d("Kurt", "Download Finish!");
                    if (outputStream instanceof FileOutputStream) {
                        try {
                            ((FileOutputStream)outputStream).getFD().sync();
                        }
                        catch (SyncFailedException e) {
                        }
                    }

                    return Task.Status.SUCCESS;
                } else {
                    // CachePartialFileException is not an IOException, so it bypasses the catch
                    // below and propagates to the caller.
                    throw new CachePartialFileException(bytesTransferred);
                }
            }
            catch (IOException e) {
                // A full disk is identified by the message prefix and mapped to
                // LOCAL_STORAGE_ERROR; any other I/O failure, including writes after cancel closed
                // the file, is treated as a partial file.
                String msg = e.getMessage();
                if (msg != null && msg.startsWith("No space")) {
                    return Task.Status.LOCAL_STORAGE_ERROR;
                }
                throw new CachePartialFileException(bytesTransferred);
            }
            finally {
                if (out != null) {
                    try {
                        out.close();
                    }
                    catch (IOException e) {}
                }
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
					}
					// Clearing the shared field means a later cancel finds no stream to close.
					outputStream = null;
				}
                try {
                    // Closes the decoded response stream along with the stream it wraps.
                    close();
                }
                catch (IOException e) {}
            }
        }
    }


    private class StatusStreamParser extends RxStreamParser<Task.Status> {
        @Override
        public void parse(RxRequest<Task.Status> rxRequest, RxResponse<Task.Status> rxResponse) throws Throwable {
            super.parse(rxRequest, rxResponse);
            Task.Status status = new CacheDownloadStream(rxResponse).download();
            // The download status is replaced by whatever the matching notify call returns:
            // CANCELED goes to notifyCancel, a SUCCEEDED state goes to notifyComplete, and
            // anything else goes to notifyError.
            rxResponse.result = Task.Status.CANCELED.equals(status) ? notifyCancel() : Task.Status.State.SUCCEEDED.equals(status.getState()) ? notifyComplete() : notifyError(status);
        }
    }
}
