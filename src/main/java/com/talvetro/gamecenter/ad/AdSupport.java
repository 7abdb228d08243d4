/*
 * Fetches promotional ads from the server, caches their descriptions and images on disk, and shows
 * them. Popup ads start in retrieveJcAd, which passes the parsed Ads to showAd. showAd saves the
 * list to a private file and looks the current ad back up by id from that file. retrieveAdPic then
 * loads or downloads the ad's picture and icon under AD_PATH before the callback builds an AdView.
 * Exit ads are fetched by retrieveExitAd only after the refresh interval has passed, have their
 * images and list saved on a background thread by storeExitAds, and are picked by weighted random
 * choice in getExitAd.
 */
package com.talvetro.gamecenter.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;

import com.talvetro.gamecenter.bean.ExitAds;
import com.talvetro.gamecenter.config.Configuration;
import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.gamecenter.resource.Ads;
import com.talvetro.gamecenter.ui.ADDialog;
import com.talvetro.gamecenter.ui.WebViewCache;
import com.talvetro.gc.DGCInternal;
import com.talvetro.gc.ParserConstants;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestExecutor;
import com.talvetro.lib.internal.ServerError;
import com.talvetro.lib.utils.ContextUtil;
import com.talvetro.lib.utils.DGCUtils;
import com.talvetro.lib.utils.LogUtil;
import com.talvetro.lib.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.client.HttpClient;

public class AdSupport {

	/**
	 * Receives the result of showAd: either the matched ad with its decoded picture, or onFailed
	 * when the picture could not be decoded or downloaded.
	 */
	public static interface AdCallBack {
		void onImageReady(final Ad ad, final Bitmap bitmap);

		void onFailed(final Ad ad);
	}
	
	/**
	 * Used by retrieveAdPic, which calls exactly one of these once it reaches the image step and
	 * calls none when the id is invalid or no local list exists.
	 */
	interface AdPicCallBack {
		void onRetrievePic(final Bitmap bitmap);
		void onRetrievePicFailed();
	}
	
	public static final String AD_DOWNLOAD_ACTION = "ad_download_action" ;
	/**
	 * Broadcast action sent with extras pkg and cancel_type when the user declines the download
	 * dialog in clickAd.
	 */
	public final static String AD_DOWNLOAD_CANCEL = "ad_download_cancel" ;
	public final static String AD_DIALOG_CANCEL = "ad_dialog_cancel" ;
	
	/**
	 * Private internal-storage file names holding the serialized Ads and ExitAds objects.
	 */
	private static final String AD_SUPPORT_NAME = "ad_support";
	private static final String EXIT_AD_SUPPORT_NAME = "exit_ad_support";
	private static final String TAG = "AdSupport";
	/**
	 * Basic-config key holding the millisecond time of the last exit-ad store, compared against
	 * INTERVAL_REFRESH_EXIT_ADS.
	 */
	private static final String KEY_LASTEST_EXIT_ADS = "lastest_exit_ads";
	/**
	 * Sentinel currentAd value meaning there is nothing to show; showAd and retrieveAdPic then
	 * return without any callback.
	 */
	public static final String INVALID_AD_ID = "-1";
	/**
	 * Placeholder URL used when the current id is not in the list, so both download branches skip
	 * it.
	 */
	private static final String INVALID_PIC = "invalid_pic";
	public static final String AD_PATH = WebViewCache.getRootPath() + "ad/"; // 广告图存放目录
	/**
	 * A showTime with this value means the popup is never dismissed automatically.
	 */
	public static final int INVALID_SHOWTIME = -1;
	
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms.
	 */
	private static final long INTERVAL_REFRESH_EXIT_ADS = 24 * 60 * 60 * 1000l;

