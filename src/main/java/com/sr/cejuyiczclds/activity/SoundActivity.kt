/*
 * Runs a decibel meter. initView makes a fresh temp file in the external cache dir, builds a
 * recorder on it and shows an ad in the frame layout. onResume starts recording and launches a
 * coroutine that reads the peak amplitude, turns it into decibels in the shared Decibel.dbCount,
 * and pushes the text and dial angle to the UI thread. onPause stops that loop and deletes the
 * recording file. If the cache dir is null or missing, recorder stays null, and onResume then
 * starts nothing.
 */
package com.sr.cejuyiczclds.activity

import android.widget.TextView
import com.elmemex.ad.manager.AdController
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.base.util.lg
import com.sr.cejuyiczclds.R
import com.sr.cejuyiczclds.custom.Decibel
import com.sr.cejuyiczclds.custom.MyRecorder
import com.sr.cejuyiczclds.widget.SoundDiscView3
import java.io.File
import kotlin.math.log10
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SoundActivity : BaseActivity() {

    private var recorder: MyRecorder? = null
    /**
     * Loop condition for the sampling coroutine, reset to true on each successful resume and
     * cleared in onPause.
     */
    private var sampling = true
    private var job: Job? = null
    private var adController: AdController? = null

    override fun initView() {
        this.externalCacheDir?.run {
            if (this.exists()){
                setTitleText(R.string.decibelMeter)
                val soundFile = File(this, "temp.amr")

                // Any file left from an earlier session is removed, so each recorder starts with
                // an empty file.
                if (soundFile.exists()) {
                    soundFile.delete()
                }
                soundFile.createNewFile()
                recorder = MyRecorder(soundFile)

                adController = AdController.Builder(this@SoundActivity, "decibel_meter").setContainer(
                    findViewById(R.id.frameLayout)).create()
                adController?.show()

            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sound_cjy
    }

    override fun isActionBar(): Boolean = true

    override fun onResume() {
        super.onResume()
        lg("onResume")
        // Comparing with true covers both a null recorder and a start that reports failure; in
        // either case no sampling job is launched.
        if (recorder?.startRecording()==true) {
            lg("startRecording")
            sampling = true
            try {
                // Samples the amplitude every 100 ms until paused and shows it in decibels
                job = GlobalScope.launch {
                    while (sampling) {
                        // Ends the loop if the recorder has gone null.
                        val vol = recorder?.maxAmplitude ?: break
                        // Zero is skipped because log10(0) is negative infinity; values outside
                        // the range leave the previous reading in place. Example: vol 1000 gives
                        // 20 × 3 = 60 dB, and the upper bound 1000000 gives 120 dB.
                        if (vol in 1..1000000)
                            Decibel.dbCount = 20 * log10(vol.toDouble()).toFloat()
                        runOnUiThread {
                            // toInt truncates, so 60.9 dB shows as 60.
                            val db = String.format(getString(R.string.decibel), Decibel.dbCount.toInt().toString())
                            findViewById<TextView>(R.id.dbTv).text = db
                            findViewById<SoundDiscView3>(R.id.dbView3).setDegree(Decibel.dbCount.toInt())
                        }
                        delay(100)
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun onPause() {
        // Cancelling ends the loop at once, even in its delay, so a quick resume starts only one.
        sampling = false
        job?.cancel()
        // The recording is discarded on every pause; onDestroy deletes it again in case pause did
        // not run.
        recorder?.deleteRecordingFile()
        super.onPause()
    }

    override fun onDestroy() {
        recorder?.deleteRecordingFile()
        super.onDestroy()
    }

}
