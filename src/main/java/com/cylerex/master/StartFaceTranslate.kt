/*
 * Opens CommunicationActivity with optional source text, source language code and target language
 * code, passed as intent extras under the keys below; a null argument leaves its extra out.
 */
package com.cylerex.master

import android.app.Activity
import android.content.Intent
import androidx.annotation.Keep
import com.cylerex.master.ui.main.CommunicationActivity

/**
 * Keeps this object and its member names through code shrinking.
 */
@Keep
object StartFaceTranslate{
    const val KEY_INPUT_SOURCE_CONTENT = "_key_input_source_content"
    const val KEY_INPUT_SOURCE_LANGUAGE_CODE = "_key_input_source_code"
    const val KEY_INPUT_TARGET_LANGUAGE_CODE = "_key_input_target_code"

    fun startFaceTranslate(context: Activity, inputContent: String?= null,inputLanguageCode:String?=null,outputLanguageCode:String?=null,){
        val intent = Intent(context, CommunicationActivity::class.java)
        inputContent?.let {
            intent.putExtra(KEY_INPUT_SOURCE_CONTENT,inputContent)
        }
        inputLanguageCode?.let {
            intent.putExtra(KEY_INPUT_SOURCE_LANGUAGE_CODE,inputLanguageCode)
        }
        outputLanguageCode?.let {
            intent.putExtra(KEY_INPUT_TARGET_LANGUAGE_CODE,outputLanguageCode)
        }
        // Together these flags start the activity in a fresh task, clearing any activities already
        // in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }
}
