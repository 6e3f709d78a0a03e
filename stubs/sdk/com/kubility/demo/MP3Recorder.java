// Stand-in for the MP3Recorder demo library (never published to a registry): a small working
// replacement that records the microphone with the platform MediaRecorder into a new file under
// the external storage folder "MP3Recorder". The file holds AAC audio in an MPEG-4 container
// (the platform has no MP3 encoder), named record_<time>.m4a.
package com.kubility.demo;

import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class MP3Recorder {

    private static final String TAG = "MP3Recorder";

    private MediaRecorder mediaRecorder;
    private boolean recording;
    private String filePath;

    public MP3Recorder() {
    }

    private File folder() {
        File dir = new File(Environment.getExternalStorageDirectory(), "MP3Recorder");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Starts a new recording into a new file; a recording already running is stopped first. */
    public void start() {
        if (recording) {
            stop();
        }
        File file = new File(folder(), "record_" + System.currentTimeMillis() + ".m4a");
        filePath = file.getAbsolutePath();
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncodingBitRate(96000);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            mediaRecorder = recorder;
            recording = true;
        } catch (Exception e) {
            Log.e(TAG, "start recording failed", e);
            recorder.release();
            mediaRecorder = null;
            recording = false;
        }
    }

    /** Loudness of the last moment of the recording in decibels (0 when silent or not recording). */
    public double getVolume() {
        if (!recording || mediaRecorder == null) {
            return 0;
        }
        try {
            int amplitude = mediaRecorder.getMaxAmplitude();
            return amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public void stop() {
        MediaRecorder recorder = mediaRecorder;
        mediaRecorder = null;
        if (recorder == null) {
            recording = false;
            return;
        }
        try {
            if (recording) {
                recorder.stop();
            }
        } catch (Exception e) {
            Log.e(TAG, "stop recording failed", e);
        } finally {
            recorder.release();
            recording = false;
        }
    }

    /** Deletes the file of the last recording. */
    public void deleteOldFile() {
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isRecording() {
        return recording;
    }
}
