/*
 * Runs a transfer task built by a subclass and relays its events. A caller starts the command with
 * startOn or start; runTaskLoop then asks createTask for a BaseTask, applies options, attaches
 * taskListener, starts the task and awaits it, either on the given executor or on the calling
 * thread. Task events come back through handleEvent, which records state, result and error codes
 * and routes them to observers, the callback or event observers by event group. Running and
 * finished notices are posted to the main looper, and the started flag makes a second start throw.
 */
package com.lanlazo.sdk.transfer.command

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.lanlazo.paprika.transfer.BaseTask
import com.lanlazo.paprika.transfer.TaskCallback
import com.lanlazo.paprika.transfer.TransferConfig
import com.lanlazo.sdk.transfer.util.Logger
import com.lanlazo.sdk.transfer.util.TimeFormat
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future

abstract class Command {
    enum class State {
		Ready, Running, Finished
	}

    open class Listener

    open class Observer {
        open fun onEvent(sender: Command, event: Int, arg: Any?) {}
        open fun onRunning(sender: Command) {}
        open fun onFinished(sender: Command) {}
    }

    open class EventObserver

    /**
     * Collects parameters keyed by each key's toString, for setParams to copy into params.
     */
    class ParamBuilder<T>() {
		internal val map = HashMap<String, T>()

        /**
         * Stores the value even when it is null, so the key stays present with a null value,
         * unlike invoke.
         */
        fun put(key: Any, value: T): ParamBuilder<T> {
            map[key.toString()] = value
            return this
        }

		/** builder[key] = value: stores the value as put does. */
		operator fun set(key: Any, value: T) {
			put(key, value)
		}

		/**
		 * A null value removes the key instead of storing it, so builder(key, null) leaves
		 * containsParam false after setParams.
		 */
		operator fun invoke(key: Any, value: T): ParamBuilder<T> {
            val keyString = key.toString()
            if (value != null) {
                map[keyString] = value
            } else {
                map.remove(keyString)
            }

            return this
        }
    }

	class ReuseException : Exception("Do not reuse Command.")
	class BusyException : Exception("Task is busy. Already running.")

	/**
	 * Set to the task created in the pass and kept after the run; a non-null task makes startOn
	 * throw BusyException.
	 */
	@JvmField var task: BaseTask? = null
    var options: TransferConfig.Options? = null
    /**
     * Read by the loop thread in both while conditions and written by cancel from any thread,
     * hence volatile.
     */
    @Volatile @JvmField var canceled: Boolean = false

	/**
	 * Holds the eventGroup of the last task event, while detailedState holds the event itself;
	 * runTaskLoop zeroes both at the start of each pass.
	 */
	private var state: Int = 0
	@JvmField var detailedState: Int = 0
	/**
	 * Last event received in group 1, which isSuccessful compares.
	 */
	private var resultCode: Int = 0
	/**
	 * Last event received in group 2; zero means no error in the current pass.
	 */
	@JvmField var lastError: Int = 0

    internal var status: State = State.Ready

    private var future: Future<*>? = null
    private var executor: ExecutorService? = null

    val params = HashMap<String, Any?>()
    protected val listeners = CopyOnWriteArrayList<Listener>()
    internal val observers = CopyOnWriteArrayList<Observer>()
    @JvmField val eventObservers = CopyOnWriteArrayList<EventObserver>()

    private val taskListener = TaskListener()
    /**
     * Every created task is added; handleEvent drops the oldest only while more than one is
     * queued, so cancel can still reach the current task.
     */
    private val taskQueue = ConcurrentLinkedQueue<BaseTask>()

    private var passCount: Int = 0
    /**
     * Set true before the pass loop and false at the top of each pass; nothing else in the class
     * sets it, so the loop makes one pass.
     */
    private var looping: Boolean = false
    @Volatile private var waiting: Boolean = false

    protected var context: Context? = null
        private set

    private var started: Boolean = false

    var activatedTime: Long = 0
    var deactivatedTime: Long = 0

    /** A name to show for the command; null when it has none. */
    open val displayName: String?
        get() = null

    /**
     * Records the context before the reuse check, so even a rejected call replaces it. With an
     * executor the loop is submitted and this returns at once with future set; with null the whole
     * loop runs on the calling thread before returning. The return is an unchecked cast to the
     * caller's type.
     */
    fun <T : Command> startOn(context: Context, executor: ExecutorService?): T {
        this.context = context

        if (started)
            throw ReuseException()

        started = true

        if (task != null)
            throw BusyException()

        this.executor = executor
        future = null
        if (this.executor != null) {
            future = this.executor!!.submit(loopRunnable)
        } else {
            loopRunnable.run()
        }
        return this as T
    }

    /**
     * Returns null when no task has been created yet.
     */
    fun <T> getTaskValue(key: Int): T? {
        return task?.getValue(key) as? T
    }

    /**
     * Falls back to defaultValue when the lookup yields null, for example before any task exists.
     */
    fun <T> getTaskValue(key: Int, defaultValue: T): T {
        return getTaskValue<T>(key) ?: defaultValue
    }

