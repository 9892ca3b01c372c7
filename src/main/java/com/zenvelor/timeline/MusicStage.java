/*
 * Builds an audio track from stage JSON. It resolves the file through ResourceManager, reads its
 * duration in milliseconds and derives the musicStartPoint..musicEndPoint window, then creates a
 * grabber configured for two channels at 44100 Hz and restarts it at musicStartPoint on a
 * background thread. Each render call either applies a pending seek, or maps the render clock to
 * audio time through timeScale * audioSpeed and grabs decoded frames up to that time. Those frames
 * are repacked into fixed 2048-sample frames on the shared FrameSegment queue. The flags
 * rendering, seeking and threadRunning make removal, release and restart wait until the current
 * grab or restart finishes.
 */
package com.zenvelor.timeline;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.zenvelor.core.EntityGeneratorProtocol;
import com.zenvelor.core.IGrabber;
import com.zenvelor.core.IStage;
import com.zenvelor.core.other.CodeMessageException;
import com.zenvelor.core.recorder.BaseFrame;
import com.zenvelor.core.struct.AudioInfo;
import com.zenvelor.core.struct.ExportInfo;
import com.zenvelor.core.struct.FrameSegment;
import com.zenvelor.core.struct.PercentageStruct;
import com.zenvelor.core.struct.RenderContext;
import com.zenvelor.core.util.JsonUtil;
import com.zenvelor.core.util.LogUtils;

import java.nio.Buffer;
import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * 音乐(音频)基础轨，用于配置渲染时的视频音频轨信息
 */
public class MusicStage extends TimelineStage {
    private String audioPath;
    /**
     * Raw start_point value: a percentage of audioDuration when startPointIsPercentage is set,
     * otherwise milliseconds.
     */
    private double startPoint;
    /**
     * After parsing, the window length in milliseconds, with any percentage already converted.
     */
    private double audioLength;
    private boolean fromEnd = false;
    private boolean startPointIsPercentage = false;
    private boolean lengthIsPercentage = false;
    // 速度
    private double audioSpeed = 1;
    /**
     * Audio time in ms where the window starts; restarts return the grabber here, and the
     * timestamp and loop arithmetic subtract or scale it.
     */
    private long musicStartPoint;
    /**
     * Window end: grabbing stops once the position passes it, and chunks stamped after it are not
     * queued.
     */
    private long musicEndPoint;
    private long currentAudioPoint;
    private long audioDuration = 0;
    /**
     * Starts at -1 so that the constructor's restartGrabber raises it to 0; compared against the
     * loop count computed from the render clock.
     */
    private int loopIndex = -1;
    private boolean firstFrameFlag = true;
    private boolean flushPending = false;
    /**
     * -1 means no seek is waiting; seekTo sets it and applyPendingSeek clears it after a
     * successful grabber restart.
     */
    private long pendingSeekTimestamp = -1;
    private IGrabber grabber;
    /**
     * The single object every render call returns. Its audioQueue collects output frames, and
     * lastAudioTimeStamp records how far grabbing has got.
     */
    private final FrameSegment frameSegment = new FrameSegment();
    private final FrameReleaser frameReleaser = FrameReleaser.getInstance();
    /**
     * Collects PCM shorts across decoded frames until 2048 are present, so each emitted frame has
     * a fixed size whatever the decoder's frame length.
     */
    private ShortBuffer sampleBuffer = ShortBuffer.allocate(2048);
    private boolean seekPending = false;
    private boolean released = true;
    /**
     * Set when release arrives during a grab; the next render then releases the grabber instead of
     * rendering.
     */
    private boolean releaseRequested = false;
    /**
     * Set when a restart is requested during a grab; the grab's finally block performs it once the
     * grab completes.
     */
    private boolean restartPending = false;
    private Thread grabberThread;
    /**
     * True while a restart thread runs. Meanwhile fetchAudioFrames returns at once and onRemoved
     * defers.
     */
    private boolean threadRunning = false;

