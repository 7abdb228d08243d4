/*
 * Stores per-user checkpoint progress in the SQLite table checkpoints through a shared
 * SQLiteHelper. saveCheckpoint replaces a checkpoint's row for one user, updateCheckpoint marks
 * that row complete, and isCheckpointFinished reads the flag back. Rows are keyed by the pair of
 * checkpoint id and user_id. Database errors are swallowed and printed only when
 * Configuration.DEBUG_VERSION is set.
 */
package com.talvetro.gamecenter.checkpoint;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.talvetro.gamecenter.bean.Checkpoint;
import com.talvetro.gamecenter.config.Configuration;
import com.talvetro.gc.SQLiteHelper;
import com.talvetro.lib.utils.DesUtils;

public class CheckpointDB {

    private SQLiteHelper mHelper;

    private static CheckpointDB mCheckpointDB;

    private static final String TABLE_CHECKPOINT = "checkpoints";

    static DesUtils des = DesUtils.getInstance();

    private CheckpointDB(Context context) {
        mHelper = SQLiteHelper.getInstance(context);
    }

    /**
     * Lazily creates one shared instance; the context from the first call builds the helper, and
     * contexts passed later are ignored.
     */
    public static CheckpointDB getInstance(Context context) {
        if (mCheckpointDB == null) {
            mCheckpointDB = new CheckpointDB(context);
        }

        return mCheckpointDB;
    }

    public void saveCheckpoint(Checkpoint cp, String user_id) {
        if (null == cp)
            return;

        SQLiteDatabase db = mHelper.getWritableDatabase();

        try {
            // The delete and insert share one transaction, so an existing row for this id and user
            // is replaced rather than duplicated. If either statement fails,
            // setTransactionSuccessful is skipped and endTransaction rolls both back.
            db.beginTransaction();
            String delsql = "DELETE FROM " + TABLE_CHECKPOINT + " WHERE id = ? and user_id = ?";
            String insertsql = "INSERT INTO " + TABLE_CHECKPOINT
                    + " (id,name,desc,price,actions1_id,actions2_id,complete,user_id) VALUES (?,?,?,?,?,?,?,?)";

            db.execSQL(delsql, new String[] { cp.id, user_id});
            // Reads cp.actions1.id and cp.actions2.id, so a checkpoint lacking either action
            // throws NullPointerException. That exception is not caught here, but it still passes
            // through finally, which ends the transaction without committing. complete is stored
            // as "1" or "0".
            db.execSQL(insertsql, new String[] { cp.id, cp.name, cp.desc, String.valueOf(cp.price), cp.actions1.id, cp.actions2.id,
                    cp.complete ? "1" : "0", user_id });
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            if (Configuration.DEBUG_VERSION) {
                e.printStackTrace();
            }
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
            }
        }
    }

    public void updateCheckpoint(String cp_id, String user_id) {
        if (null == cp_id || null == user_id)
            return;

        SQLiteDatabase db = mHelper.getWritableDatabase();

        // Only sets complete to 1. If no row exists yet for this id and user, nothing changes, so
        // saveCheckpoint must have run first.
        String sql = "update " + TABLE_CHECKPOINT + " set complete = 1 where id = ? and user_id = ?";

        try {
            db.execSQL(sql, new String[] { cp_id, user_id });
        } catch (SQLException e) {
            if (Configuration.DEBUG_VERSION) {
                e.printStackTrace();
            }
        }

    }

    public boolean isCheckpointFinished(String cp_id, String user_id) {
        if (null == cp_id || null == user_id)
            return false;

        SQLiteDatabase db = mHelper.getWritableDatabase();

        String sql = "SELECT complete" + " FROM " + TABLE_CHECKPOINT + " where id = ? and user_id = ?";

        Cursor cursor = null;
        int result = 0;
        try {
            cursor = db.rawQuery(sql, new String[] { cp_id, user_id });

            // If several rows matched, the last row's value wins; with no row, result stays 0 and
            // the method returns false.
            while (cursor.moveToNext()) {
                result = cursor.getInt(cursor.getColumnIndex("complete"));
            }
        } catch (SQLException e) {
            if (Configuration.DEBUG_VERSION) {
                e.printStackTrace();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Only exactly 1 counts as finished, matching the "1" that saveCheckpoint writes for a
        // complete checkpoint.
        if (1 == result) {
            return true;
        }

        return false;
    }

}
