/*
 * Downloads the URL of one download-log record into the record's path plus ".tmp", resuming from
 * that file's length with an HTTP Range request when it already exists. The constructor loads the
 * record and derives the starting position and progress; run then streams the body to disk,
 * reports rising percentages to taskListener, and finishes through onComplete, onPause, onCancel
 * or onException, each of which posts a status update for the record to the main thread and
 * notifies the listener. pause and cancel may be called from other threads; they set flags under
 * the task's lock that run checks once per chunk. httpClient has to be assigned before run; a null
 * client ends in onException.
 */
package com.talvetro.tools.download;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;

import com.talvetro.gamecenter.config.Configuration;
import com.talvetro.gamecenter.service.ServiceDB;
import com.talvetro.lib.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

  public class DownloadTask implements Runnable {
	    /**
	     * Negative values stored in downloadProgress instead of a percentage: the size is still
	     * unknown after the response, or no partial file existed at construction.
	     */
	    public static final int PROGRESS_CONTENT_LENGTH_NOT_KNOWN = -1;
	    public static final int PROGRESS_RETRIEVING_CONTENT_LENGTH = -2;
	    public long taskID;
	    public ServiceDB.Item databaseItem;
	    /**
	     * Bytes already in the .tmp file; it is also the Range start and decides whether run
	     * appends.
	     */
	    long downloadPosition;
	    int downloadProgress;
	    /**
	     * Total size in bytes; below zero means unknown until a response supplies a length.
	     */
	    long targetSize;
	    int downloadStatus;
	    boolean isNew;
	    /**
	     * Written by pause and cancel and read by run, always under the lock on this task.
	     */
	    boolean mPauseRequired;
	    boolean mCancelRequired;
	    private final static String TAG = "DownloadTask";
	    /**
	     * Every download-log update is posted here, so each ServiceDB write runs on the main
	     * thread, in posting order, after the posting method has returned.
	     */
	    private static Handler mHandler = new Handler(Looper.getMainLooper());
	    public HttpClient httpClient;
	    //文件下载过程中的状态
	    public DownloadTaskListener taskListener;
	    public boolean showProgress = false;
	    
	    public DownloadTask(long id) {
	        taskID = id;
	        
	        databaseItem = ServiceDB.queryDownloadItem(id);
	        if (databaseItem == null) {
	            throw new RuntimeException(
	                    "The local database has no record with id " + id);
	        }
	        LogUtil.e(TAG, "databaseItem--path-->"+databaseItem.path);
	        // Only the in-memory record changes; run writes to this temporary path, and onComplete
	        // reports and renames to the path without the suffix.
	        databaseItem.path += ".tmp";

	        targetSize = databaseItem.targetSize;
	        isNew = false;

	        determineStatusAndProgress();
	    }

	    private void determineStatusAndProgress() {
	        downloadStatus = DownloadTaskListener.STATUS_PREPARING;

	        File targetFile = new File(databaseItem.path);
	        // An existing partial file sets the resume point, e.g. 2,500,000 bytes of a
	        // 10,000,000-byte target gives progress 25; with a target of zero or below the
	        // progress stays 0.
	        if (targetFile.isFile() && targetFile.exists()) {
	            downloadPosition = targetFile.length();

	            if (targetSize > 0) {
	                downloadProgress = (int) (downloadPosition * 100 / targetSize);
	            }
	        } else {
	            // No partial file yet, so the folder is created for run to open its output stream.
	            targetFile.getParentFile().mkdirs();
	            downloadProgress = PROGRESS_RETRIEVING_CONTENT_LENGTH;
	        }
	    }

	    public void run() {
	        onStart();

	        InputStream is = null;
	        FileOutputStream os = null;
	        HttpGet httpGet = null;

	        try {
	            httpGet = new HttpGet(databaseItem.url);
	            
	            if (downloadPosition > 0) {
	                // Asks for everything from downloadPosition on, e.g. "bytes=2500000-".
	                httpGet.setHeader("Range", "bytes=" + downloadPosition + "-");
	            }

	            HttpResponse response = httpClient.execute(httpGet);
	            // 206 continues the partial file; 200 is the full body, so the file starts over;
	            // any other code is a failure.
	            int statusCode = response.getStatusLine().getStatusCode();
	            if (statusCode != 200 && statusCode != 206) {
	                throw new IOException("unexpected status " + statusCode);
	            }
	            if (statusCode == 200 && downloadPosition > 0) {
	                downloadPosition = 0;
	                downloadProgress = 0;
	            }
	            
	            HttpEntity entity = response.getEntity();
	            if (entity == null) {
	                throw new IOException("entity is null");
	            }

	            is = entity.getContent();
	            if (is == null) {
	                throw new IOException("inputstream is null");
	            }

	            long entityTotalSize = entity.getContentLength();
	            if(Configuration.DEBUG_VERSION){
	            	LogUtil.i(TAG, "content length is " + entityTotalSize);
	            }
	            
	            // On a resume the entity length counts only the remaining bytes, so 4,000 on disk
	            // plus 6,000 sent gives 10,000, and this is done only while the total is unknown;
	            // a fresh download takes the entity length as it is.
	            long targetSizeOld = targetSize;
	            if (downloadPosition > 0) {
	                if (targetSize < 0 && entityTotalSize > 0) {
	                    targetSize = downloadPosition + entityTotalSize;
	                }
	            } else {
	                if (entityTotalSize > 0) {
	                    targetSize = entityTotalSize;
	                }
	            }

	            if (targetSize < 0) {
	                downloadProgress = PROGRESS_CONTENT_LENGTH_NOT_KNOWN;
	            } else {
	                // A size first learned from this response is written to the record as _size.
	                if (targetSizeOld < 0) {
	                    final ContentValues values = new ContentValues();
	                    values.put("_size", targetSize);
	                    mHandler.post(new Runnable() {
	                        @Override
	                        public void run() {
	                            ServiceDB
	                                    .updateDownloadLog(taskID, values);
	                        }
	                    });
	                }
	            }

	            // Opened in append mode when resuming so resumed data follows the existing bytes.
	            os = new FileOutputStream(databaseItem.path, downloadPosition > 0);

	            byte buffer[] = new byte[1024 * 4];
	            int bytesRead;
	            int tempdownloadProgress;
	            bytesRead = is.read(buffer);
	            boolean pauseRequired;
	            boolean cancelRequired;
	            while (-1 != bytesRead) {
	                // Both flags are copied under the lock once per chunk, so a request made
	                // during a write takes effect at the next chunk.
	                synchronized (this) {
	                    pauseRequired = mPauseRequired;
	                    cancelRequired = mCancelRequired;
	                }

	                if (!pauseRequired) {
	                    os.write(buffer, 0, bytesRead);
	                    downloadPosition += bytesRead;
	                    if (targetSize > 0) {
	                    	tempdownloadProgress = (int) (downloadPosition * 100 / targetSize);
	                        // The listener is called, on the thread running run, only when the
	                        // whole-number percent rises; e.g. 12,288 of 1,000,000 bytes gives 1.
	                        if (tempdownloadProgress > downloadProgress && taskListener != null) {
	                        	taskListener
	                                    .onDownloadChange(this, tempdownloadProgress);
	                        }
	                        downloadProgress = tempdownloadProgress;
	                    }

	                    bytesRead = is.read(buffer);
	                    continue;
	                } else {
	                    // cancel also sets the pause flag, so cancellation is seen only through
	                    // this branch; onCancel deletes the partial file.
	                    if (cancelRequired) {
	                        onCancel();
	                    } else {
	                        // A pause that arrives after the last chunk would otherwise leave a
	                        // finished file marked paused. The chunk already read is written first,
	                        // then one extra byte decides the outcome.
	                        // That byte is never written, but downloadPosition excludes it, so a
	                        // resume requests it again.
	                        os.write(buffer, 0, bytesRead);
	                        downloadPosition += bytesRead;
	                        boolean complete = (-1 == is.read());
	                        if (complete) {
	                            onComplete();
	                        } else {
	                            onPause();
	                        }
	                    }

	                    break;
	                }
	            }

	            // A loop that broke on pause or cancel leaves bytesRead at the last chunk, so this
	            // runs only when the stream ended; a pause arriving after that still completes.
	            synchronized (this) {
	                pauseRequired = mPauseRequired;
	                cancelRequired = mCancelRequired;
	            }

	            if (-1 == bytesRead) {
	                if (cancelRequired) {
	                    onCancel();
	                } else {
	                    onComplete();
	                }
	            }
	        } catch (Exception e) {
	            if(Configuration.DEBUG_VERSION){
	            	e.printStackTrace();
	            }

	            // Any failure, the status and entity checks above included, keeps the partial
	            // file, so a new task for this record resumes from its length.
	            onException();
	        } finally {
	            if (os != null) {
	                try {
	                    os.close();
	                } catch (IOException e) {
	                }
	            }

	            if (httpGet != null) {
	                // Releases the connection even when the body was left unread after a pause or
	                // cancel.
	                httpGet.abort();
	            }

	            if (is != null) {
	                try {
	                    is.close();
	                } catch (IOException e) {
	                }
	            }
	        }

	        if(Configuration.DEBUG_VERSION){
	        	 LogUtil.i(TAG,
	                    "task " + taskID + " end in thread "
	                            + Thread.currentThread().getName());
	        }
	    }

	    /**
	     * Marks the record downloading before any network work, so a request that fails at once
	     * still shows a downloading row followed by the exception status.
	     */
	    private void onStart() {
	        final ContentValues values = new ContentValues();
	        values.put("_status", DownloadTaskListener.STATUS_DOWNLOADING);
	        mHandler.post(new Runnable() {
				@Override
				public void run() {
					ServiceDB.updateDownloadLog(taskID, values);
				}
			});

	        downloadStatus = DownloadTaskListener.STATUS_DOWNLOADING;
	        if(taskListener != null){
	        	taskListener.onDownloadStart(this);
	        }

	        DownloadUtils.logI(TAG, "task " + taskID
	                + " started in thread " + Thread.currentThread().getName());
	    }

	    private void onComplete() {
	        final ContentValues values = new ContentValues();
	        values.put("_status", DownloadTaskListener.STATUS_DONE);
	        // The log gets the final name without .tmp, and the in-memory path is switched after
	        // the rename call so the listener sees that name.
	        values.put("_path", databaseItem.path.replace(".tmp", ""));
	        if (targetSize > 0) {
	            values.put("_size", targetSize);
	        }
	        mHandler.post(new Runnable() {
				@Override
				public void run() {
					ServiceDB.updateDownloadLog(taskID, values);
				}
			});
	        
	        File f = new File(databaseItem.path);
	        if (f.exists()) {
	        	try {
	        		f.renameTo(new File(f.getAbsolutePath().replace(".tmp", "")));
	        		databaseItem.path = databaseItem.path.replace(".tmp", "");
				} catch (Exception e) {
				}
			}
	        
	        downloadStatus = DownloadTaskListener.STATUS_DONE;
	        if(taskListener != null){
	        	taskListener.onDownloadComplete(this);
	        }
	        DownloadUtils.logI(TAG, "task " + taskID
	                + " completed in thread " + Thread.currentThread().getName());
	    }

	    private void onPause() {
	        final ContentValues values = new ContentValues();
	        values.put("_status", DownloadTaskListener.STATUS_PAUSED);
	        if (targetSize > 0) {
	            values.put("_size", targetSize);
	        }
	        mHandler.post(new Runnable() {
				@Override
				public void run() {
					 ServiceDB.updateDownloadLog(taskID, values);
				}
			});

	        downloadStatus = DownloadTaskListener.STATUS_PAUSED;
	        if(taskListener != null){
	        	taskListener.onDownloadPause(this);
	        }
	        DownloadUtils.logI(TAG, "task " + taskID + " paused in thread "
	                + Thread.currentThread().getName());
	    }

	    private void onCancel() {
	        // The partial file is deleted before the status is posted; the delete result is only
	        // logged, so cancellation goes on even if nothing was removed.
	        File targetFile = new File(databaseItem.path);
	        boolean success = targetFile.delete();
	        DownloadUtils.logI(TAG, "task canceled, delete file "
	                + targetFile.getPath() + "success-->"+success);

	        final ContentValues values = new ContentValues();
	        values.put("_status", DownloadTaskListener.STATUS_CANCELED);
	        if (targetSize > 0) {
	            values.put("_size", targetSize);
	        }
	        
	        mHandler.post(new Runnable() {
				@Override
				public void run() {
					 ServiceDB.updateDownloadLog(taskID, values);
				}
			});

	        downloadStatus = DownloadTaskListener.STATUS_CANCELED;
	        if(taskListener != null){
	        	taskListener.onDownloadCancel(this);
	        }
	        DownloadUtils.logI(TAG, "task " + taskID + " canceled in thread "
	                + Thread.currentThread().getName());
	    }

	    private void onException() {
	        final ContentValues values = new ContentValues();
	        values.put("_status", DownloadTaskListener.STATUS_EXCEPTION);
	        if (targetSize > 0) {
	            values.put("_size", targetSize);
	        }
	        mHandler.post(new Runnable() {
				@Override
				public void run() {
					ServiceDB.updateDownloadLog(taskID, values);
				}
			});

	        downloadStatus = DownloadTaskListener.STATUS_EXCEPTION;
	        if(taskListener != null){
	        	taskListener.onDownloadException(this);
	        }
	        DownloadUtils.logI(TAG, "task " + taskID
	                + " ran into exception in thread "
	                + Thread.currentThread().getName());
	    }

	    /**
	     * Only requests a stop; run acts on it at its next chunk, or not at all once the stream
	     * has ended.
	     */
	    public void pause() {
	        synchronized (this) {
	            mPauseRequired = true;
	        }
	    }

	    /**
	     * Sets the pause flag as well, because run looks at the cancel flag only after finding a
	     * pause request.
	     */
	    public void cancel() {
	        synchronized (this) {
	            mPauseRequired = true;
	            mCancelRequired = true;
	        }
	    }

	    public int getDownloadStatus() {
	        return downloadStatus;
	    }

	    /**
	     * Either a percentage from 0 to 100 or one of the negative PROGRESS_ values.
	     */
	    public int getDownloadProgress() {
	        return downloadProgress;
	    }

	    @Override
	    protected void finalize() throws Throwable {
	        super.finalize();

	        DownloadUtils.logI(TAG, "finalize " + taskID);
	    }
	    
	}
