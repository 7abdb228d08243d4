/*
 * Holds service settings in two groups. The first is switches and intervals that the property
 * table maps from keys. The second is local bookkeeping times plus the last login user, which only
 * copyDGCServiceConfig moves between instances. getPropertyClass registers accessors for the ten
 * switch and interval fields only, so the table can neither set nor get the seven local fields.
 * copyDGCServiceConfig always copies the ten settings, and copies the local fields only when
 * isLocal is true. A copy with isLocal false therefore updates the settings while keeping this
 * object's times and user.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.AbstractProperty;
import com.talvetro.gc.property.BooleanProperty;
import com.talvetro.gc.property.IntProperty;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.StringProperty;

import java.util.HashMap;

/**
 * A new instance, including one made by the table's factory, starts with every switch at "enable",
 * phonebook gathering off, location gathering on, all times at 0 and an empty user.
 */
public class DGCServiceConfig extends Property {

    /**
     * A fixed serialVersionUID keeps Java serialization treating stored instances as the same
     * class while it is unchanged.
     */
    private static final long serialVersionUID = 8549165261677487915L;
    // CLASS
    public static final String CLASS_NAME = "DGCServiceConfig";

    // constants
    public static final String ALLOW_SERVICE = "allow_service";
    /**
     * These ten keys have accessors in getPropertyClass. Each key text matches its field name
     * exactly.
     */
    public static final String ALLOW_GATHER = "allow_gather";
    public static final String GATHER_INTERVAL = "gather_interval";
    public static final String GATHER_PHONEBOOK = "gather_phonebook";
    public static final String GATHER_PHONEBOOK_INTERVAL = "gather_phonebook_interval";
    public static final String GATHER_LOCATION = "gather_location";
    public static final String ALLOW_PUSH = "allow_push";
    public static final String PUSH_INTERVAL = "push_interval";
    public static final String ALLOW_DOWNLOAD = "allow_download";
    public static final String DOWNLOAD_INTERVAL = "download_interval";
    /**
     * The LAST_* keys and LAST_LOGIN_USER are declared, but getPropertyClass registers no accessor
     * under any of them.
     */
    public static final String LAST_GATHER_TIME = "last_gather_time";
    public static final String LAST_GATHER_PHONEBOOK_TIME = "last_gather_phonebook_time";
    public static final String LAST_DOWNLOAD_TIME = "last_download_time";
    public static final String LAST_REQUEST_TIME = "last_request_time";
    public static final String LAST_PUSH_TIMESTAMP = "last_push_timestamp";
    public static final String LAST_DOWNLOAD_TIMESTAMP = "last_download_timestamp";
    public static final String LAST_LOGIN_USER = "last_login_user";

    /*******************************************************************************************
     * 服务端下发字段
     ******************************************************************************************/
    /**
     * 服务开关
     */
    public String allow_service = "enable";
    /**
     * 数据采集开关
     */
    public String allow_gather = "enable";

    /**
     * 数据采集时间间隔（单位：分钟）
     */
    public int gather_interval = 2880; //48小时
    /**
     * 是否采集手机电话簿信息
     */
    public boolean gather_phonebook = false;

    /**
     * 电话簿采集时间间隔（单位：分钟）
     */
    public int gather_phonebook_interval = 20160; //14天
   
   /**
    *是否采集用户位置信息 
    */
    public boolean gather_location = true;
    /**
     * 推送开关
     */
    public String allow_push = "enable";
  
    /**
     * 推送时间间隔（单位：分钟）
     */
    public int push_interval = 30; //30分钟
    /**
     * 下载开关
     */
    public String allow_download = "enable";
    /**
     * 下载时间间隔（单位：分钟）
     */
    public int download_interval = 60; //60分钟
    
    
    /*******************************************************************************************
     * 本地保存字段
     ******************************************************************************************/
    /**
     * 最近一次采集数据的时间
     */
    public long last_gather_time = 0;
    
    /**
     * 最近一次采集电话簿的时间
     */
    public long last_gather_phonebook_time = 0;
    /**
     * 最近一次下载数据的时间
     */
    public long last_download_time = 0;
    
    /**
     * 最近一次请求服务的时间
     */
    
    public long last_request_time = 0;

    
    /**
     * 最近一次推送的时间戳
     */
    public long last_push_timestamp = 0;
    /**
     * 最近一次下载的时间戳
     */
    public long last_download_timestamp = 0;

    /**
     * 最近一次登录的用户
     */
    public String last_login_user = "";
    
   

    /**
     * Overwrites this object's fields from config. Primitives are copied by value and String
     * fields take config's references.
     */
    public final void copyDGCServiceConfig(DGCServiceConfig config, boolean isLocal) {
        // A null config throws before any assignment, so this object is never left partly updated.
        if (config == null) {
            throw new NullPointerException("can not copy a null config");
        }
        // 服务端下发字段
        this.allow_download = config.allow_download;
        this.allow_gather = config.allow_gather;
        this.allow_push = config.allow_push;
        this.allow_service = config.allow_service;
        this.download_interval = config.download_interval;
        this.gather_interval = config.gather_interval;
        this.gather_location = config.gather_location;
        this.gather_phonebook = config.gather_phonebook;
        this.gather_phonebook_interval = config.gather_phonebook_interval;
        this.push_interval = config.push_interval;
        // With isLocal false, the seven local fields keep this object's values: if
        // this.last_gather_time is 1000 and config's is 0, it stays 1000. With isLocal true they
        // are all replaced, even by config's defaults of 0 and "".
        if (isLocal) {
            this.last_download_time = config.last_download_time;
            this.last_gather_phonebook_time = config.last_gather_phonebook_time;
            this.last_gather_time = config.last_gather_time;
            this.last_request_time = config.last_request_time;
            this.last_push_timestamp = config.last_push_timestamp;
            this.last_login_user = config.last_login_user;
            this.last_download_timestamp = config.last_download_timestamp;
        }
    }