    /**
     * Makes releaseGrabber act once, and stops a later restart thread from touching the grabber.
     */
    private boolean grabberReleased = false;
    /**
     * While set, applyPendingSeek does nothing, so a queued seek waits until rendering resumes.
     */
    private boolean renderPaused = false;
    private long renderOffset;
    private boolean removed = false;
    private boolean rendering = false;
    /**
     * Set when removal arrives while busy; it is re-run after a restart, after a seek, and after a
     * completed grab.
     */
    private boolean removePending = false;
    /**
     * The first fetch only anchors lastAudioTimeStamp to the current render position and grabs
     * nothing.
     */
    boolean firstRender = true;
    private boolean seeking = false;
    /**
     * Held true around grabber.stop() in onRemoved, so a restart thread running at that moment
     * skips grabber.restart.
     */
    private boolean internalStop = false;

    /**
     * The order matters: parseConfig sets stageId and audioPath, which syncStageInfo and
     * createGrabber need, and restartGrabber(true) blocks until the grabber sits at
     * musicStartPoint.
     */
    public MusicStage(JSONObject inputJson) throws Exception {
        this.inputJson = inputJson;
        parseConfig(inputJson);
        syncStageInfo();
        createGrabber();
        restartGrabber(true);
    }

    @Override
    public void release() {
        releaseOrDefer();
    }

    /**
     * Only records the target; the grabber moves on the next unpaused render. Example: startPoint
     * 1000 ms, absoluteStartPoint 5000, targetTime 7000, renderRatio 1 gives 1000 + 2000 = 3000.
     * For a 10% start on a 60000 ms file, the base is 6000.
     */
    @Override
    public void seekTo(long targetTime, IStage.SeekGrabCallback callback) {
        double renderRatio = timeScale * audioSpeed;
        long targetFrameAudioTime = (long)((startPointIsPercentage ? startPoint * audioDuration / 100.0 : startPoint)
                + (targetTime - absoluteStartPoint) * renderRatio);
        // Clamped to [0, audioDuration - 100], so the seek lands at least 100 ms before the end of
        // the file.
        if (targetFrameAudioTime < 0) {
            targetFrameAudioTime = 0;
        } else if (targetFrameAudioTime > audioDuration - 100) {
            targetFrameAudioTime = audioDuration - 100;
        }

        pendingSeekTimestamp = targetFrameAudioTime;
        currentAudioPoint = targetFrameAudioTime;
        frameSegment.lastAudioTimeStamp = targetFrameAudioTime;
        if (callback != null) {
            callback.onSeekGrabPrepared(targetFrameAudioTime);
        }
    }

    public long getAbsoluteMusicStartPoint() {
        return musicStartPoint;
    }

    /**
     * Window length in audio ms; for example, a window of 2000..7000 gives 5000.
     */
    public long getAbsoluteMusicLength() {
        return musicEndPoint - musicStartPoint;
    }

    /**
     * Moves the window start to the audio time that plays at videoStartPoint. Example: startPoint
     * 0, absoluteStartPoint 1000, videoStartPoint 3000, ratio 1.5 gives 3000.
     */
    public void setAbsoluteVideoStartPoint(long videoStartPoint) {
        long timePointRelativeToStart = videoStartPoint - absoluteStartPoint;
        double renderRatio = timeScale * audioSpeed;
        long audioStartPoint = (long)((startPointIsPercentage ? startPoint * audioDuration / 100.0 : startPoint)
                + renderRatio * timePointRelativeToStart);
        musicStartPoint = audioStartPoint;
    }

    /**
     * Adds the scaled length to musicStartPoint, so call it after setAbsoluteVideoStartPoint. A
     * 4000 ms video at ratio 0.5 gives a 2000 ms window.
     */
    public void setAbsoluteVideoLength(long videoLength) {
        double renderRatio = timeScale * audioSpeed;
        long audioLength = (long)(videoLength * renderRatio);
        musicEndPoint = musicStartPoint + audioLength;
    }

