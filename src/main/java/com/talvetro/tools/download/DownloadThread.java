/*
 * Downloads the file at a URL on a background thread and shows its progress in an ongoing
 * status-bar notification, keeping partial data in a ".tmp" file and resuming it with an HTTP
 * Range request. The file is saved to external storage when it is mounted, otherwise to the app's
 * internal files directory. The worker thread sends integer messages to a main-looper Handler,
 * which redraws the notification and calls the onSuccess, onCancel and onFail hooks for subclasses
 * on the main thread. Tapping the notification fires a broadcast named by the notify id, and its
 * receiver calls cancelDownload, which sets the volatile stop flag that the copy loop checks.
 */
package com.talvetro.tools.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talvetro.gamecenter.ad.AdSupport;
import com.talvetro.gamecenter.config.Configuration;
import com.talvetro.gc.DGCInternal;
import com.talvetro.lib.utils.DGCUtils;
import com.talvetro.lib.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class DownloadThread extends Thread {
	private static final String TAG = "DownloadThread";
	private int mNotifyId;
	private String mFileName;
	private boolean mForceToInstall;
	private NotificationManager mNotificationManager;
	
	/**
	 * Failure codes for onFail(int), each mapped to a localized message.
	 */
	static final int FILE_CAN_NOT_CREATE= 1;
	static final int NET_ERROR = 2;
	static final int NOT_ENOUGH_SPACE = 3;
	
	/**
	 * Message codes: -1 cancelled, 0 started, 1 progress, 2 finished. Running on the main looper
	 * keeps the notification updates and the hook calls on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case -1:
					onCancel();
					break;
				case 0:
					autoNotify(0);
					break;
				case 1:
					if (-1 != mFileSize) {
						// Widening to long before multiplying keeps files over about 21 MB from
						// overflowing int; for example 5,000,000 of 20,000,000 bytes gives 25.
						int result = (int) ((long) mDownLoadedSize * 100 / mFileSize);
						autoNotify(result);
					}
					break;
				case 2:
					// Once the download has finished, tapping the notification must no longer
					// cancel it. Setting the field to null stops cancelDownload from unregistering
					// the receiver a second time.
					if (null != mBroadcastReceiver) {
						mContext.unregisterReceiver(mBroadcastReceiver);
						mBroadcastReceiver = null;
					}
					autoNotify(100);
					// Replaces the completion notification drawn just above with an
					// auto-cancelling one whose tap opens the package installer.
					forwordInstallIntent();
					// Forced install opens the installer at once; if it cannot start, the error is
					// swallowed and onSuccess still runs.
					if (mForceToInstall) {
						Uri uri = Uri.fromFile(mFile);
						Intent installIntent = new Intent(Intent.ACTION_VIEW);
						installIntent.setDataAndType(uri,"application/vnd.android.package-archive");
						installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							mContext.startActivity(installIntent);
						} catch (Exception e) {
							if (Configuration.DEBUG_VERSION) {
								e.printStackTrace();
							}
						}
					}
					onSuccess();
					break;
				}

			}
			super.handleMessage(msg);
		}
	};

	private volatile boolean mStop = false;
	private String mSavePath;
	private File mFile;
	private int mFileSize;
	private int mDownLoadedSize;
	private Context mContext;
	private String mDownLoadUrl;
	private Notification mNotification;
	private long mAvailableSpace;
	private BroadcastReceiver mBroadcastReceiver;

	public DownloadThread(Context context, String downloadUrl, String fileName) {
		mContext = context;
		mDownLoadUrl = downloadUrl;
		mFileName = fileName;
		// The same URL always gives the same id, so a new download of that URL removes the earlier
		// notification below.
		mNotifyId = Math.abs(downloadUrl.hashCode());
		LogUtil.e(TAG, "mNotifyId:" + mNotifyId);
		initNotifyView();
	}
	
	public void initNotifyView() {
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(mNotifyId);
		mNotification = new Notification();
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		mNotification.icon = android.R.drawable.stat_sys_download;
		mNotification.contentIntent = generateIntent();
		
		// Tapping the notification broadcasts the notify id, which cancels the download
		IntentFilter filter = new IntentFilter();
		// The action is the notify id written as a decimal string, matching the intent built in
		// generateIntent.
		filter.addAction(String.valueOf(mNotifyId));
		mBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				cancelDownload();
			}
			
		};
		mContext.registerReceiver(mBroadcastReceiver, filter);
	}
	
	private PendingIntent generateIntent() {
		Intent i = new Intent(String.valueOf(mNotifyId));
		return PendingIntent.getBroadcast(mContext, 0, i, PendingIntent.FLAG_ONE_SHOT);
	}

	/**
	 * 0 shows the "begin" text, 100 or more shows the "complete" text, and anything else shows a
	 * percentage; for example 42 gives the ticker "name42%".
	 */
	private void autoNotify(int progress) {
		if (0 == progress) {
			mNotification.tickerText = mFileName + DGCInternal.getInstance().getString("DOWNLOAD_BEGIN");
			mNotification.setLatestEventInfo(mContext, mFileName, DGCInternal.getInstance().getString("DOWNLOAD_BEGIN"), generateIntent());
		} else if (100 <= progress) {
			mNotification.tickerText = mFileName + DGCInternal.getInstance().getString("DOWNLOAD_COMPLETE");
			mNotification.setLatestEventInfo(mContext, mFileName, DGCInternal.getInstance().getString("DOWNLOAD_COMPLETE_AND_INSTALL"), generateIntent());
		} else {
			mNotification.tickerText = mFileName + progress + "%";
			mNotification.setLatestEventInfo(mContext, mFileName, DGCInternal.getInstance().getString("DOWNLOAD_HAS_COMPLETE_HOW") + progress + "%" + DGCInternal.getInstance().getString("SERVICE_DOWNLOAD_CLICK_CANCEL"), generateIntent());
		}
		mNotificationManager.notify(mNotifyId, mNotification);
	}

	private void forwordInstallIntent() {
		Uri uri = Uri.fromFile(mFile);
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setDataAndType(uri,"application/vnd.android.package-archive");
		PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, installIntent, 0);
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotification.icon = android.R.drawable.stat_sys_download_done;
		mNotification.tickerText = mFileName + DGCInternal.getInstance().getString("DOWNLOAD_COMPLETE");
		mNotification.setLatestEventInfo(mContext, mFileName, DGCInternal.getInstance().getString("DOWNLOAD_COMPLETE_AND_INSTALL"), pIntent);
		mNotificationManager.notify(mNotifyId, mNotification);
	}

	/**
	 * The message is not shown; the notification is only removed.
	 */
	private void notifyDownloadFail(String errorMsg) {
		mNotificationManager.cancel(mNotifyId);
	}

	/**
	 * Hook for subclasses, run on the main thread. msg is null when the code has no mapped
	 * message.
	 */
	protected void onFail(String errorMsg) {
	}
	
	private void onFail(int err) {
		String errorMsg = null;
		switch (err) {
			case FILE_CAN_NOT_CREATE:
				errorMsg = DGCInternal.getInstance().getString("CREATE_FILE_FAIL");
				break;
			case NET_ERROR:
				errorMsg = DGCInternal.getInstance().getString("NETWORK_ERROR");
				break;
			case NOT_ENOUGH_SPACE:
				errorMsg = DGCInternal.getInstance().getString("SDCARD_NOT_ENOUGH_SPACE");
				break;
		}
		if (null != errorMsg) {
			notifyDownloadFail(errorMsg);
		}
		final String msg = errorMsg;
		// Posted after any earlier cancelDownload call has cleared the handler's queue, so this
		// callback is not removed by it.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				onFail(msg);
			}
			
		});
		
	}
	
	public void setForceToInstall(boolean install) {
		mForceToInstall = install;
	}

	public void onSuccess(){
	};
	
	public void onCancel(){
	}

	@Override
	public void run() {
		// With storage mounted, the ad directory is created if it is missing, and a failure to
		// create it ends the run. Otherwise the internal files directory is used. The free space
		// of the chosen store is kept for the size check in downFile.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			mSavePath = AdSupport.AD_PATH;
			File newPath = new File(mSavePath);
			if (!newPath.exists()) {
				boolean isCreate = newPath.mkdirs();
				if (!isCreate) {
					cancelDownload();
					onFail(FILE_CAN_NOT_CREATE);
					return;
				}
			}
			mAvailableSpace = DGCUtils.getSDCardAvailable();
		} else {
			mSavePath = mContext.getFilesDir().getPath()+"/";
			mAvailableSpace = DGCUtils.getSystemAvailable();
		}
		try {
			downFile(mDownLoadUrl,mSavePath);
		} catch (Exception e) {
			cancelDownload();
			onFail(NET_ERROR);
			e.printStackTrace();
		}
		
	}

	/**
	 * Returns the final file after a completed download, or the ".tmp" file while one is in
	 * progress.
	 */
	protected File getFile() {
		return mFile;
	}
	
	private void downFile(String url, String path) throws IOException, FileNotFoundException {
		LogUtil.e(TAG, "url:" + url);
		// The name is the last path segment, URL-encoded, and cut to 240 characters when it is
		// longer than 255.
		String filename = url.substring(url.lastIndexOf("/") + 1);
		filename = URLEncoder.encode(filename);
		if (filename != null && filename.length() > 255) {
			filename = filename.substring(0, 240);
		}
		File file = new File(path + filename);
		mFile = file;
		// A non-empty file already at that path counts as finished, so nothing is fetched.
		if (file.exists() && file.length() > 0) {
			mHandler.sendEmptyMessage(2);
			return;
		}
		// Resume from a partial .tmp file if one exists
		int startLen = 0;
		boolean isBreakPoint = false;
		File tempFile = new File((path + filename + ".tmp"));
		mFile = tempFile;
		if (tempFile.exists()) {
			// The resume offset is the length of the partial file already saved.
			startLen = (int) tempFile.length();
			isBreakPoint = true;
			LogUtil.e(TAG, "fileName:" + filename + " exist" + " startLen:" + startLen);
		} else {
			tempFile.createNewFile();
		}
		URL myURL = new URL(url);
		URLConnection conn = myURL.openConnection();
		conn.setConnectTimeout(20000);
		// A Range header is sent only when the partial file holds bytes.
		if(startLen != -1 && startLen != 0) {
			conn.addRequestProperty("Range", "bytes=" + startLen + "-");
		}
		conn.connect();
		// An HTTP 200 reply to a Range request means the server sent the whole body, so the file
		// must be written from the start.
		if (isBreakPoint && ((HttpURLConnection) conn).getResponseCode() == HttpURLConnection.HTTP_OK) {
			// The server ignored the range and sent the full body, so the file starts over
			startLen = 0;
			isBreakPoint = false;
		}
		InputStream is = conn.getInputStream();
		FileOutputStream fos = null;
		try {
			// The total is the remaining length plus the bytes already saved; for example 4,000
			// saved plus a content length of 6,000 gives 10,000. An unknown or zero length cancels
			// without calling onFail.
			long content_len = conn.getContentLength();
			if (content_len != -1 && content_len != 0) {
				this.mFileSize = conn.getContentLength() + startLen;
				// The full file size is compared with the free space, not only the bytes still to
				// come.
				if (mAvailableSpace < mFileSize) {
					cancelDownload();
					onFail(NOT_ENOUGH_SPACE);
					return;
				}
			} else {
				cancelDownload();
				return;
			}

			if (null != is) {
				if (isBreakPoint) {
					// Resuming appends to the partial file; a fresh download truncates it.
					fos = new FileOutputStream(mFile, true);
				} else {
					fos = new FileOutputStream(mFile);
				}

				byte[] buf = new byte[4096];
				int numread = 0;
				int unreportedBytes = 0;
				if (isBreakPoint) {
					mDownLoadedSize = startLen;
				}
				mHandler.sendEmptyMessage(0);

				do {
					numread = is.read(buf);
					if (-1 == numread) {
						break;
					}
					fos.write(buf, 0, numread);
					mDownLoadedSize += numread;

					unreportedBytes += numread;
					// Progress is sent once more than 128 KiB has been read since the last report;
					// with 4096-byte reads that is the 33rd read (135,168 bytes).
					if (unreportedBytes > 1024 * 128 && !mStop) {
						mHandler.sendEmptyMessage(1);
						unreportedBytes = 0;
					}
				} while (!mStop);
				// Completion is detected by the byte count alone. The file is then renamed to its
				// path without ".tmp" before the finish message is sent.
				if (mFileSize == mDownLoadedSize) {
					String abPath = mFile.getAbsolutePath();
					boolean isTmpFile = abPath.contains(".tmp");
					if (isTmpFile) {
						File renameFile = new File(abPath.replace(".tmp", ""));
						mFile.renameTo(renameFile);
						mFile = renameFile;
					}
					mHandler.sendEmptyMessage(2);
				} else if (!mStop) {
					// The stream ended before the full content arrived
					cancelDownload();
					onFail(NET_ERROR);
				}
			} else {
				onFail(NET_ERROR);
			}
		} finally {
			if (null != is) {
				try {

					is.close();
				} catch (IOException e) {
				}
			}
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}

	}
	
	/**
	 * Can be called from any thread. Clearing the queue first keeps a stale progress message from
	 * redrawing the removed notification. The -1 message then runs onCancel on the main thread.
	 * Failure paths call this before onFail, so onCancel runs there too.
	 */
	public void cancelDownload() {
		mStop = true;
		mHandler.removeCallbacksAndMessages(null);
		LogUtil.e(TAG, "cancel download id: " + mNotifyId);
		if (null != mNotificationManager) {
			mNotificationManager.cancel(mNotifyId);
		}
		mHandler.sendEmptyMessage(-1);
		if (null != mBroadcastReceiver) {
			mContext.unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}


}
