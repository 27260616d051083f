package com.vellalin.android.mvvm.data.restclient

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope

/**
 * Runs one block at a time: a new block cancels the one still running, then runs.
 */
class ControlledRunner<T> {

    private val activeTask = AtomicReference<Deferred<T>?>(null)

    suspend fun cancelPreviousThenRun(block: suspend () -> T): T = coroutineScope {
        val task = async(start = CoroutineStart.LAZY) { block() }
        task.invokeOnCompletion { activeTask.compareAndSet(task, null) }
        activeTask.getAndSet(task)?.cancelAndJoin()
        task.await()
    }
}
