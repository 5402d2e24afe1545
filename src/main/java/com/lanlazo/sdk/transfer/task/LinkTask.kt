/*
 * Builds a transfer task from a stored link key. addLink or addLinkKey decode the key and store it
 * with an optional file pattern. createTask later turns those params into a UrlTransferTask when
 * the key parses as a URL, and otherwise into a ReceiveTask carrying whichever of destination Uri,
 * pattern and password are set. The display name falls back to a fixed label only for URL tasks,
 * and LinkItem listeners are picked out when observers are notified.
 */
package com.lanlazo.sdk.transfer.task

import android.net.Uri
import com.lanlazo.paprika.transfer.BaseTask
import com.lanlazo.paprika.transfer.ReceiveTask
import com.lanlazo.paprika.transfer.UrlTransferTask
import com.lanlazo.sdk.transfer.command.TransferCommand
import com.lanlazo.sdk.transfer.util.Logger
import java.net.URL
import java.net.URLDecoder
import java.util.regex.Pattern

class LinkTask : TransferCommand() {
    abstract class LinkItem : TransferCommand.StateObserver()

    public override fun createTask(): BaseTask? {
        val key: String? = getParam(LinkParam.Key.name)
        if (key != null) {
            // The Uri param is read in both branches. For non-URL keys, each combination of Uri,
            // pattern and password being present maps to its own ReceiveTask constructor, eight in
            // total.
            return if (isUrl(key)) {
                val uri: Uri? = getParam(LinkParam.Uri)
                if (uri == null) UrlTransferTask(context, key) else UrlTransferTask(context, key, uri)
            } else {
                val uri: Uri? = getParam(LinkParam.Uri)
                val pattern: Pattern? = getParam(LinkParam.FilePattern)
                val password: String? = getParam(LinkParam.Password)

                if (uri != null) {
                    // Uri given, optional pattern and password
                    if (pattern != null) {
                        if (password != null)
                            ReceiveTask(context, key, uri, pattern, password)
                        else
                            ReceiveTask(context, key, uri, pattern)
                    } else {
                        if (password != null)
                            ReceiveTask(context, key, uri, password)
                        else
                            ReceiveTask(context, key, uri)
                    }
                } else {
                    // No Uri, optional pattern and password
                    if (pattern != null) {
                        if (password != null)
                            ReceiveTask(context, key, pattern, password)
                        else
                            ReceiveTask(context, key, pattern)
                    } else {
                        if (password != null)
                            ReceiveTask(context, key, password)
                        else
                            ReceiveTask(context, key)
                    }
                }
            }
        }
        /**
         * Reached when no key has been stored, so no task is created.
         */
        return null
    }

    fun addLink(link: String, pattern: Pattern?) {
        addLinkFilter(link, pattern)
    }

    /**
     * Works like addLink with no pattern, so it also clears any FilePattern stored earlier.
     */
    fun addLinkKey(key: String) {
        addLinkFilter(key)
    }

    override fun notifyObservers(flags: Int, event: Int, info: Any?) {
        super.notifyObservers(flags, event, info)
        listeners.asSequence().filter { it is LinkItem }.forEach {
            when (event) {
                532,
                533,
                534,
                535 -> {
                }
            }
        }
    }

    override val displayName: String?
        get() {
            val name = super.displayName
            return if (name.isNullOrEmpty()) {
                if (task is UrlTransferTask) "external_link" else null
            } else {
                name
            }
        }

    private fun isUrl(urlStr: String): Boolean {
        return try {
            URL(urlStr)
            true
        } catch (e: Exception) {
            Logger.logException(this, e)
            false
        }
    }

    private fun addLinkFilter(key: String, pattern: Pattern? = null) {
        setParams {
            // A key with a malformed percent escape makes decode throw, and the raw key is kept as
            // typed. Otherwise "a%20b" and "a+b" both decode to "a b".
            val decoded = try {
                URLDecoder.decode(key)
            } catch (e: Exception) {
                key
            }
            this[LinkParam.Key] = decoded
            invoke(LinkParam.FilePattern, pattern)
            // Password is reset on every add, so a password set for an earlier link never carries
            // over to the new key.
            invoke(LinkParam.Password, null)
        }
    }

    enum class LinkParam {
        Key,
        Uri,
        FilePattern,
        Password,
        KeyInfo
    }
}
