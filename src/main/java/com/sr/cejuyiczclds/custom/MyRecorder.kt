package com.sr.cejuyiczclds.custom

import android.media.MediaRecorder
import java.io.File

/**
 * Records the microphone as AMR into [file] so that the decibel meter can read the loudest
 * amplitude. The amplitude is read off the main thread, so reading and releasing are synchronised.
 */
class MyRecorder(private val file: File) {

    private var mediaRecorder: MediaRecorder? = null

    /** The largest amplitude since the previous read; 0 while not recording. */
    val maxAmplitude: Int
        @Synchronized get() = mediaRecorder?.maxAmplitude ?: 0

    @Synchronized
    fun startRecording(): Boolean {
        val recorder = MediaRecorder()
        return try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            recorder.setOutputFile(file.absolutePath)
            recorder.prepare()
            recorder.start()
            mediaRecorder = recorder
            true
        } catch (e: Exception) {
            // prepare fails on a bad file, start when the microphone is taken
            recorder.release()
            false
        }
    }

    @Synchronized
    fun deleteRecordingFile() {
        mediaRecorder?.run {
            try {
                stop()
            } catch (e: RuntimeException) {
                // stop throws when nothing was recorded yet; the file is deleted anyway
            }
            release()
        }
        mediaRecorder = null
        file.delete()
    }
}