	/**
	 * Runs the whole loop on the calling thread, because no executor is passed.
	 */
	fun start(context: Context) {
        startOn<Command>(context, null)
    }

    /**
     * addIfAbsent keeps a repeated registration from receiving each callback twice.
     */
    fun addObserver(observer: Observer) {
        observers.addIfAbsent(observer)
    }

    fun removeObserver(observer: Observer) {
        observers.remove(observer)
    }

    fun addEventObserver(observer: EventObserver) {
        eventObservers.addIfAbsent(observer)
    }

    /**
     * The block fills a fresh builder first, then params is cleared and refilled, so earlier
     * params are replaced, not merged.
     */
    protected fun setParams(block: ParamBuilder<Any?>.() -> Unit) {
        val builder = ParamBuilder<Any?>()
        builder.block()
        params.clear()
        params.putAll(builder.map)
    }

	fun containsParam(key: String): Boolean {
        return params.containsKey(key)
    }

    /**
     * Unchecked cast: a value of another type fails only where the caller uses it.
     */
    fun <T> getParam(key: String): T? {
		return params[key] as T?
	}

    /**
     * Looks up by the enum's name.
     */
    fun <R> getParam(param: Enum<*>): R? {
        return getParam<R>(param.name)
    }
    
    fun getStateString(): String? {
		return stateToString(state)
    }
    
    fun getDetailedStateString(): String? {
		return stateToString(detailedState)
    }
    
    protected open fun onStart() {
        for (observer in observers) {
        }
    }

    /**
     * -16777215 has a fixed text here; every other code is translated by the current task, and
     * null comes back when there is no task.
     */
    open fun stateToString(state: Int): String? {
		when (state) {
			-16777215
			-> return ("Creating Task Failed.")
			else -> if (task != null) return task!!.stateToString(state)
		}


		return null
    }

    fun isSuccessful(): Boolean {
		// Requires both an uncanceled run and a last group 1 event of exactly 257 (complete).
		return !canceled && resultCode == 257
    }

    fun isFinished(): Boolean {
		return status == State.Finished
    }

	/**
	 * Status turns Running only when the posted onRunning runs on the main thread, so right after
	 * startOn this can still be false.
	 */
	fun isRunning(): Boolean {
		return status == State.Running
	}

	fun hasError(): Boolean {
		return lastError != 0
	}

    /**
     * Blocks until the submitted loop ends and logs any exception from it. The finish step is
     * posted to the main thread, so isFinished may still be false when this returns. Returns at
     * once when no executor was used.
     */
    fun awaitFuture() {
        val fu = future
        if (fu != null && !fu.isDone) {
            try {
                fu.get()
            } catch (e: Exception) {
                Logger.logException(this, e)
            }
        }
    }

	/**
	 * Sets the flag first so the loop stops before starting a task or another pass, then cancels
	 * every task still queued.
	 */
	fun cancel() {
        canceled = true

        for (task in taskQueue) {
            task.cancel()
        }
    }

    /**
     * Drops every registration and the callback at the end of a run; started and task keep their
     * values.
     */
    open fun reset() {
        listeners.clear()
        observers.clear()
        eventObservers.clear()
        callback = null
        taskQueue.clear()
        executor = null
        context = null
    }

    /**
     * Called once per pass; returning null ends the pass without running anything.
     */
    protected abstract fun createTask(): BaseTask?
    
    private fun setState(state: Int, detailedState: Int) {
		this.state = state
		this.detailedState = detailedState
    }

    protected open fun onRunning() {
        status = State.Running
        for (observer in observers) {
            observer.onRunning(this)
        }
    }

	/**
	 * Observers receive only the event and arg, not eventGroup.
	 */
	protected open fun notifyObservers(eventGroup: Int, event: Int, arg: Any?) {
        for (observer in observers) {
            observer.onEvent(this, event, arg)
        }

		when (event) {
			513 ->
				for (listener in listeners) {
				}
			514 ->
				for (listener in listeners) {
				}
			515 ->
				for (listener in listeners) {
				}

			517 -> {

				for (listener in listeners) {
				}
			}

			518 ->
				for (listener in listeners) {
				}
		}
    }
    
    protected open fun notifyEventObservers(eventGroup: Int, event: Int, arg: Any?) {
        for (observer in observers) {
        }

		when (event) {
			2561 -> for (listener in eventObservers) {

			}
			2562 -> for (listener in eventObservers) {

			}
		}
    }
    
    /**
     * Passes the group as notifyObservers' eventGroup and the error as its event.
     */
    protected fun setLastError(event: Int, error: Int, arg: Any?) {
		lastError = error
        notifyObservers(event, error, arg)
    }

	protected open fun notifyEvent(eventGroup: Int, event: Int, arg: Any?) {
        notifyEventObservers(eventGroup, event, arg)
    }
    
    private inner class TaskListener : BaseTask.EventListener {

        override fun onTaskEvent(eventGroup: Int, event: Int, arg: Any?) {
            handleEvent(eventGroup, event, arg)
        }
    }

