/*
 * Downloads the files behind a transfer key into a destination directory. fetchKeyInfo resolves
 * the key, handling passwords, link-sharing keys and HTTP error statuses; prepareDestination
 * checks storage and probes whether file names must be sanitized. requestItems builds or refreshes
 * the ReceiveItem array from the server's item list, choosing unique names and checking free
 * space. Each file is written to a temporary URI, and finishItem renames it into place and sets
 * its modified time. run picks the destination before handing control to the superclass.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.system.OsConstants;
import android.util.Log;

import com.lanlazo.paprika.transfer.http.Downloader;
import com.lanlazo.paprika.transfer.d.LocalNetworkInfo;
import com.lanlazo.paprika.transfer.request.TransferRequest;
import com.lanlazo.paprika.transfer.c.DocumentFiles;
import com.lanlazo.paprika.transfer.c.Md5Hash;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveTask extends TransferTask {
    /**
     * Read by applyOptions; a directory given to a constructor still overrides getDestinationUri
     * at run, and isRenameAllowed is stored as keepExisting.
     */
    public interface ReceiveOptions extends TransferOptions {
        Uri getDestinationUri();
        boolean isPreserveTime();
        boolean isRenameAllowed();
        boolean isResumeEnabled();
    }

    /**
     * Receive-side entry that adds a temporary URI beside the target and a flag set from the
     * exclusion checks in requestItems.
     */
    public final class ReceiveItem extends TransferFile {
        ReceiveItem(Context context, Uri targetFile, String sourcePath, long fileId, long size, long time, boolean usesTempFile) {
            super(context, targetFile, sourcePath, fileId, size, time);
            this.usesTempFile = usesTempFile;
        }

        @Override
        final synchronized void setupFile(Context context, Uri targetFile, String sourcePath, long fileId, long size, long time) {
            super.setupFile(context, targetFile, sourcePath, fileId, size, time);
            // Hash the name when appending the temporary extension would exceed the file name limit
            if (DocumentFiles.getFileName(targetFile).length() + 13 > 255) {
                // A 250-character name plus the 13 characters of .sendanywhere gives 263, over the
                // 255 limit, so the temp file becomes the MD5 of the name plus .sendanywhere in
                // the same directory.
                Uri parentDirectory = DocumentFiles.getParentUri(targetFile);
                this.tempUri = DocumentFiles.childUri(
                        parentDirectory,
                        Md5Hash.computeMd5(DocumentFiles.getFileName(targetFile)) + ".sendanywhere");
            } else {
                // Otherwise the suffix is appended to the full URI string, e.g. photo.jpg becomes
                // photo.jpg.sendanywhere.
                this.tempUri = Uri.parse(targetFile.toString() + ".sendanywhere");
            }
        }

        @Override
        public final boolean isTempFile() {
            return usesTempFile;
        }

        @Override
        final Uri getTempUri() {
            return tempUri;
        }

        private boolean usesTempFile;

        private Uri tempUri;
    }

    protected boolean preserveTime = true;
    protected boolean resumeEnabled = true;
    /**
     * When true, an existing file at a target name makes resolveFileName pick a numbered name,
     * unless resume accepts the file as already complete.
     */
    protected boolean keepExisting = true;
    /**
     * Fixed by a constructor; when set, run uses it in preference to any destination from options.
     */
    protected Uri baseUri;
    protected Uri destinationUri;
    protected String password = null;
    /**
     * Set by the probe in prepareDestination; when true, requestItems passes new names through
     * sanitizeFileName.
     */
    protected boolean sanitizeNames = false;
    private Pattern excludePattern;
    /**
     * Together with excludePattern, a name found here makes requestItems create the item with its
     * temp flag set.
     */
    private String[] excludedNames;
    /**
     * Filled only for link-sharing keys and returned by getValue(4096).
     */
    private String termsUrl;

    /**
     * Every constructor sets the key; the others add a password, an exclusion pattern, a fixed
     * destination directory, or a combination of these.
     */
    public ReceiveTask(Context context, String key) {
        super(context);
        this.key = key;
    }

    public ReceiveTask(Context context, String key, String password) {
        super(context);
        this.key = key;
        this.password = password;
    }

    public ReceiveTask(Context context, String key, Pattern exclude) {
        super(context);
        this.key = key;
        this.excludePattern = exclude;
    }

    public ReceiveTask(Context context, String key, Pattern exclude, String password) {
        super(context);
        this.key = key;
        this.excludePattern = exclude;
        this.password = password;
    }

    public ReceiveTask(Context context, String key, Uri destinationDirectory) {
        super(context);
        this.key = key;
        this.baseUri = destinationDirectory;
    }

    public ReceiveTask(Context context, String key, Uri destinationDirectory, String password) {
        super(context);
        this.key = key;
        this.baseUri = destinationDirectory;
        this.password = password;
    }

    public ReceiveTask(Context context, String key, Uri destinationDirectory, Pattern exclude) {
        super(context);
        this.key = key;
        this.baseUri = destinationDirectory;
        this.excludePattern = exclude;
    }

    public ReceiveTask(Context context, String key, Uri destinationDirectory, Pattern exclude, String password) {
        super(context);
        this.key = key;
        this.baseUri = destinationDirectory;
        this.excludePattern = exclude;
        this.password = password;
    }

    @Override
    public String getErrorName(int code) {
        switch (code) {
        case 532:
            return "ERROR_NO_EXIST_KEY";
        case 537:
            return "ERROR_EXCESSIVE_DOWNLOAD";
        case 535:
            return "ERROR_FILE_DISK_NOT_MOUNTED";
        case 534:
            return "ERROR_FILE_NO_DISK_SPACE";
        case 533:
            return "ERROR_FILE_NO_DOWNLOAD_PATH";
        case 538:
            return "ERROR_WRONG_PASSWORD";
        case 539:
            return "ERROR_EXCESSIVE_DOWNLOAD_QUOTA";
        case 536:
            return "ERROR_LINK_SHARING_KEY";
        default:
            return super.getErrorName(code);
        }
    }

    @Override
    public final String getErrorGroup(int code) {
        switch (code) {
        case 534:
        case 533:
        case 535:
            return "FILE_ACCESS_ERROR";
        default:
            return super.getErrorGroup(code);
        }
    }

    @Override
    public Object getValue(int code) {
        switch (code) {
        case 4096:
            return termsUrl;
        default:
            return super.getValue(code);
        }
    }

    @Override
    void onServerError(String error) {
        // Records error 532 for a wrong_key reply before the superclass handles the error as it
        // does any other.
        if ("wrong_key".equals(error)) {
            setError(2, 532);
        }
        super.onServerError(error);
    }

    @Override
    public void applyOptions(BaseTask.TaskOptions options) {
        super.applyOptions(options);
        if(options instanceof ReceiveOptions) {
            this.destinationUri = ((ReceiveOptions) options).getDestinationUri();
            this.preserveTime = ((ReceiveOptions) options).isPreserveTime();
            // isRenameAllowed becomes keepExisting, so true means existing files get numbered
            // names instead of being written over.
            this.keepExisting = ((ReceiveOptions) options).isRenameAllowed();
            this.resumeEnabled = ((ReceiveOptions) options).isResumeEnabled();
        }
    }

    @Override
    public void run() {
        // Destination precedence is the constructor's directory, then the options' URI, then the
        // SendAnywhere folder under external storage.
        if (this.baseUri != null) {
            this.destinationUri = baseUri;
        } else {
            if(destinationUri == null) {
                destinationUri = Uri.fromFile(ReceiveTask.defaultDirectory());
            }
        }
        super.run();
    }

    /**
     * Drops empty, "." and ".." segments, so "/a/../b//c" becomes "a/b/c". If nothing remains,
     * slashes become underscores: "../.." gives ".._..", and a lone "." or ".." gives "_" or "__".
     */
    private static String relativeFileName(String fileName) {
        StringBuilder builder = new StringBuilder();
        for (String part : fileName.split("/")) {
            if (part.isEmpty() || part.equals(".") || part.equals("..")) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('/');
            }
            builder.append(part);
        }
        if (builder.length() == 0) {
            String flat = fileName.replace('/', '_');
            if (flat.equals(".") || flat.equals("..")) {
                flat = flat.replace('.', '_');
            }
            return flat;
        }
        return builder.toString();
    }

    protected static String sanitizeFileName(String fileName) {
        // Replaces each of \ ? : * " > < | with an underscore and each tab with a space, e.g.
        // a:b?.txt becomes a_b_.txt.
        return fileName
                .replaceAll("[\\\\?:*\"><|]", "_")
                .replaceAll("\t", " ");
    }

    @Override
    protected boolean requestItems(TransferRequest request, String method, LocalNetworkInfo localNetworkInfo) throws TaskException, IOException, JSONException {
        // The loop runs at most twice: a query pass that builds or updates the item list and
        // checks space, then a transfer pass. Any other method ends after one pass.
        int trial = 0;
        boolean ret = false;
        while (true) {
            boolean noReuse = false;
            // With no item list yet, resume first asks for a query so existing partial files can
            // be measured; with resume off, the transfer goes ahead and noReuse deletes temp files
            // afterwards.
            if ("transfer".equals(method) && this.files == null) {
                if (resumeEnabled) {
                    method = "query";
                } else {
                    noReuse = true;
                }
            }

            if (this.files != null) {
                TransferRequest.FileInfo[] fileInfoList = new TransferRequest.FileInfo[this.files.length];
                for (int i = 0; i < fileInfoList.length; i++) {
                    // The temp URI is measured unless it is missing or the item needs a rename, in
                    // which case the final target is measured instead.
                    Uri targetFile = files[i].getTempUri();
                    if (targetFile == null || files[i].needsRename()) {
                        targetFile = files[i].getTargetUri();
                    }
                    // -1 marks a file not found on disk; items with the temp flag report their
                    // full expected size instead.
                    long size = -1;
                    if (files[i].isTempFile()) {
                        size = files[i].getSize();
                    } else {
                        if (DocumentFiles.exists(context, targetFile)) {
                            size = DocumentFiles.getLength(context, targetFile);
                        }
                    }
                    fileInfoList[i] = new TransferRequest.FileInfo(
                            files[i].getPath(),
                            size,
                            DocumentFiles.getLastModified(context, targetFile) / 1000);
                }
                request.setFiles(fileInfoList);
            }

            request.send(method, null, localNetworkInfo);

            int responseCount = request.getItemCount();
            // A count of zero leaves files unchanged, and ret stays false unless another pass adds
            // items.
            if (responseCount > 0) {
                if (this.files != null) {
                    if (this.files.length != responseCount) {
                        // Arrays.copyOf truncates or pads with nulls when the server's count
                        // differs; the null slots are filled as new items below.
                        this.files = Arrays.copyOf(this.files, responseCount);
                    }
                } else {
                    this.files = new ReceiveItem[responseCount];
                }

                for (int i = 0; i < responseCount; i++) {
                    TransferRequest.ResponseItem item = request.getItem(i);
                    if (files[i] != null) {
                        files[i].setFileId(item.fileId);
                        // A known item only gets its new id; a changed size is stored and sets
                        // ret, while an unchanged size skips ret entirely.
                        if (item.size != files[i].getSize()) {
                            files[i].size = item.size;
                        } else {
                            continue;
                        }
                    } else {
                        // A new item's server name is made relative, sanitized if the probe
                        // required it, then made unique, e.g. a second a.txt becomes a(1).txt.
                        String fileName = relativeFileName(item.name);
                        if (sanitizeNames) {
                            fileName = sanitizeFileName(fileName);
                        }
                        fileName = resolveFileName(fileName, item.size);
                        Uri targetFile = DocumentFiles.childUri(this.destinationUri, fileName);
                        boolean tempUse = false;
                        // The flag is set only when the name is in the exclusion list or matches
                        // the exclusion pattern.
                        if ((this.excludedNames != null && Arrays.asList(this.excludedNames).contains(fileName)) ||
                                (this.excludePattern != null && this.excludePattern.matcher(fileName).matches())) {
                            tempUse = true;
                        }
                        files[i] = new ReceiveItem(context, targetFile, fileName, item.fileId, item.size, item.modifiedTime, tempUse);

                        // A complete file already in place is moved to the temporary name so it counts as received
                        if (resumeEnabled && !files[i].isTempFile() && DocumentFiles.exists(context, targetFile) && DocumentFiles.getLength(context, targetFile) == item.size) {
                            DocumentFiles.renameFile(context, files[i].getTargetUri(), DocumentFiles.getFileName(files[i].getTempUri()));
                        }
                    }
                    ret = true;
                }
            }
            // With resume off, the temp file of every known item is deleted so no partial data is
            // reused.
            if (noReuse && this.files != null) {
                for (TransferFile file : this.files) {
                    if (file != null) {
                        DocumentFiles.delete(context, file.getTempUri());
                    }
                }
            }
            // After a query, the bytes still missing for items without the temp flag are compared
            // with 95 percent of free space: with 1000 MB free, more than 950 MB needed fails with
            // 534. A free space of -1 skips the check.
            if ("query".equals(request.getMethod())) {
                long needSize = 0;
                for (TransferFile file : this.files) {
                    if (!file.isTempFile()) {
                        long current = 0;
                        long targetSize = file.getSize();
                        Uri targetFile = file.getTempUri();
                        if (DocumentFiles.exists(context, targetFile)) {
                            current = DocumentFiles.getLength(context, targetFile);
                        }
                        needSize += targetSize - current;
                    }
                }
                long freeSize = DocumentFiles.getAvailableSpace(this.destinationUri);
                if (freeSize != -1 && needSize > freeSize * 95 / 100) {
                    throw new TaskException(534, "ENOSPC (No space left on device)");
                }
                // The next pass sends the transfer.
                method = "transfer";
            } else {
                break;
            }

            trial++;
            if (trial == 2) {
                break;
            }
        }
        return ret;
    }

    @Override
    protected final boolean runWithFallback(TransferRequest request, TransferRequest cache) {
        boolean done = runRequest(cache);
        if (!done && !cancelled.get()) {
            done = runRequest(request);
        }
        return done;
    }

    @Override
    protected final void downloadItem(Downloader downloader, URL endpointUrl, TransferFile item, long seek) throws IOException {
        // Normal items are written into their temp URI starting at offset seek; items with the
        // temp flag pass a null target and their full size instead of seek.
        if (!item.isTempFile()) {
            Uri tempFile = item.getTempUri();
            downloader.download(endpointUrl, tempFile, seek);
        } else {
            downloader.download(endpointUrl, null, item.getSize());
        }
    }

    @Override
    protected final void finishItem(TransferFile item) {
        // Items with the temp flag are left as they are. Others that need a rename replace any
        // existing target with the temp file, renamed to the last segment of their path.
        if (!item.isTempFile()) {
            if (item.needsRename()) {
                if (DocumentFiles.exists(context, item.getTargetUri())) {
                    DocumentFiles.delete(context, item.getTargetUri());
                }
                String fileName = new File(item.getPath()).getName();
                if (!DocumentFiles.renameFile(context, item.getTempUri(), fileName)) {
                    Log.e(getClass().getName(), "Rename error: " + item.getTempUri() + " -> " + item.getTargetUri());
                }
            }
            // The server time is in seconds and is scaled to milliseconds; the current time is
            // used when preserveTime is off or the time is not positive. Failures here are only
            // logged.
            final long timestamp = (preserveTime && item.modifiedTime > 0) ? (item.modifiedTime * 1000) : System.currentTimeMillis();
            if (!DocumentFiles.setLastModified(item.getTargetUri(), timestamp)) {
                Log.e(getClass().getName(), "set modified time error: " + item.getTargetUri().getPath());
            }
        }
    }

    @Override
    protected void transfer(TransferRequest request) {
        try {
            super.transfer(request);
        } catch(Exception error) {
            if (error instanceof TaskException) {
                int code = ((TaskException) error).errorCode;
                // The three storage codes mark the request with fileAccessError before the
                // exception is rethrown; other errors pass through as they are.
                if(code == 535 ||
                        code == 534 ||
                        code == 533) {
                    request.fileAccessError = true;
                }
            }
            throw error;
        }
    }

    @Override
    protected final void handleWriteError(TransferRequest request) throws TaskException, IOException {
        // A write failure becomes error 534 when free space reads exactly 0, when its cause is an
        // ErrnoException with ENOSPC on API 21 and up, or when its message contains ENOSPC on
        // older versions; anything else is rethrown unchanged.
        try {
            super.handleWriteError(request);
        } catch (IOException e) {
            if (DocumentFiles.getAvailableSpace(destinationUri) == 0) {
                throw new TaskException(534, e.getMessage());
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                      e.getCause() instanceof android.system.ErrnoException &&
                      ((android.system.ErrnoException)e.getCause()).errno == OsConstants.ENOSPC) {
                throw new TaskException(534, e.getMessage());
            } else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP &&
                      e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
                throw new TaskException(534, e.getMessage());
            }
            throw e;
        }
    }

    @Override
    protected final void prepareDestination() {
        try {
            String externalStorage = Environment.getExternalStorageDirectory().getPath();

            // Only destinations under external storage require it to be mounted.
            if (destinationUri.getPath().startsWith(externalStorage)) {
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    setError(2, 535);
                    throw new TaskException(535, "Disk not mounted");
                }
            }

            Uri destination = destinationUri;
            // Creates the directory when it is missing and checks again, so a failed creation ends
            // in error 533.
            if (!DocumentFiles.exists(context, destination))
                DocumentFiles.createDirectory(context, destination);
            if (!DocumentFiles.exists(context, destination)) {
                setError(2, 533);
                throw new TaskException(533, "Cannot find path");
            }

            // Probe whether the destination accepts special characters in file names
            Uri fnTestFile = DocumentFiles.childUri(destination, ".?");
            if (!DocumentFiles.exists(context, fnTestFile))
                DocumentFiles.createFile(context, fnTestFile);
            // If a file named .? could be created, names are kept as they are and the probe is
            // deleted. Otherwise sanitizing is turned on, and any file named ._, which is what
            // sanitizeFileName makes of .?, is deleted.
            if (DocumentFiles.exists(context, fnTestFile)) {
                sanitizeNames = false;
                DocumentFiles.delete(context, fnTestFile);
            } else {
                sanitizeNames = true;
                fnTestFile = DocumentFiles.childUri(destination, "._");
                if (DocumentFiles.exists(context, fnTestFile)) {
                    DocumentFiles.delete(context, fnTestFile);
                }
            }
            super.prepareDestination();
        } catch (Throwable error) {
            // This override declares no checked exceptions, so any throwable, including
            // TaskException, goes out unchanged through sneakyThrow.
            throw sneakyThrow(error);
        }
    }

    @Override
    protected String getTaskName() {
        return "recv";
    }

    @Override
    protected void fetchKeyInfo() throws TaskException, IOException, JSONException {
        try {
            JSONObject postData = null;
            if (password != null) {
                postData = new JSONObject();
                postData.put("password", password);
            }
            // URLEncoder turns spaces into +, which is replaced with %20 for the path.
            URL restUrl = new URL(serverUrl, "key/search/" + URLEncoder.encode(this.key, "UTF-8").replace("+", "%20"));
            JSONObject response = apiClient.post(restUrl, postData);
            // A link-sharing key saves the returned authz key and device id and then stops with
            // 536; termsUrl stays readable through getValue(4096).
            if (response.optBoolean("is_link_sharing", false)) {
                termsUrl = response.optString("terms_url", null);
                String authzKey = response.optString("authz_key", null);
                String deviceId = response.optString("device_id", null);
                keyStore.save(context, authzKey, deviceId);
                throw new TaskException(536);
            }
            // The key falls back to the current one, but a response without a key still fails with
            // 532 just below, after deviceId and server have already been overwritten.
            this.key = response.optString("key", this.key);
            this.deviceId = response.optString("device_id", null);
            this.server = response.optString("server", null);

            if (response.optString("key", null) == null)
                throw new TaskException(532);

            // The mode defaults to direct; an unrecognized value leaves transferMode as it was.
            String transferModeString = response.optString("mode", "direct");
            if (transferModeString.equals("direct"))
                transferMode = TransferMode.DIRECT;
            else if (transferModeString.equals("upload"))
                transferMode = TransferMode.UPLOAD;
            else if (transferModeString.equals("hybrid"))
                transferMode = TransferMode.HYBRID;

            expiresTime = response.optLong("expires_time", 0);
            return;
        } catch (IOException e) {
            // HTTP failures are mapped by status and the body's error field: 400 wrong_password to
            // 538, 403 excessive_download to 537, any 404 to 532, 429 excessive_download_quota to
            // 539. Anything else rethrows the IOException.
            int status = apiClient.responseCode;
            JSONObject body = apiClient.responseBody;
            String error = body.optString("error");
            switch (status) {
            case 400:
                if ("wrong_password".equals(error))
                    throw new TaskException(538, e.getMessage());
                break;
            case 403:
                if ("excessive_download".equals(error))
                    throw new TaskException(537, e.getMessage());
                break;
            case 404:
                throw new TaskException(532, e.getMessage());
            case 429:
                if ("excessive_download_quota".equals(error))
                    throw new TaskException(539, e.getMessage());
                break;
            }
            throw e;
        }
    }

    /**
     * With resume on, an existing file of the same size counts as available because it will be
     * reused. Otherwise keepExisting rules out existing files, and no other item may already hold
     * the path.
     */
    private boolean isNameAvailable(String name, long size) {
        Uri targetFile = DocumentFiles.childUri(this.destinationUri, name);
        if (this.resumeEnabled && DocumentFiles.exists(context, targetFile) && DocumentFiles.getLength(context, targetFile) == size)
            return true;
        if (this.keepExisting) {
            if (DocumentFiles.exists(context, targetFile))
                return false;
        }
        if (this.files != null) {
            for (TransferFile file : this.files) {
                if (file == null)
                    continue;
                if (name.equals(file.getPath()))
                    return false;
            }
        }
        return true;
    }

    protected final String resolveFileName(String original, long size) {
        // Tries name(1).ext up to name(99).ext and returns the original if all are taken. The
        // extension starts at the last dot, but a leading dot as in .bashrc stays part of the
        // name, giving .bashrc(1).
        if (isNameAvailable(original, size)) return original;
        String name, ext;
        String format = "%s(%d)%s";
        int dotIndex = original.lastIndexOf('.');
        if (dotIndex > 0) {
            name = original.substring(0, dotIndex);
            ext = original.substring(dotIndex);
        } else {
            name = original;
            ext = "";
        }
        for (int i = 1; i < 100; i++) {
            String ret = String.format(format, name, i, ext);

            // An over-long candidate shortens the base name by the overflow, and later numbers
            // keep the shorter base; e.g. a 258-character candidate drops 3 characters.
            if (ret.length() > 255) {
                int nameLen = name.length();
                int diff = ret.length() - 255;

                name = name.substring(0, nameLen - diff);
            }

            ret = String.format(format, name, i, ext);

            if (isNameAvailable(ret, size)) {
                return ret;
            }
        }

        return original;
    }

    protected static File defaultDirectory() {
        // The SendAnywhere folder at the external storage root; run falls back to it when no
        // destination is set.
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "SendAnywhere");
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the compiler infer T as an unchecked exception at the call site,
        // so callers need no throws clause, and the return type lets them write throw
        // sneakyThrow(error).
        throw (T) thrown;
    }

}
