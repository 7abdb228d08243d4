/*
 * Turns a finished BaseResponse into one result: a parsed object, the raw body text, a Bitmap, or
 * a ServerError for a timeout, I/O failure, parse failure or HTTP error status. asObject reads the
 * whole body as UTF-8 text and picks the outcome from the timeout and exception flags, then the
 * status code; asBitmap decodes the stream instead, and consume only closes it. All three share
 * one consumed flag, so only one of them may be called per wrapper.
 */
package com.talvetro.lib.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.talvetro.lib.config.LibraryConfiguration;
import com.talvetro.lib.jsonparser.AbstractParser;
import com.talvetro.lib.jsonparser.ParserFactory;
import com.talvetro.lib.request.BaseResponse;
import com.talvetro.lib.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public class ResponseWrapper {

	private final static String TAG = "ResponseWrapper";

	/**
	 * Shared instances handed back as they are; all five carry code -1, so only the detail text
	 * tells them apart.
	 */
	public static final ServerError TIMEOUT_ERROR = new ServerError();

	public static final ServerError IO_ERROR = new ServerError();

	public static final ServerError PARSE_JSON_OBJECT_ERROR = new ServerError();

	public static final ServerError DATA_ERROR = new ServerError();
	
	public static final ServerError SHIT_LIKE_CMCC_ERROR = new ServerError();
	
	static {
		TIMEOUT_ERROR.errorCode = -1;
		TIMEOUT_ERROR.errorDetail = "Timeout error";

		IO_ERROR.errorCode = -1;
		IO_ERROR.errorDetail = "IO error";

		PARSE_JSON_OBJECT_ERROR.errorCode = -1;
		PARSE_JSON_OBJECT_ERROR.errorDetail = "Parse JSON object error";

		DATA_ERROR.errorCode = -1;
		DATA_ERROR.errorDetail = "Data error";
		
		SHIT_LIKE_CMCC_ERROR.errorCode = -1;
		SHIT_LIKE_CMCC_ERROR.errorDetail = "Please reset your network, don't use Hot Spot like CMCC";
	}

	private BaseResponse mResponse;

	/**
	 * Set by the first of asObject, asBitmap or consume before any work, so a second call throws
	 * even if the first failed part way.
	 */
	private boolean mIsConsumed;

	public ResponseWrapper(BaseResponse res) {
		mResponse = res;
	}
	
	
	public Object asObject(int type) {
		if(mIsConsumed) {
			throw new IllegalStateException("The response has been consumed.");
		}
		
		mIsConsumed = true;

		Object ret = null;
		
		BaseResponse response = mResponse;
		// Read before any flag is checked, so the stream is drained and closed even on timeout; a
		// null stream gives an empty string, and only a read or decoding failure gives null,
		// reported below as IO_ERROR.
		String data = getInputStreamAsString(response.mResponseStream);
		int statusCode = response.mResponseCode;

		// Logs headers in order and stops after the first one named ServerInfo, ignoring case;
		// later headers are not logged and nothing is kept.
		Header[] headers = response.mAllHeaders;
		if (headers != null && headers.length > 0) {
			for (Header header : headers) {
				String name = header.getName();
				LogUtil.e(TAG, "name:" + name + " value:" + header.getValue());
				if (name != null && name.equalsIgnoreCase("ServerInfo")) {
					break;
				}
			}
		}
		
		if (response.isTimeout) {
			if (LibraryConfiguration.DEBUG_VERSION) {
				Log.i(TAG, response.getUrl() + "---[TIMEOUT], " + statusCode);
			}
			ret = TIMEOUT_ERROR;
		}else if(response.isException || data == null){
			if (LibraryConfiguration.DEBUG_VERSION) {
				Log.i(TAG, response.getUrl() + "---[EXCEPTION], " + statusCode);
			}
			ret = IO_ERROR;
		} else {
			if (LibraryConfiguration.DEBUG_VERSION) {
				Log.i(TAG, response.getUrl() + "---"+data+", " + statusCode);
			}

			if (statusCode == HttpStatus.SC_OK) {
				// A negative type asks for the raw body text instead of a parsed object.
				if(type < 0){
					ret = data;
				}else{
					AbstractParser parser =  ParserFactory.createParser(type, data);
					try{
						ret = parser.parse();
					}catch(Exception e){
						if (LibraryConfiguration.DEBUG_VERSION) {
							e.printStackTrace();
						}

						ret = PARSE_JSON_OBJECT_ERROR;
					}
				}
			} else {
				//ERROR
				if(statusCode >= 400 && statusCode <= 499){
					
					// A 4xx body is tried with parser type 800; if that throws, the result is a
					// ServerError with the status and raw body, e.g. a 404 with an HTML page gives
					// errorCode 404 and that page as errorDetail.
					try {
						AbstractParser parser =  ParserFactory.createParser(800, data);
						ret = parser.parse();
					} catch (Exception e) {
						if (LibraryConfiguration.DEBUG_VERSION) {
							e.printStackTrace();
						}
						ServerError error = new ServerError();
						error.errorDetail = data;
						error.errorCode = statusCode;
						ret = error;
					}
				}else{
					// Any other status, such as 500, becomes a ServerError without trying a
					// parser.
					ServerError error = new ServerError();
					error.errorDetail = data;
					error.errorCode = statusCode;
					ret = error;
				}
			}
		}
		
		return ret;
	}

	/**
	 * Decodes the image straight from the response stream, and closes that stream before returning.
	 */
	public Object asBitmap() {
		if(mIsConsumed) {
			throw new IllegalStateException("The response has been consumed.");
		}
		
		mIsConsumed = true;

		Object ret = null;

		BaseResponse response = mResponse;
		int statusCode = response.mResponseCode;

		if (response.isTimeout) {
			if (LibraryConfiguration.DEBUG_VERSION) {
				Log.i(TAG, response.getUrl() + "---[TIMEOUT], " + statusCode);
			}
			ret = TIMEOUT_ERROR;
		} else if(response.isException){
			if (LibraryConfiguration.DEBUG_VERSION) {
				Log.i(TAG, response.getUrl() + "---[EXCEPTION], " + statusCode);
			}
			ret = IO_ERROR;
		} else {
			if (statusCode == HttpStatus.SC_OK) {
				// decodeStream returns null for bytes that are not an image, which becomes a
				// ServerError with code 200 and the same detail text as a non-200 status.
				Bitmap bmp = BitmapFactory.decodeStream(response.mResponseStream);
				if(bmp != null){
					ret = bmp;
				}else{
					ServerError error = new ServerError();
					error.errorCode = statusCode;
					error.errorDetail = "Decode bitmap error";
					ret = error;
				}
			} else {
				ServerError error = new ServerError();
				error.errorCode = statusCode;
				error.errorDetail = "Decode bitmap error";
				ret = error;
			}
		}

		// Closed on every path, timeout and exception included.
		if (response.mResponseStream != null) {
			try {
				response.mResponseStream.close();
			} catch (IOException e) {
			}
		}

		return ret;
	}

	public void consume(){
		if(mIsConsumed){
			throw new IllegalStateException("The response has been consumed.");
		}
		
		mIsConsumed = true;
		
		
		InputStream is = mResponse.mResponseStream;
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}
	
	@SuppressWarnings("unused")
	private static String getInputStreamAsString(InputStream is, String enc) {
		String strResult = null;

		if (is == null) {
			strResult = "";
		} else {
			ByteArrayOutputStream baosBuffer = null;
			try {
				baosBuffer = new ByteArrayOutputStream(1024);
				byte [] baBuffer = new byte[1024];
				int nReadSize = is.read(baBuffer);
				while (nReadSize > 0) {
					baosBuffer.write(baBuffer, 0, nReadSize);
					nReadSize = is.read(baBuffer);
				}
				strResult = baosBuffer.toString(enc);
			} catch (IOException ioe) {
				strResult = null;
			} finally {
				if (baosBuffer != null) {
					try {
						baosBuffer.close();
					} catch (IOException e) {
					}
				}

				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

		return strResult;
	}

	private static String getInputStreamAsString(InputStream is) {
		return getInputStreamAsString(is, "UTF-8");
	}
	
	
}
