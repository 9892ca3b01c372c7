/*
 * Wraps an InputStream and, when a save path is given, copies each chunk read through the array
 * read methods into path + "_temp"; readSuccessed then flushes the copy and renames it to the save
 * path, while close deletes any temp file left behind. Callers therefore call readSuccessed after
 * a complete read and before close, or the copy is discarded. Without a path, or if the temp file
 * cannot be opened, the wrapper only forwards to the base stream.
 */
package com.dortefen.commons.network;

import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InputStreamWrap extends InputStream{
	
	private static final String TAG = "houseDetail_" + InputStreamWrap.class.getSimpleName();
	private final InputStream mBase;
	/**数据转化为的文件保存地址**/
	private String  mSavePath;
	/**临时文件地址，保存成功后再拷贝到mSavePath**/
	private String mTempPath;
	
	/**是否保存结束**/
	private boolean mIsSaveEnd;
	private BufferedOutputStream mOS;
	
	public InputStreamWrap(String path,final InputStream base){
		if (base == null)
			throw new RuntimeException("InputStream is Null");
		mBase =  base;
		if(TextUtils.isEmpty(path)){
			return;
		}
		
		mSavePath = path;
		// For path "/data/x.xml" the bytes go to "/data/x.xml_temp" until readSuccessed renames
		// it.
		mTempPath = path + "_temp";
		mIsSaveEnd = false;
		try {
			LOGGER.d(TAG, "create OutputStream");
			mOS = new BufferedOutputStream(new FileOutputStream(mTempPath));
		} catch (FileNotFoundException e) {
			mOS = null;
		}
	}
	
	@Override
	public int read() throws IOException {
		// Single-byte reads are passed through without being written to the copy.
		return mBase.read();
	}
	
	@Override
	public int read(byte[] buffer) throws IOException {
		// An interrupted thread stops the read with an unchecked RuntimeException instead of
		// returning data.
		if (Thread.currentThread().isInterrupted()) {
			LOGGER.d("58_Xml_InputStreamWrap", "Thread is interrupted ********");
			throw new RuntimeException("ly Thread is interrupted ********");
		}
			
		int len =  mBase.read(buffer);
		if(mOS == null)
			return len;
        if(len > 0){
        	LOGGER.d(TAG, "read buffer");
        	mOS.write(buffer, 0, len);
        }
		return len;
	}
	
	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException {
		
		if (Thread.currentThread().isInterrupted()) {
			LOGGER.d("58_Xml_InputStreamWrap", "Thread is interrupted ********");
			throw new RuntimeException("ly Thread is interrupted ********");
		}
				
     	int len = mBase.read(buffer, offset, count);
     	if(mOS == null)
     		return len;
        if(len > 0){
        	LOGGER.d(TAG, "read buffer 11");
        	// Only the len bytes actually read, starting at offset, go to the copy; end of stream
        	// (-1) writes nothing.
        	mOS.write(buffer, offset, len);
        }
		return len;
	}
	
	public void readSuccessed() throws IOException {
		// Repeat calls return at once, so the flush and rename happen at most once.
		if(mIsSaveEnd)
			return;
		mIsSaveEnd = true;
		LOGGER.d(TAG, "save Xml Successed");
		if(mOS != null){
			mOS.flush();
			mOS.close();
		}
		if(mTempPath == null)
			return;
		File dataLogFile = new File(mTempPath);
		renameTemp(mSavePath,dataLogFile);
	}
	
	@Override
	public int available() throws IOException {
		return mBase.available();
	}

	@Override
	public void close() throws IOException {
		
		mBase.close();
		File dataFile = mTempPath == null ? null : new File(mTempPath);
		if(dataFile != null && dataFile.exists()){
			dataFile.delete();
		}
		if(null != mOS){
			mOS.close();
		}
	}

	@Override
	public void mark(int readlimit) {
		mBase.mark(readlimit);
	}

	@Override
	public boolean markSupported() {
		return mBase.markSupported();
	}

	@Override
	public synchronized void reset() throws IOException {
		mBase.reset();
	}

	@Override
	public long skip(long byteCount) throws IOException {
		return mBase.skip(byteCount);
	}
	
	private void renameTemp(String dest,File src){
		File f = new File(dest);
		// An existing file at the destination is deleted before the temp file is renamed over it.
		if(f.exists()){
			f.delete();
		}
		src.renameTo(f);
	}
}
