/*
 * Logs each message by posting it to a Handler, so file writes run in order on one background
 * thread instead of the caller's thread. create starts a HandlerThread and binds a LogWriteHandler
 * to its looper. Each handled message is appended to a logs_N.csv file in the given directory,
 * moving to the next index once the newest file has reached maxFileSize. The tag is not written.
 */
package com.dortefen.town.supportor.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.orhanobut.logger.LogStrategy;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileLogger implements LogStrategy {
    private final Handler handler;

    public FileLogger(Handler handler) {
        this.handler = handler;
    }

    /**
     * dirPath only names the thread; the files go to fileDir's absolute path. The thread is
     * started here and never quit by this class.
     */
    public static FileLogger create(String dirPath, File fileDir, int maxFileSize) {
        HandlerThread ht = new HandlerThread(dirPath);
        ht.start();
        LogWriteHandler handler = new LogWriteHandler(ht.getLooper(), fileDir.getAbsolutePath(), maxFileSize);

        FileLogger logger = new FileLogger(handler);
        return logger;
    }

    @Override
    public void log(int priority, String tag, String message) {
        // priority becomes msg.what and message becomes msg.obj. The writer reads only obj, so
        // priority is not recorded.
        handler.sendMessage(handler.obtainMessage(priority, message));
    }

    public static class LogWriteHandler extends Handler {
        private final String dirPath;
        private final int maxFileSize;

        LogWriteHandler(Looper looper, String dirPath, int maxSize) {
            super(looper);
            this.dirPath = dirPath;
            this.maxFileSize = maxSize;
        }

        @Override
        public void handleMessage(Message msg) {
            final String content = (String) msg.obj;
            // The target file is chosen again for every message, which rescans the directory each
            // time.
            File file = nextLogFile(dirPath, "logs");
            FileWriter writer = null;
            try {
                writer = new FileWriter(file, true);
                appendText(writer, content);
                writer.flush();
                writer.close();
            } catch (IOException e) {
                // On a write failure the writer is flushed and closed quietly and the message is
                // dropped; nothing is rethrown.
                if(writer != null){
                    try {
                        writer.flush();
                        writer.close();
                    } catch (IOException e1) {
                    }
                }
            }
        }

        private void appendText(FileWriter writer, String msg) throws IOException {
            writer.append(msg);
        }

        //最后一个已存在的文件未写满则继续写入，否则返回下一个新文件
        private File nextLogFile(String dirPath, String prefix) {
            File dir = new File(dirPath);
            if(!dir.exists()){
                dir.mkdirs();
            }

            int next = 0;
            File lastFile = null, thisFile = new File(dir, String.format("%s_%s.csv", prefix, next));
            // Example: with logs_0.csv and logs_1.csv present, the loop stops at next 2 with
            // lastFile logs_1.csv. That file is returned if shorter than maxFileSize, else
            // logs_2.csv is returned. An empty directory yields logs_0.csv. The size is checked
            // before writing, so a file can pass the limit by one message.
            while(thisFile.exists()){
                lastFile = thisFile;
                thisFile = new File(dir, String.format("%s_%s.csv", prefix, ++next));
            }

            if(lastFile != null){
                if(lastFile.length() >= maxFileSize){
                    return thisFile;
                }else{
                    return lastFile;
                }
            }

            return thisFile;
        }
    }
}
