/*
 * Exposes HiServiceConnection teardown as a suspend call for coroutine callers.
 */
package app.communication.coroutines

import com.hiservice.connect.HiServiceConnection

class DestroyConnectionCoroutine {
    suspend fun run() = HiServiceConnection.destroy()
}
