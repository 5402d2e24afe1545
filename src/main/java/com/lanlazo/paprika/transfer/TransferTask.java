package com.lanlazo.paprika.transfer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.lanlazo.paprika.transfer.connection.Connection;
import com.lanlazo.paprika.transfer.connection.TransferConnection;
import com.lanlazo.paprika.transfer.network.NetworkState;
import com.lanlazo.paprika.transfer.session.TransferSession;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

public abstract class TransferTask extends NetworkTask {
	public enum Mode {
		DIRECT, UPLOAD, HYBRID
	}
	protected String key;
	protected Mode mode = Mode.DIRECT;
	protected FileEntry[] files;
	protected long totalSize;
	protected String server;
	protected String serverUrl;
	private TransferSession primaryChannel;
	private TransferSession secondaryChannel;
	private boolean keepAlive;

	private String networkType;
	protected final Map<URL, Integer> urlIndexMap = new HashMap<>();

	private AtomicBoolean networkAvailable = new AtomicBoolean(true);

	public interface Listener extends NetworkTask.Listener {
        boolean isKeepAlive();
    }
	
	public class FileEntry {
		private String name;
		long offset;
		long size;
		boolean finished;
		boolean started;
		private long transferred;
		private Uri uri;


		FileEntry(Context context, Uri path, String name, long transfer, long offset, long length) {
			init(context, path, name, transfer, offset, length);
		}

		final synchronized void addProgress(long bytes) {
			if (!isSkipped()) {
                // max() keeps progress from moving backwards on repeated or out-of-order
                // callbacks.
                this.transferred = Math.max(this.transferred, bytes);
            }
		}
		
		synchronized void init(Context context, Uri path, String name, long transferred, long offset, long length) {
			this.uri = path;
			this.name = name;
			this.transferred = Math.max(this.transferred, transferred);
			this.offset = offset;
			this.size = length;
		}

		public boolean isSkipped() {
			return false;
		}

		Uri getTempUri() {
			throw new IllegalStateException("Temp file path is not resolved.");
		}
		
		public Uri getUri() {
			return uri;
		}
		public String getName2() {
			return name;
		}
		public synchronized long getTransferred() {
			// Negative counts are reported as 0.
			return transferred < 0 ? 0 : transferred;
		}
		public long getOffset() {
			return offset;
		}
		
		public boolean isFinished() {
			return finished && isComplete();
		}
		final synchronized boolean isComplete() {
			// With a known size the file is complete once transferred reaches it. With an unknown
			// size (-1), any byte counts.
			return offset != -1 && transferred >= offset || offset == -1 && transferred > 0 || isSkipped(); 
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
		primaryChannel = createTransfer(key);
		primaryChannel.primary = true;
		secondaryChannel = createTransfer(key);
		
		// Both channels share the callback, client info and keep-alive setting; only the primary
		// is flagged primary.
		for (TransferSession b : new TransferSession[] {primaryChannel, secondaryChannel}) {
			b.callback = handler;
			b.setClientInfo(new ClientInfo(info.getId(), info.getKey()));
			b.keepAlive = keepAlive;
			if (serverUrl != null) {
				Log.d(getClass().getName(), "Set server: " + serverUrl);
				b.setServer(serverUrl);
			}
		}
		
		if (key != null) {
			notify(10, 2571, key);
		}
	}
	
	protected TransferSession createTransfer(String key) {
		return new TransferSession(context, key);
	}
	
	@Override
	public void cancel() {
		super.cancel();
		
		// Interrupt current Paprika Sessions
		new Thread(new Runnable() {
			// Closing runs on its own thread so cancel() does not block on the sessions.
			@Override
			public void run() {
				if (primaryChannel != null) {
                    primaryChannel.close();
                }
				
				if (secondaryChannel != null) {
                    secondaryChannel.close();
                }
			}
		}).start();
	}
	
	protected abstract void doTransfer() throws TaskException, IOException, JSONException;

	@Override
	protected void execute() throws TaskException, IOException, JSONException {
		doTransfer();
	}
	
