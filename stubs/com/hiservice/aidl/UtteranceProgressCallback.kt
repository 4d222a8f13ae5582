// Stand-in for the device HiService's AIDL interface com.hiservice.aidl.UtteranceProgressCallback
// (not served by any registry here): the progress of one spoken text.
package com.hiservice.aidl

import android.os.Binder
import android.os.IBinder
import android.os.IInterface

interface UtteranceProgressCallback : IInterface {
    fun onStart(utteranceId: String?)
    fun onDone(utteranceId: String?)
    fun onError(utteranceId: String?)

    /**
     * Unlike generated AIDL stubs, it lacks onTransact and asInterface.
     */
    abstract class Stub : Binder(), UtteranceProgressCallback {
        override fun asBinder(): IBinder = this
    }
}
