package com.syvovio.superapp.devcontrol.audio;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Records voice clips into the AudioRecorder folder of external storage (AMR, one file per clip
 * name). A recording goes to a temporary file first and gets its clip's name when it is stopped
 * with that name; stopped with an empty name it is thrown away.
 */
class AudioRecordUtils {
    private static final String FOLDER = "AudioRecorder";
    private static final String EXTENSION = ".amr";
    private static final String TEMP_NAME = "recording_temp";
    private static AudioRecordUtils instance;

    private MediaRecorder recorder;
    private FileInputStream playStream;

    private AudioRecordUtils() {
    }

    public static synchronized AudioRecordUtils getInstance() {
        if (instance == null) {
            instance = new AudioRecordUtils();
        }
        return instance;
    }

    private File folder() {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private File file(String name) {
        return new File(folder(), name + EXTENSION);
    }

    /**
     * Returns false when the microphone cannot be used (no permission or busy).
     */
    public synchronized boolean startRecording() {
        releaseRecorder();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file(TEMP_NAME).getAbsolutePath());
            recorder.prepare();
            recorder.start();
            return true;
        } catch (Exception e) {
            releaseRecorder();
            return false;
        }
    }

    public synchronized void stopRecording(String name) {
        boolean recorded = recorder != null;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stopped too early: nothing usable was recorded
                recorded = false;
            }
        }
        releaseRecorder();
        File temp = file(TEMP_NAME);
        if (recorded && name != null && name.length() > 0 && temp.exists()) {
            File target = file(name);
            if (target.exists()) {
                target.delete();
            }
            temp.renameTo(target);
        } else if (temp.exists()) {
            temp.delete();
        }
    }

    public Boolean deleteFile(String name) {
        File target = file(name);
        return target.exists() && target.delete();
    }

    /**
     * The clip's file, open for playing.
     */
    public FileDescriptor getFilename(String name) throws FileNotFoundException {
        try {
            if (playStream != null) {
                playStream.close();
            }
        } catch (Exception e) {
            // the previous stream is no longer needed
        }
        playStream = new FileInputStream(file(name));
        try {
            return playStream.getFD();
        } catch (java.io.IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
