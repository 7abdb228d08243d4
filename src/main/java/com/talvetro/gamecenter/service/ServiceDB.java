package com.talvetro.gamecenter.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.talvetro.gamecenter.bean.Apk;
import com.talvetro.gamecenter.bean.DGCServiceConfig;
import com.talvetro.gamecenter.bean.StatisticsPromote;
import com.talvetro.gamecenter.bean.StatisticsPush;
import com.talvetro.gamecenter.config.Configuration;
import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.lib.utils.ContextUtil;
import com.talvetro.lib.utils.LogUtil;
import com.talvetro.lib.utils.Utils;
import com.talvetro.tools.download.DownloadTaskListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static access to the downloads, games_log, config and statistics tables. Each method opens its
 * own database from storeHelper, closes it in finally, and swallows exceptions, so failures appear
 * only as default return values.
 */
public class ServiceDB {

    static final String DBNAME = "skynet.db";
    /**
     * The file lives under SkynetService.BASE_DIR rather than the app's database folder, which is
     * why createDB requires writable external storage.
     */
    private static final String DBPATH = SkynetService.BASE_DIR + DBNAME;
    private static final int VERSION = 3;
    private static final String TAG = "SQL";

    private static final String CONFIG_TABLE = "config";
    private static final String GAMES_LOG_TABLE = "games_log";

    private static final String PKG = "pkg";
    private static final String GAME_NAME = "game_name";
    private static final String LAST_OPEN_TIME = "last_open_time";

    public static DataStorageHelperX storeHelper;

    /**
     * Snapshot of one downloads row. pkg is set separately through setPackage, and installed is
     * never filled from the cursor.
     */
    public static class Item {
        public long id;
        public String url;
        public String path;
        public long targetSize;
        public int status;
        public int type;
        public String pkg;
        public int installed;
        public int downloadtype;
        public String adid;
        public String extras;

        public Item(long id, String url, String path, long targetSize, int status, int type,
                int downloadtype, String adid, String extras) {
            super();
            this.id = id;
            this.url = url;
            this.path = path;
            this.targetSize = targetSize;
            this.status = status;
            this.type = type;
            this.downloadtype = downloadtype;
            this.adid = adid;
            this.extras = extras;
        }

        public Item setPackage(String pkg) {
            this.pkg = pkg;
            return this;
        }

        /**
         * Only the package name and url are copied into the Apk.
         */
        public Apk toGameItem() {
            Apk item = new Apk();
            item.package_name = this.pkg;
            item.url = this.url;
            return item;
        }

        @Override
        public String toString() {
            return "[id=" + id + ", url=" + url + ", path=" + path + ", targetSize=" + targetSize
                    + ", status=" + status + " type " + type + " downloadtype " + downloadtype
                    + " adid " + adid + "]";
        }

        public String toShortString() {
            return "[id=" + id + ", path=" + path + "]";
        }
    }

    /**
     * The helper is built only when external storage is writable. Otherwise storeHelper stays
     * null, and every method here returns its default (null, false or nothing). Later calls keep
     * the first helper.
     */
    public static void createDB(Context context) {
        if (storeHelper == null && ContextUtil.isSdcardWritable(context)) {
            storeHelper = new DataStorageHelperX(DBPATH);
        }
    }

