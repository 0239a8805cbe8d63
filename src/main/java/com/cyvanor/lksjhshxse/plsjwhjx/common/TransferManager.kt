package com.cyvanor.lksjhshxse.plsjwhjx.common

import android.app.Activity
import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import android.util.Log
import com.common.ext.checkContactPermission
import com.phonesync.app.transfer.files.AudioInfo
import com.phonesync.app.transfer.files.DocumentInfo
import com.phonesync.app.transfer.files.MediaItem
import com.syncapp.main.transfer.common.getWifiIpAddress
import com.telreren.model.AppInfo
import com.telreren.model.ContactInfo
import com.telreren.model.TransferItem
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors
import kotlin.concurrent.thread

/**
 * The transfer between two phones on one Wi-Fi network.
 *
 * Each side runs a state server on its own Wi-Fi address, [STATE_PORT]: the receiver sends 1 with
 * its address after scanning the sender's code, the sender answers 2, the receiver sends 3 once its
 * data server on [DATA_PORT] is listening, and 4 interrupts a transfer. The sender then streams
 * each item to the data server, which acknowledges each one.
 */
object TransferManager {
    private const val TAG = "TransferManager"
    const val STATE_PORT = 20861
    const val DATA_PORT = 20862
    /** Folder, under Downloads, where received files are saved. */
    const val RECEIVED_FOLDER = "SyncReceived"
    private const val CONNECT_TIMEOUT = 5000
    private const val READ_TIMEOUT = 30000
    private const val END = 0
    private const val CONTACT = 6

    /** States from the peer; each is handed over on the main thread. */
    interface TransmissionStateListener {
        /** State 1: a receiver scanned this device's code; [content] is its address. */
        fun sendConnectSuccess(content: String) {}
        /** State 2: the sender answered. */
        fun receiveConnectSuccess() {}
        /** State 3: the receiver is ready for the data. */
        fun startTransmit() {}
        /** State 4: the peer cancelled. */
        fun interruptTransmit() {}
    }

    /** Reports of a transfer, from its worker thread. */
    interface TransmissionListener {
        /** [progress] is how many items of [type] are done so far. */
        fun onProgress(type: Int, progress: Int)
        fun onComplete()
    }

    @JvmField var photoList: MutableList<MediaItem> = mutableListOf()
    @JvmField var videoList: MutableList<MediaItem> = mutableListOf()
    @JvmField var documentsList: MutableList<DocumentInfo> = mutableListOf()
    @JvmField var appList: MutableList<AppInfo> = mutableListOf()
    @JvmField var audioList: MutableList<AudioInfo> = mutableListOf()
    @JvmField var contactList: MutableList<ContactInfo> = mutableListOf()

    /** Contacts received while contacts permission was missing, written once it is granted. */
    @JvmField val contactTempList: MutableList<ContactInfo> = CopyOnWriteArrayList()

    /** Set when the transfer is cancelled; the sender stops at the next item. */
    @Volatile
    var interrupt = false

    fun setPhotoList(list: MutableList<MediaItem>) { photoList = list.toMutableList() }
    fun setVideoList(list: MutableList<MediaItem>) { videoList = list.toMutableList() }
    fun setDocumentsList(list: MutableList<DocumentInfo>) { documentsList = list.toMutableList() }
    fun setAppList(list: MutableList<AppInfo>) { appList = list.toMutableList() }
    fun setAudioList(list: MutableList<AudioInfo>) { audioList = list.toMutableList() }
    fun setContactList(list: MutableList<ContactInfo>) { contactList = list.toMutableList() }

    /** Forgets the choice of a previous send. */
    fun clearData(context: Context) {
        photoList.clear()
        videoList.clear()
        documentsList.clear()
        appList.clear()
        audioList.clear()
        contactList.clear()
        interrupt = false
    }

    private class Server(val socket: ServerSocket) {
        @Volatile var stateListener: TransmissionStateListener? = null
        @Volatile var dataListener: TransmissionListener? = null
        @Volatile var context: Context? = null
        val connections = CopyOnWriteArraySet<Socket>()

        fun close() {
            runCatching { socket.close() }
            connections.forEach { runCatching { it.close() } }
        }
    }