    public double getAudioSpeed() {
        return audioSpeed;
    }

    public String getAudioPath() {
        return audioPath;
    }

    /**
     * Once the grabber has been released, sampleRate and audioChannels stay at the AudioInfo
     * defaults.
     */
    @Override
    public AudioInfo getAudioInfo() {
        AudioInfo audioInfo = new AudioInfo();
        audioInfo.stageId = "music:" + stageId;
        if (grabber != null) {
            audioInfo.sampleRate = grabber.getSampleRate();
            audioInfo.audioChannels = grabber.getAudioChannels();
        }
        return audioInfo;
    }

    @Override
    public void setAbsoluteStartPoint(long startPoint) {
        super.setAbsoluteStartPoint(startPoint);
        // Mirrored into the segment so consumers of the returned FrameSegment see where the stage
        // sits.
        frameSegment.stageAbsoluteStartPoint = startPoint;
    }

    @Override
    public void setAbsoluteLength(long length) {
        super.setAbsoluteLength(length);
        frameSegment.stageAbsoluteLength = length;
    }

    /**
     * parseResourceId must run before parseAudioSource, which looks the file up by resourceId.
     */
    private void parseConfig(JSONObject json) throws Exception {
        parseStageId(json);
        parseResourceId(json);
        parseAudioSource(json);
        parseTiming(json);
        parseTransform(json);
        parseLength(json);
    }

    private void syncStageInfo() {
        frameSegment.stageName = this.stageName;
        frameSegment.stageId = this.stageId;
    }

    /**
     * Throws if no "grabber" generator is registered or if it yields null. It creates and starts a
     * grabber only when none exists yet.
     */
    private void createGrabber() throws Exception {
        EntityGeneratorProtocol.EntityGenerator grabberGenerator
                = EntityGeneratorProtocol.getGenerator("grabber");
        if (grabberGenerator == null) {
            throw new CodeMessageException(
                    197130,
                    "无法找到FFmpegGrabber，请确认已经引用了codec库，" +
                            "并进行了注册");
        }
        if (grabber == null) {
            grabber = (IGrabber)grabberGenerator.generateEntity(new Object[]{audioPath});
            if (grabber == null) {
                throw new CodeMessageException(
                        197131,
                        "无法生成FFmpegGrabber对象");
            }
            grabber.setAudioChannels(2);
            grabber.setSampleRate(44100);
            grabber.setSampleFormat(6);
            grabber.setGrabEnable(false, true);
            grabber.start();
        }
    }

    // 获取StageID
    @Override
    protected void parseStageId(JSONObject json) throws Exception {
        stageName = "MusicStage";
        stageId = JsonUtil.getParameterFromJson(json, "id", "");
        if (TextUtils.isEmpty(stageId)) {
            throw new CodeMessageException(
                    197121,
                    "StageId为空，请检查Json。");
        }
    }

    // 获取音频资源Id
    @Override
    protected void parseResourceId(JSONObject json) throws Exception {
        // An empty id never matches, because storeResource rejects empty ids, so parseAudioSource
        // then throws.
        resourceId = JsonUtil.getParameterFromJson(json, "resource_id", "");
    }

    // 获取长度信息
    @Override
    protected void parseLength(JSONObject json) throws Exception {
        // Reads timeline.length, defaulting to "100%"; a value that is zero or negative throws,
        // whether it is a percentage or a time.
        JSONObject timelineJson = JsonUtil.getParameterFromJson(json, "timeline", new JSONObject());
        PercentageStruct percentStruct = JsonUtil.parsePercentage(JsonUtil
                .getParameterFromJson(timelineJson, "length", "100%"));
        length = percentStruct.value;
        isLengthPercentage = percentStruct.isPercentage;
        if (length <= 0) {
            throw new CodeMessageException(
                    131333,
                    "Length非法，length = " + length +
                            "无效，其长度或百分比必须大于零。");
        }
    }

