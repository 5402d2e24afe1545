package com.lanlazo.paprika.transfer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.lanlazo.paprika.transfer.c.DocumentFiles;
import com.lanlazo.paprika.transfer.d.LocalNetworkInfo;
import com.lanlazo.paprika.transfer.http.Downloader;
import com.lanlazo.paprika.transfer.http.FileClient;
import com.lanlazo.paprika.transfer.http.Progress;
import com.lanlazo.paprika.transfer.request.TransferRequest;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

/**
 * A transfer of files under a key, run against the transfer server: prepare() makes or looks up
 * the key (createKey / fetchKeyInfo) and readies the destination, then the request for the key
 * is run (runRequest) round by round — ask for the file list, move the files, report — until the
 * server says "complete" or "cancel". Events: 10/2570..2575 while preparing (2571 carries the key,
 * 2574 the file array), 100/2560x per file, 2/code for errors and 1/257..259 for the result.
 */
public abstract class TransferTask extends NetworkTask {
	public enum TransferMode {
		DIRECT, UPLOAD, HYBRID
	}

	/** Options common to sending and receiving. */
	public interface TransferOptions extends BaseTask.TaskOptions {
	}

	protected String key;
	protected TransferMode mode = TransferMode.DIRECT;
	/** The mode the server reports for a key looked up; null while none was looked up. */
	protected TransferMode transferMode;
	protected TransferFile[] files;
	protected long totalSize;
	protected String server;
	/** When the key expires, in seconds. */
	protected long expiresTime;
	/** The request over the local network; it has no endpoint, since no peer is offered. */
	private TransferRequest primaryChannel;
	/** The request through the transfer server. */
	private TransferRequest secondaryChannel;
	private volatile FileClient fileClient;
	private volatile Downloader downloader;
	private long duration;

	private String networkType;
	protected final Map<URL, Integer> urlIndexMap = new HashMap<>();

	private AtomicBoolean networkAvailable = new AtomicBoolean(true);

	/**
	 * One file of the transfer. A sent file reads from its source Uri; a received one is written
	 * to its target Uri (through a temporary file, see ReceiveTask). size is the expected byte
	 * count (-1 unknown), offset the byte the transfer starts from.
	 */
	public class TransferFile {
		public String name;
		public long size = -1;
		public long modifiedTime;
		private long fileId;
		private String path;
		long offset;
		boolean finished;
		boolean started;
		private boolean reported;
		private long transferred;
		private Uri uri;

		/** A file to send from source, with the server's id and upload path for it. */
		public TransferFile(Context context, Uri source, String name, long fileId, String path, long offset) {
			update(context, source, name, fileId, path, offset);
		}

		/** A file to receive into target, as the server lists it (time in seconds). */
		public TransferFile(Context context, Uri target, String name, long fileId, long size, long modifiedTime) {
			setupFile(context, target, name, fileId, size, modifiedTime);
		}

		synchronized void setupFile(Context context, Uri target, String name, long fileId, long size, long modifiedTime) {
			this.uri = target;
			this.name = name;
			this.path = name;
			this.fileId = fileId;
			this.size = size;
			this.modifiedTime = modifiedTime;
		}

		public final synchronized void update(Context context, Uri source, String name, long fileId, String path, long offset) {
			this.uri = source;
			this.name = name;
			this.fileId = fileId;
			this.path = path;
			this.offset = offset;
			this.size = DocumentFiles.getLength(context, source);
			this.modifiedTime = DocumentFiles.getLastModified(context, source) / 1000;
			// The bytes the other side already holds count as moved.
			addProgress(offset);
		}

		final synchronized void addProgress(long bytes) {
			if (!isSkipped()) {
                // max() keeps progress from moving backwards on repeated or out-of-order
                // callbacks.
                this.transferred = Math.max(this.transferred, bytes);
            }
		}

		/** A file left out of the transfer; it counts as complete. */
		public boolean isSkipped() {
			return isTempFile();
		}

		/** Whether the file is only looked at, never written (see ReceiveTask.ReceiveItem). */
		public boolean isTempFile() {
			return false;
		}

		Uri getTempUri() {
			throw new IllegalStateException("Temp file path is not resolved.");
		}

