/*
 * Wraps a basic send task whose constructor is chosen from stored params. addFiles records a file
 * list and mode under type 7, and createTask reads the type back to pick among twelve constructor
 * shapes. After creation, notifyEvent reacts to one state by computing expireTime. In direct mode
 * it also starts a timer that, if the transfer has not finished, marks the command expired,
 * records an error and cancels it. A later state cancels that timer, and customName, when set,
 * replaces the inherited display name.
 */
package com.lanlazo.sdk.transfer.task

import android.net.Uri
import com.lanlazo.paprika.transfer.BaseTask
import com.lanlazo.paprika.transfer.SendTask as BasicSendTask
import com.lanlazo.paprika.transfer.TransferTask
import com.lanlazo.sdk.transfer.model.TransferMode
import com.lanlazo.sdk.transfer.command.TransferCommand
import java.io.File
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max

class SendTask : TransferCommand() {
    var customName: String? = null
    /**
     * Set only from the expiry timer thread, just before the error is recorded and the command is
     * cancelled.
     */
    private var expired = false

    abstract class SendItem : TransferCommand.StateObserver()

    /**
     * Held so the pending expiry can be cancelled when the later state arrives; it is null while
     * no timer is scheduled.
     */
    private var expiryTimer: Timer? = null

    enum class SendParam {
        Type,
        FileArray,
        FileInfoList,
        Mode,
        ThumbnailData,
        ThumbnailUri,
        Key
    }

    // Type selects which BasicSendTask constructor receives the stored params
    override fun createTask(): BaseTask? {
        // Types 0 to 5 take a File array and types 6 to 11 take a FileInfo list. Within each group
        // of six, the extra arguments are, in order: nothing; mode; mode plus thumbnail bytes; the
        // same plus key; mode plus thumbnail Uri; the same plus key. A missing or out-of-range
        // type yields null, so no task is built.
        val type = getParam<Int>(SendParam.Type.name)
        return when (type) {
            0 -> BasicSendTask(context, getParam<Array<File>>(SendParam.FileArray.name))
            1 ->
                BasicSendTask(context,
                    getParam<Array<File>>(SendParam.FileArray.name),
                    getParam<TransferTask.TransferMode>(SendParam.Mode.name))
            2 ->
                BasicSendTask(context,
                    getParam<Array<File>>(SendParam.FileArray.name),
                    getParam<TransferTask.TransferMode>(SendParam.Mode.name),
                    getParam<ByteArray>(SendParam.ThumbnailData.name))
            3 ->
                BasicSendTask(context,
                    getParam<Array<File>>(SendParam.FileArray.name),
                    getParam<TransferTask.TransferMode>(SendParam.Mode.name),
                    getParam<ByteArray>(SendParam.ThumbnailData.name),
                    getParam<String>(SendParam.Key.name))
            4 ->
                BasicSendTask(context,
                    getParam<Array<File>>(SendParam.FileArray.name),
                    getParam<TransferTask.TransferMode>(SendParam.Mode.name),
                    getParam<Uri>(SendParam.ThumbnailUri.name))
            5 ->
                BasicSendTask(context,
                    getParam<Array<File>>(SendParam.FileArray.name),
                    getParam<TransferTask.TransferMode>(SendParam.Mode.name),
                    getParam<Uri>(SendParam.ThumbnailUri.name),
                    getParam<String>(SendParam.Key.name))
            6 ->
                BasicSendTask(context,
                    getParam<List<BasicSendTask.FileInfo>>(SendParam.FileInfoList.name))
            7 ->
                BasicSendTask(context,
                    getParam<List<BasicSendTask.FileInfo>>(SendParam.FileInfoList.name),
                    getParam<TransferTask.TransferMode>(SendParam.Mode.name))
            8 ->
                BasicSendTask(context,
                    getParam<List<BasicSendTask.FileInfo>>(SendParam.FileInfoList.name),
                    getParam<TransferTask.TransferMode>(SendParam.Mode.name),
                    getParam<ByteArray>(SendParam.ThumbnailData.name))
            9 ->
                BasicSendTask(context,
                    getParam<List<BasicSendTask.FileInfo>>(SendParam.FileInfoList.name),
                    getParam<TransferTask.TransferMode>(SendParam.Mode.name),
                    getParam<ByteArray>(SendParam.ThumbnailData.name),
                    getParam<String>(SendParam.Key.name))
            10 ->
                BasicSendTask(context,
                    getParam<List<BasicSendTask.FileInfo>>(SendParam.FileInfoList.name),
                    getParam<TransferTask.TransferMode>(SendParam.Mode.name),
                    getParam<Uri>(SendParam.ThumbnailUri.name))
            11 ->
                BasicSendTask(context,
                    getParam<List<BasicSendTask.FileInfo>>(SendParam.FileInfoList.name),
                    getParam<TransferTask.TransferMode>(SendParam.Mode.name),
                    getParam<Uri>(SendParam.ThumbnailUri.name),
                    getParam<String>(SendParam.Key.name))
            else -> null
        }
    }

    override fun notifyObservers(flags: Int, event: Int, info: Any?) {
        super.notifyObservers(flags, event, info)
        listeners.asSequence().filter { it is SendItem }.forEach {
            when (event) {
                525 -> {

                }
                532 -> {

                }
                533 -> {

                }
                534 -> {

                }
            }
        }
    }

    fun addFiles(files: List<BasicSendTask.FileInfo>, mode: TransferTask.TransferMode) {
        setParams {
            // Type 7 makes createTask use the constructor that takes the FileInfo list plus mode.
            this[SendParam.Type.name] = 7
            this[SendParam.FileInfoList.name] = files
            this[SendParam.Mode.name] = mode
        }
    }

    override val displayName: String?
        get() = customName ?: super.displayName

    val transferredBytes: String?
        get() = getTaskValue(4096, "")

    override fun notifyEvent(stateType: Int, state: Int, info: Any?) {
        super.notifyEvent(stateType, state, info)
        when (state) {
            2571 -> {
                // A non-zero TransferCommand.sequence is used directly as the duration in
                // milliseconds. Otherwise the task value, default 600, is treated as seconds, so
                // 600 gives 600000 ms added to the current time. The cast throws
                // ClassCastException if that task value is not a Long.
                expireTime =
                    (TransferCommand.sequence.takeIf { it != 0L }
                        ?: ((getTaskValue(4098, 600L) as Long) * 1000L)) +
                            System.currentTimeMillis()

                // Direct transfers are cancelled once the expiry time has passed
                if (mode == TransferMode.DIRECT) {
                    // Timer(false) runs on a non-daemon thread, which stays alive until its task
                    // runs or the timer is cancelled. The delay is clamped with max to zero
                    // because Timer.schedule rejects negative delays, so an expireTime already in
                    // the past fires at once.
                    val timer = Timer(false).also { timer ->
                        timer.schedule(object : TimerTask() {
                            override fun run() {
                                // A transfer that finished before the deadline is left untouched,
                                // with no error recorded.
                                if (!isFinished()) {
                                    expired = true
                                    setLastError(2, 525, null)
                                    this@SendTask.cancel()
                                }
                            }
                        }, max(0L, expireTime - System.currentTimeMillis()))
                    }
                    expiryTimer = timer
                }
            }
            2574 -> {
                // Cancelling discards the pending expiry and ends the timer thread. Clearing the
                // field means a later state 2571 starts with no stale timer reference.
                expiryTimer?.cancel()
                expiryTimer = null
            }
        }
    }
}