    private val stateServers = ConcurrentHashMap<String, Server>()
    private val dataServers = ConcurrentHashMap<String, Server>()
    /** One thread sends the states, so they reach the peer in the order they were given. */
    private val stateSender = Executors.newSingleThreadExecutor { r -> Thread(r, "transfer-state").apply { isDaemon = true } }

    /** Listens for the peer's states on this device's address; a later call replaces the listener. */
    fun receiveState(context: Context, listener: TransmissionStateListener) {
        openServer(stateServers, context.getWifiIpAddress(), STATE_PORT, { it.stateListener = listener }) { server, socket ->
            val input = DataInputStream(socket.getInputStream())
            val state = input.readInt()
            val content = input.readUTF()
            Handler(Looper.getMainLooper()).post {
                val current = server.stateListener ?: return@post
                when (state) {
                    1 -> current.sendConnectSuccess(content)
                    2 -> current.receiveConnectSuccess()
                    3 -> current.startTransmit()
                    4 -> current.interruptTransmit()
                }
            }
        }
    }

    /** Sends one state (and its content, such as this device's address) to the peer at [ip]. */
    fun sendState(context: Context, ip: String?, state: Int, content: String? = null) {
        if (ip.isNullOrEmpty()) return
        stateSender.execute {
            try {
                Socket().use { socket ->
                    socket.connect(InetSocketAddress(ip, STATE_PORT), CONNECT_TIMEOUT)
                    val out = DataOutputStream(socket.getOutputStream())
                    out.writeInt(state)
                    out.writeUTF(content ?: "")
                    out.flush()
                }
            } catch (e: IOException) {
                Log.w(TAG, "state $state to $ip not sent: $e")
            }
        }
    }

    /**
     * Listens for the sender's items on this device's address: files are saved in the received
     * folder, contacts written (or kept in [contactTempList] without contacts permission).
     */
    fun receiveAllData(context: Context, listener: TransmissionListener) {
        contactTempList.clear()
        openServer(dataServers, context.getWifiIpAddress(), DATA_PORT, {
            it.context = context
            it.dataListener = listener
        }) { server, socket -> receiveItems(server, socket) }
    }

    /** Streams [list] to the receiver at [ip], one item after another, until done or [interrupt]. */
    fun sendAllData(context: Context, ip: String, list: MutableList<TransferItem>, listener: TransmissionListener) {
        val items = list.toList()
        thread(isDaemon = true, name = "transfer-send") {
            val counts = HashMap<Int, Int>()
            try {
                Socket().use { socket ->
                    socket.connect(InetSocketAddress(ip, DATA_PORT), CONNECT_TIMEOUT)
                    socket.soTimeout = READ_TIMEOUT
                    val out = DataOutputStream(BufferedOutputStream(socket.getOutputStream()))
                    val acks = socket.getInputStream()
                    for (item in items) {
                        if (interrupt) break
                        if (!writeItem(out, item)) continue
                        out.flush()
                        if (acks.read() < 0) throw EOFException("receiver closed")
                        listener.onProgress(item.type, counts.merge(item.type, 1, Int::plus)!!)
                    }
                    if (!interrupt) {
                        out.writeInt(END)
                        out.flush()
                    }
                }
            } catch (e: IOException) {
                Log.w(TAG, "sending to $ip stopped: $e")
            }
            if (isLive(context)) listener.onComplete()
        }
    }

    /** Writes a contact (name and phone) to the system contacts. */
    fun addFullContacts(resolver: ContentResolver, name: String?, phone: String?) {
        val ops = arrayListOf(
            ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build(),
            ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                .build(),
            ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .build()
        )
        try {
            resolver.applyBatch(ContactsContract.AUTHORITY, ops)
        } catch (e: Exception) {
            Log.w(TAG, "contact $name not written: $e")
        }
    }

    /** Closes this device's state and data servers and any transfer still open on them. */
    fun closePort(context: Context) {
        val ip = context.getWifiIpAddress()
        stateServers.remove(ip)?.close()
        dataServers.remove(ip)?.close()
    }

