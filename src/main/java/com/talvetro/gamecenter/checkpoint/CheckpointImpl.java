/*
 * Manages the logged-in player's checkpoints: it caches the checkpoint and group lists fetched
 * from the server, decides whether a requested checkpoint is already unlocked, and otherwise shows
 * dialogs that lead to a purchase page or an action dashboard. A caller passes a cpid and a
 * callback to checkpoint(). The callback is stored under a player-and-cpid key and is fired at
 * most once through handlerCheckpointCallback, which then removes it. It can fire from
 * checkpoint() itself, from a dialog, or when the update methods report a purchase or action
 * result. syncCheckpoints and syncCpGroups must have filled the caches before lookups can succeed,
 * and local completion is read from and written to CheckpointDB and to per-action flags in the
 * basic config.
 */
package com.talvetro.gamecenter.checkpoint;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.bean.Action;
import com.talvetro.gamecenter.bean.Checkpoint;
import com.talvetro.gamecenter.bean.CpGroup;
import com.talvetro.gamecenter.config.Configuration;
import com.talvetro.gc.DGCInternal;
import com.talvetro.gc.offline.OffLineDB;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestExecutor;
import com.talvetro.lib.internal.ServerError;
import com.talvetro.lib.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Checkpoint 关卡XX Impl.
 */
public class CheckpointImpl {

    /**
     * Lazily created by getInstance, so all callers share the caches and the callback map below.
     */
    private static CheckpointImpl mCpImpl;
    private static final String TAG = "CheckpointImpl";

    /**
     * Pending callbacks keyed by cpidToLabel, so each player-and-cpid pair holds one callback, and
     * registering again for the same pair replaces the earlier one. With no logged-in user the key
     * is null, which HashMap accepts as one shared key.
     */
    private static HashMap<String,DGC.CheckpointCallback> mCheckpointsCallBack = new HashMap<String,DGC.CheckpointCallback>();
    /**
     * Filled by syncCheckpoints and replaced wholesale on each successful sync; it can even become
     * null, which is why every reader checks for null.
     */
    private ArrayList<Checkpoint> mCheckpoints = new ArrayList<Checkpoint>();
    /**
     * Filled by syncCpGroups and replaced wholesale; it can become null, so findGroupById checks
     * for null before searching.
     */
    private ArrayList<CpGroup> mCpGroups = new ArrayList<CpGroup>();
    /**
     * True once syncCpGroups has succeeded, which stops further group requests; it is set back to
     * false on failure so a later call retries.
     */
    private boolean mSynSuc;

    private DGCInternal mInternal;
    private Context mContext;
    private CheckpointDB mCpDb;

