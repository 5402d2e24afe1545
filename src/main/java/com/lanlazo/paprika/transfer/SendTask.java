/*
 * Sends local files through the transfer service. Constructors turn a FileInfo list or a File
 * array, with directories walked recursively, into FileEntry items in fileList, and applyOptions
 * sets the timeout, secure level, region, launcher data and watch flag. createKey renames
 * duplicate names, posts the file list to key/create or key/update, and stores the key, link,
 * server and times from the reply. requestItems then sends a request and maps the server's items
 * onto files by index, so fileList, toFileArray and files must keep the same order.
 * awaitBothResults races a local and a remote request and keeps the result of whichever settles
 * the transfer.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lanlazo.paprika.transfer.http.FileClient;
import com.lanlazo.paprika.transfer.d.LocalNetworkInfo;
import com.lanlazo.paprika.transfer.request.TransferRequest;
import com.lanlazo.paprika.transfer.c.DocumentFiles;
import com.lanlazo.paprika.transfer.c.HttpBytes;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendTask extends TransferTask {
    private String launcherPackageName;
    private boolean watch;

    /**
     * Describes one file to send; FileEntry copies its four values once, so later changes behind
     * an implementation are not seen.
     */
    public interface FileInfo {
        Uri getUri();
        String getName();
        long getSize();
        long getModifiedTime();
    }

    /**
     * Read by applyOptions only when the options object implements this interface; otherwise the
     * field defaults stay.
     */
    public interface SendOptions extends TransferOptions {
        int getTimeout();
        int getSecure();
        String getRegion();
        String getLauncherPackageName();
        String getLauncherLinkUrl();
        boolean isWatch();

    }

    // Extra
    private String link;
    /**
     * Server-reported creation time, set by createKey; requestItems and getValue treat expiresTime
     * minus this value as a lifetime in seconds.
     */
    private long createdTime;
    /**
     * Holds the "limit" value from a 400 reply to createKey, read back through getValue key 4099.
     */
    private long storageLimit;
    private boolean useStorage;
    private String launcherLinkUrl;

    // Option
    private int timeout = 86400;
    /**
     * Sent to the server only when greater than zero.
     */
    private int secure;
    private String region;

    /**
     * Raw thumbnail bytes, uploaded only if the create/update reply carries a thumbnail_url.
     */
    private byte[] thumbnailBuffer;

    /**
     * Mutable per-file record; only the name can change after construction, through rename during
     * createKey's de-duplication.
     */
    protected final class FileEntry implements FileInfo {
        private Uri uri;
        String fileName;
        private long size;
        private long modifiedTime;

        public FileEntry(Context context, File file, String name) {
            Uri uri = Uri.fromFile(file);
            // The last-modified value is divided by 1000 before it is stored; a null name is
            // replaced in init by the URI's last path segment.
            init(uri, name, DocumentFiles.getLength(context, uri), DocumentFiles.getLastModified(context, uri) / 1000);
        }

        public FileEntry(FileInfo info) {
            this(info.getUri(), info.getName(), info.getSize(), info.getModifiedTime());
        }

        public FileEntry(Uri uri, String name, long size, long modifiedTime) {
            init(uri, name, size, modifiedTime);
        }

        private synchronized void init(Uri uri, String name, long size, long modifiedTime) {
            this.uri = uri;
            // A null name falls back to the last path segment, so a top-level file from
            // collectFiles keeps its own file name.
            this.fileName = name != null ? name : uri.getLastPathSegment();
            this.size = size;
            this.modifiedTime = modifiedTime;
        }

        @Override
        public final Uri getUri() {
            return uri;
        }

        /**
         * Used only to give a duplicate name a numbered suffix.
         */
        public final synchronized void rename(String name) {
            this.fileName = name;
        }

        @Override
        public final String getName() {
            return fileName;
        }

        @Override
        public final long getSize() {
            return size;
        }

        @Override
        public final long getModifiedTime() {
            return modifiedTime;
        }

    }

    protected List<FileEntry> fileList;

    public SendTask(Context context, List<? extends FileInfo> files) {
        this(context, files, TransferMode.DIRECT);
    }

    public SendTask(Context context, List<? extends FileInfo> files, TransferMode mode) {
        this(context, files, mode, (byte[]) null);
    }

    public SendTask(Context context, List<? extends FileInfo> files, TransferMode mode, Uri thumbnailUri) {
        this(context, files, mode, HttpBytes.readUriBytes(context, thumbnailUri), null);
    }

    public SendTask(Context context, List<? extends FileInfo> files, TransferMode mode, Uri thumbnailUri, String prevKey) {
        this(context, files, mode, HttpBytes.readUriBytes(context, thumbnailUri), prevKey);
    }

    public SendTask(Context context, List<? extends FileInfo> files, TransferMode mode, byte[] thumbnail) {
        this(context, files, mode, thumbnail, null);
    }

    /**
     * A non-null prevKey makes createKey update that key through key/update instead of creating a
     * new one.
     */
    public SendTask(Context context, List<? extends FileInfo> files, TransferMode mode, byte[] thumbnail, String prevKey) {
        super(context);
        this.mode = mode;
        List<FileEntry> fileEntries = new ArrayList<>(files.size());
        for (FileInfo f : files) {
            // Both null and empty names are rejected, and the whole constructor fails before
            // fileList is assigned.
            if(TextUtils.isEmpty(f.getName())) throw new IllegalArgumentException("FileName cannot be empty");

            fileEntries.add(new FileEntry(f));
        }
        this.fileList = fileEntries;
        thumbnailBuffer = thumbnail;
        key = prevKey; // key
    }

    public SendTask(Context context, File[] files) {
        this(context, files, TransferMode.DIRECT);
    }

    public SendTask(Context context, File[] files, TransferMode mode) {
        this(context, files, mode, (byte[]) null);
    }

    public SendTask(Context context, File[] files, TransferMode mode, Uri thumbnailUri) {
        this(context, files, mode, HttpBytes.readUriBytes(context, thumbnailUri), null);
    }

    public SendTask(Context context, File[] files, TransferMode mode, Uri thumbnailUri, String prevKey) {
        this(context, files, mode, HttpBytes.readUriBytes(context, thumbnailUri), prevKey);
    }

    public SendTask(Context context, File[] files, TransferMode mode, byte[] thumbnail) {
        this(context, files, mode, thumbnail, null);
    }

    /**
     * Each array element is flattened by collectFiles; plain files get a null relative name and so
     * keep their bare file name.
     */
    public SendTask(Context context, File[] files, TransferMode mode, byte[] thumbnail, String prevKey) {
        super(context);
        this.mode = mode;
        List<FileEntry> fileEntries = new ArrayList<>();
        for(File f : files)
            fileEntries.addAll(collectFiles(context, f, null));
        this.fileList = fileEntries;
        thumbnailBuffer = thumbnail;
        key = prevKey;
    }

    @Override
    public String getErrorName(int error) {
        switch(error) {
            case 532: return "ERROR_NO_REQUEST";
            case 533: return "ERROR_MAX_SIZE_EXCEEDED";
            case 534: return "ERROR_OUT_OF_STORAGE";
            default:
                return super.getErrorName(error);
        }
    }

    /**
     * Example: a directory photos holding a.jpg and sub/b.jpg yields entries named photos/a.jpg
     * and photos/sub/b.jpg, since the top directory's name seeds the relative path.
     */
    protected final List<FileEntry> collectFiles(Context context, File file, String relative) {
        List<FileEntry> list = new ArrayList<>();
        if(file.isDirectory()) {
            File[] children = file.listFiles();
            // An unreadable directory, where listFiles returns null, contributes no entries and
            // raises no error.
            if(children == null) return list;
            // An empty directory gets a .empty placeholder file created inside it so it still
            // shows up in the transfer; if creation fails, children stays empty and the directory
            // adds nothing.
            if(children.length == 0) {
                try {
                    new File(file, ".empty").createNewFile();
                    children = file.listFiles();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }

            for (File f : children) {
                list.addAll(collectFiles(context, f, (relative != null ? relative : file.getName()) + '/' + f.getName()));
            }
        } else {
            list.add(new FileEntry(context, file, relative));
        }
        return list;
    }

    @Override
    public void applyOptions(BaseTask.TaskOptions options) {
        // The superclass applies its own options first; the send-specific ones are then copied in
        // full, including nulls.
        super.applyOptions(options);
        if(options instanceof SendOptions) {
            this.timeout = ((SendOptions) options).getTimeout();
            this.secure = ((SendOptions) options).getSecure();
            this.region = ((SendOptions) options).getRegion();
            this.launcherPackageName = ((SendOptions)options).getLauncherPackageName();
            this.launcherLinkUrl = ((SendOptions)options).getLauncherLinkUrl();
            this.watch = ((SendOptions)options).isWatch();
        }
    }

    @Override
    protected final void sendFile(FileClient client, URL uploadUrl, TransferFile f, long offset) throws FileClient.ClientException {
        // Uploads from the given offset to the file's full size, so a partly sent file resumes
        // where the server left off.
        client.upload(f.getUri(), offset, f.getSize(), f.name, uploadUrl);
    }

    @Override
    protected final void onItemStarted(TransferFile item) {
    }

    @Override
    protected final boolean awaitBothResults(final TransferRequest localRequest, final TransferRequest remoteRequest) {
        Boolean localResult = null, remoteResult = null;
        long firstFinished = 0;

        // Separate single-thread executors let both requests run at the same time.
        ExecutorService remoteExecutor = Executors.newSingleThreadExecutor();
        ExecutorService localExecutor = Executors.newSingleThreadExecutor();
        final Future<Boolean> remoteResultFuture = remoteExecutor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return runRequest(remoteRequest);
            }
        });
        final Future<Boolean> localResultFuture = localExecutor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return runRequest(localRequest);
            }
        });
        // Submitted requests still run; the threads end once they finish.
        remoteExecutor.shutdown();
        localExecutor.shutdown();

        // On cancellation the loop exits and false is returned without aborting either request.
        while(!cancelled.get()) {
            if(localResult == null) {
                try {
                    // A zero timeout only checks whether the local request is done; a
                    // TimeoutException just means it is still running.
                    localResult = localResultFuture.get(0, TimeUnit.SECONDS);

                    // Marks when the local result arrived, starting the remote grace period.
                    firstFinished = System.currentTimeMillis();
                } catch (TimeoutException e) {

                } catch (Exception e) {
                    // A failed or interrupted local request counts as false.
                    localResult = false;
                }
            } else if(remoteRequest.getResponse() == null) {
                // Give the remote request a short grace period once the local one has finished
                if(System.currentTimeMillis() - firstFinished > 3000) {
                    remoteRequest.abort();
                    try {
                        // Waits up to five seconds for the aborted remote request to wind down;
                        // any error from it is ignored.
                        remoteResultFuture.get(5, TimeUnit.SECONDS);
                    } catch (Exception e) {

                    }
                    return localResult;
                }
            } else if(remoteResult == Boolean.FALSE) {
                return localResult;
            }

            // Once remote has a result it is not polled again.
            if(remoteResult != null)
                continue;

            try {
                // The one-second wait here also paces the loop while both requests are pending.
                remoteResult = remoteResultFuture.get(1, TimeUnit.SECONDS);

                // A successful remote transfer wins, so the local request is aborted.
                if(remoteResult == Boolean.TRUE) {
                    localRequest.abort();
                    try {
                        localResultFuture.get(5, TimeUnit.SECONDS);
                    } catch (Exception e) {

                    }
                    return remoteResult;
                }
            } catch (TimeoutException e) {

            } catch (Exception e) {
                remoteResult = false;
            }
        }

        return false;

    }

    @Override
    protected final boolean requestItems(TransferRequest r, String url, LocalNetworkInfo l) throws IOException, JSONException {

        long begin = System.currentTimeMillis();
        for(int i=0; i<10; i++) {
            if(cancelled.get()) break;

            r.send(url, null, l);

            // Retry while nobody has requested the key yet, until it expires
            if(!"no_request".equals(r.getMessage()) || (System.currentTimeMillis() - begin) > ((expiresTime - createdTime)*1000)) break;
        }

        int oldLength = files == null ? 0 : files.length;
        int length = r.getItemCount();

        if(length > 0) {
            // A count mismatch is only logged; the loop below still pairs item i with fileList
            // entry i.
            if(length != fileList.size()) {
                Log.e(getClass().getName(), String.format("Wrong file count %s != %s", length, fileList.size()));
            }
            if(files != null) {

                if(files.length != length) {
                    // copyOf truncates or pads with nulls, and padded slots get new TransferFile
                    // objects below.
                    files = Arrays.copyOf(files, length);
                }
            } else {
                files = new TransferFile[length];
            }

            for (int i = 0; i < length; i++) {
                TransferRequest.ResponseItem fileInfo = r.getItem(i);
                FileEntry fileEntry = fileList.get(i);
                // Existing TransferFile objects are updated in place rather than replaced, so
                // their identity survives repeated calls.
                if(files[i] == null)
                    files[i] = new TransferFile(context, fileEntry.getUri(), fileEntry.fileName, fileInfo.fileId, fileInfo.path, fileInfo.offset);
                else
                    files[i].update(context, fileEntry.getUri(), fileEntry.fileName, fileInfo.fileId, fileInfo.path, fileInfo.offset);
            }
        }

        if(oldLength == 0 && length > 0) return true;
        else return false;
    }

    @Override
    protected final void handleError(int thread, int error) {
        // Error 258 is passed on only when files exists and is either empty or its first
        // file has transferred bytes. It is dropped while files is null or nothing of the
        // first file has moved.
        if(error != 258 || files != null && (files.length <= 0 || files[0].getTransferredSize() != 0)) {
            super.handleError(thread, error);
        }
    }

    @Override
    protected TransferRequest createRequest(String key) {
        // Built from toFileArray, so the request carries any names changed by createKey.
        return new TransferRequest(context, key, toFileArray());
    }

    @Override
    public Object getValue(int key) {

        switch(key) {
            case 4096: return link;
            case 4097: return createdTime;
            case 4098: return expiresTime == 0 ? 0 : expiresTime - createdTime;
            case 4099: return storageLimit;
            case 4100: return useStorage;
            default:
                return super.getValue(key);
        }
    }

    @Override
    final void onServerMessage(String message) {
        // A no_request message is recorded as error 532 on thread 2 before the superclass handles
        // the message.
        if ("no_request".equals(message)) {
            setError(2, 532);
        }
        super.onServerMessage(message);
    }

    @Override
    protected String getModeName() {
        // Any mode other than DIRECT, including HYBRID, is named "upload".
        if(mode == TransferMode.DIRECT) return "send";
        else return "upload";
    }

    @Override
    protected void createKey() throws TaskException, IOException, JSONException {
        final String ERROR_EXCESSIVE_UPLOAD_SIZE = "excessive_upload_size";
        final String ERROR_OUT_OF_STORAGE = "out_of_storage";

        if(files == null) {
            for (int i = 0; i < fileList.size(); i++) {
                FileEntry fileEntry = fileList.get(i);
                String beforeName = fileEntry.fileName;

                String name = beforeName, ext = "";

                // extPos must be above zero, so a name starting with its only dot, like .bashrc,
                // is treated as having no extension and becomes .bashrc-1.
                int extPos = beforeName.lastIndexOf('.');
                if (extPos > 0) {
                    name = beforeName.substring(0, extPos - 0);
                    ext = beforeName.substring(extPos);
                }

                // After 99 numbered tries that all conflict, the entry keeps its duplicate name.
                for (int n = 0; n < 100; n++) {
                    String fileName;
                    if (n == 0) fileName = beforeName;
                    else fileName = String.format("%s-%d%s", name, n, ext);

                    boolean conflict = false;
                    // Only earlier entries are compared, and those already hold their final names,
                    // so a suffix chosen here is never taken by an earlier entry.
                    for (int j = 0; j < i; j++) {
                        FileEntry prevItem = fileList.get(j);
                        if (fileName.equals(prevItem.fileName)) {
                            conflict = true;
                            break;
                        }
                    }

                    if (conflict) {
                        continue;
                    } else {
                        if (n > 0) {
                            fileEntry.rename(fileName);
                        }
                        break;
                    }
                }
            }
        }

        try {
            JSONObject request = new JSONObject();
            if(key != null) request.put("key", key);
            request.put("region", region);
            if(launcherPackageName != null) request.put("launcher_package_name", launcherPackageName);
            if(launcherLinkUrl != null) request.put("launcher_link_url", launcherLinkUrl);
            request.put("watch", watch);
            {
                String strMode = null;
                // A mode not listed here leaves strMode null.
                switch (mode) {
                    case DIRECT:
                        strMode = "direct";
                        break;
                    case UPLOAD:
                        strMode = "upload";
                        break;
                    case HYBRID:
                        strMode = "hybrid";
                        break;
                }
                request.put("mode", strMode);
            }

            // The timeout is sent only in UPLOAD mode, not for DIRECT or HYBRID.
            if(timeout > 0 && mode == TransferMode.UPLOAD) request.put("timeout", timeout);
            if(secure > 0) request.put("secure", secure);

            {
                JSONArray filesJson = new JSONArray();
                for(FileEntry fileEntry : fileList) {
                    JSONObject json = new JSONObject();
                    json.put("name", fileEntry.fileName);
                    json.put("size", fileEntry.getSize());
                    filesJson.put(json);
                }

                request.put("file", filesJson);
            }
            URL url;
            // The existing key is URL-encoded into the path of the update endpoint.
            if(key != null) url = new URL(baseUrl, "key/update/" + URLEncoder.encode(key, "UTF-8"));
            else url = new URL(baseUrl, "key/create");

            JSONObject response = apiClient.post(url, request);

            // Each reply field overwrites the current value, so a field missing from the reply
            // becomes null or zero here.
            key = response.optString("key", null);
            region = response.optString("region", null);
            link = response.optString("link", null);
            server = response.optString("server", null);
            expiresTime = response.optLong("expires_time", 0);
            createdTime = response.optLong("created_time", 0);
            useStorage = response.optInt("use_storage", 0) != 0;

            // A reply without a key fails the task with error 514 before any thumbnail upload.
            if(key == null) throw new TaskException(514);

            String url2 = response.optString("thumbnail_url", null);
            // The thumbnail goes up on its own thread; a failure there is only printed and does
            // not affect the task.
            if(url2 != null && thumbnailBuffer != null) {
                final String finalUrl = url2;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        URL thumbnailUrl;
                        try {
                            thumbnailUrl = new URL(finalUrl);

                            HttpBytes.putImage(thumbnailUrl, thumbnailBuffer);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }).start();

            }
        } catch (IOException e) {
            // On an HTTP error the status and body are read from the API client's last response.
            int statusCode = apiClient.responseCode;
            JSONObject response = apiClient.responseBody;

            String errorMessage = apiClient.responseBody.optString("error");

            // Only a 400 with excessive_upload_size or out_of_storage becomes error 533 or 534,
            // each recording the server's limit; every other case rethrows the original
            // IOException.
            if(statusCode == 400) { // Bad Request
                int errorReason = 0;
                switch (errorMessage) {
                    case ERROR_EXCESSIVE_UPLOAD_SIZE:
                        errorReason = 0;
                        break;
                    case ERROR_OUT_OF_STORAGE:
                        errorReason = 1;
                        break;
                    default:
                        errorReason = -1;
                        break;
                }

                switch (errorReason) {
                    case 0:
                        storageLimit = response.optLong("limit", 0);

                        throw new TaskException(533, e.getMessage());
                    case 1:
                        storageLimit = response.optLong("limit", 0);

                        throw new TaskException(534, e.getMessage());
                }
            }

            throw e;
        }
    }

    /**
     * Keeps fileList order, so index i lines up with files[i] and the server's file list.
     */
    protected final TransferRequest.FileItem[] toFileArray() {
        TransferRequest.FileItem[] list = new TransferRequest.FileItem[fileList.size()];
        for(int i=0; i<list.length;i++) {
            FileEntry entry = fileList.get(i);
            TransferRequest.FileItem item = new TransferRequest.FileItem(entry.fileName, entry.getSize(), entry.getModifiedTime());
            list[i] = item;
        }

        return list;
    }

    @Override
    public void run() {
        super.run();
    }

}