    // 获取音频相关信息
    private void parseAudioSource(JSONObject json) throws Exception {
        // The resource must exist and have a non-empty path.
        MediaResource audioResource = ResourceManager.getInstance()
                .getAudioResource(resourceId);
        if (audioResource != null &&  TextUtils.isEmpty(audioResource.path) == false) {
            audioPath = audioResource.path;
        } else {
            throw new CodeMessageException(
                    197122,
                    "Audio资源或输入路径为空，请检查Json。");
        }

        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            metaRetriever.setDataSource(audioPath);
        } catch (IllegalArgumentException e) {
            throw new CodeMessageException(
                    197123,
                    "音频输入原路径解析出错：" + audioPath);
        }
        // The metadata duration is in milliseconds and becomes the base for every percentage and
        // wrap-around below.
        audioDuration = Long.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        metaRetriever.release();
        if (audioDuration <= 0) {
            throw new CodeMessageException(
                    197124,
                    "Audio资源解析出错，Duration：" + audioDuration);
        }
        sourceDuration = audioDuration;
        fromEnd = JsonUtil.getParameterFromJson(json, "from_end", false);

        // A percentage start must lie in [0, 100) and a time start in [0, duration]. For example,
        // 25% of 80000 ms gives musicStartPoint 20000.
        PercentageStruct startPointStruct = JsonUtil.parsePercentage(
                JsonUtil.getParameterFromJson(json, "start_point", "0"));
        startPoint = startPointStruct.value;
        startPointIsPercentage = startPointStruct.isPercentage;
        if (startPointIsPercentage) {
            // startPoint is a percentage
            if (startPoint < 0 || startPoint >= 100) {
                throw new CodeMessageException(
                        197125,
                        "audioStartPoint不合法，audioStartPoint：" +
                                startPoint + "%");
            } else {
                musicStartPoint = (long)(startPoint * audioDuration / 100.0);
            }
        } else {
            // startPoint is a physical time point
            if (startPoint < 0 || startPoint > audioDuration) {
                throw new CodeMessageException(
                        197125,
                        "audioStartPoint不合法，audioStartPoint：" +
                                startPoint + "，audioDuration：" + audioDuration);
            } else {
                musicStartPoint = (long)startPoint;
            }
        }