    /**
     * Runs on whatever thread the task reports events from. Example: group 1, event 257 sets
     * resultCode to 257 and calls the callback; group 2, event e sets lastError to e and notifies
     * observers; group 10 goes to notifyEvent; any other group only updates state and logs.
     */
    protected open fun handleEvent(eventGroup: Int, event: Int, arg: Any?) {
        setState(eventGroup, event)

        // task!! relies on the listener being attached only after task is set, as runTaskLoop
        // does.
        Logger.command(this, "%s: %s, %s, %s", javaClass.simpleName, task!!.stateToString(eventGroup), task!!.stateToString(event), arg?.javaClass?.name ?: "null")
        for (observer in observers) {
        }
        when (eventGroup) {
			1 -> {
				resultCode = event
                for (observer in observers) {
                }

				callback?.invoke(this, event, arg)

                // With one queued task nothing is removed; with two, the older one is dropped.
                if (taskQueue.size > 1) {
                    taskQueue.poll()
                }

            }
			2 -> setLastError(eventGroup, event, arg)
			10 -> notifyEvent(eventGroup, event, arg)
		}
    }

    private val loopRunnable = Runnable { runTaskLoop(this) }
    private var callback: (Command.(resultCode: Int, arg: Any?) -> Unit)? = null

    override fun toString(): String {
		return StringBuilder(super.toString()).appendln().append("activatedTime : ").append(TimeFormat.format(activatedTime)).appendln().append("deactivatedTime : ").append(TimeFormat.format(deactivatedTime)).appendln().append("detailedState : ").append(stateToString(detailedState)).appendln().append("canceled : ").append(if (canceled) "Yes" else "No").appendln().append("lastError : ").append(stateToString(lastError)).appendln().append("status : ").append(status.name).appendln().append("state : ").append(getStateString()).appendln().append("task : ").append(if (task == null) "null" else task!!.javaClass.simpleName).appendln().toString()
    }

	companion object {
		/**
		 * Shared by every command; runTaskLoop applies them to each new task when non-null.
		 */
		private var defaultOptions: BaseTask.Options? = null
        private var defaultCallback: TaskCallback? = null

        // Creates and runs tasks on the calling thread; start and finish are reported on the main thread.
        @JvmStatic
		fun runTaskLoop(command: Command) {

			Logger.command(command, "Starting TaskLoop.")

			command.activatedTime = System.currentTimeMillis()

			command.passCount = 0
			// Requires a main looper; onRunning and the finish step run there later, not inline.
			val h = Handler(Looper.getMainLooper())
			h.post { command.onRunning() }
			command.looping = true

			while (!command.canceled && command.looping) {
				Logger.command(command, "%dst Pass", command.passCount + 1)
                // Each pass starts from zero state, error and waiting values.
                command.setState(0, 0)
				command.lastError = 0
				command.waiting = false
				command.looping = false

                val task = command.createTask()

                if (task != null) {
                    Logger.command(command, "Task created.(%s)", task.toString())
                } else {
                    Logger.command(command, "Task is null")
                }

                if (task != null) {
                    if (defaultCallback != null) {
                        task.setCallback(defaultCallback!!)
                    }

					command.task = task
					command.taskQueue.add(task)

                    Logger.command(command, "Task added to queue. Total count is %d", command.taskQueue.size)

					// The command's own options take precedence over the shared defaultOptions.
					if (command.options != null) {
                        Logger.command(command, "Setting option values")
						task.setOptions(command.options!! as BaseTask.Options)
					} else if (defaultOptions != null) {
                        Logger.command(command, "Setting default option values")
                        task.setOptions(defaultOptions!!)
                    }

					// onStart runs before the cancel check, so a cancel during it keeps the task
					// from starting.
					command.onStart()

					if (!command.canceled) {
                        task.setEventListener(command.taskListener)
                        Logger.command(command, "Task starting")
                        task.start()
                        Logger.command(command, "Task awaiting")
                        task.await()
                        Logger.command(command, "Task finished")
					} else {
                        // Set directly without an event, so observers and the callback are not
                        // told.
                        command.state = 1
                        command.detailedState = 258
                    }

					Logger.command(command, "Begin task waiting Loop")
					// Polls every 500 ms while waiting is set; an interrupt is printed and polling
					// continues.
					while (!command.canceled && command.waiting) {
						try {
							Thread.sleep(500)
						} catch (e: InterruptedException) {
							e.printStackTrace()
						}

					}
					Logger.command(command, "End task waiting Loop")
				}
				command.passCount++

				Logger.command(command, "Incrementing passCount: %d", command.passCount)

			}

			Logger.command(command, "All finished")
			// Observers get onFinished before reset clears them.
			h.post {
				command.deactivatedTime = System.currentTimeMillis()

				command.status = State.Finished
				for (observer in command.observers) {
					observer.onFinished(command)
				}
				command.reset()
			}

			Logger.command(command, "Finishing TaskLoop.")

        }

    }
}