		/**
		 * Whether all the bytes are there, so a received file's temporary file is (or was)
		 * renamed to the target: before, the bytes held are in the temporary file; after, in the
		 * target.
		 */
		public boolean needsRename() {
			return isFinished();
		}

		public Uri getUri() {
			return uri;
		}

		public Uri getTargetUri() {
			return uri;
		}

		public String getPath() {
			return path;
		}

		public long getFileId() {
			return fileId;
		}

		public synchronized void setFileId(long fileId) {
			this.fileId = fileId;
		}

		public long getSize() {
			return size;
		}

		public synchronized long getTransferredSize() {
			// Negative counts are reported as 0.
			return transferred < 0 ? 0 : transferred;
		}
		public long getOffset() {
			return offset;
		}

		public boolean isFinished() {
			return finished && isComplete();
		}

		/** Whether its end was reported (event 25605). */
		public boolean isReported() {
			return reported;
		}

		final synchronized boolean isComplete() {
			// With a known size the file is complete once transferred reaches it. With an unknown
			// size (-1), any byte counts.
			return size != -1 && transferred >= size || size == -1 && transferred > 0 || isSkipped();
		}
	}

	public TransferTask(Context context) {
		super(context);
	}

	@Override
	protected void prepare() throws TaskException {
		// Waits for connectivity before anything else, including super.prepare().
		waitForNetwork();
		notify(10, 2570);
		super.prepare();
		networkType = LocalNetworkInfo.detect(context).networkType;
		URL relay;
		try {
			createKey();
			fetchKeyInfo();
			prepareDestination();
			relay = server != null ? new URL(server) : serverUrl;
		} catch (IOException e) {
			throw new TaskException(apiClient.responseCode == 401 ? 513 : 515, e.getMessage());
		} catch (JSONException e) {
			throw new TaskException(514, e.getMessage());
		}
		primaryChannel = createChannel(null);
		secondaryChannel = createChannel(relay);

		if (key != null) {
			notify(10, 2571, key);
		}
	}

	private TransferRequest createChannel(URL endpoint) {
		TransferRequest request = createRequest(key);
		request.setEndpoint(endpoint);
		return request;
	}

	protected TransferRequest createRequest(String key) {
		return new TransferRequest(context, key, null);
	}

	/** Makes or renews the key of a send; nothing for a receive. */
	protected void createKey() throws TaskException, IOException, JSONException {
	}

	/** Looks up the key of a receive; nothing for a send. */
	protected void fetchKeyInfo() throws TaskException, IOException, JSONException {
	}

	/** Readies the folder a receive writes to; nothing for a send. */
	protected void prepareDestination() {
	}

	@Override
	public void cancel() {
		super.cancel();

		// Interrupt the requests and file streams under way
		new Thread(new Runnable() {
			// Closing runs on its own thread so cancel() does not block on the connections.
			@Override
			public void run() {
				if (primaryChannel != null) {
                    primaryChannel.abort();
                }

				if (secondaryChannel != null) {
                    secondaryChannel.abort();
                }
				if (fileClient != null) fileClient.abort();
				if (downloader != null) downloader.abort();
			}
		}).start();
	}

	void finishWith(String desiredResult) {
		// A set cancel flag overrides the result; null, "fail" and unknown states all end as 259.
		if (cancelled.get()) {
            notify(1, 258);
        } else if (desiredResult == null || desiredResult.equals("fail")) {
            notify(1, 259);
        } else if (desiredResult.equals("complete")) {
            notify(1, 257);
        } else if (desiredResult.equals("cancel")) {
            notify(1, 258);
        } else {
            notify(1, 259);
        }
	}

	@Override
	public void run() {
		primaryChannel = null;
		secondaryChannel = null;

		try {
			prepare();
		} catch (TaskException e) {
			if (cancelled.get()) {
				notify(1, 258);
			} else {
				notify(2, e.errorCode);
				notify(1, 259);
			}
		}

        // Both channels stay null when prepare() failed; the task ends at once.
        if(primaryChannel == null && secondaryChannel == null)
            return;

		TransferRequest last = secondaryChannel;
		// Outside hybrid mode, or on a mobile network, only the server channel is run.
		if (getMode() != TransferMode.HYBRID || "mobile".equals(networkType)) {
			runRequest(secondaryChannel);
		} else {
			// Hybrid mode on a non-mobile network
			if (awaitBothResults(primaryChannel, secondaryChannel) && "complete".equals(primaryChannel.getState()))
				last = primaryChannel;
		}
		// The other side's cancel ends this one as cancelled, with the peer's error.
		if ("cancel".equals(last.getState()) && !cancelled.get()) {
			notify(2, 524);
		}
		finishWith(last.getState());
	}

