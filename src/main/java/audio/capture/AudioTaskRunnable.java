/*
 * Runs one queued action on a recording session, chosen by taskType: 1 starts the audio stream and
 * begins reading, 2 schedules another read, 0 stops the stream, and any other value releases it.
 * Stop and release both clear isStarted first. They then drop the pending task and empty the task
 * queue under session.lock, so queued reads do not run after the stream halts.
 */
package audio.capture;

import android.os.Build;

import androidx.camera.video.internal.compat.quirk.AudioTimestampFramePositionIncorrectQuirk;

import app.compat.AudioRecordCompat;
import app.quirk.DeviceQuirks;
import app.utils.AppUtils;

public final class AudioTaskRunnable implements Runnable {
    public final int taskType;
    public final RecordingSession session;

    public AudioTaskRunnable(RecordingSession session, int taskType) {
        this.taskType = taskType;
        this.session = session;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 1:
                try {
                    session.audioStream.start();
                    // getAndSet schedules the first read only when the flag goes from false to
                    // true, so a repeated start does not begin a second read loop.
                    if (!session.isStarted.getAndSet(true)) {
                        session.scheduleRead();
                    }
                    break;
                } catch (AudioReadException e) {
                    throw new RuntimeException(e);
                }

            case 2:
                session.scheduleRead();
                break;

            case 0:
                session.isStarted.set(false);
                StreamImpl stoppedStream = session.audioStream;
                stoppedStream.checkState();
                // Clearing started atomically means only a started stream is stopped, and a second
                // stop task does nothing.
                if (stoppedStream.started.getAndSet(false)) {
                    stoppedStream.audioRecord.stop();
                    // State 1 is AudioRecord's stopped state; any other state is only logged,
                    // never retried.
                    if (stoppedStream.audioRecord.getRecordingState() != 1) {
                        AppUtils.logWarning("AudioStreamImpl",
                                "Failed to stop AudioRecord with state: " + stoppedStream.audioRecord.getRecordingState());
                    }
                    // On devices with this quirk the AudioRecord is recreated after stopping
                    if (DeviceQuirks.instance.get(AudioTimestampFramePositionIncorrectQuirk.class) != null) {
                        stoppedStream.audioRecord.release();
                        // The new record reuses the stream's bufferSize and settings, so the next
                        // start runs on a fresh instance.
                        stoppedStream.audioRecord = StreamImpl.createAudioRecord(stoppedStream.bufferSize, stoppedStream.settings, null);
                    }
                }

                synchronized (session.lock) {
                    session.pendingTask = null;
                    session.taskQueue.clear();
                }
                break;

            default:
                session.isStarted.set(false);
                StreamImpl stream = session.audioStream;
                // Flipping released once means the effect is unregistered and the record released
                // at most once, even if release is queued twice.
                if (!stream.released.getAndSet(true)) {
                    // Effect unregistering is only done on API 29 and above.
                    if (Build.VERSION.SDK_INT >= 29) {
                        AudioEffect effect = stream.audioEffect;
                        if (effect != null) {
                            AudioRecordCompat.unregisterEffect(stream.audioRecord, effect);
                        }
                    }

                    stream.audioRecord.release();
                }

                synchronized (session.lock) {
                    session.pendingTask = null;
                    session.taskQueue.clear();
                }
                break;
        }
    }
}