    public static void updateDownloadLog(List<Apk> itemList, int downloadtype) {

        if (storeHelper == null)
            return;

        SQLiteDatabase db = null;

        try {

            db = storeHelper.getWritableDatabase();

            // Expiry is compared in seconds, so Apk.expired must also hold seconds. An item that
            // expired 1000 seconds ago has its old row deleted below and is not inserted again.
            long curTime = System.currentTimeMillis() / 1000;

            // Old rows are swept before inserting. Nothing here runs in a transaction, so a
            // failure inside the loop leaves the delete and any earlier inserts in place.
            db.execSQL("delete from downloads where expired <" + curTime);

            // No existing row is checked, so calling again with the same list adds another row per
            // item. _status is omitted and takes its schema default of 1.
            for (Apk item : itemList) {

                if (item.expired >= curTime) {
                    String file = resolveFileName(item.url, item.package_name + ".apk");

                    ContentValues cv = new ContentValues();
                    cv.put("_url", item.url);
                    LogUtil.e(TAG, "insert BASE_DIR: " + SkynetService.BASE_DOWNLOAD_DIR);
                    cv.put("_path", SkynetService.BASE_DOWNLOAD_DIR + file);
                    cv.put("_pkg", item.package_name);
                    cv.put("expired", item.expired);
                    cv.put("_type", 3);

                    cv.put("_downloadtype", downloadtype);

                    cv.put("_adid", item.mid);

                    db.insert("downloads", null, cv);

                    LogUtil.i(TAG, "insert package=" + item.package_name + " file " + file);
                }
            }
        } catch (Exception e) {
            if (Configuration.DEBUG_VERSION) {
                e.printStackTrace();
            }
        } finally {
            if (null != db) {
                try {
                    db.close();
                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * Returns true only when a row for the package has _status 2 or 3. Rows with any other status
     * do not stop the updateDownloadLog overloads that call this from inserting again.
     */
    public static boolean queryDownloadItem(String pkg) {
        boolean result = false;
        if (null != storeHelper) {
            Cursor cursor = null;

            SQLiteDatabase db = null;
            try {
                db = storeHelper.getWritableDatabase();

                cursor = db
                        .rawQuery(
                                "SELECT _id FROM downloads WHERE _pkg=? and  (_status = 3 or _status = 2)",
                                new String[] {
                                    String.valueOf(pkg)
                                });

                if (cursor.getCount() > 0) {
                    result = true;
                }

            } catch (Exception e) {
                if (Configuration.DEBUG_VERSION) {
                    e.printStackTrace();
                }
            } finally {
                if (null != cursor) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }

                if (null != db) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }

        }
        return result;
    }

    /**
     * @param item
     * @param type App类型， 广告或APK下载
     */
    public static void updateDownloadLog(Ad item, Context context, int type, int downloadtype,
            String adid, String extras) {

        // An existing row with _status 2 or 3 for this package makes the call a no-op. Without a
        // helper, queryDownloadItem returns false and the next check returns.
        if (queryDownloadItem(item.packageName)) {
            return;
        }
        if (null == storeHelper)
            return;

        SQLiteDatabase db = null;
        try {

            db = storeHelper.getWritableDatabase();

            ContentValues cv = new ContentValues();
            // A null adUrl throws here inside the try block and is only logged; nothing is
            // inserted.
            cv.put("_url", item.adUrl.trim());

            // 没有该条信息，所以新增一个
            LogUtil.e(TAG, "apk----------->: " + SkynetService.BASE_DOWNLOAD_DIR + item.adName
                    + ".apk");
            cv.put("_path", SkynetService.BASE_DOWNLOAD_DIR + item.adName + ".apk");
            cv.put("_pkg", item.packageName);
            LogUtil.e(TAG, "_pkg:" + item.packageName + " ---------------------");
            cv.put("_status", DownloadTaskListener.STATUS_DEFAULT);
            // The value is milliseconds times two, far above any seconds timestamp. The expiry
            // sweep in updateDownloadLog(List, int) deletes rows whose expired is below the
            // current time in seconds, so it never removes this row; only a delete by package or
            // id does.
            cv.put("expired", System.currentTimeMillis() * 2);
            cv.put("_type", type);
            cv.put("_downloadtype", downloadtype);
            cv.put("_adid", adid);
            // Without extras, the _extras column is left NULL.
            if (null != extras) {
                cv.put("_extras", extras);
            }
            db.insert("downloads", null, cv);

            LogUtil.i(TAG, "insert package=" + item.packageName + " position " + item.position);

        } catch (Exception e) {
            LogUtil.e(TAG, "inserDownloadLog fail", e);
        } finally {
            if (null != db) {
                try {
                    db.close();
                } catch (Exception e) {
                }
            }

        }

    }

    /**
     * 查询对于指定的记录
     * 
     * @param adid
     */
    public static String retrieveExtrasByADID(String adid) {
        // Returns the _extras of the first row with this adid. It returns null when no row
        // matches, the column is NULL, or a null adid makes the query throw.
        if (null == storeHelper) {
            return null;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String sql = "select _extras from downloads where _adid = ?";

        String result = null;
        try {
            db = storeHelper.getWritableDatabase();
            cursor = db.rawQuery(sql, new String[] {
                adid
            });
            // Moving before getCount does no harm on an empty cursor, because the count check then
            // skips the read.
            cursor.moveToNext();
            if (cursor.getCount() > 0) {
                int _extras = cursor.getColumnIndexOrThrow("_extras");

                result = cursor.getString(_extras);
            }
        } catch (Exception e) {

            if (Configuration.DEBUG_VERSION) {
                e.printStackTrace();
            }
        } finally {
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            if (null != db) {
                try {
                    db.close();
                } catch (Exception e) {
                }
            }
        }

        return result;
    }

    public static void updateDownloadLog(String pkg, String adurl, String adname, Context context,
            int type, int downloadtype, String extras) {
        if (queryDownloadItem(pkg)) {
            return;
        }
        if (null == adurl)
            return;

        // An empty name falls back to the text after the last slash of the url, or to the whole
        // url when it has no slash. ".apk" is appended below in both cases, and the name is not
        // URL-encoded, unlike in resolveFileName.
        if (TextUtils.isEmpty(adname)) {
            adname = adurl.substring(adurl.lastIndexOf("/") + 1);
        }

        if (null != storeHelper) {

            SQLiteDatabase db = null;
            try {

                db = storeHelper.getWritableDatabase();

                ContentValues cv = new ContentValues();
                cv.put("_url", adurl.trim());
                cv.put("_path", SkynetService.BASE_DOWNLOAD_DIR + adname + ".apk");
                cv.put("_pkg", pkg);
                LogUtil.e(TAG, "_pkg:" + pkg + " ---------------------");
                cv.put("_status", DownloadTaskListener.STATUS_DEFAULT);
                // As in the Ad overload, this value stays above the seconds-based expiry sweep, so
                // the row is kept until it is deleted by package or id.
                cv.put("expired", System.currentTimeMillis() * 2);
                cv.put("_type", type);

                cv.put("_downloadtype", downloadtype);
                cv.put("_extras", extras);

                db.insert("downloads", null, cv);

            } catch (Exception e) {
                LogUtil.e(TAG, "inserDownloadLog fail", e);
            } finally {
                if (null != db) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }

            }
        }
    }

    /**
     * @param uri 下载地址，拆分最后一个/之后的目录作为文件名
     * @param tag 默认名称，防止uri为null找不到文件名
     * @return URL编码后的文件名
     */
    public static String resolveFileName(String uri, String tag) {
        String fileName = tag;
        if (uri != null) {
            int lastSlashIndex = uri.lastIndexOf("/");
            if (-1 != lastSlashIndex) {
                fileName = URLEncoder.encode(uri.substring(lastSlashIndex + 1));
            }
        }
        return fileName;
    }

    /**
     * 根据id在下载列表中更新记录
     * 
     * @param id _id
     * @param cv 新的值
     */
    public static void updateDownloadLog(long id, ContentValues cv) {

        if (null == storeHelper)
            return;
        SQLiteDatabase db = null;
        try {
            db = storeHelper.getWritableDatabase();
            // _id is the primary key, so at most one row changes. A long concatenated into the
            // clause cannot change the statement's shape.
            db.update("downloads", cv, "_id=" + id, null);
        } catch (Exception e) {
            if (Configuration.DEBUG_VERSION) {
                e.printStackTrace();
            }
        } finally {
            if (null != db) {
                try {
                    db.close();
                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * 查询对于指定的记录
     * 
     * @param id _id
     */
    public static Item queryDownloadItem(long id) {
        // Returns null when there is no helper, no row has this id, or the query fails.
        Item result = null;
        if (null == storeHelper) {
            return result;
        }

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = storeHelper.getWritableDatabase();
            cursor = db
                    .rawQuery("SELECT * FROM downloads WHERE _id=?",
                            new String[] {
                                String.valueOf(id)
                            });
            if (cursor.moveToNext()) {
                result = readItemFromCursor(cursor);
            }

        } catch (Exception e) {
            if (Configuration.DEBUG_VERSION) {
                e.printStackTrace();
            }
        } finally {
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            if (null != db) {
                try {
                    db.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * Returns the first row for the package, whatever its status.
     */
    public static Item queryDownloadItemByPackageName(String pkg) {
        Item result = null;
        if (null == storeHelper) {
            return result;
        }

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = storeHelper.getWritableDatabase();
            cursor = db.rawQuery(
                    "SELECT * FROM downloads WHERE _pkg=?",
                    new String[] {
                        String.valueOf(pkg)
                    });

            if (cursor.moveToNext()) {
                result = readItemFromCursor(cursor);
            }

        } catch (Exception e) {
            if (Configuration.DEBUG_VERSION) {
                e.printStackTrace();
            }
        } finally {
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            if (null != db) {
                try {
                    db.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * The row is returned only while its _status is 3.
     */
    public static Item getdownloadingItem(long id) {
        Item result = null;
        if (null == storeHelper) {
            return result;
        }

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = storeHelper.getReadableDatabase();
            cursor = db
                    .rawQuery("SELECT * FROM downloads WHERE _status=? and _id = ?", new String[] {
                        String.valueOf(DownloadTaskListener.STATUS_DOWNLOADING),
                        String.valueOf(id)
                    });
            if (cursor.moveToNext()) {
                result = readItemFromCursor(cursor);
            }

        } catch (Exception e) {
            if (Configuration.DEBUG_VERSION) {
                e.printStackTrace();
            }
        } finally {
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            if (null != db) {
                try {
                    db.close();
                } catch (Exception e) {
                }
            }

        }
        return result;
    }

    /**
     * The cursor must be positioned on a downloads row. _size reads as -1 when it was never set,
     * from the schema default. Returns null when there is no helper.
     */
    static Item readItemFromCursor(Cursor cursor) {
        Item result = null;
        if (null == storeHelper)
            return result;
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String url = cursor.getString(cursor.getColumnIndex("_url"));
        String path = cursor.getString(cursor.getColumnIndex("_path"));
        long targetSize = cursor.getLong(cursor.getColumnIndex("_size"));
        int status = cursor.getInt(cursor.getColumnIndex("_status"));
        String pkg = cursor.getString(cursor.getColumnIndex("_pkg"));
        int type = cursor.getInt(cursor.getColumnIndex("_type"));
        int downloadtype = cursor.getInt(cursor.getColumnIndex("_downloadtype"));
        String adid = cursor.getString(cursor.getColumnIndex("_adid"));
        String extras = cursor.getString(cursor.getColumnIndex("_extras"));
        result = new Item(id, url, path, targetSize, status, type, downloadtype, adid, extras).setPackage(pkg);

        return result;
    }

    public static Item getLastestItemByPackage(String pkgname) {
        Item result = null;
        if (null != storeHelper) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            String sql = "select * from downloads where _pkg = ?";

            try {
                db = storeHelper.getReadableDatabase();
                cursor = db.rawQuery(sql, new String[] {
                    pkgname
                });

                // The query has no ORDER BY, so "last" means the last row SQLite returns for the
                // package.
                if (cursor.moveToLast()) {
                    result = readItemFromCursor(cursor);
                }

            } catch (Exception e) {

                if (Configuration.DEBUG_VERSION) {
                    e.printStackTrace();
                }
            } finally {
                if (null != cursor) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                if (null != db) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return result;
    }

    private static void inserConfig(DGCServiceConfig config) {

        if (null == storeHelper)
            return;

        SQLiteDatabase db = null;

        ContentValues value = new ContentValues();

        try {

            db = storeHelper.getWritableDatabase();

            value.put("allow_download", config.allow_download);
            value.put("allow_gather", config.allow_gather);
            value.put("allow_push", config.allow_push);
            value.put("allow_service", config.allow_service);
            value.put("download_interval", config.download_interval);
            value.put("gather_interval", config.gather_interval);
            // Booleans are written as text so that fetchConfig can parse them back with
            // Boolean.parseBoolean.
            value.put("gather_location", config.gather_location + "");
            value.put("gather_phonebook", config.gather_phonebook + "");
            value.put("gather_phonebook_interval", config.gather_phonebook_interval);
            value.put("last_download_time", config.last_download_time);
            value.put("last_gather_phonebook_time", config.last_gather_phonebook_time);
            value.put("last_gather_time", config.last_gather_time);
            value.put("last_request_time", config.last_request_time);
            value.put("push_interval", config.push_interval);

            value.put("last_push_timestamp", config.last_push_timestamp);
            value.put("last_download_timestamp", config.last_download_timestamp);

            db.insert(CONFIG_TABLE, null, value);

        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        } finally {
            if (null != db) {
                try {
                    db.close();
                } catch (Exception e) {
                }
            }

        }
    }

    static void updateConfig(DGCServiceConfig config) {

        if (null != storeHelper) {

            SQLiteDatabase db = null;
            Cursor cursor = null;

            try {
                db = storeHelper.getWritableDatabase();

                // This only checks whether any config row exists. Limit "1" keeps the cursor to a
                // single row.
                cursor = db.query(true, CONFIG_TABLE, new String[] {
                "_id"
                }, null, null, null, null, null,
                        "1");

                if (null != cursor && cursor.getCount() > 0) {

                    LogUtil.e(TAG, "update config");

                    ContentValues value = new ContentValues();
                    value.put("allow_download", config.allow_download);
                    value.put("allow_gather", config.allow_gather);
                    value.put("allow_push", config.allow_push);
                    value.put("allow_service", config.allow_service);
                    value.put("download_interval", config.download_interval);
                    value.put("gather_interval", config.gather_interval);
                    value.put("gather_location", config.gather_location + "");
                    value.put("gather_phonebook", config.gather_phonebook + "");
                    value.put("gather_phonebook_interval", config.gather_phonebook_interval);
                    value.put("last_download_time", config.last_download_time);
                    value.put("last_gather_phonebook_time", config.last_gather_phonebook_time);
                    value.put("last_gather_time", config.last_gather_time);
                    value.put("last_request_time", config.last_request_time);
                    value.put("push_interval", config.push_interval);

                    value.put("last_push_timestamp", config.last_push_timestamp);
                    value.put("last_download_timestamp", config.last_download_timestamp);

                    // A null where clause updates every config row. last_login_user is not among
                    // the values, so an update keeps it, while a first insert leaves it NULL.
                    db.update(CONFIG_TABLE, value, null, null);
                } else {
                    LogUtil.e(TAG, "insert config");
                    inserConfig(config);
                }
            } catch (Exception e) {
                if (Configuration.DEBUG_VERSION) {
                    e.printStackTrace();
                }
            } finally {
                if (null != cursor) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                if (null != db) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }

        }

    }

    private static void inserGameLog(String pkg, String game_name) {

        if (null == storeHelper)
            return;

        SQLiteDatabase db = null;

        ContentValues value = new ContentValues();

        try {

            db = storeHelper.getWritableDatabase();

            value.put(PKG, pkg);
            value.put(GAME_NAME, game_name);
            value.put(LAST_OPEN_TIME, System.currentTimeMillis());

            db.insert(GAMES_LOG_TABLE, null, value);

        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        } finally {
            if (null != db) {
                try {
                    db.close();
                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * Removes every row for the package, whatever its status.
     */
    public static void deleteGameDownload(String pkg) {
        if (null != storeHelper) {

            SQLiteDatabase db = null;
            try {
                db = storeHelper.getWritableDatabase();
                db.execSQL("delete from downloads where _pkg = ?", new Object[] {
                    String.valueOf(pkg)
                });
            } catch (Exception e) {
                if (Configuration.DEBUG_VERSION) {
                    e.printStackTrace();
                }
            } finally {
                if (null != db) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }

        }

    }

    public static void updateDownloadType(int downloadType, String pkg) {
        if (null != storeHelper) {

            SQLiteDatabase db = null;
            try {
                db = storeHelper.getWritableDatabase();
                // An int concatenated here cannot change the statement's shape. Every row for the
                // package receives the new value.
                db.execSQL("update downloads set _downloadtype = " + downloadType
                        + " where _pkg = ?", new Object[] {
                    String.valueOf(pkg)
                });
            } catch (Exception e) {
                if (Configuration.DEBUG_VERSION) {
                    e.printStackTrace();
                }
            } finally {
                if (null != db) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }

        }
    }

    public static void deleteGameDownloadById(long taskID) {
        if (null != storeHelper) {

            SQLiteDatabase db = null;
            try {
                db = storeHelper.getWritableDatabase();
                // The id is a long, so the statement text stays a plain numeric comparison.
                db.execSQL("delete from downloads where _id =" + taskID);
            } catch (Exception e) {
                if (Configuration.DEBUG_VERSION) {
                    e.printStackTrace();
                }
            } finally {
                if (null != db) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }

        }

    }

    static void deleteGameLog(String pkgname) {

        if (null != storeHelper) {

            SQLiteDatabase db = null;
            try {
                db = storeHelper.getWritableDatabase();
                db.execSQL("delete from " + GAMES_LOG_TABLE + " where pkg = ?", new Object[] {
                    String.valueOf(pkgname)
                });
            } catch (Exception e) {
                if (Configuration.DEBUG_VERSION) {
                    e.printStackTrace();
                }
            } finally {
                if (null != db) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }

        }

    }

    static void updateGameLog(String pkg, String game_name) {

        LogUtil.e(TAG, "start updateGameLog");
        if (null != storeHelper) {

            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = storeHelper.getWritableDatabase();
                // last_open_time is stored in milliseconds, unlike the seconds used for
                // downloads.expired.
                cursor = db.rawQuery("select * from " + GAMES_LOG_TABLE + " where pkg = ? limit 1",
                        new String[] {
                            String.valueOf(pkg)
                        });

                // The update is keyed on pkg, so every row for the package gets the new name and
                // time. If no row exists yet, a new one is inserted.
                if (null != cursor && cursor.getCount() > 0) {
                    LogUtil.e(TAG, "update game log");

                    ContentValues value = new ContentValues();
                    value.put(PKG, pkg);
                    value.put(GAME_NAME, game_name);
                    value.put(LAST_OPEN_TIME, System.currentTimeMillis());
                    db.update(GAMES_LOG_TABLE, value, PKG + " = ?", new String[] {
                        String.valueOf(pkg)
                    });
                } else {
                    LogUtil.e(TAG, "insert game log");
                    inserGameLog(pkg, game_name);
                }

            } catch (Exception e) {
                if (Configuration.DEBUG_VERSION) {
                    e.printStackTrace();
                }
            } finally {
                if (null != cursor) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                if (null != db) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }

        }

    }

    static HashMap<String, String> getOneInactiveGame(Context context) {
        // Returns null when no game qualifies. Otherwise the map holds "pkgName" and "gameName".
        HashMap<String, String> result = null;
        if (null != storeHelper) {
            SQLiteDatabase db = null;
            Cursor cursor = null;

            try {
                db = storeHelper.getWritableDatabase();
                // Ascending order puts the least recently opened game first, so the first
                // installed match is the oldest one.
                cursor = db.rawQuery("SELECT * FROM " + GAMES_LOG_TABLE + " order by "
                        + LAST_OPEN_TIME, null);
                long currentTime = System.currentTimeMillis();
                long day = 24 * 60 * 60 * 1000L;
                while (cursor.moveToNext()) {
                    long lastOpenTime = cursor.getLong(cursor.getColumnIndex(LAST_OPEN_TIME));
                    long diff = currentTime - lastOpenTime;
                    // Integer division counts whole days, so a game is inactive only after at
                    // least 8 full days. For example, 7 days and 23 hours gives 7 and is skipped.
                    if (diff / day > 7) {
                        String pkgname = cursor.getString(cursor.getColumnIndex(PKG));
                        // Entries for packages that are no longer installed are skipped but stay
                        // in the table.
                        if (Utils.isPkgInstalled(context, pkgname)) {
                            result = new HashMap<String, String>();
                            result.put("pkgName", cursor.getString(cursor.getColumnIndex(PKG)));
                            result.put("gameName", cursor.getString(cursor.getColumnIndex(GAME_NAME)));
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                if (Configuration.DEBUG_VERSION) {
                    e.printStackTrace();
                }
            } finally {
                if (null != cursor) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                if (null != db) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }

            }
        }
        return result;
    }

    public static void updateLastLoginUser(String user) {
        if (null != storeHelper) {

            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = storeHelper.getWritableDatabase();
                cursor = db.query(true, CONFIG_TABLE, new String[] {
                "_id"
                }, null, null, null, null, null,
                        "1");

                if (null != cursor && cursor.getCount() > 0) {

                    LogUtil.e(TAG, "update user");
                    // With no where clause, every config row receives the user.
                    db.execSQL("update " + CONFIG_TABLE + " set last_login_user= ?", new Object[] {
                        String.valueOf(user)
                    });
                } else {
                    LogUtil.e(TAG, "updateLastLoginUser " + user + " but the table is empty");
                    // When the table is empty, the new row carries only last_login_user. Every
                    // other column stays NULL until updateConfig later updates this row.
                    db.execSQL("insert into " + CONFIG_TABLE + "(last_login_user) values(?)",
                            new String[] {
                                user
                            });
                }

            } catch (Exception e) {
                LogUtil.e(TAG, "update user fail", e);

            } finally {
                if (null != cursor) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                if (null != db) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }

            }
        }
    }

    public static String getLastLoginUser() {

        String result = null;

        if (null != storeHelper) {

            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = storeHelper.getReadableDatabase();
                // This has limit "1" and no ordering, so it returns whichever row SQLite yields
                // first. With a single config row, that is the row.
                cursor = db.query(true, CONFIG_TABLE, new String[] {
                "_id", "last_login_user"
                }, null, null, null, null, null,
                        "1");

                if (null != cursor && cursor.getCount() > 0) {

                    cursor.moveToNext();
                    int userIndex = cursor.getColumnIndexOrThrow("last_login_user");

                    result = cursor.getString(userIndex);

                }

            } catch (Exception e) {
                LogUtil.e(TAG, "update user fail", e);

            } finally {
                if (null != cursor) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                if (null != db) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }

            }

        }

        return result;
    }

    static DGCServiceConfig fetchConfig() {
        // Returns null when there is no helper, the config table is empty, or reading fails.
        DGCServiceConfig result = null;
        if (null != storeHelper) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = storeHelper.getReadableDatabase();
                // With "_id desc" and limit "1", only the newest config row is read.
                cursor = db.query(true, CONFIG_TABLE, null, null, null, null, null, "_id desc",
                        "1");

                if (null != cursor && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    result = new DGCServiceConfig();
                    result.allow_download = cursor.getString(cursor.getColumnIndex("allow_download"));
                    result.allow_gather = cursor.getString(cursor.getColumnIndex("allow_gather"));
                    result.allow_push = cursor.getString(cursor.getColumnIndex("allow_push"));
                    result.allow_service = cursor.getString(cursor.getColumnIndex("allow_service"));
                    // A row created by updateLastLoginUser has only last_login_user set, so its
                    // NULL numeric columns read back as 0.
                    result.download_interval = cursor.getInt(cursor
                            .getColumnIndex("download_interval"));
                    result.gather_interval = cursor.getInt(cursor.getColumnIndex("gather_interval"));
                    // updateConfig writes booleans as "true" or "false" text. Boolean.parseBoolean
                    // turns any other value, including NULL, into false.
                    result.gather_location = Boolean.parseBoolean(cursor.getString(cursor
                            .getColumnIndex("gather_location")));
                    result.gather_phonebook = Boolean.parseBoolean(cursor.getString(cursor
                            .getColumnIndex("gather_phonebook")));
                    result.gather_phonebook_interval = cursor.getInt(cursor
                            .getColumnIndex("gather_phonebook_interval"));
                    result.last_download_time = cursor.getLong(cursor
                            .getColumnIndex("last_download_time"));
                    result.last_gather_phonebook_time = cursor.getLong(cursor
                            .getColumnIndex("last_gather_phonebook_time"));
                    result.last_gather_time = cursor.getLong(cursor
                            .getColumnIndex("last_gather_time"));
                    result.last_request_time = cursor.getLong(cursor
                            .getColumnIndex("last_request_time"));
                    result.push_interval = cursor.getInt(cursor.getColumnIndex("push_interval"));
                    result.last_push_timestamp = cursor.getLong(cursor
                            .getColumnIndex("last_push_timestamp"));

                    result.last_login_user = cursor
                            .getString(cursor.getColumnIndex("last_login_user"));

                    result.last_download_timestamp = cursor.getLong(cursor
                            .getColumnIndex("last_download_timestamp"));

                } else {
                    LogUtil.d(TAG, "no data");
                }

            } catch (Exception e) {
                if (Configuration.DEBUG_VERSION) {
                    e.printStackTrace();
                }
            } finally {
                if (null != cursor) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                if (null != db) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        return result;
    }

    public static boolean insertOrUpdatePromote(StatisticsPromote param) {
        boolean ret = false;
        // type字段表示事件类型
        int type = param.event_type;
        // A null cid becomes "DEFAULT" because Android's rawQuery rejects null selection
        // arguments, and "cid=?" could never match a NULL column anyway. getPostPromoteData turns
        // "DEFAULT" back into null.
        if (param.cid == null) {
            param.cid = "DEFAULT";
        }
        // pid is stored as "" rather than NULL.
        if (param.pid == null) {
            param.pid = "";
        }
        LogUtil.e(TAG, "insertOrUpdatePromote:" + param.toString());
        // An event_type of -1 writes nothing and returns false.
        if (null != storeHelper && type != -1) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            String sql = "SELECT count FROM statistics_cross_promote WHERE aid=? AND bid=? AND cid=?"
                    + "  AND event_type = ? AND packagename = ?";
            try {
                db = storeHelper.getWritableDatabase();
                cursor = db.rawQuery(
                        sql,
                        new String[] {
                                param.aid, param.bid, param.cid, String.valueOf(type),
                                param.packagename
                        });
                int currentCounts = 0;
                // Rows are created with count 1, so any existing row takes the update path and
                // gains one. time keeps the value written by the first insert.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToNext();
                    int countIndex = cursor.getColumnIndexOrThrow("count");
                    currentCounts = cursor.getInt(countIndex);
                    if (currentCounts >= 1) {
                        String update = "UPDATE statistics_cross_promote SET count = ? "
                                + "WHERE aid=? AND bid=? AND cid=? AND packagename = ? AND event_type = ? ";
                        db.execSQL(
                                update,
                                new String[] {
                                        String.valueOf(currentCounts + 1), param.aid, param.bid,
                                        param.cid, param.packagename, String.valueOf(type)
                                });
                    }
                } else {
                    // time is written in milliseconds; getPostPromoteData divides it by 1000.
                    String insert = "insert into statistics_cross_promote(aid,bid,cid,packagename,pid,event_type,count,time)"
                            + " values(?,?,?,?,?,?,?,?)";
                    db.execSQL(insert,
                            new String[] {
                                    param.aid, param.bid, param.cid, param.packagename, param.pid,
                                    String.valueOf(type), "1",
                                    String.valueOf(System.currentTimeMillis())
                            });
                }

                ret = true;
            } catch (Exception e) {
                if (Configuration.DEBUG_VERSION) {
                    e.printStackTrace();
                }
            } finally {
                if (null != cursor) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                if (null != db) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            LogUtil.e(TAG, "storeHelper is empty!");
        }

        return ret;
    }

    /**
     * 推广相关数据库操作
     * 
     * @param event_type
     */
    public static List<StatisticsPromote> getPostPromoteData(int event_type) {
        List<StatisticsPromote> result = null;
        // Returns null when there is no helper or event_type is zero or negative. Otherwise it
        // returns a list: empty when nothing matches, and holding only the rows read so far if
        // reading fails.
        if (null != storeHelper && event_type > 0) {
            SQLiteDatabase db = null;
            String sql = "SELECT * FROM statistics_cross_promote where event_type=?";
            Cursor cursor = null;
            result = new ArrayList<StatisticsPromote>();
            try {
                db = storeHelper.getWritableDatabase();
                cursor = db.rawQuery(sql, new String[] {
                    String.valueOf(event_type)
                });
                while (cursor.moveToNext()) {
                    StatisticsPromote item = new StatisticsPromote();
                    item.aid = cursor.getString(cursor.getColumnIndex("aid"));
                    item.bid = cursor.getString(cursor.getColumnIndex("bid"));
                    item.cid = cursor.getString(cursor.getColumnIndex("cid"));
                    // This reverses the "DEFAULT" placeholder written by insertOrUpdatePromote, so
                    // callers see the cid as null again.
                    if ("DEFAULT".equals(item.cid)) {
                        item.cid = null;
                    }
                    item.gid = cursor.getString(cursor.getColumnIndex("gid"));
                    item.pid = cursor.getString(cursor.getColumnIndex("pid"));
                    item.event_type = cursor
                            .getInt(cursor.getColumnIndex("event_type"));
                    item.count = cursor.getInt(cursor.getColumnIndex("count"));
                    // Milliseconds become whole seconds by truncation, so 12999 becomes 12.
                    item.time = cursor.getLong(cursor.getColumnIndex("time")) / 1000;
                    item.packagename = cursor.getString(cursor
                            .getColumnIndex("packagename"));
                    result.add(item);
                }
            } catch (Exception e) {
                if (Configuration.DEBUG_VERSION)
                    e.printStackTrace();
            } finally {
                if (null != cursor) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                if (null != db) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return result;
    }

    /************************ 统计上报数据 ***********************/

    /**
     * @param param
     */
    public static boolean insertOrUpdatePush(StatisticsPush param) {
        boolean ret = false;
        if (null != storeHelper && param != null) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            // The lookup uses mid and event_type. A null mid makes rawQuery throw, which is
            // caught, and the method returns false.
            String sql = "SELECT * FROM statistics_push WHERE mid = ? and event_type = ? ";
            try {
                db = storeHelper.getWritableDatabase();
                cursor = db.rawQuery(sql, new String[] {
                        param.mid, String.valueOf(param.event_type)
                });
                // The first event for a mid and type inserts count 1 with the current time in
                // milliseconds. Later events add one to the count and keep the original time.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToNext();
                    int countIndex = cursor.getColumnIndexOrThrow("count");
                    int currentCounts = cursor.getInt(countIndex);

                    String update = "UPDATE statistics_push SET count = ? WHERE mid = ? and event_type = ? ";
                    db.execSQL(update,
                            new String[] {
                                    String.valueOf(currentCounts + 1), param.mid,
                                    String.valueOf(param.event_type)
                            });
                } else {
                    String insert = "insert into statistics_push(mid,event_type,count,time)"
                            + " values(?,?,?,?)";
                    db.execSQL(insert,
                            new String[] {
                                    param.mid, String.valueOf(param.event_type), "1",
                                    String.valueOf(System.currentTimeMillis())
                            });
                }

                ret = true;
            } catch (Exception e) {
                if (Configuration.DEBUG_VERSION) {
                    e.printStackTrace();
                }
            } finally {
                if (null != cursor) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                if (null != db) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 上报
     * 
     * @param event_type
     */
    public static List<StatisticsPush> getPostPushData(int event_type) {
        List<StatisticsPush> result = null;
        // Returns null when there is no helper or event_type is zero or negative; otherwise a
        // list, which may be empty.
        if (null != storeHelper && event_type > 0) {
            SQLiteDatabase db = null;
            String sql = "SELECT * FROM statistics_push where event_type = ? ";
            Cursor cursor = null;
            result = new ArrayList<StatisticsPush>();
            try {
                db = storeHelper.getWritableDatabase();
                cursor = db.rawQuery(sql, new String[] {
                    String.valueOf(event_type)
                });
                while (cursor.moveToNext()) {
                    StatisticsPush item = new StatisticsPush();
                    item.mid = cursor.getString(cursor.getColumnIndex("mid"));
                    item.event_type = cursor
                            .getInt(cursor.getColumnIndex("event_type"));
                    item.count = cursor.getInt(cursor.getColumnIndex("count"));
                    // Milliseconds become whole seconds by truncation.
                    item.time = cursor.getLong(cursor.getColumnIndex("time")) / 1000;
                    // Every row read here is reported with type 1.
                    item.type = 1;
                    result.add(item);
                }
            } catch (Exception e) {
                if (Configuration.DEBUG_VERSION) {
                    e.printStackTrace();
                }
            } finally {
                if (null != cursor) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                if (null != db) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return result;
    }

    /**
     * push数据清除
     * 
     * @param list
     */
    public static void clearPushData(List<StatisticsPush> list) {
        // A null or empty list does nothing. Each mid is deleted for its own event type only, and
        // a null mid is matched as "". A failure stops the loop and leaves the remaining items in
        // the table.
        if (null != storeHelper && null != list && list.size() > 0) {
            SQLiteDatabase db = null;
            String sql = "DELETE FROM statistics_push where mid = ? and event_type = ?";
            try {
                db = storeHelper.getWritableDatabase();
                for (StatisticsPush item : list) {
                    db.execSQL(sql, new String[] {
                        null == item.mid ? "" : item.mid, String.valueOf(item.event_type)
                    });
                }
            } catch (Exception e) {
                if (Configuration.DEBUG_VERSION) {
                    e.printStackTrace();
                }
            } finally {
                if (null != db) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }

            }
        }
    }

    /**
     * 推广相关数据清除
     * 
     * @param list
     */
    public static void clearPromoteData(List<StatisticsPromote> list) {
        // Rows are matched on aid, bid, cid, packagename and event_type, so only the reported
        // event type is removed; a null cid is matched as the "DEFAULT" placeholder it is stored
        // as. A failure stops the loop part way.
        if (null != storeHelper && null != list && list.size() > 0) {
            SQLiteDatabase db = null;
            String sql = "DELETE FROM statistics_cross_promote "
                    + " where aid=? AND bid=? AND cid=? AND packagename=? AND event_type=?";
            try {
                db = storeHelper.getWritableDatabase();
                for (StatisticsPromote item : list) {
                    db.execSQL(sql, new String[] {
                            item.aid, item.bid, null == item.cid ? "DEFAULT" : item.cid,
                            item.packagename, String.valueOf(item.event_type)
                    });
                }
            } catch (Exception e) {
                if (Configuration.DEBUG_VERSION) {
                    e.printStackTrace();
                }
            } finally {
                if (null != db) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }

        }
    }

    /**
     * Opens the database at an explicit file path. createDB builds only this helper.
     */
    public static class DataStorageHelperX extends SQLiteOpenHelperX {

        DataStorageHelperX(String path) {
            super(path, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            ServiceDB.onCreate(db);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {

            ServiceDB.onUpgrade(db, oldV, newV);

        }

    }

    /**
     * Opens DBNAME in the app's default database location. Both helpers share the same static
     * onCreate and onUpgrade.
     */
    public static class DataStorageHelper extends SQLiteOpenHelper {

        DataStorageHelper(Context context) {
            super(context, DBNAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            ServiceDB.onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
            ServiceDB.onUpgrade(db, oldV, newV);
        }

    }

    public static void onCreate(SQLiteDatabase db) {

        // _status defaults to 1 and _size to -1. The insert paths that omit these columns rely on
        // these defaults.
        db.execSQL("CREATE TABLE IF NOT EXISTS downloads(_id INTEGER PRIMARY KEY autoincrement,"
                + " _url TEXT NOT NULL," + " _path TEXT NOT NULL,"
                + " _size INTEGER DEFAULT -1," + " _status INTEGER DEFAULT 1,"
                + " _pkg TEXT NOT NULL," + " _version TEXT ,"
                + "expired INTEGER," + "_type INTEGER"
                + ",_downloadtype INTEGER" + ",_adid TEXT" + ",_extras TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS " + GAMES_LOG_TABLE
                + "(_id INTEGER PRIMARY KEY autoincrement," + " " + PKG + " TEXT NOT NULL,"
                + " " + GAME_NAME + " TEXT , " + LAST_OPEN_TIME + " INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS " + CONFIG_TABLE + " (_id integer primary key autoincrement, "
                + "allow_download TEXT, " + "allow_gather TEXT, " + "allow_push TEXT, "
                + "allow_service TEXT, " + "download_interval INTEGER, "
                + "gather_interval INTEGER, " + "gather_location TEXT," + "gather_phonebook TEXT,"
                + "gather_phonebook_interval INTEGER," + "last_gather_phonebook_time INTEGER,"
                + "last_download_time INTEGER," + "last_gather_time INTEGER,"
                + "last_request_time INTEGER," + "push_interval INTEGER," + "last_login_user TEXT,"
                + "last_push_timestamp INTEGER," +

                "last_download_timestamp INTEGER)");

        // Both statistics tables keep a running count per key. The t column is never written in
        // this class.
        db.execSQL("CREATE TABLE IF NOT EXISTS statistics_push("
                + "_id INTEGER PRIMARY KEY autoincrement, "
                + "mid TEXT NOT NULL, "
                + "t INTEGER , "
                + "count INTEGER , "
                + "event_type INTEGER," + "time INTEGER" + ")");

        // 推广
        db.execSQL("CREATE TABLE IF NOT EXISTS statistics_cross_promote(" + "_id"
                + " INTEGER PRIMARY KEY autoincrement, "
                + "t INTEGER, "
                + "aid TEXT,"
                + "bid TEXT," + "cid"
                + " TEXT, " + "gid TEXT,"
                + "pid TEXT," + "count"
                + " INTEGER, " + "event_type INTEGER,"
                + "time INTEGER," + "packagename TEXT" + ")");
    }

    /**
     * Any version change drops every table and rebuilds the schema. Raising VERSION therefore
     * discards all downloads, config, game logs and unsent statistics, with no migration of
     * existing rows.
     */
    private static void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        LogUtil.i(TAG, "Upgrading alarms database from version " + oldV + " to " + newV
                + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS downloads");
        db.execSQL("DROP TABLE IF EXISTS " + GAMES_LOG_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + CONFIG_TABLE);
        db.execSQL("DROP TABLE IF EXISTS statistics_push");
        db.execSQL("DROP TABLE IF EXISTS statistics_cross_promote");
        onCreate(db);

    }

}