	protected void waitForNetwork() {
		// Waits up to 30 * 60 = 1800 one-second steps, rechecking connectivity every 10 steps. It
		// stops early on cancel or interrupt.
		for (int s = 0; s < 30 * 60; s++) {
			if (s % 10 == 0) {
				ConnectivityManager manager = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = manager != null ? manager.getActiveNetworkInfo() : null;
				if (activeNetwork != null) {
					networkAvailable.set(true);
				} else {
					networkAvailable.set(false);
					Log.d(getClass().getName(), "NO NETWORK!");
				}
			}
			if (cancelled.get() || networkAvailable.get()) break;
			// The waiting notice is sent once, and only if the first check found no network.
			if (s == 0) notify(10, 2575);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}
	}
	
	private static String formatSize(long size) {
		if (size <= 0) return "0";
		final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
		// Example: 1536 gives log10(1536)/log10(1024) ≈ 1.06, so group 1; 1536/1024 = 1.5 rounds
		// to "2 kB".
		int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
		return String.valueOf((int)((size / Math.pow(1024, digitGroups)) + 0.5)) + " " + units[digitGroups];
	}

	private static String roundSize(long size) {
		if (size <= 0) return "0";
		// Keeps one significant digit. Example: 1536 → 1000 * (long)(1.536 + 0.5) = 2000; 9600 →
		// 10000.
		double twoDigit = Math.pow(10,(int)Math.log10(size));
		return String.valueOf((long)twoDigit * (long)((size / twoDigit) + 0.5));
	}

	@Override
	protected void onFinish(int end, int error) {
		String l = getTaskName();
		Map<String, String> params = new HashMap<String, String>();
		
		if (end == 2) {
			logEvent(l, "task_error", getErrorName(error).toLowerCase());
			params.put("error", getErrorName(error).toLowerCase());
			params.put("error_group", getErrorGroup(error));
			logEvent(l, params);
		} else if (end == 1) {
			String action = "transfer_success";
			switch (error) {
			case 257:
				params.put("result", "success");
				break;
			case 258: 
				action = "transfer_cancel"; 
				params.put("result", "cancel");
				break;
			case 259:
				action = "transfer_fail";
				params.put("result", "fail");
				break;
			}
			
			if (files != null) {
				logEvent(l, action, "transfer_file_number", files.length);
				params.put("number", Integer.toString(files.length));
				
				Map<String, Integer> counts = new HashMap<>();
				long totalTransferred = 0;
				for (TransferFile f : files) {
					if (f == null) continue;
					// The size statistic sums each file's expected size, not the bytes actually
					// sent.
					totalTransferred += Math.max(f.getSize(), 0);
					
					String ext = "";
					int i = f.name.lastIndexOf('.');
					// i > 0 means a name with only a leading dot, such as ".profile", has
					// extension "".
					if (i > 0) {
						ext = f.name.substring(i + 1).toLowerCase(Locale.getDefault());
					}
					
					if (counts.containsKey(ext)) {
						counts.put(ext, counts.get(ext) + 1);
					} else {
						counts.put(ext, 1);
					}
				}
				logEvent(l, action, "transfer_file_size", totalTransferred);
				params.put("size", Long.toString(totalTransferred));
				params.put("size_readable", formatSize(totalTransferred));
				params.put("size_round", roundSize(totalTransferred));
				
				String fileType = "";
				for (Map.Entry<String, Integer> c : counts.entrySet()) {
					logEvent(l, action, "transfer_file_type_" + c.getKey(), c.getValue());
					if (!fileType.isEmpty()) {
						fileType += ",";
					}
					fileType += c.getKey();
					fileType += ":";
					fileType += c.getValue();
				}
				params.put("type", fileType);

                // duration > 0 avoids division by zero. Example: 5,000,000 bytes over 2000 gives
                // 2,500,000.
                if (duration > 0) {
					long speed;
					long transferred = 0;
					for (TransferFile f : files) {
						if (f != null) transferred += f.getTransferredSize();
					}
					speed = transferred * 1000 / duration;
					logEvent(l, action, "transfer_file_speed", speed);
					params.put("speed", Long.toString(speed));
					params.put("speed_readable", formatSize(speed) + "/s");
					params.put("speed_round", roundSize(speed));
				}
			}
			logEvent(l, action, "transfer_mode_server");
			params.put("mode", "server");
			if (networkType != null) {
				logEvent(l, action, "transfer_network_" + networkType);
				params.put("network", networkType);
			}
			logEvent(l, params);
		}
	}

