/*
 * Maps a notification record received as property data onto Event fields and turns it into a tap
 * action. getResourceClass registers a factory and string accessors keyed by wire names, so a
 * generic property mapper can create an Event and fill it. generateNotifyIntent then reads the
 * filled fields and picks one of three agency actions (open, install or download) from the event
 * kind and the device state. generateAgencyService packs those fields into a one-shot broadcast
 * PendingIntent whose action is the event's mid. openAPK separately builds an activity
 * PendingIntent that launches an installed package.
 */
package com.talvetro.gamecenter.bean;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import com.talvetro.gamecenter.ad.Util;
import com.talvetro.gamecenter.config.Configuration;
import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.gamecenter.service.SkynetService;
import com.talvetro.gc.property.AbstractProperty;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.StringProperty;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.utils.ContextUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Event extends Property {
    
    /**
     * Callback for posting an event: adds a no-argument success hook to the failure handling
     * inherited from RequestCallback.
     */
    public static interface PostEventCallBack extends RequestCallback{
        public void onSuccess();
    }
    
    /**
     * Kinds compared against the event field. generateNotifyIntent gives an action for
     * BROWSER_ADS, NEW_GAME, NEW_GAME_VERSION, SIGN_BACK_IN and TYPE_INSTALL; NEW_MISSION,
     * TYPE_PROCESS and any other value yield null.
     */
    public static final String TYPE_PROCESS = "TYPE_PROCESS";
    public static final String TYPE_INSTALL = "TYPE_INSTALL";
    public static final String TYPE_SIGN_BACK_IN = "SIGN_BACK_IN";
    public static final String TYPE_NEW_MISSION = "NEW_MISSION";
    public static final String TYPE_BROWSER_ADS = "BROWSER_ADS";
    public static final String TYPE_NEW_GAME = "NEW_GAME";
    public static final String TYPE_NEW_GAME_VERSION = "NEW_GAME_VERSION";

    /**
     * Agency action codes, written as the "type" extra by generateAgencyService; its switch
     * handles exactly these three values.
     */
    public static final int TYPE_AGENCY_OPEN = 1;
    public static final int TYPE_AGENCY_INSTALL = 2;
    public static final int TYPE_AGENCY_DOWNLOAD = 3;
    
    /**
     * Ten days in milliseconds: 1000*60*60*24*10 = 864,000,000. This is computed in int
     * arithmetic, which it still fits, before widening to long.
     */
    public static final long POST_APP_INTERVAL = 1000 * 60 * 60 * 24 * 10;
    
    public static final String CLASS_NAME = "Event";
    
    public static final String CONTEXT = "context";

    /**
     * Only the fields with a registered accessor are filled by the mapper, so id and process keep
     * their defaults there. context is expected to be a JSON string with a "url" key, and mid
     * becomes both the broadcast action and the ad id.
     */
    public String event;
    public String msg;
    public long id;
    public String context;
    public String ticker;
    public String packagename;
    public String filename;
    public String mid;
    public float process;

    private static final long serialVersionUID = 4497459853150186980L;
    
    public static final String EVENT = "event";
    public static final String MSG = "msg";
    public static final String TICKER = "ticker";
    public static final String PACKAGENAME = "packagename";
    public static final String FILENAME = "filename";
    
    /**
     * Each call builds a new descriptor: the factory returns a blank Event, and each entry binds
     * one wire key to one String field through a setter and getter pair.
     */
    public static final PropertyClass getResourceClass() {
        PropertyClass propertyClass = new PropertyClass(Event.class, CLASS_NAME) {
            
            @Override
            public Property factory() {
                return new Event();
            }
        };

        HashMap<String, AbstractProperty> properties = propertyClass.properties;
        properties.put(EVENT, new StringProperty(EVENT) {
            
            @Override
            public void set(Property obj, String string) {
                ((Event) obj).event = string;
                
            }
            
            @Override
            public String get(Property obj) {
                return ((Event) obj).event;
            }
        });
        
        properties.put(MSG, new StringProperty(MSG) {
            
            @Override
            public void set(Property obj, String string) {
                ((Event) obj).msg = string;
                
            }
            
            @Override
            public String get(Property obj) {
                return ((Event) obj).msg;
            }
        });
        
        properties.put(CONTEXT, new StringProperty(CONTEXT) {
            
            @Override
            public void set(Property obj, String string) {
                ((Event) obj).context = string;
                
            }
            
            @Override
            public String get(Property obj) {
                return ((Event) obj).context;
            }
        });
        
        properties.put(TICKER, new StringProperty(TICKER) {
            
            @Override
            public void set(Property obj, String string) {
                ((Event) obj).ticker = string;
                
            }
            
            @Override
            public String get(Property obj) {
                return ((Event) obj).ticker;
            }
        });
        
        properties.put(PACKAGENAME, new StringProperty(PACKAGENAME) {
            
            @Override
            public void set(Property obj, String string) {
                ((Event) obj).packagename = string;
                
            }
            
            @Override
            public String get(Property obj) {
                return ((Event) obj).packagename;
            }
        });
        
        properties.put(FILENAME, new StringProperty(FILENAME) {
            
            @Override
            public void set(Property obj, String string) {
                ((Event) obj).filename = string;
                
            }
            
            @Override
            public String get(Property obj) {
                return ((Event) obj).filename;
            }
        });
        
        // The "mid" key is written inline rather than as a constant; a maintainer renaming keys
        // must change it here.
        properties.put("mid", new StringProperty("mid") {
            
            @Override
            public void set(Property obj, String string) {
                ((Event) obj).mid = string;
                
            }
            
            @Override
            public String get(Property obj) {
                return ((Event) obj).mid;
            }
        });

        return propertyClass;
    }

    /**
     * Register name matching the CLASS_NAME used by getResourceClass.
     */
    @Override
    public String getRegisterName() {
        return CLASS_NAME;
    }

    /**
     * Works on the passed event rather than on this instance and may rewrite its filename. Returns
     * null when context is null or empty, when the kind has no action, or when context is not JSON
     * holding a "url" string.
     */
    @SuppressWarnings("unused")
    public PendingIntent generateNotifyIntent(Context context, Event event) {
        if (event.context != null && event.context.length() > 0) {
            // Ad-like kinds build an Ad first, so a missing or unparsable "url" returns null
            // before any device check is made.
            if (TYPE_BROWSER_ADS.equals(event.event) || TYPE_NEW_GAME.equals(event.event) || TYPE_NEW_GAME_VERSION.equals(event.event)) {
                Ad ad;
                String url;
                try {
                    ad = new Ad();
                    url = new JSONObject(event.context).getString("url");
                    ad.adUrl = url;
                    ad.adName = event.filename;
                    ad.packageName = event.packagename;
                    ad.type = 3;
                    ad.downloadType = 1;
                } catch (Exception e) {
                    Log.e("event", "", e);
                    return null;
                }
                    
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                // If the package is already on the device, the tap opens it instead of installing
                // or downloading.
                if (ContextUtil.isApplicationInstalled(context, ad.packageName)) {
                    return generateAgencyService(Event.TYPE_AGENCY_OPEN, context, event);
                }
                else {
                    Log.e("checkfile", SkynetService.BASE_DOWNLOAD_DIR + ad.adName);
                    // A downloaded file is present, so event.filename is replaced by the full path
                    // BASE_DOWNLOAD_DIR + name + ".apk". The install extra a_filename then points
                    // at the file, and the caller's event keeps this change.
                    if(Util.checkFile(ad.adName)){
                        event.filename = SkynetService.BASE_DOWNLOAD_DIR + ad.adName + ".apk";
                        return generateAgencyService(Event.TYPE_AGENCY_INSTALL, context, event);
                    }else{
                        Intent intent = new Intent("ad_download_action");
                        Bundle extras = new Bundle();
                        extras.putInt("type", ad.type);
                        extras.putString("package_name", ad.packageName);
                        extras.putString("url", url);
                        extras.putString("ad_name", ad.adName);
                        extras.putString("adid", event.mid);
                        intent.putExtras(extras);
                        // generateAgencyService re-reads and re-prefixes the url from
                        // event.context itself, so the broadcast gets the same normalized url.
                        return generateAgencyService(Event.TYPE_AGENCY_DOWNLOAD, context, event);
                    }
                        
                }
            }
            else if (TYPE_SIGN_BACK_IN.equals(event.event)) {
                // Sign-back-in opens the app, passing event.packagename as a_packagename.
                return generateAgencyService(Event.TYPE_AGENCY_OPEN, context, event);
            }else if(TYPE_NEW_MISSION.equals(event.event)){
                // no notification action for new missions
            }else if(TYPE_INSTALL.equals(event.event)){
                // TYPE_INSTALL uses event.filename as received, without the path rewrite done for
                // ad kinds.
                return generateAgencyService(Event.TYPE_AGENCY_INSTALL, context, event);
            }
        }
        return null;
    }
    
    /**
     * Every case puts "action"="AgencyService", the agency type and a_id=mid, then adds its own
     * extras, and uses mid as the intent action. Android matches pending intents by action and
     * request code (0 here), not by extras. Because no update flag is passed, a second call for
     * the same mid gets the existing PendingIntent with its first extras. FLAG_ONE_SHOT lets that
     * PendingIntent fire once.
     */
    private PendingIntent generateAgencyService(int agencyType, Context context, Event eventInfo){
        Log.e("Event", "generateAgencyService:"+eventInfo.mid);
        Bundle parms;
        switch(agencyType){
            case Event.TYPE_AGENCY_OPEN:
                parms = new Bundle();
                parms.putString("action", "AgencyService");
                parms.putInt("type", agencyType);
                parms.putString("a_id", eventInfo.mid);
                parms.putString("a_packagename", eventInfo.packagename);
                Intent intent = new Intent(eventInfo.mid);
                intent.putExtras(parms);
                return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            case Event.TYPE_AGENCY_INSTALL:
                parms = new Bundle();
                parms.putString("action", "AgencyService");
                parms.putInt("type", agencyType);
                parms.putString("a_id", eventInfo.mid);
                parms.putString("a_filename", eventInfo.filename);
                intent = new Intent(eventInfo.mid);
                intent.putExtras(parms);
                return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            case Event.TYPE_AGENCY_DOWNLOAD:
                parms = new Bundle();
                parms.putString("action", "AgencyService");
                parms.putInt("type", agencyType);
                parms.putString("a_id", eventInfo.mid);
                // a_type 3 matches the ad.type set in generateNotifyIntent. A JSONException,
                // including a missing "url", leaves the switch and returns null, printing the
                // trace only in debug builds.
                try {
                    String url = new JSONObject(eventInfo.context).getString("url");
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }
                    parms.putInt("a_type", 3);
                    parms.putString("a_package_name", eventInfo.packagename);
                    parms.putString("a_url", url);
                    parms.putString("a_ad_name", eventInfo.filename);
                    parms.putString("a_adid", eventInfo.mid);
                    intent = new Intent(eventInfo.mid);
                    intent.putExtras(parms);
                    return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                } catch (JSONException e) {
                    if(Configuration.DEBUG_VERSION){
                        e.printStackTrace();
                    }
                }
        }
        // Reached for an agency type outside the three cases or after a failed url parse.
        return null;
    }

    /**
     * Returns an activity PendingIntent that starts pkgName, or null when nothing can be launched.
     * It first looks for an activity of that package declaring ACTION_MAIN with the custom
     * category, and otherwise falls back to the package's standard launch intent.
     */
    PendingIntent openAPK(String pkgName, Context context) {

        ResolveInfo ri = null;
        PendingIntent pi = null;

        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory("android.intent.category.HILEDOU");
        PackageManager pManager = context.getPackageManager();
        List<ResolveInfo> apps = pManager.queryIntentActivities(resolveIntent, 0);

        // ri is reset to null on each mismatch and kept only through the break, so after the loop
        // it is non-null exactly when a match exists. For example, apps [a, b] with pkgName b
        // leaves ri = b; with pkgName c it leaves null.
        for (int i = 0; i < apps.size(); i++) {
            ri = apps.get(i);
            if (ri.activityInfo.packageName.equals(pkgName)) {
                break;
            } else {
                ri = null;
            }
        }

        Intent launchIntent;

        if (ri != null) {
            // The explicit component makes only that package's activity answer.
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-activity context.
            launchIntent = new Intent(Intent.ACTION_VIEW);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String className = ri.activityInfo.name;
            final ComponentName cn = new ComponentName(pkgName, className);
            launchIntent.setComponent(cn);
        } else {
            // getLaunchIntentForPackage returns null when the package is absent or has no launcher
            // entry, and this method then returns null.
            launchIntent = pManager.getLaunchIntentForPackage(pkgName);
            if (launchIntent == null) {
                return pi;
            }
            try {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);                
            } catch (ActivityNotFoundException e) {
                Log.e("", "No entrance activity found in package " + pkgName);
                return pi;
            }
        }
        
        // Request code 0 with flags 0: an equal intent that is already pending is returned as it
        // is.
        pi = PendingIntent.getActivity(context, 0, launchIntent, 0);
        return pi;
    }

}
