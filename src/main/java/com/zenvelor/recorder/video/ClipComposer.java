/*
 * Writes queued video frames and audio samples to a recorder on a pool thread, then finishes a
 * clip. Producers fill videoQueue and audioQueue, and start() launches a loop that drains both
 * queues. Once stop() has been called and both queues are empty, the loop reads the output file's
 * duration and reports the clip through the listener. release() sets a flag that ends the loop and
 * runs a cleanup task. That task waits up to five seconds for writing to stop, then frees the
 * recorder, the queued frames and the bitmaps. Set recorder, outputPath and clip before start().
 */
package com.zenvelor.recorder.video;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.zenvelor.core.other.ThreadPoolHelper;
import com.zenvelor.core.recorder.BaseRecorder;
import com.zenvelor.core.util.VideoFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ClipComposer {
    public String tag;
    public String outputPath;
    public String outputName;
    public BaseRecorder recorder;
    /**
     * Producers on other threads add to this queue and RecordingTask polls it; after release,
     * CleanupTask empties it.
     */
    public final ConcurrentLinkedQueue<AudioSample> audioQueue = new ConcurrentLinkedQueue<>();
    public final ConcurrentLinkedQueue<VideoFrameItem> videoQueue = new ConcurrentLinkedQueue<>();
    public long startTime;
    /**
     * Holds the timestamp of the last written video frame, and is replaced by the file's metadata
     * duration when the clip finishes.
     */
    public long composeTime;
    public Clip clip;
    public byte[] pendingAudioA;
    public byte[] pendingAudioB;
    private ClipFinishListener finishListener;
    /**
     * 快速录制是否停止
     **/
    private boolean isStopped = false;
    /**
     * 快速录制是否是正常结束
     **/
    private boolean completed = true;
    /**
     * ClipComposer对象是否已经被释放
     **/
    private boolean released = false;
    private boolean recordingActive = false;
    private boolean writingAudio = false;
    private boolean writingVideo = false;

    public ClipComposer(ClipFinishListener listener) {
        finishListener = listener;
    }

    public void start() {
        isStopped = false;
        ThreadPoolHelper.getThreadPool().execute(new RecordingTask());
    }

    /**
     * With complete true, the loop finishes the clip after draining the queues; with false, the
     * recorder stops at once and finishClip returns without reporting.
     */
    public void stop(boolean complete) {
        isStopped = true;
        completed = complete;
        if (!completed) {
            recorder.stopRecording();
        }
    }

    public void release() {
        released = true;
        ThreadPoolHelper.getThreadPool().execute(new CleanupTask());
    }

    /**
     * Runs only for a completed stop with a clip set. It stops, releases and nulls the recorder so
     * the loop and cleanup no longer touch it. If the output file exists and is non-empty, it
     * reads the duration in milliseconds, marks the clip composed and notifies the listener; a
     * missing or empty file leaves the clip unreported.
     */
    private void finishClip() {
        if (clip == null || !completed) {
            return;
        }
        recorder.stopRecording();
        try {
            recorder.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recorder = null;
        clip.path = outputPath;
        // 首先查看是否已经合成成功
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        File file = new File(clip.path);
        if (file.exists() && file.length() != 0) {
            try {
                retriever.setDataSource(clip.path);
                // A duration already set on the clip is kept; only a zero one is filled from the
                // file.
                if (clip.duration == 0) {
                    clip.duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    composeTime = clip.duration;
                }
                // composeTime is taken from the file either way; if extraction throws, the
                // exception is swallowed and the clip is still marked composed.
                composeTime = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception e) {
                releaseRetriever(retriever);
            }
            releaseRetriever(retriever);
            clip.state = Clip.STATE_COMPOSED;
            Log.e("ailey-l", "clip finish mmr duration=" + clip.duration + " curComposeTime=" + composeTime);
            if (finishListener != null) {
                finishListener.onFinished(clip);
            }
        }
    }

    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private class RecordingTask implements Runnable {
        @Override
        public void run() {
            recordingActive = true;
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LESS_FAVORABLE);
            while (!released) {
                // The loop exits only once stop was requested and both queues are drained, so
                // frames queued before stop() are still written.
                if (videoQueue.isEmpty() && audioQueue.isEmpty() && isStopped) {
                    finishClip();
                    break;
                }
                VideoFrameItem videoItem = videoQueue.poll();
                if (videoItem != null) {
                    // Frames older than the recorder's timestamp are skipped, which keeps
                    // timestamps non-decreasing; with the recorder at 500, a frame stamped 480 is
                    // dropped, while one stamped 500 or 520 is written.
                    if (recorder != null && recorder.getTimeStamp() <= videoItem.timestamp && !released) {
                        if (videoItem.frame.hasVideoFrame()) {
                            composeTime = videoItem.timestamp;
                            recorder.setTimeStamp(videoItem.timestamp);
                            recorder.recordVideoFrame(videoItem.frame);
                        }
                    }
                    // Each polled frame is released whether it was written or skipped.
                    videoItem.frame.release();
                }

                AudioSample audioSamples = audioQueue.poll();
                if (audioSamples != null && recorder != null) {
                    if (audioSamples.shortSamples != null) {
                        // Short samples take precedence when both buffers are set.
                        recorder.recordAudioSample(audioSamples.shortSamples, 1, audioSamples.count);
                    } else if (audioSamples.byteSamples != null) {
                        recorder.recordAudioSample(audioSamples.byteSamples, 1, audioSamples.count);
                    }
                }
                // Sleeps 10 ms only when neither queue yielded anything on this pass, so the loop
                // does not spin.
                if (videoItem == null && audioSamples == null) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Clearing this lets CleanupTask's wait end early.
            recordingActive = false;
        }
    }

    private class CleanupTask implements Runnable {
        @Override
        public void run() {
            // 等待写入线程结束
            int waitTime = 0;
            final int MAX_WAIT_TIME = 5000; // 最多等待5秒

            // Checks every 50 ms up to 5000 ms; after that limit, cleanup proceeds even if the
            // loop is still running.
            while ((recordingActive || writingAudio || writingVideo) && waitTime < MAX_WAIT_TIME) {
                waitTime += 50;
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            VideoFileUtil.cleanupFileAsync(outputPath);
            try {
                // 释放录制器
                if (recorder != null) {
                    recorder.release();
                    recorder = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                VideoFrameItem item;
                // Polls frames one at a time so each one is released; the audio queue is just
                // cleared.
                do {
                    item = videoQueue.poll();
                    if (item != null) {
                        item.frame.release();
                    }
                } while (item != null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                audioQueue.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A null clip throws inside this try and is caught, so the fields below are still
                // cleared.
                if (clip.firstFrame != null) {
                    clip.firstFrame.recycle();
                }
                if (clip.lastFrame != null) {
                    clip.lastFrame.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            clip = null;
            finishListener = null;
            pendingAudioA = null;
            pendingAudioB = null;
        }
    }

    public interface ClipFinishListener {
        void onFinished(Clip clip);
    }
}