	/**
	 * The list is stored only when non-empty, so a response carrying just currentAd is resolved
	 * against the list saved earlier. If the ad's package is already installed, the method returns
	 * and no callback fires.
	 */
	public static void showAd(final Ads ads, final Context context, final AdCallBack acb) {
		if(ads != null && (!INVALID_AD_ID.equals(ads.currentAd))){
			
			if(ads.ads != null && ads.ads.size() > 0) {
				storeLastestAds(ads, context);
			}
			
			// The lookup reads back the file just written rather than the in-memory list, so if
			// storing failed an older saved list is searched.
			final Ad ad = getAd(ads.currentAd, context);
			
			if (ad != null) {
				if(ad.packageName != null){
					boolean isInstall = ContextUtil.isApplicationInstalled(context, ad.packageName);
					if(isInstall) {
						LogUtil.e(TAG, "is install");
						return ;
					}
					
				}
				retrieveAdPic(ads.currentAd ,context, new AdPicCallBack() {
					
					@Override
					public void onRetrievePic(Bitmap bitmap) {
						acb.onImageReady(ad, bitmap);
					}
					
					@Override
					public void onRetrievePicFailed() {
						acb.onFailed(ad);
					}
				});
			}
		}
	}
	
	/**
	 * Overwrites the private file each time; a FileNotFoundException is swallowed, so callers get
	 * no error signal.
	 */
	public static void storeLastestAds(final Ads ads, final Context context) {
		
		if(ads != null) {
			try {
				FileOutputStream fos = context.openFileOutput(AD_SUPPORT_NAME,Context.MODE_PRIVATE); 
				DGCUtils.serializable(fos, ads);
			}
			catch (FileNotFoundException e) {
			}
		}		
	}
	
	/**
	 * Returns null when the file is missing or deserialization throws anything.
	 */
	public static Ads getLocalAds(final Context context) {
		Ads ads = null; 
		try {
			FileInputStream fis = context.openFileInput(AD_SUPPORT_NAME);
			ads = (Ads)DGCUtils.unSerializable(fis); 
		} catch (Exception e) {
		}
		return ads ; 
	}
	
	/**
	 * Linear scan returning the first ad whose id matches, or null; id must be non-null because
	 * id.equals is called on it.
	 */
	public static Ad getAd(final String id, final Context context) {
		Ads ads = getLocalAds(context);
		if(ads != null) {
			List<Ad> _ads = ads.ads;
			if(_ads != null && _ads.size() > 0) {
				for(int i = 0; i < _ads.size(); i++){
					Log.e("dsw", "------" + _ads.get(i).getClass().getName());
					Ad _tempAd = _ads.get(i);
					if(id.equals(_tempAd.id)) {
						return _tempAd;
					}
				}
			}
		}
		return null; 
	}
	