    private fun openServer(
        servers: ConcurrentHashMap<String, Server>, ip: String, port: Int,
        setup: (Server) -> Unit, handle: (Server, Socket) -> Unit
    ) {
        servers[ip]?.takeIf { !it.socket.isClosed }?.let { setup(it); return }
        val socket = ServerSocket()
        try {
            socket.reuseAddress = true
            socket.bind(InetSocketAddress(ip, port))
        } catch (e: IOException) {
            Log.w(TAG, "cannot listen on $ip:$port: $e")
            runCatching { socket.close() }
            return
        }
        val server = Server(socket)
        setup(server)
        servers[ip] = server
        thread(isDaemon = true, name = "transfer-$ip:$port") {
            while (!socket.isClosed) {
                val client = try { socket.accept() } catch (e: IOException) { break }
                server.connections.add(client)
                try {
                    client.soTimeout = READ_TIMEOUT
                    handle(server, client)
                } catch (e: IOException) {
                    Log.w(TAG, "connection on $ip:$port dropped: $e")
                } finally {
                    server.connections.remove(client)
                    runCatching { client.close() }
                }
            }
        }
    }

    private fun receiveItems(server: Server, socket: Socket) {
        val context = server.context ?: return
        val listener = server.dataListener
        val input = DataInputStream(BufferedInputStream(socket.getInputStream()))
        val acks = socket.getOutputStream()
        val counts = HashMap<Int, Int>()
        try {
            while (true) {
                val type = input.readInt()
                if (type == END) break
                val name = input.readUTF()
                if (type == CONTACT) {
                    val phone = input.readUTF()
                    if (checkContactPermission(context)) addFullContacts(context.contentResolver, name, phone)
                    else contactTempList.add(ContactInfo(name, phone))
                } else {
                    receiveFile(context, input, name, input.readLong())
                }
                acks.write(1)
                acks.flush()
                listener?.onProgress(type, counts.merge(type, 1, Int::plus)!!)
            }
        } catch (e: IOException) {
            Log.w(TAG, "receiving stopped: $e")
        }
        if (isLive(context)) listener?.onComplete()
    }

    /** Files: type, name, length, bytes. Contacts: type, name, phone. False for an unreadable file. */
    private fun writeItem(out: DataOutputStream, item: TransferItem): Boolean {
        if (item.type == CONTACT) {
            out.writeInt(CONTACT)
            out.writeUTF(item.constactName ?: "")
            out.writeUTF(item.constactPhone ?: "")
            return true
        }
        val file = File(item.path ?: return false)
        if (!file.isFile || !file.canRead()) return false
        val length = file.length()
        out.writeInt(item.type)
        out.writeUTF(file.name)
        out.writeLong(length)
        file.inputStream().use { copy(it, out, length, "${file.name} shrank while sending") { interrupt } }
        return true
    }

    /** Copies [length] bytes; fewer to read fails with [cutOff], and [stopped] turning true fails too. */
    private fun copy(input: InputStream, out: OutputStream, length: Long, cutOff: String, stopped: () -> Boolean = { false }) {
        val buffer = ByteArray(64 * 1024)
        var left = length
        while (left > 0) {
            if (stopped()) throw IOException("interrupted")
            val n = input.read(buffer, 0, minOf(buffer.size.toLong(), left).toInt())
            if (n < 0) throw EOFException(cutOff)
            out.write(buffer, 0, n)
            left -= n
        }
    }

    private fun receiveFile(context: Context, input: DataInputStream, name: String, length: Long) {
        val folder = receivedFolder(context)
        val safeName = File(name).name.ifEmpty { "file" }
        var file = File(folder, safeName)
        var copy = 1
        while (file.exists()) {
            file = File(folder, "${safeName.substringBeforeLast('.')}($copy)" +
                    (if (safeName.contains('.')) ".${safeName.substringAfterLast('.')}" else ""))
            copy++
        }
        try {
            file.outputStream().use { copy(input, it, length, "$safeName cut off") }
        } catch (e: IOException) {
            file.delete()
            throw e
        }
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
    }

    private fun receivedFolder(context: Context): File {
        val public = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), RECEIVED_FOLDER)
        if (public.isDirectory || public.mkdirs()) return public
        return File(context.getExternalFilesDir(null) ?: context.filesDir, RECEIVED_FOLDER).apply { mkdirs() }
    }

    /** Reports go only to a screen that is still open, so a cancelled screen does not open another. */
    private fun isLive(context: Context): Boolean =
        (context as? Activity)?.let { !it.isFinishing && !it.isDestroyed } ?: true
}