    @Override
    public String getRegisterName() {
        return CLASS_NAME;
    }

    /**
     * Each call builds a new PropertyClass. Only the ten setting keys get accessors, so the local
     * times and last user stay outside the table.
     */
    public static final PropertyClass getPropertyClass() {
        PropertyClass cls = new PropertyClass(DGCServiceConfig.class, CLASS_NAME) {
            @Override
            public Property factory() {
                return new DGCServiceConfig();
            }
        };

        // Accessors go into the returned object's own properties map under the key constants.
        HashMap<String, AbstractProperty> params = cls.properties;
        // Each accessor casts p to DGCServiceConfig, so another Property class throws
        // ClassCastException.
        params.put(ALLOW_SERVICE, new StringProperty(ALLOW_SERVICE) {
            @Override
            public void set(Property p, String v) {
                ((DGCServiceConfig) p).allow_service = v;
            }

            @Override
            public String get(Property p) {
                return ((DGCServiceConfig) p).allow_service;
            }
        });
        params.put(ALLOW_GATHER, new StringProperty(ALLOW_GATHER) {
            @Override
            public void set(Property p, String v) {
                ((DGCServiceConfig) p).allow_gather = v;
            }

            @Override
            public String get(Property p) {
                return ((DGCServiceConfig) p).allow_gather;
            }
        });
        // Interval setters store the int exactly as given, with no range check. A value of 0 or
        // below is kept as is.
        params.put(GATHER_INTERVAL, new IntProperty(GATHER_INTERVAL) {
            @Override
            public void set(Property p, int v) {
                ((DGCServiceConfig) p).gather_interval = v;
            }

            @Override
            public int get(Property p) {
                return ((DGCServiceConfig) p).gather_interval;
            }
        });
        // gather_phonebook defaults to false, so phonebook gathering stays off unless this
        // accessor sets it.
        params.put(GATHER_PHONEBOOK, new BooleanProperty(GATHER_PHONEBOOK) {
            @Override
            public void set(Property p, boolean v) {
                ((DGCServiceConfig) p).gather_phonebook = v;
            }

            @Override
            public boolean get(Property p) {
                return ((DGCServiceConfig) p).gather_phonebook;
            }
        });
        params.put(GATHER_PHONEBOOK_INTERVAL, new IntProperty(GATHER_PHONEBOOK_INTERVAL) {
            @Override
            public void set(Property p, int v) {
                ((DGCServiceConfig) p).gather_phonebook_interval = v;
            }

            @Override
            public int get(Property p) {
                return ((DGCServiceConfig) p).gather_phonebook_interval;
            }
        });
        // gather_location defaults to true, the opposite default from gather_phonebook.
        params.put(GATHER_LOCATION, new BooleanProperty(GATHER_LOCATION) {
            @Override
            public void set(Property p, boolean v) {
                ((DGCServiceConfig) p).gather_location = v;
            }

            @Override
            public boolean get(Property p) {
                return ((DGCServiceConfig) p).gather_location;
            }
        });
        params.put(ALLOW_PUSH, new StringProperty(ALLOW_PUSH) {
            @Override
            public void set(Property p, String v) {
                ((DGCServiceConfig) p).allow_push = v;
            }

            @Override
            public String get(Property p) {
                return ((DGCServiceConfig) p).allow_push;
            }
        });
        // push_interval, like the other intervals, is counted in minutes per the field comments.
        params.put(PUSH_INTERVAL, new IntProperty(PUSH_INTERVAL) {
            @Override
            public void set(Property p, int v) {
                ((DGCServiceConfig) p).push_interval = v;
            }

            @Override
            public int get(Property p) {
                return ((DGCServiceConfig) p).push_interval;
            }
        });
        params.put(ALLOW_DOWNLOAD, new StringProperty(ALLOW_DOWNLOAD) {
            @Override
            public void set(Property p, String v) {
                ((DGCServiceConfig) p).allow_download = v;
            }

            @Override
            public String get(Property p) {
                return ((DGCServiceConfig) p).allow_download;
            }
        });
        params.put(DOWNLOAD_INTERVAL, new IntProperty(DOWNLOAD_INTERVAL) {
            @Override
            public void set(Property p, int v) {
                ((DGCServiceConfig) p).download_interval = v;
            }

            @Override
            public int get(Property p) {
                return ((DGCServiceConfig) p).download_interval;
            }
        });

        return cls;
    }

	/**
	 * Lists only the ten settings, in the same order as copyDGCServiceConfig assigns them. The
	 * local times and the last login user never appear.
	 */
	@Override
	public String toString() {
		// Each label is concatenated directly after the previous value, so the result is one
		// unbroken string with no separators between entries.
		return "allow_download =" + allow_download + "allow_gather = " + allow_gather + "allow_push = " +
				allow_push + "allow_service = " + allow_service + "download_interval = " + download_interval +
				"gather_interval = " + gather_interval + "gather_location = " + gather_location + "gather_phonebook = " +
				gather_phonebook + "gather_phonebook_interval = " + gather_phonebook_interval + "push_interval = " + push_interval;

	}
    
}
