/*
 * Speaks text aloud through an iFlytek SpeechSynthesizer and ties its setup and teardown to a
 * lifecycle owner. onCreate builds the utility and the synthesizer and applies parameters only
 * when isIFlytekEnable() holds. Otherwise mTts stays null, and speak, speakList, pause, resume and
 * stop all do nothing. speak and speakList set mSpeakType, and the shared listener reads it in
 * onCompleted to either fire onComplement at once or move to the next list item. onDestroy stops
 * and destroys the synthesizer.
 */
package com.welmenia.media.utils

import android.content.Context
import android.os.Bundle
import android.os.Environment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechSynthesizer
import com.iflytek.cloud.SpeechUtility
import com.iflytek.cloud.SynthesizerListener
import com.welmenia.media.global.GlobalConfig

class SpeakUtils(val context: Context) : DefaultLifecycleObserver {
    private var mTts: SpeechSynthesizer? = null
    private var mSpeechUtility: SpeechUtility? = null
    private var mSharedPreferences: SPUtils? = null
    /**
     * List being read in list mode; it is replaced on every speakList call, even one that returns
     * early.
     */
    private var mSpeakList: List<String>? = null
    private var mSpeakingIndex = 0
    /**
     * 0 means a single string from speak and 1 means a list from speakList; only onCompleted reads
     * it.
     */
    private var mSpeakType = 0
    /**
     * Fires once after a single speak ends, or after the last item of a list ends.
     */
    var onComplement: (() -> Unit)? = null

    /**
     * Must run after onCreate has created mTts and mSharedPreferences. Setting "params" to null
     * first clears earlier parameters. Speed, pitch, volume and stream_type come from the
     * "com.iflytek.setting" preferences, falling back to 65, 50, 100 and 3 when a key is missing.
     */
    private fun setParam() {
        mTts?.setParameter("params", null)
        mTts?.setParameter("params", "rdn=2")
        mTts?.setParameter("engine_type", "cloud")
        val voicer = "vixy"
        mTts?.setParameter("voice_name", voicer)
        mTts?.setParameter("speed", mSharedPreferences?.getString("speed_preference", "65"))
        mTts?.setParameter("pitch", mSharedPreferences?.getString("pitch_preference", "50"))
        mTts?.setParameter("volume", mSharedPreferences?.getString("volume_preference", "100"))
        mTts?.setParameter("stream_type", mSharedPreferences?.getString("stream_preference", "3"))
        mTts?.setParameter("request_audio_focus", "true")
        mTts?.setParameter("audio_format", "wav")
        mTts?.setParameter("tts_audio_path", Environment.getExternalStorageDirectory().toString() + "/msc/tts.wav")
    }

    private val mTtsListener = object : SynthesizerListener {

        override fun onSpeakBegin() {}

        override fun onBufferProgress(percent: Int, beginPos: Int, endPos: Int, info: String?) {}

        override fun onSpeakPaused() {}

        override fun onSpeakResumed() {}

        override fun onSpeakProgress(percent: Int, beginPos: Int, endPos: Int) {}


        // The error argument is not checked, so an item that ends with an error still advances the
        // list or fires onComplement.
        override fun onCompleted(error: SpeechError?) {
            if (mTts != null) {
                if (mSpeakType == 0) {
                    onComplement?.invoke()
                } else if (mSpeakType == 1) {
                    mSpeakList?.let {
                        if (it.isNotEmpty()) {
                            // For a list of 3, finishing item 0 makes the index 1 and item 1
                            // starts; finishing item 2 makes it 3, which is not below the size, so
                            // onComplement fires.
                            mSpeakingIndex++
                            if (it.size > mSpeakingIndex) {
                                // Passing this listener again keeps the chain going, so each item
                                // triggers the next.
                                mTts!!.startSpeaking(it[mSpeakingIndex], this)
                            } else {
                                onComplement?.invoke()
                            }
                        }
                    }
                }
            }
        }

        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {}
    }

    /**
     * Null or empty text is ignored. A non-zero start code is only logged, and onComplement is not
     * invoked by this method.
     */
    fun speak(szText: String?) {
        if (!szText.isNullOrEmpty() && mTts != null) {
            mSpeakType = 0
            val code: Int = mTts!!.startSpeaking(szText, mTtsListener)
            if (code != 0) {
                if (code == 21001) {
                    LogUtils.e("没有安装语音+ code = $code")
                } else {
                    LogUtils.e("语音合成失败,错误码: $code")
                }
            }
        }
    }

    /**
     * Only the first item is started here, at index 0; onCompleted chains the remaining items.
     */
    fun speakList(list: List<String>?) {
        mSpeakList = list
        if (mSpeakList.isNullOrEmpty() || mTts == null) {
            return
        }
        mSpeakType = 1
        mSpeakingIndex = 0
        val code: Int = mTts!!.startSpeaking(mSpeakList!![mSpeakingIndex], mTtsListener)
        if (code != 0) {
            if (code == 21001) {
                LogUtils.e("没有安装语音+ code = $code")
            } else {
                LogUtils.e("语音合成失败,错误码: $code")
            }
        }
    }

    fun stop() {
        mTts?.stopSpeaking()
    }

    fun pause() {
        mTts?.pauseSpeaking()
    }

    fun resume() {
        mTts?.resumeSpeaking()
    }

    /**
     * False when no synthesizer was created.
     */
    val isSpeaking: Boolean
        get() = mTts?.isSpeaking == true

    override fun onCreate(owner: LifecycleOwner) {
        if (isIFlytekEnable()) {
            // Uses the same voice id that isIFlytekEnable() requires to be non-empty.
            mSpeechUtility = SpeechUtility.createUtility(context, MetaDataTools.getVoiceId())
            mTts = SpeechSynthesizer.createSynthesizer(context, null)
            mSharedPreferences = SPUtils.getInstance("com.iflytek.setting")
            setParam()
        }
    }

    /**
     * Releases the utility, then stops and destroys the synthesizer; each step is skipped if its
     * object was never created.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        if (mSpeechUtility != null) {
            if (null != mSpeechUtility) {
                mSpeechUtility!!.destroy()
            }
        }
        if (mTts != null) {
            mTts!!.stopSpeaking()
            // 退出时释放连接
            mTts!!.destroy()
        }
    }

    companion object {
        /**
         * JvmName gives the getter a different JVM name, so it does not clash with the function
         * below, which already compiles to isIFlytekEnable().
         */
        val isIFlytekEnable: Boolean @JvmName("iFlytekEnable") get() = isIFlytekEnable()

        fun isIFlytekEnable(): Boolean {
            val voiceId = MetaDataTools.getVoiceId()
            // Needs a non-empty voice id, listen-news enabled, and a current tenant different from
            // the sub-tenant's; a null subTenant makes that last check pass for any non-null
            // curTenant.
            return voiceId?.isNotEmpty() == true && GlobalConfig.isListenNewsEnable && GlobalConfig.curTenant != GlobalConfig.subTenant?.tenant
        }
    }
}
