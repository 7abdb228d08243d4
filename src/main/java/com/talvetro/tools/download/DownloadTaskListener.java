/*
 * Callbacks a DownloadTask makes from the thread running it, plus the status codes it stores and
 * posts to the download log as _status.
 */
package com.talvetro.tools.download;

public interface DownloadTaskListener {

	int STATUS_DEFAULT = 1;
	int STATUS_PREPARING = -1;
	int STATUS_DOWNLOADING = 3;
	int STATUS_PAUSED = 2;
	int STATUS_CANCELED = 6;	
	int STATUS_EXCEPTION = 5;
	int STATUS_DONE = 4;

	void onDownloadStart(DownloadTask task);
	void onDownloadChange(DownloadTask task, int progress);
	void onDownloadComplete(DownloadTask task);
	void onDownloadCancel(DownloadTask task);
	void onDownloadException(DownloadTask task);
	void onDownloadPause(DownloadTask task);
}
