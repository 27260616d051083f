package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A LiveData that hands each value it is given to its observer once: a value set again is handed on
 * again, but a new observer (after a configuration change, say) does not get the last one.
 */
class SingleLiveEvent<T> : MediatorLiveData<T>() {

    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, Observer {
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(it)
            }
        })
    }

    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }

    companion object {
        /**
         * Follows source, handing each of its values on once.
         */
        fun <T> of(source: LiveData<T>): LiveData<T> {
            val event = SingleLiveEvent<T>()
            event.addSource(source) { event.value = it }
            return event
        }
    }
}