    /**
     * Collaborators are looked up once here and reused by every method; the checkpoint database is
     * opened with the application context from DGCInternal.
     */
    private CheckpointImpl() {
        mInternal = DGCInternal.getInstance();
        mContext = mInternal.getApplicationConext();
        mCpDb = CheckpointDB.getInstance(mContext);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized CheckpointImpl getInstance() {
        if (mCpImpl == null) {
            mCpImpl = new CheckpointImpl();
        }
        return mCpImpl;
    }

    /**
     * Checkpoint 获取主逻辑。
     * 通过 CheckpointCallback 将cpid对应的拿关卡流程的结果回调回来：
     *  如果领取关卡：
     *      回调通知领取关卡成功。然后开发者去游戏内数据兑现：CP---select--->point并领取。
     *  如果购买关卡失败：
     *      回调通知不领取关卡，然后开发者去游戏内数据:checkpointGroups--->find-->buy。
     * @param cpid
     */
    public void checkpoint(final String cpid, final DGC.CheckpointCallback ccb) {
        //注册回调。
        final String label = cpidToLabel(cpid);
        // Registered before any lookup so that every outcome below, including the early failure,
        // finds this callback through handlerCheckpointCallback.
        mCheckpointsCallBack.put(label,ccb);
        //拿到checkpoint
        final Checkpoint cp = retrieveCheckpoint(cpid);
        //如果目标checkpoint不存在
        if (null == cp) {
            // The request fails at once and the sync runs in the background only to refresh the
            // cache, so a later checkpoint call for this cpid may find it.
            handlerCheckpointCallback(cpid, false);
            LogUtil.e(TAG,"don't syn the checkpoint list or the list don't contain the checkpoint with the cpid");
            syncCheckpoints();
            return;
        }

        //先查询本地缓存
        final String user_id = OffLineDB.getInstance(mContext).getLastLoginUser();
        // Completion saved in CheckpointDB for the current user is checked first and needs no
        // server call or dialog.
        final boolean localCpStatus = mCpDb.isCheckpointFinished(cpid,user_id);
        if (localCpStatus) {
            handlerCheckpointCallback(cpid, true);
        } else {
            //当完成状态-为true，(领取状态：--- 可购买，不可领取。同步服务端状态。)
            if(cp.complete){
                // The cached copy already says complete, for example after updateCheckpointState
                // set it in this session.
                handlerCheckpointCallback(cpid, true);
            } else {
                //当完成状态-为false，(领取状态：--- 可购买，可领取。同步服务端状态。)
                //先retriveCheckpoint,再根据问题进行处理。
                final ProgressDialog pd = new ProgressDialog(mInternal.getCurrentActivity());
                try {
                    if (!pd.isShowing()) {
                        pd.show();
                    }
                } catch (Exception e) {
                    if (Configuration.DEBUG_VERSION) {
                        e.printStackTrace();
                    }
                }

                // If the server returns a null object, the progress dialog is dismissed and no
                // callback or dialog follows; an empty list falls back to the cached checkpoint's
                // dialog.
                Checkpoint.retrieveCheckpoint(cpid, new RequestCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        //在主线程中隐藏dialog
                        mInternal.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    pd.dismiss();
                                } catch (Exception e) {
                                    if (Configuration.DEBUG_VERSION) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

                        if(object != null){
                            ArrayList<Checkpoint> list = (ArrayList<Checkpoint>) object;
                            // Only the first element is used, since the request asks for this
                            // single cpid.
                            Checkpoint tm = list.isEmpty() ? null : list.get(0); //获取服务端的checkpoint

                            //如果为null, 则显示本地的checkpoint
                            if(tm == null){
                                //弹出商品页面
                                showCheckpointDialog(cp, ccb);
                            } else {
                                //已经完成了。
                                if (tm.complete) {
                                    //Finish this checkpoint.
                                    handlerCheckpointCallback(cpid, true);
                                //没有完成
                                }else{
                                    //获取本地readonly action的状态。
                                    boolean l_action1_status = false;
                                    // A local flag written by updateActionState counts as
                                    // achieving actions1 even when the server copy does not show
                                    // it yet.
                                    if(tm.actions1 != null){
                                        l_action1_status = checkActionStatus(tm.actions1.id);
                                    }
                                    if((tm.actions1 != null && tm.actions1.isAchieve) || l_action1_status){
                                        //获取本地strong action的状态。
                                        boolean l_action2_status = true;
                                        // With no actions2 the default true is kept, so a
                                        // checkpoint with only actions1 finishes as soon as
                                        // actions1 is achieved.
                                        if(tm.actions2 != null){
                                            l_action2_status = checkActionStatus(tm.actions2.id);
                                        }
                                        // False here means actions2 exists and has no local flag,
                                        // so the server's value decides. If the server also says
                                        // not achieved, actions1 is marked achieved on the server
                                        // copy tm (it may only have been flagged locally) and the
                                        // dialog is shown for tm, so free retrieve opens the
                                        // actions2 dashboard.
                                        if(l_action2_status){ //处于完成状态
                                            //Finish this checkpoint.
                                            handlerCheckpointCallback(cpid, true);
                                        }else{ //处于未完成状态
                                            //本地没有记录，但服务端的actions2状态为true。
                                            if(tm.actions2.isAchieve){
                                                handlerCheckpointCallback(cpid, true);
                                            } else {
                                                //只剩下在线的
                                                tm.actions1.isAchieve = true;
                                                //弹出商品回显的页面
                                                showCheckpointDialog(tm, ccb);
                                            }
                                        }
                                    } else { //没有达成领取条件
                                        //弹出商品回显的页面
                                        showCheckpointDialog(cp, ccb);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(ServerError error) {
                        // Without server state, the cached checkpoint's dialog is shown so the
                        // user can still buy it or do its actions.
                        showCheckpointDialog(cp,ccb);

                        //在主线程中隐藏dialog
                        mInternal.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    pd.dismiss();
                                } catch (Exception e) {

                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * 弹出当前Checkpoint的Dialog弹窗。
     * （如果checkpoint为空，直接返回）
     * @param cp
     */
    private void showCheckpointDialog(final Checkpoint cp, final DGC.CheckpointCallback ccb) {
        if (null == cp) {
            return;
        }
        // Buy and free-retrieve buttons open purchase or dashboard pages and leave the callback
        // registered for the update methods to fire later; only cancelling reports failure from
        // here.
        AlertDialog dialog = new AlertDialog.Builder(mInternal.getCurrentActivity())
                .setTitle(cp.name)
                .setMessage(cp.desc)
                .setPositiveButton(mInternal.getString("checkpoint_buy"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //根据groupId查找关卡所属的CpGroup
                        CpGroup cg = findGroupById(cp.groupId);
                        if(null != cg){
                            cg.cpId = cp.id;
                            showCpGroupDialog(cp,cg,ccb);
                        }else{
                            //没有所属的关卡组时，直接购买单个关卡。
                            mInternal.showCheckPagePurchase(cp, false);
                        }
                    }
                })
                .setNegativeButton(mInternal.getString("checkpoint_free_retrieve"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //判断读action和强action完成状态。
                        if (cp.actions1.isAchieve) {//第一步完成
                            // The condition reduces to: actions2 exists and is not achieved. For
                            // example, with actions1 achieved and actions2 present but not done,
                            // the actions2 dashboard opens; with actions2 absent, the checkpoint
                            // finishes at once.
                            if (cp.actions2 != null && !(cp.actions2 != null && cp.actions2.isAchieve)) { //未完积分任务
                                mInternal.showCheckPageDashboard(cp, cp.actions2, false);
                            } else {//已完成积分任务
                                handlerCheckpointCallback(cp.id, true);
                            }
                        } else {//第一步未完成
                            mInternal.showCheckPageDashboard(cp, cp.actions1, false);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling (back key or touching outside, not a button) reports failure,
                        // which also removes the callback.
                        handlerCheckpointCallback(cp.id, false);
                    }
                })
                .create();

        //消息提示框可能在未知的时间崩了。
        try {
            dialog.show();
        }catch(Exception e){
            if(Configuration.DEBUG_VERSION){
                e.printStackTrace();
            }
        }
    }

    /**
     * 匹配关卡，弹Dialog，显示购买or选择更多item进行购买的选项
     */
    private void showCpGroupDialog(final Checkpoint cp,final CpGroup cg,final DGC.CheckpointCallback ccb) {
        // The checkpoint description and the group description are joined on separate lines.
        String message = cp.desc + "\n" + cg.desc;
        AlertDialog dialog = new AlertDialog.Builder(mInternal.getCurrentActivity())
                .setTitle(cp.name)
                .setMessage(message)
                .setPositiveButton(mInternal.getString("checkpoint_deblocking"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mInternal.showCheckPagePurchase(cp, false);
                    }
                })
                .setNegativeButton(
                        mInternal.getString("checkpoint_deblocking_all"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Buys the whole group through cg, whose cpId was set to this
                                // checkpoint before this dialog opened.
                                mInternal.showCpGroupPurchase(cg,false);
                            }
                        }
                )
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling goes back to the single-checkpoint dialog instead of failing,
                        // so the callback stays registered until that dialog is resolved.
                        showCheckpointDialog(cp, ccb);
                    }
                })
                .create();
        try {
            dialog.show();
        }catch(Exception e){
            if(Configuration.DEBUG_VERSION){
                e.printStackTrace();
            }
        }
    }

    /**
     * Linear search that returns the first cached group whose id equals groupId; it returns null
     * for a null id, a null cache or no match.
     */
    public CpGroup findGroupById(String groupId) {

        CpGroup target = null;
        if(null == groupId){
            return target;
        }

        if(null != mCpGroups && mCpGroups.size() >= 0){
            final int len = mCpGroups.size();
            for(int i = 0;i<len;i++){
                CpGroup temp = mCpGroups.get(i);
                if(groupId.equals(temp.id)){
                    target = temp;
                    break;
                }
            }
            return target;
        }
        return target;
    }

    /**
     * 用于在各个流程，回调给开发者checkpoint状态的调用
     * @param cpid
     * @param state
     */
    public void handlerCheckpointCallback(final String cpid,boolean state) {
        // Lookup uses the same label as registration, so if the last logged-in user changed in
        // between, no callback is found and nothing is delivered.
        final String label = cpidToLabel(cpid);
        final DGC.CheckpointCallback ccb = mCheckpointsCallBack.get(label);
        if (null == ccb) {
            return;
        }

        if (state) {
            // The callback runs later through mInternal.post rather than inline. The map entry is
            // removed right after posting, so a second result for the same label finds nothing.
            mInternal.post(new Runnable() {
                @Override
                public void run() {
                    ccb.onCheckPointFinished(cpid);
                }
            });
        } else {
            mInternal.post(new Runnable() {
                @Override
                public void run() {
                    ccb.onCheckPointFailed(cpid);
                }
            });
        }
        //注意，在这里Map中将这个cp的内容删除。
        mCheckpointsCallBack.remove(label);
    }

    /**
     * Callback key for the current player, for example player "u1" and cpid "c7" give "u1_c7"; it
     * returns null when no user has logged in.
     */
    public String cpidToLabel(String cpid){
        final String playerId = OffLineDB.getInstance(mInternal.getApplicationConext()).getLastLoginUser();
        if(null == playerId){
            return null;
        }
        return playerId + "_" + cpid;
    }


    /**
     * Key of the boolean action flag in the basic config, for example action "a3" and player "u1"
     * give "point_a3_u1". updateActionState writes it and checkActionStatus reads it.
     */
    public String actionIdToLabel(String actionId){
        final String playerId = OffLineDB.getInstance(mInternal.getApplicationConext()).getLastLoginUser();
        if(null == playerId){
            return null;
        }
        return "point_" + actionId + "_" + playerId;
    }

    /**
     * 查询一个Checkpoint
     * @param cpid
     * @return
     */
    public Checkpoint retrieveCheckpoint(String cpid) {
        // Returns the first cached checkpoint with a matching id, or null for a null id or an
        // empty or null cache. checkpoint() treats null as "not synced yet".
        if(null == mCheckpoints || mCheckpoints.size() <= 0 || null == cpid){
            return null;
        }

        for (Checkpoint cp : mCheckpoints) {
            if (cpid.equals(cp.id)) {
                return cp;
            }
        }

        return null;
    }

    /**
     * 更新Checkpoint的状态
     * @param cpid
     * @param success
     */
    public void updateCheckpointState(String cpid,boolean success) {
        // Sets complete to the given result even when it is false, saves it when the user is
        // known, and fires the pending callback with the same result. An unknown cpid changes
        // nothing and fires nothing.
        if(null == mCheckpoints || mCheckpoints.size() <= 0 || null == cpid){
            return;
        }

        Checkpoint cp = retrieveCheckpoint(cpid);

        if(null != cp){
            cp.complete = success;

            //SQLite Update -- 得到用户ID
            final String user_id = OffLineDB.getInstance(mContext).getLastLoginUser();

            // 持久化
            if(null != cp && null != user_id){
                mCpDb.saveCheckpoint(cp,user_id);
            }

            // 回调
            handlerCheckpointCallback(cpid, success);
        }

    }

    /**
     * 更新同一个checkpointGroup下的所有status状态
     * @param cpid
     * @param checkpointGroupId
     * @param success
     */
    public void updateCheckpointState(String cpid,String checkpointGroupId,boolean success) {
        // On failure only cpid's callback is told, and no state changes. On success every cached
        // checkpoint in the group is marked complete and saved.
        if(null == mCheckpoints || mCheckpoints.size() <= 0 || null == checkpointGroupId || null == cpid){
            return;
        }

        if (!success) {
            handlerCheckpointCallback(cpid, false);
        } else {
            //SQLite Update -- 得到用户ID
            final String user_id = OffLineDB.getInstance(mContext).getLastLoginUser();

            for (Checkpoint cp : mCheckpoints) {
                if (checkpointGroupId.equals(cp.groupId)) {
                    cp.complete = true;

                    // 持久化
                    if(null != cp && null != user_id){
                        mCpDb.saveCheckpoint(cp,user_id);
                        // Only cpid's callback fires, and only when user_id is known; if cpid is
                        // not in this group or no user is logged in, its callback stays
                        // registered.
                        if (cpid.equals(cp.id)) {
                            handlerCheckpointCallback(cpid, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * 批量updateAction状态
     * @param actionId
     * @param success
     */
    public void updateActionState(String actionId, boolean success) {
        // An empty or null cache returns before even the action flag is stored. A failed action
        // changes nothing, and no checkpoint callback fires from this method.
        if (null == mCheckpoints || mCheckpoints.size() <= 0) {
            return;
        }

        if (success) {
            // Stores the flag for the current player, then marks achieved every cached checkpoint
            // whose actions1 or actions2 has this id, since one action can be shared by several
            // checkpoints.
            mInternal.basicConfig(actionIdToLabel(actionId), true);

            Action action1 = null;
            Action action2 = null;
            for (Checkpoint cp : mCheckpoints) {
                action1 = cp.actions1;//readonly
                action2 = cp.actions2;//strong
                if (null != action1 && actionId.equals(action1.id)) {
                    cp.actions1.isAchieve = true;
                }


                if (null != action2 && actionId.equals(action2.id)) {
                    cp.actions2.isAchieve = true;
                }

            }
        }
    }

    /**
     * Reads the per-player flag that updateActionState stored after a successful action.
     */
    boolean checkActionStatus(String actiondId){
        String label = actionIdToLabel(actiondId);
        return mInternal.getBasicConfigBoolean(label);
    }

    public void syncCheckpoints(){

        HashMap<String,String> params = new HashMap<String,String>();

        // Fetches the full checkpoint list in the background with no parameters. On failure only a
        // log line is written and the previous cache stays.
        RequestExecutor.makeRequestInBackground("GET", "checkpoint", params, 257, 204,
                new RequestCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        LogUtil.e(TAG, "list Checkpoints suc");

                        ArrayList<Checkpoint> list = (ArrayList<Checkpoint>)object;
                        if (null == list || list.size() <= 0) {
                            LogUtil.e(TAG, "suc but response is empty or the list.size() is 0");
                        }
                        // Assigned even when the list is empty or null, so the old cache is
                        // dropped; readers rely on their null and size checks.
                        mCheckpoints = list;
                    }

                    @Override
                    public void onFail(ServerError error) {
                        LogUtil.e(TAG, "list checkpoints fail");
                    }
                });

    }

    public void syncCpGroups(){
        // Once a group sync has succeeded, later calls return without sending a request.
        if(mSynSuc){
            return;
        }
        RequestExecutor.makeRequestInBackground("GET", "checkpoint_group", null, 257, 206,
                new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                ArrayList<CpGroup> list = (ArrayList<CpGroup>)object;
                if (null == list || list.size() <= 0) {
                    LogUtil.e("CpGroup", "list suc but it's empty.");
                }
                // Replaced even by an empty or null list, yet the sync still counts as succeeded,
                // so it is not requested again.
                mCpGroups = list;
                mSynSuc = true;
            }

            @Override
            public void onFail(ServerError error) {
                LogUtil.e("CpGroup", "list failed");
                // Cleared so the next syncCpGroups call sends the request again.
                mSynSuc = false;
            }

        });
    }

    /**
     * Reports whether a group sync has succeeded, which is the only way the group cache gets
     * filled.
     */
    public boolean isCpGroupsSyncSucceeded(){
        return mSynSuc;
    }
}