	/** The group an error code belongs to, for the statistics. */
	public String getErrorGroup(int code) {
		return code == 515 || code == 522 ? "NETWORK_ERROR" : "TRANSFER_ERROR";
	}

	/**
	 * Moves the files the request lists, in order: uploads them when sending (sendFile), else
	 * downloads each (downloadItem) and finishes it (finishItem). Each starts at the offset the
	 * server gives for it. Failures leave as TaskException: 522 for the network, 523 for a bad
	 * path; a cancel ends the loop quietly.
	 */
	protected void transfer(TransferRequest request) {
		ProgressListener listener = new ProgressListener(request);

		try {
			for (int i = 0; i < files.length; i++) {
				if (cancelled.get()) break;
				
				TransferFile file = files[i];
				if (file == null || file.isFinished()) continue;
				if (i >= request.getItemCount() || request.getItem(i).path == null) {
					throw new TaskException(514, "No path for file " + i);
				}
				TransferRequest.ResponseItem item = request.getItem(i);
				URL url = new URL(request.getEndpoint(), item.path);
				synchronized (urlIndexMap) {
					urlIndexMap.put(url, i);
				}
				onItemStarted(file);
				if (request.isSending()) {
					fileClient = new FileClient(context, listener);
					if (cancelled.get()) break;
					sendFile(fileClient, url, file, Math.max(item.offset, 0));
				} else {
					downloader = new Downloader(context, listener);
					if (cancelled.get()) break;
					try {
						downloadItem(downloader, url, file, Math.max(item.offset, 0));
					} catch (Downloader.WriteException e) {
						request.writeError = e;
						handleWriteError(request);
					}
					if (file.isFinished()) finishItem(file);
				}
			}
		} catch (MalformedURLException e) {
			throw TransferTask.<RuntimeException>sneakyThrow(new TaskException(523, e.getMessage()));
		} catch (IOException e) {
			if (cancelled.get()) return;
			Log.d(getClass().getName(), "transfer " + e.getClass().getSimpleName() + ": " + e.getMessage());
			throw TransferTask.<RuntimeException>sneakyThrow(new TaskException(522, e.getMessage()));
		} catch (TaskException e) {
			throw TransferTask.<RuntimeException>sneakyThrow(e);
		}
	}

	/** Uploads a file from offset on; only a sending task sends. */
	protected void sendFile(FileClient client, URL uploadUrl, TransferFile f, long offset) throws IOException {
		throw new IOException(getClass().getSimpleName() + " does not send");
	}

	protected void downloadItem(Downloader downloader, URL endpointUrl, TransferFile item, long seek) throws IOException {
		downloader.download(endpointUrl, item.getTargetUri(), seek);
	}

	protected void finishItem(TransferFile item) {
	}

	protected void onItemStarted(TransferFile item) {
	}