	public static void retrieveAdPic(final String current_ad,final Context context, final AdPicCallBack acb) {
		if(current_ad != null && !INVALID_AD_ID.equals(current_ad)) {
			//第一步，遍历匹配当前广告
			Ads ads = getLocalAds(context);
			Ad _currentAd = null;
			if(ads != null) {
				List<Ad> _ads = ads.ads;
				if(_ads != null && _ads.size() > 0) {
					for(int i = 0; i < _ads.size(); i++){
						Ad _tempAd = _ads.get(i);
						if(current_ad.equals(_tempAd.id)) {
							_currentAd = _tempAd;
							break;
						}
					}
				}
			} else {
				return;
			}

			final String adPath = AD_PATH;
			// If the id is not in the list, picUrl is INVALID_PIC, the download is skipped and
			// onRetrievePicFailed fires unless a file with that name happens to exist.
			final String picUrl = (_currentAd != null)?_currentAd.imageUrl:INVALID_PIC;
			final String iconUrl = (_currentAd != null)?_currentAd.iconUrl:INVALID_PIC;
			final String iconName = (_currentAd != null)?_currentAd.adName:"icon";
			final String picName = URLEncoder.encode(picUrl);
			Bitmap _bitmap = null;
			//图片已经缓存，无需重新获取
			if(new File(adPath + picName).exists() && new File(adPath + iconName).exists()) {
				LogUtil.e(TAG, "exsit");
				if(acb != null) {
					_bitmap = BitmapFactory.decodeFile(adPath + picName);
					if(_bitmap != null) {
						acb.onRetrievePic(_bitmap);
					} else {
						acb.onRetrievePicFailed();
					}
				}
			} else {
				if(!new File(adPath + picName).exists()) {
					if(picUrl != null && !picUrl.equals(INVALID_PIC)) {
						final Object result = RequestExecutor.makeBitmapRequest(picUrl);
						// makeBitmapRequest returns either a ServerError or a Bitmap, which the
						// cast relies on.
						if (!(result instanceof ServerError)) {
							_bitmap = (Bitmap) result;
							File file = new File(adPath);
							if (!file.exists()) {
								file.mkdirs();
							}

							File target = new File (file, picName);
							OutputStream os = null;
							try {
								os = new FileOutputStream(target);
								_bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
								os.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						
					}
				} else {
					// The picture is cached but the icon is not, so the picture is decoded from
					// disk while only the icon is downloaded.
					_bitmap = BitmapFactory.decodeFile(adPath + picName) ;
				}
				
				if(!new File(adPath + iconName).exists()) {
					if(iconUrl != null && !iconUrl.equals(INVALID_PIC)
							&& isInside(new File(adPath), new File(adPath, iconName))){
						final Object result = RequestExecutor.makeBitmapRequest(iconUrl);
						if (!(result instanceof ServerError)) {
							Bitmap _tempBp = (Bitmap) result;
							File file = new File(adPath);
							if (!file.exists()) {
								file.mkdirs();
							}

							File target = new File (file, iconName);
							OutputStream os = null;
							try {
								os = new FileOutputStream(target);
								_tempBp.compress(Bitmap.CompressFormat.PNG, 100, os);
								os.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				
				// The result depends only on the main picture; a failed icon download does not
				// change which callback runs.
				if(acb != null) {
					if(_bitmap != null) {
						acb.onRetrievePic(_bitmap);
					} else {
						acb.onRetrievePicFailed();
					}
				}
			}
		}
	}


	/**
	 * Example: if the last store was at time T, a call at T plus 23 hours does nothing and a call
	 * at T plus 24 hours refreshes. The old file is deleted before the request, so getExitAd
	 * returns null until storeExitAds finishes.
	 */
	public final static void retrieveExitAd() {
		DGCInternal internal = DGCInternal.getInstance();
		long currentTime = System.currentTimeMillis() ;
		long lastestExitTime = internal.getBasicConfigLong(KEY_LASTEST_EXIT_ADS);
		if(currentTime - lastestExitTime >= INTERVAL_REFRESH_EXIT_ADS) {
			internal.getApplicationConext().deleteFile(EXIT_AD_SUPPORT_NAME);
			Map<String, String> params = new HashMap<String, String>();
			params.put("bid", Configuration.EXIT_AD_BLOCK);
			params.put("channel",DGCInternal.getInstance().getChannelIdentifier());
			// Failures are ignored and leave the stored timestamp unchanged, so the next call
			// tries again.
			RequestExecutor.makeRequestInBackground("GET","promotion/banners" , 
					params, 
					257, 
					ParserConstants.TYPE_EXIT_ADS, 
					new RequestCallback(){
				public void onFail(ServerError error) {
				}
				
				public void onSuccess(Object object) {
					final ExitAds eads = (ExitAds)object;
					storeExitAds(eads);
				}
			});
		}
	}
	
	/**
	 * An empty or null list writes neither file nor timestamp, so retrieveExitAd keeps retrying.
	 * Downloads run on a new thread.
	 */
	private static void storeExitAds(final ExitAds eads) {
		if(eads != null && eads.ads != null && eads.ads.size() > 0) {
			new Thread(new Runnable(){
				@Override
				public void run() {
					int size = eads.ads.size();
					HttpClient httpClient = RequestExecutor.getHttpClient();
					for(int i = 0; i < size; i++) {
						Ad ad = eads.ads.get(i);
						if(URLUtil.isValidUrl(ad.imageUrl)) {
							String url = ad.imageUrl;
							// The file name is the last URL path segment; getBitmap derives the
							// same name to read the image back, so the two must stay in step.
							String name = url.substring(url.lastIndexOf("/") + 1);
							String path = AD_PATH + name ;
							//如果指定路径已经存在该图片，则不在下载
							if(!new File(path).exists()){
								RequestExecutor.RequestBuilder builder = new RequestExecutor.RequestBuilder();
								builder.setMethod("GET") ;
								builder.setUrl(ad.imageUrl);
								builder.setFlags(0) ;
								builder.setOAuthInterface(DGCInternal.getInstance()) ;
								builder.setTokenStatusProvider(DGCInternal.getInstance());
								builder.setUserAgentProvider(DGCInternal.getInstance());
								// Images are saved before the list and timestamp, so by the time
								// the list is readable every image download has already been
								// attempted.
								InputStream is = builder.build().makeRequest(httpClient).mResponseStream;
								if (is != null) {
									try {
										Utils.saveStream(is, path) ;
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
					
					DGCInternal internal = DGCInternal.getInstance() ;
					Context context = internal.getApplicationConext();
					try {
						FileOutputStream fos = context.openFileOutput(EXIT_AD_SUPPORT_NAME,Context.MODE_PRIVATE); 
						DGCUtils.serializable(fos, eads);
						// The timestamp is written only after the file opened and serialization
						// ran; on FileNotFoundException neither is recorded.
						internal.basicConfig(KEY_LASTEST_EXIT_ADS, System.currentTimeMillis()) ;	
					} catch (FileNotFoundException e) {
					}
				}
			}).start();
		}
	}

	/**
	 * Returns null when no list is stored or all weights sum to zero or less.
	 */
	public final static Ad getExitAd() {
		ExitAds exads = getExitAds(); 
		return luckyAd(exads);
	}
	
	private static ExitAds getExitAds() {
		DGCInternal internal = DGCInternal.getInstance();
		ExitAds exitAds = null;
		try {
			FileInputStream fis = internal.getApplicationConext().openFileInput(EXIT_AD_SUPPORT_NAME);
			exitAds = (ExitAds)DGCUtils.unSerializable(fis); 
		} catch (Exception e) {
			LogUtil.e(TAG, "getExitAds catch exception");
		}
		return exitAds ;
	}
	
	/**
	 * Weighted pick by percentage. Example: percentages 20, 30 and 50 give weight 100; luckyNum 0
	 * to 19 picks the first, 20 to 49 the second and 50 to 99 the third.
	 */
	private static Ad luckyAd(ExitAds eads) {
		if(eads != null && eads.ads != null) {
			int weight = 0;
			for(Ad t : eads.ads) {
				weight += t.percentage ;
			}
			LogUtil.e(TAG, "weight:" + weight);
			if(weight <= 0) {
				return null;
			}
			Random random = new Random();
			int luckyNum = random.nextInt(weight);
			int s = 0;
			for(Ad t : eads.ads) {
				s += t.percentage ;
				if(s > luckyNum) {
					return t;
				}
			}
		}
		return null ;
	}
	

	/**
	 * An installed package is launched directly. Otherwise, with show_tips a confirmation dialog
	 * is shown first, and both paths set type and downloadType to 1 before downLoadAPK.
	 */
	static final void clickAd(final Ad ad, final Context context) {
		if (ContextUtil.isApplicationInstalled(context, ad.packageName)) {
			ContextUtil.startPackage(ad.packageName, context);
		} else {
			if (ad.show_tips) { // 下载提示
				final ADDialog ed = new ADDialog(DGCInternal.getInstance().getCurrentActivity() ,ad.adName , ad.adSize , ad.adTitle , ad.adDesc , ad.iconUrl);
				ed.setOnSureBtnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ed.dismiss() ;
						ad.type = 1 ;
						ad.downloadType = 1 ;
						downLoadAPK(ad, context);
					}
				});
				ed.setOnCancelBtnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ed.dismiss() ;

						Intent intent = new Intent();
						intent.setAction(AD_DOWNLOAD_CANCEL) ;
						intent.putExtra("pkg", ad.packageName) ;
						// cancel_type 1 marks a user cancel.
						intent.putExtra("cancel_type", 1) ; // 用户取消
						context.sendBroadcast(intent) ;
					}
				});
				ed.show();
			} else { // 直接触发下载
				ad.type = 1 ;
				ad.downloadType = 1 ;
				downLoadAPK(ad, context);
			}
		}
	}
	
	/**
	 * Compares canonical paths, so .. segments and symlinks are resolved first. The trailing
	 * separator stops /a/ad from matching /a/adx/f, and base itself does not count as inside.
	 * Returns false if either path cannot be resolved.
	 */
	private static boolean isInside(final File base, final File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Reads an exit-ad image saved by storeExitAds under the same last-segment name; returns null
	 * for a null url or a missing or undecodable file.
	 */
	public static final Bitmap getBitmap(final String url) {
		Bitmap bitmap = null ;
		if(url != null) {
			String name = url.substring(url.lastIndexOf("/") + 1);
			bitmap = BitmapFactory.decodeFile(AD_PATH + name) ;
		}
		return bitmap ;
	}
	
	/**
	 * Checks again whether the package is installed when called. A saved APK named after adName is
	 * installed only if Util.checkFile reports it and it sits inside the save directory; otherwise
	 * a download starts with the current game and player ids, or null when absent.
	 */
	static final void downLoadAPK(Ad ad, final Context context) {
		if (ContextUtil.isApplicationInstalled(context, ad.packageName)) {
			ContextUtil.startPackage(ad.packageName, context);
		} else {
			boolean isExsit = Util.checkFile(ad.adName) ;
			File apk = new File(Util.getSavePath(context) + ad.adName + ".apk");
			if(isExsit && isInside(new File(Util.getSavePath(context)), apk)) {
				ContextUtil.installPackage(context, apk);
			} else {
				Util.serviceDownLoadADAPK(ad,
						context,Configuration.AD_BLOCK,
						DGCInternal.getInstance().getChannelId(),
						DGCInternal.getInstance().getCurrentGame() != null?DGCInternal.getInstance().getCurrentGame().id:null,
						DGCInternal.getInstance().getCurrentPlayer() != null?DGCInternal.getInstance().getCurrentPlayer().id:null);
			}
		}
	}
	
	/**
	 * Acts only when the server sets autoDownload; it sets type to 1 but leaves downloadType
	 * unchanged, unlike clickAd.
	 */
	static final void autoDownload(Ad ad, final Context context) {
		//后台配置的WIFI状态
		if (ad.autoDownload) {
			ad.type = 1 ;
			LogUtil.e(TAG, "后台配置WIFI状态默认下载");
			String gameId = DGCInternal.getInstance().getCurrentGame() != null?DGCInternal.getInstance().getCurrentGame().id:null;
			String playerId = DGCInternal.getInstance().getCurrentPlayer() != null?DGCInternal.getInstance().getCurrentPlayer().id:null;
			Util.serviceDownLoadADAPK(ad,
					context,Configuration.AD_BLOCK,
					DGCInternal.getInstance().getChannelId(),gameId,playerId);
		} else {
			LogUtil.e(TAG, "后台配置WIFI状态不下载");
		}
	}

	/**
	 * Requests popup banners for block bid and the current network type; the parsed Ads go through
	 * showAd, and the callback builds an AdView on the current activity.
	 */
	public static void retrieveJcAd(final Context context, final String bid) {
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("b", bid);
		params.put("n", ContextUtil.getNetworkAllType(context));
		RequestExecutor.makeRequestInBackground("GET", "promotion/popup_banners",
				params,257, ParserConstants.TYPE_ADS,
				new RequestCallback() {

					@Override
					public void onSuccess(Object result) {// 获取JavaBean;
						Ads ads = (Ads) result ;
						showAd(ads, context, new AdCallBack() {
							
							@Override
							public void onImageReady(final Ad ad, Bitmap bitmap) {
								if(ad != null) {
									final AdView av=new AdView(
											DGCInternal.getInstance()
											.getCurrentActivity());
									if(ad.img_size!=null && !ad.img_size.trim().equals("")){
										// img_size is width*height split on a literal asterisk,
										// e.g. 320*480 scales the bitmap to 320 by 480.
										String[] size=ad.img_size.split("[*]");
										bitmap=Util.getScaleImg(bitmap, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
									}
									int marginV = 0;
                                    int marginH = 0;
                                    try {  
                                        // adMatrix is V,H, e.g. 10,20 gives marginV 10 and marginH
                                        // 20; a null or malformed value leaves both at 0.
                                        String[] mHV = ad.adMatrix.split(",");
                                        marginV = Integer.parseInt(mHV[0]);  
                                        marginH = Integer.parseInt(mHV[1]); 
                                    } catch (Exception e) {
                                        //不作处理  
                                    }

									// Type 1 is shown through showTitleAd, which takes neither
									// margins nor position; other types parse position as x,y
									// floats.
									if(ad.type == 1){
										av.showTitleAd(bitmap, ad.fullScreen,
												new View.OnClickListener() {
													@Override
													public void onClick(View arg0) {
														av.dismiss();
														// 执行动作；
														clickAd(ad, context);
														LogUtil.e(TAG, "click 1");
													}
												}
												, new View.OnTouchListener() {
													
													@Override
													public boolean onTouch(View arg0,
															MotionEvent arg1) {
														boolean isClick = false;
														LogUtil.e(TAG, "click 2");
														// A touch in the top-right 50 by 50 pixel corner
														// dismisses the ad and consumes the event, e.g. with
														// width 720 when x is over 670 and y is under 50;
														// other touches return false.
														if(arg1.getX() > arg0.getWidth() - 50 && arg1.getY() < 50) {
															av.dismiss();
															isClick = true;
														}
														return isClick;
													}
												}
												); 
										// The impression is recorded with 1 after the ad is shown,
										// then autoDownload may start the APK download.
										DGCInternal.getInstance().statisticsPromote(ad.id,1);
										autoDownload(ad, context);
									}else{
										try{
											
											LogUtil.e(TAG, "postion:" + ad.position);
											String[] pos=ad.position.split(",");
											float x=Float.parseFloat(pos[0]);
											float y=Float.parseFloat(pos[1]);
											av.showAd(bitmap,marginV,marginH, ad.adInterval,
													ad.fullScreen,x,
													y, new View.OnClickListener() {
														@Override
														public void onClick(View arg0) {
															av.dismiss();
															// 执行动作；
															clickAd(ad, context);
														}
													});
											DGCInternal.getInstance().statisticsPromote(ad.id,1);
											autoDownload(ad, context);
										}catch (Exception e) {
											e.printStackTrace();
										}
									}
									
									// showTime is in seconds, e.g. 5 posts a dismiss 5000 ms later
									// on the main looper.
									if(INVALID_SHOWTIME != ad.showTime) {
										Handler handler = new Handler(Looper.getMainLooper());
										handler.postDelayed(new Runnable(){  
											@Override
											public void run() {
												av.dismiss();
											}
										}, ad.showTime * 1000);
									}
								}
							}
							
							@Override
							public void onFailed(Ad ad) {
							}
						});
					}

					@Override
					public void onFail(ServerError error) {
						LogUtil.e(TAG, "retrieveJcAd failed");
					}
				});
	}
}