	void finishWith(String desiredResult) {
		// A set cancel flag overrides the result; null, "fail" and unknown states all end as 259.
		if (cancelFlag.get()) {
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
			if (cancelFlag.get()) {
				notify(1, 258);
			} else {
				notify(2, e.code);
				notify(1, 259);
			}
		}

        // primaryChannel == null && secondaryChannel == null 의 경우는 prepare()단계에서 실패한 경우이다. 바로 종료한다.
        if(primaryChannel == null && secondaryChannel == null)
            return;

        NetworkState ns = NetworkState.from(getContext());

		// Outside hybrid mode, or on a mobile network, only the secondary channel is run.
		if (mode != Mode.HYBRID || "mobile".equals(ns.type)) {
			runWithRetry(secondaryChannel);
			
			if (secondaryChannel.canceled) {
				notify(2, 524);
			}
			finishWith(secondaryChannel.state);
		} else {
			// Hybrid mode on a non-mobile network
			checkTransfer(secondaryChannel, primaryChannel);

            // In hybrid mode the primary result counts only if it connected and completed;
            // otherwise the secondary state decides.
            if (primaryChannel.connection != null && "complete".equals(primaryChannel.state))
                finishWith(primaryChannel.state);
            else {
                if (secondaryChannel.canceled)
                    notify(2, 524);
                finishWith(secondaryChannel.state);
            }
		}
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
			if (cancelFlag.get() || networkAvailable.get()) break;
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
			
			TransferSession batch = null;
			// Statistics come from the primary channel if it connected, else from the secondary.
			if (primaryChannel != null && primaryChannel.connection != null) batch = primaryChannel;
			else if (secondaryChannel != null && secondaryChannel.connection != null) batch = secondaryChannel;
			
			if (files != null) {
				logEvent(l, action, "transfer_file_number", files.length);
				params.put("number", Integer.toString(files.length));
				
				Map<String, Integer> counts = new HashMap<>();
				long totalTransferred = 0;
				for (FileEntry f : files) {
					// The size statistic sums each file's offset (expected size), not the bytes
					// actually sent.
					totalTransferred += f.getOffset();
					
					String ext = "";
					int i = f.getName2().lastIndexOf('.');
					// i > 0 means a name with only a leading dot, such as ".profile", has
					// extension "".
					if (i > 0) {
						ext = f.getName2().substring(i + 1).toLowerCase(Locale.getDefault());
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
                if (batch != null && batch.duration > 0) {
					long speed;
					long transferred = 0;
					for (FileEntry f : files) {
						transferred += f.getTransferred();
					}
					speed = transferred * 1000 / batch.duration;
					logEvent(l, action, "transfer_file_speed", speed);
					params.put("speed", Long.toString(speed));
					params.put("speed_readable", formatSize(speed) + "/s");
					params.put("speed_round", roundSize(speed));
				}
			}
			if (batch != null) {
				switch (batch.mode) {
				case ACTIVE:
					logEvent(l, action, "transfer_mode_active");
					params.put("mode", "active");
					break;
				case PASSIVE:
					logEvent(l, action, "transfer_mode_passive");
					params.put("mode", "passive");
					break;
				case SERVER:
					logEvent(l, action, "transfer_mode_server");
					params.put("mode", "server");
					break;
				default:
					break;
				}
			}
			if (networkType != null) {
				logEvent(l, action, "transfer_network_" + networkType);
				params.put("network", networkType);
			}
			// The parameter map is logged only when a channel connected.
			if (batch != null) {
				logEvent(l, params);
			}
			
		}
	}
	
	@Override
	protected void notify(int state, int progress, Object object) {
		super.notify(state, progress, object);
	}

	protected void transferFiles(TransferSession batch) throws TaskException, IOException {
		TransferConnection connection = batch.connection;

		connection.addListener(new ProgressListener(batch));
		
		URL lastUrl = null;
		try {
			for (int i = 0; i < files.length; i++) {
				if (cancelFlag.get()) break;
				
				FileEntry file = files[i];
				
				// Skip only when both per-index arrays cover i and the recorded count equals the
				// requested size, and the entry is also marked finished.
				boolean skip = batch.transferred != null && i < batch.transferred.length && batch.requests != null && i < batch.requests.length && batch.transferred[i] == batch.requests[i].size;
				
				if (skip && file.finished) {
					Log.d(getClass().getName(), "Skip file: " + file.getUri().toString());
					continue;
				}

				TransferSession.FileRequest info = batch.getRequest(i);
				
				lastUrl = new URL(info.url);
				urlIndexMap.put(lastUrl, i);
				transferFile(connection, lastUrl, file, Math.max(info.offset, 0));
			}
			connection.close(batch.keepAlive ? batch.keepAliveSeconds : 1);
		} catch (ConnectException e) { // ActiveMode Connection Failed
			if (batch.mode == TransferSession.Mode.ACTIVE) {
				// getPort() returns -1 when the URL has no explicit port, so the scheme default is
				// recorded instead.
				int port = lastUrl.getPort();
				if (port < 0) port = lastUrl.getDefaultPort();
				batch.failedHosts.add(lastUrl.getHost() + ":" + port);
			}
			
			throw e;
		}
	}
	
	protected abstract void transferFile(Connection c, URL url, FileEntry file, long offset) throws IOException;

	protected abstract void prepareFile(FileEntry file) throws FileNotFoundException;

	protected class ProgressListener implements Connection.Listener {
		private TransferSession batch;
		private long lastUpdate = 0;

		protected ProgressListener(TransferSession b) {
			batch = b;
		}

		@Override
		public void onProgress(URL url, Uri path, long byteProgress, long byteTotal, int type) throws FileNotFoundException {
			Integer index;
			synchronized (urlIndexMap) { index = urlIndexMap.get(url); }
			if (index == null) return;
			FileEntry fileEntry = files[index];

			if (fileEntry == null) return;
			
			// offset is the expected byte count; fill it in from the first event that reports a
			// total.
			if (fileEntry.getOffset() < 0 && byteTotal >= 0)
                fileEntry.offset = byteTotal;
			
			fileEntry.addProgress(byteProgress);
			batch.setTransferred(index, byteProgress);

			if (fileEntry.finished) return;
			
			if (type == Connection.Flag.END && fileEntry.isComplete()) {
				fileEntry.finished = true;
				prepareFile(fileEntry);
			}
			
			// START is 25604 the first time for a file and 25606 (resume) after that; END is 25605
			// once the file is finished and 25607 (pause) otherwise; any other event reports the
			// mode: 25601 active, 25602 passive, 25603 server.
			int status = type == Connection.Flag.START ? 
					!fileEntry.started ? 
							25604 :
							25606 :
					type == Connection.Flag.END ?
							fileEntry.finished ?
									25605 :
									25607 :
					batch.mode == TransferSession.Mode.ACTIVE ?
							25601 :
					batch.mode == TransferSession.Mode.PASSIVE ?
							25602 :
							25603;
			
			if (type == Connection.Flag.START) {
				fileEntry.started = true;
			}
			
			long now = System.currentTimeMillis();
			// A size of -1 is still unknown, so no progress notification is sent yet.
			if (fileEntry.getOffset() == -1) return;
			// Only CONTINUE events are throttled: dropped when cancelled or within 100 ms of the
			// last update from this listener. START and END always pass.
			if (type == Connection.Flag.CONTINUE && (isCancelled() || now - lastUpdate < 100)) {
				return;
			}
			
			if (fileEntry.isSkipped()) return;
			lastUpdate = now;
			
			TransferTask.this.notify(100, status, fileEntry);
		}
		
	}

	protected boolean runWithRetry(TransferSession b) {
		String result = null;
		int retry = 1;

		while (!cancelFlag.get()) {
			try {
				runTransfer(b);
				result = b.state;
				// A session still in "transfer" state runs again without using up a retry.
				if ("transfer".equals(result)) continue;
			} catch (TaskException te) {
				te.printStackTrace();
				if (te.getMessage() != null) {
					Log.d(getClass().getName(), te.getMessage());
				}
				if (!cancelFlag.get() && !b.stopped) {
					// retry starts at 1, so there are at most 9 retries before the error is
					// reported and "fail" is posted.
					if (retry < 10 && !b.retryDisabled) {
						delay(3);
						retry++;
						continue;
					}
					notify(2, te.code);
					try {
						b.updateState("fail", getServerErrorName(te.code), NetworkState.from(getContext()));
					} catch (Exception e) {
					}
				} else {
					// A user cancel posts USER_CANCELED; a stopped session only updates its state
					// to "cancel".
					try {
						if (cancelFlag.get()) {
							b.postState("cancel", "USER_CANCELED");
						} else {
							b.updateState("cancel");
						}
					} catch (Exception e) {
					}
				}
			}
			break;
		}

		// true only when the last state read was "complete".
		return "complete".equals(result);
	}
	
	protected abstract boolean onTransferSession(TransferSession b, String command, NetworkState ns)
			throws TaskException, IOException, JSONException;

	protected abstract boolean checkTransfer(TransferSession master, TransferSession slave);
	
	protected void runTransfer(TransferSession b) throws TaskException {
		waitForNetwork();
		
		try {
			notify(10, 2572);
			String action;
			NetworkState ns = NetworkState.from(getContext());
			networkType = ns.type;
			
			// Cancel or stop wins. Otherwise "complete" when every file is finished, else
			// "transfer".
			if (!cancelFlag.get() && !b.stopped) {
				if (isComplete()) action = "complete";
				else action = "transfer";
			} else {
				action = "cancel";
			}
			
			boolean fileUpdated = onTransferSession(b, action, ns);
			
			notify(10, 2573);
			if (fileUpdated) {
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

		// Files are sent only when the session state is "transfer".
		if ("complete".equals(b.state) || !"transfer".equals(b.state)) return;
		
		if (files == null) {
			throw new TaskException(514, null);
		}

        if(b.primary) {
            // While the primary channel sends, the secondary is limited to 50 * 1024 = 51200.
            secondaryChannel.setLimit(50 * 1024);
            Log.d(getClass().getName(), "Limit to 80");
        }

		try {
			transferFiles(b);
		} catch (MalformedURLException e) {
			throw new TaskException(523, e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Log.d(getClass().getName(), "transfer " + e.getClass().getSimpleName() + ": " + e.getMessage());
			Throwable c = e.getCause();
			if (c != null) {
				Log.d(getClass().getName(), "cause " + c.getClass().getSimpleName() + ": " + c.getMessage());
			}
			throw new TaskException(522, e.getMessage());
		} catch (TaskException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new TaskException(0, e.getMessage());
		} finally {
			// 파일 전송이 끝났으므로 제한을 해제한다.
            if(b.primary) {
                secondaryChannel.setLimit(0);
                Log.d(getClass().getName(), "Unlimited 80");
            }
        }
	}

	protected final boolean isComplete() {
		boolean complete = true;
        // A null file list counts as incomplete; an empty list counts as complete.
        if(files != null)
        {
            synchronized (files) {
                for(FileEntry f : files) {
                    if (!f.isFinished()) {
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
	
	@Override
	public Object getResult(int code) {
		switch (code) {
		case 256: return key;
		case 257: return files != null ? files : new FileEntry[0];
		case 259: return totalSize;
		case 258: return server != null ? server : 
			// Falls back from the task's server to the primary's, then the secondary's.
			primaryChannel != null && primaryChannel.server != null ? primaryChannel.server :
			secondaryChannel != null && secondaryChannel.server != null ? secondaryChannel.server : null;
		case 260: return mode;
		}
		
		return super.getResult(code);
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

	@Override
	public void onEvent(TaskEvent event) {
		super.onEvent(event);
		// keepAlive is copied into the channels in prepare(), so it only takes effect if it
		// arrives before then.
		if (event instanceof TransferTask.Listener) keepAlive = ((TransferTask.Listener)event).isKeepAlive();
	}
}