        // A percentage length may not exceed 100 and is converted to ms: 50% of 80000 gives 40000,
        // so with a start of 20000 the end is 60000.
        PercentageStruct lengthStruct = JsonUtil.parsePercentage(
                JsonUtil.getParameterFromJson(json, "length", "100%"));
        audioLength = lengthStruct.value;
        lengthIsPercentage = lengthStruct.isPercentage;
        if (audioLength <= 0) {
            throw new CodeMessageException(
                    197126,
                    "audioLength = " + audioLength
                            + "，无效，audioLength长度或百分比必须大于零。");
        }
        if (lengthIsPercentage) {
            // length is a percentage
            if (audioLength > 100) {
                throw new CodeMessageException(
                        197126,
                        "audioLength = " + audioLength
                                + "%，无效，audioLength百分比不可超过100%");
            } else {
                audioLength = (long)(audioDuration * (audioLength / 100.0));
            }
        } else {
            // length is a physical time point
            audioLength = (long) audioLength;
        }
        musicEndPoint = (long)(musicStartPoint + audioLength);
    }

    /**
     * Clears the segment and positions lastAudioTimeStamp at the window start, ready for the first
     * render.
     */
    @Override
    public void onAdded(RenderContext renderContext) {
        removed = false;
        renderOffset = 0;
        resetSegment();
    }

    @Override
    public void pausedRender() {
        renderPaused = true;
    }

    @Override
    public void resumedRender() {
        renderPaused = false;
    }

    /**
     * When idle, it stops the grabber and returns every queued frame to the releaser; otherwise it
     * marks removePending for the busy path to finish.
     */
    @Override
    public void onRemoved(RenderContext renderContext) {
        if (!rendering && !seeking && !threadRunning) {
            removed = true;
            if (grabber != null) {
                internalStop = true;
                grabber.stop();
                internalStop = false;
                removePending = false;
            }
            clearAudioQueue();
            return;
        }
        removePending = true;
    }

    @Override
    public void repreparedRender(boolean isFirst) {
        // Reset to -1 so the blocking restart brings the loop count back to 0 at musicStartPoint.
        loopIndex = -1;
        restartGrabber(true);
    }

    private void resetSegment() {
        frameSegment.reset();
        frameSegment.lastAudioTimeStamp = musicStartPoint;
    }

    /**
     * Deferred when called during a grab. Otherwise it counts one more loop and restarts the
     * grabber at musicStartPoint on a new thread. With block set, the caller waits on the latch;
     * without it, the method returns early, and threadRunning keeps fetching out until the
     * thread's finally block clears it.
     */
    private void restartGrabber(final boolean block) {
        if (rendering) {
            restartPending = true;
            return;
        }
        threadRunning = true;
        loopIndex++;
        final CountDownLatch startLatch = block ? new CountDownLatch(1) : null;
        grabberThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!internalStop && !grabberReleased && grabber != null) {
                        grabber.restart(musicStartPoint);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (startLatch != null) {
                        startLatch.countDown();
                    }
                    grabberThread = null;
                    threadRunning = false;
                    restartPending = false;
                }
            }
        });
        grabberThread.start();
        if (startLatch != null) {
            try {
                startLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // A removal that arrived while the restart ran is carried out here.
        if (removePending) {
            onRemoved(null);
        }
    }

    /**
     * Fixed order: skip if removed, then perform a deferred release, then a pending seek, then
     * grabbing. frameAbsoluteTimestamp is stamped only when the fetch reports it was handled.
     */
    @Override
    public FrameSegment render(RenderContext renderContext) {
        if (removed) {
            return frameSegment;
        }
        if (releaseIfRequested()) {
            return frameSegment;
        }
        boolean handled = applyPendingSeek();
        if (removed) {
            return frameSegment;
        }
        if (handled) {
            return frameSegment;
        }
        handled = fetchAudioFrames(renderContext);
        if (removed) {
            return frameSegment;
        }
        if (handled) {
            frameSegment.frameAbsoluteTimestamp = renderContext.getRenderAbsoluteDur();
            return frameSegment;
        }
        return frameSegment;
    }

    /**
     * The seek position is at least musicStartPoint and is wrapped by audioDuration: 95000 on a
     * 60000 ms file restarts at 35000. pendingSeekTimestamp clears only on success, so a failed
     * restart is retried, but true is still returned and render skips grabbing for that call.
     */
    private boolean applyPendingSeek() {
        if (renderPaused) {
            return false;
        }
        seeking = true;
        if (pendingSeekTimestamp != -1) {
            long seekPosition = Math.max(musicStartPoint, pendingSeekTimestamp);
            frameSegment.lastAudioTimeStamp = seekPosition;
            try {
                grabber.restart(seekPosition % audioDuration);
                pendingSeekTimestamp = -1;
            } catch (Exception e) {
                LogUtils.e("AudioGrabber", e.getMessage());
            } finally {
                seeking = false;
                if (removePending) {
                    onRemoved(null);
                }
            }
            return true;
        }
        seeking = false;
        return false;
    }

    /**
     * Returns false at once while another grab or a restart thread is active.
     */
    private synchronized boolean fetchAudioFrames(RenderContext renderContext) {
        if (rendering || threadRunning) {
            return false;
        }
        rendering = true;
        BaseFrame baseFrame = null;
        // 只有完整抓取结束后才处理延迟的移除和重启
        boolean grabCompleted = false;
        try {
            // A scratch frame for decoding; the finally block hands it back to frameReleaser
            // whatever path is taken.
            baseFrame = (BaseFrame) EntityGeneratorProtocol.generateEntity("grabber_frame", null);
            if (baseFrame == null) {
                return false;
            }
            double renderRatio = timeScale * audioSpeed;
            // The audio time that matches the render clock. For example, musicStartPoint 2000,
            // ratio 1, render time 8000 and absoluteStartPoint 5000 give 5000.
            long renderTimeRelativeToEnd = (long)(musicStartPoint + renderRatio *
                    (renderContext.getRenderAbsoluteDur() - absoluteStartPoint));
            currentAudioPoint = renderTimeRelativeToEnd;
            if (firstRender) {
                firstRender = false;
                frameSegment.lastAudioTimeStamp = renderTimeRelativeToEnd;
                return false;
            }

            // Counts how many whole file lengths the position has passed. With musicStartPoint 0,
            // loopIndex 0, a 60000 ms file and 61000 ms elapsed, floor(61000 / 60000) = 1, which
            // exceeds 0 and triggers a restart.
            int newLoopIndex = (int)Math.floor(
                    ((long)(musicStartPoint * (loopIndex + 1) +
                            renderRatio *
                            (renderContext.getRenderAbsoluteDur() - absoluteStartPoint))) /
                            (audioDuration * 1.0f));
            if (newLoopIndex > loopIndex) {
                // Cleared first because restartGrabber defers whenever rendering is set.
                rendering = false;
                restartGrabber(false);
                frameSegment.lastAudioTimeStamp = musicStartPoint;
                return false;
            }
            // A seek queued during this call is left for applyPendingSeek; returning true here
            // grabs nothing and does not run the deferred actions.
            if (pendingSeekTimestamp != -1) {
                return true;
            }
            long lastAudioTimeRelativeToEnd = frameSegment.lastAudioTimeStamp;
            // Grabbing resumes from the lower of the last grabbed and target times, wrapped into
            // the file's length.
            long currentAudioTimeRelativeToEnd = Math.min(
                    lastAudioTimeRelativeToEnd, renderTimeRelativeToEnd) % audioDuration;
            // 攫取帧
            while (currentAudioTimeRelativeToEnd < renderTimeRelativeToEnd) {
                // Stops once the position passes the window end.
                if (currentAudioTimeRelativeToEnd > musicEndPoint) {
                    break;
                }
                // 判断是否有音轨
                if (!grabber.hasAudioStream() && frameSegment.videoFrame != null) {
                    while (nextSilencePoint <= (frameSegment.videoFrame.getTimeStamp() - musicStartPoint)) {
                        EmptyAudioFrame emptyAudioFrame = new EmptyAudioFrame();
                        emptyAudioFrame.setTimeStamp((long)nextSilencePoint);
                        emptyAudioFrame.setAbsoluteTimeStamp((long)nextSilencePoint);
                        frameSegment.audioQueue.offer(emptyAudioFrame);
                        nextSilencePoint += 23.22f;
                    }
                    break;
                }
                // A failed grab ends the loop, and the call still counts as a completed grab.
                if (!grabber.grabFrame(baseFrame)) {
                    Log.e("MediaAudioDecoder", "Stage 抓取音频失败");
                    break;
                }

                long grabberTimeStamp = baseFrame.getTimeStamp();
                // A frame older than the last grabbed time returns false, so the deferred removal
                // and restart are not run on this pass.
                if (grabberTimeStamp < lastAudioTimeRelativeToEnd) {
                    return false;
                }

                if (baseFrame.hasAudioFrame()) {
                    currentAudioTimeRelativeToEnd = grabberTimeStamp;
                    appendAudioChunk(baseFrame, grabberTimeStamp);
                }
            }
            grabCompleted = true;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            rendering = false;
            frameReleaser.release(baseFrame);
            if (grabCompleted) {
                if (removePending) {
                    onRemoved(null);
                }
                if (restartPending) {
                    restartGrabber(true);
                }
            }
        }
    }

    /**
     * Applies tempo processing when a tempoProcessor exists and renderRatio is not 1. It then
     * fills sampleBuffer and emits a frame for each 2048 shorts. Example: with 1500 buffered and a
     * 1024-sample chunk, 548 fill the buffer, one frame is emitted, and 476 carry over.
     */
    private void appendAudioChunk(
            BaseFrame baseFrame, long currentAudioTimeRelativeToEnd) throws Exception {
        double renderRatio = timeScale * audioSpeed;
        short[] originalAudio = baseFrame.getAudioData();
        short[] pcmShort = originalAudio;

        int limit;
        int eachReset = 0;
        int sampleCount;

        if (tempoProcessor != null) {
            if (renderRatio != 1) {
                tempoProcessor.setTempo((float)renderRatio);
                pcmShort = tempoProcessor.processChunk(pcmShort, pcmShort.length);
            }
        }
        sampleCount = pcmShort.length;

        int bufferPos = sampleBuffer.position();
        int capacity = 2048;

        limit = Math.min(sampleCount, capacity - bufferPos);
        if (bufferPos <= 2048) {
            sampleBuffer.put(pcmShort, eachReset, limit);
            sampleCount -= limit;
            eachReset += limit;
        }
        bufferPos = sampleBuffer.position();
        int currentAbsolutePointIdx = 0;
        // 满 N 帧的音频，发送
        while (bufferPos >= 2048) {
            short[] chip = sampleBuffer.array();
            // A copy is taken because sampleBuffer is cleared and reused, while the queued frame
            // keeps its samples.
            short[] absolutePoint = Arrays.copyOf(chip, chip.length);

            if (currentAudioTimeRelativeToEnd <= musicEndPoint) {
                BaseFrame frame = (BaseFrame) EntityGeneratorProtocol.generateEntity("grabber_frame",
                        new Object[]{baseFrame});
                if (frame != null) {
                    // Timeline-absolute stamp; currentAbsolutePointIdx adds 1 for each extra frame
                    // emitted from the same chunk.
                    frame.setAbsoluteTimeStamp(currentAudioTimeRelativeToEnd - musicStartPoint
                            + absoluteStartPoint + currentAbsolutePointIdx);
                    frame.setType(2);
                    frame.setVolume(volume);
                    frame.copyAudio(absolutePoint);
                    frameSegment.audioQueue.offer(frame);
                    frameSegment.lastAudioTimeStamp = currentAudioTimeRelativeToEnd;
                }
            }
            ((Buffer) sampleBuffer).clear();
            if (sampleCount > 0) {
                int putLength = Math.min(2048, sampleCount);
                sampleBuffer.put(pcmShort, eachReset, putLength);
                sampleCount -= putLength;
                eachReset += putLength;
            }
            bufferPos = sampleBuffer.position();
            currentAbsolutePointIdx++;
        }
    }

    /**
     * Releases at once when no grab is running; otherwise the next render performs it.
     */
    private void releaseOrDefer() {
        if (!rendering) {
            releaseGrabber();
        } else {
            releaseRequested = true;
        }
    }

    private boolean releaseIfRequested() {
        if (releaseRequested) {
            releaseGrabber();
            return true;
        }
        return false;
    }

    /**
     * grabberReleased makes a second call return at once.
     */
    private void releaseGrabber() {
        if (grabberReleased != true) {
            grabberReleased = true;
        } else {
            return;
        }
        if (grabber != null) {
            grabber.release();
            grabber = null;
        }
        released = true;
    }

    @Override
    public void afterRender(RenderContext renderContext) {

    }

    @Override
    public void beforeRender(RenderContext renderContext) {

    }

    @Override
    public ExportInfo getExportInfo() {
        return null;
    }

    @Override
    public long getFrameDeltaTime() {
        return 0;
    }

    @Override
    public double getFrameRate() {
        return 25;
    }

    /**
     * Each polled frame is returned to frameReleaser before the queue is cleared.
     */
    private void clearAudioQueue() {
        BaseFrame baseFrame = null;
        do {
            if (baseFrame != null) {
                frameReleaser.release(baseFrame);
            }
            baseFrame = frameSegment.audioQueue.poll();
        }
        while (baseFrame != null);
        frameSegment.audioQueue.clear();
    }
}