	/** Rethrows the write failure the request recorded. */
	protected void handleWriteError(TransferRequest request) throws TaskException, IOException {
		if (request.writeError != null) throw request.writeError;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	protected class ProgressListener implements Progress.Listener {
		private TransferRequest batch;
		private long lastUpdate = 0;

		protected ProgressListener(TransferRequest b) {
			batch = b;
		}

		@Override
		public void onProgress(URL url, Uri path, long byteProgress, long byteTotal, int type) {
			Integer index;
			synchronized (urlIndexMap) { index = urlIndexMap.get(url); }
			if (index == null) return;
			TransferFile fileEntry = files[index];

			if (fileEntry == null) return;
			
			// Fill in an unknown size from the first event that reports a total.
			if (fileEntry.getSize() < 0 && byteTotal >= 0)
                fileEntry.size = byteTotal;
			
			fileEntry.addProgress(byteProgress);

			if (fileEntry.finished) return;
			
			if (type == Progress.END && fileEntry.isComplete()) {
				fileEntry.finished = true;
			}
			
			// START is 25604 the first time for a file and 25606 (resume) after that; END is 25605
			// once the file is finished and 25607 (pause) otherwise; any other event reports the
			// path: 25601 local network, 25603 server.
			int status = type == Progress.START ?
					!fileEntry.started ? 
							25604 :
							25606 :
					type == Progress.END ?
							fileEntry.finished ?
									25605 :
									25607 :
					batch == primaryChannel ?
							25601 :
							25603;
			
			if (type == Progress.START) {
				fileEntry.started = true;
			}
			
			long now = System.currentTimeMillis();
			// A size of -1 is still unknown, so no progress notification is sent yet.
			if (fileEntry.getSize() == -1) return;
			// Only CONTINUE events are throttled: dropped when cancelled or within 100 ms of the
			// last update from this listener. START and END always pass.
			if (type == Progress.CONTINUE && (isCancelled() || now - lastUpdate < 100)) {
				return;
			}
			
			if (fileEntry.isSkipped()) return;
			lastUpdate = now;
			if (status == 25605) fileEntry.reported = true;
			
			TransferTask.this.notify(100, status, fileEntry);
		}
		
	}

	/**
	 * Runs the request round by round until the server's state is neither "transfer" nor "wait".
	 * Network failures are retried 9 times at most, 3 s apart; other errors are reported through
	 * handleError (thread 0 the server request, 1 the local one). A cancel is reported to the
	 * server. True only when the last state read was "complete".
	 */
	protected boolean runRequest(TransferRequest b) {
		int retry = 1;

		while (!cancelled.get()) {
			try {
				runTransfer(b);
				// A request still transferring or waiting runs again without using up a retry.
				if ("transfer".equals(b.getState()) || "wait".equals(b.getState())) continue;
			} catch (TaskException te) {
				if (te.getMessage() != null) {
					Log.d(getClass().getName(), te.getMessage());
				}
				if (!cancelled.get() && !b.isAborted()) {
					if (retry < 10 && (te.errorCode == 515 || te.errorCode == 522)) {
						delay(3);
						retry++;
						continue;
					}
					handleError(b == primaryChannel ? 1 : 0, te.errorCode);
					postState(b, "cancel");
				} else if (!cancelled.get()) {
					// Broken off because the other request won.
					handleError(b == primaryChannel ? 1 : 0, 258);
				}
			}
			break;
		}
		if (cancelled.get()) postState(b, "cancel");

		// true only when the last state read was "complete".
		return "complete".equals(b.getState());
	}

	/** Tells the server this side's state on a fresh request, since b may be broken off. */
	private void postState(TransferRequest b, String state) {
		if (b.getEndpoint() == null) return;
		try {
			TransferRequest r = createRequest(key);
			r.setEndpoint(b.getEndpoint());
			r.send(state, null, null);
		} catch (Exception e) {
			Log.d(getClass().getName(), "post " + state + ": " + e.getMessage());
		}
	}

	/** Reports an error of one request (thread 0 the server request, 1 the local one). */
	protected void handleError(int thread, int error) {
		setError(2, error);
	}

	/**
	 * Runs the local request and the server request and returns whether the transfer went
	 * through; by default the local one first, then the server one.
	 */
	protected boolean awaitBothResults(TransferRequest localRequest, TransferRequest remoteRequest) {
		return runWithFallback(remoteRequest, localRequest);
	}

	/** Tries cache (the local request) and, when it did not go through, request. */
	protected boolean runWithFallback(TransferRequest request, TransferRequest cache) {
		boolean done = runRequest(cache);
		if (!done && !cancelled.get()) {
			done = runRequest(request);
		}
		return done;
	}

	/**
	 * Sends the request's method and takes in the file list it returns; true when the list of
	 * files changed. This base only sends.
	 */
	protected boolean requestItems(TransferRequest request, String method, LocalNetworkInfo localNetworkInfo) throws TaskException, IOException, JSONException {
		request.send(method, null, localNetworkInfo);
		return false;
	}

	/** A message from the server, such as "no_request". */
	void onServerMessage(String message) {
		Log.d(getClass().getName(), "server message: " + message);
	}

	/** An error from the server, such as "wrong_key"; it ends the request. */
	void onServerError(String error) {
		Log.d(getClass().getName(), "server error: " + error);
	}

	protected void runTransfer(TransferRequest b) throws TaskException {
		waitForNetwork();
		
		try {
			notify(10, 2572);
			String action;
			LocalNetworkInfo ns = LocalNetworkInfo.detect(getContext());
			networkType = ns.networkType;
			
			// Cancel wins. Otherwise "complete" when every file is finished, else "transfer".
			if (!cancelled.get()) {
				if (isComplete()) action = "complete";
				else action = "transfer";
			} else {
				action = "cancel";
			}
			
			boolean fileUpdated = requestItems(b, action, ns);
			if (b.getMessage() != null) onServerMessage(b.getMessage());
			if (b.getError() != null) onServerError(b.getError());
			
			notify(10, 2573);
			if (fileUpdated) {
				totalSize = 0;
				for (TransferFile f : files) totalSize += Math.max(f.getSize(), 0);
				notify(10, 2574, files);
			}
		} catch (IOException e) {
			throw new TaskException(515, e.getMessage());
		} catch (JSONException e) {
			throw new TaskException(514, e.getMessage());
		} catch (TaskException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new TaskException(0, e.getMessage());
		}

		// Files are moved only when the state is "transfer".
		if (!"transfer".equals(b.getState())) return;
		
		if (files == null) {
			throw new TaskException(514, null);
		}

		long begin = System.currentTimeMillis();
		try {
			transfer(b);
		} finally {
			duration += System.currentTimeMillis() - begin;
		}
	}

	protected final boolean isComplete() {
		boolean complete = true;
        // A null file list counts as incomplete; an empty list counts as complete.
        if(files != null)
        {
            synchronized (files) {
                for(TransferFile f : files) {
                    if (f == null || !f.isFinished()) {
                        complete = false;
                        break;
                    }
                }
            }
        }
        else
            complete = false;
		
		
		return complete;
	}

	/** The mode in force: the one the server reported for a looked-up key, else the one asked for. */
	public TransferMode getMode() {
		return transferMode != null ? transferMode : mode;
	}

	/** "send" and "upload" for the sending modes (see SendTask); "receive" here. */
	protected String getModeName() {
		return "receive";
	}

	@Override
	protected String getTaskName() {
		return getModeName();
	}

	@Override
	public Object getValue(int code) {
		switch (code) {
		case 256: return key;
		case 257: return files != null ? files : new TransferFile[0];
		case 259: return totalSize;
		case 258: return server;
		case 260: return getMode();
		}
		
		return super.getValue(code);
	}

	@Override
	public String getErrorName(int code) {
		switch (code) {
		case 100:
			return "TRANSFERRING";
		case 522:
			return "ERROR_FILE_NETWORK";
		case 523:
			return "ERROR_FILE_WRONG_PROTOCOL";
		case 524:
			return "ERROR_FILE_BY_PEER";
		case 525:
			return "ERROR_KEY_EXPIRED";
		case 2570:
			return "PREPARING_REQUEST_KEY";
		case 2571:
			return "PREPARING_UPDATED_KEY";
		case 2572:
			return "PREPARING_REQUEST_MODE";
		case 2573:
			return "PREPARING_UPDATED_MODE";
		case 2574:
			return "PREPARING_UPDATED_FILE_LIST";
		case 2575:
			return "PREPARING_WAIT_NETWORK";
		case 25601:
			return "TRANSFERRING_ACTIVE";
		case 25602:
			return "TRANSFERRING_PASSIVE";
		case 25603:
			return "TRANSFERRING_SERVER";
		case 25604:
			return "TRANSFERRING_START_NEW_FILE";
		case 25605:
			return "TRANSFERRING_END_FILE";
		case 25606:
			return "TRANSFERRING_RESUME";
		case 25607:
			return "TRANSFERRING_PAUSE";
		}
		
		return super.getErrorName(code);
	}

	@Override
	public String getServerErrorName(int code) {
		switch (code) {
		case 522: return "SERVER_FILE_ERROR";
		case 523: return "PROTOCOL_ERROR";
		case 524: return "USER_CANCELED";
		}
		return super.getServerErrorName(code);
	}
}
