/*
 * Represents one player's progress on an achievement and sends that progress to the server. Two
 * static post methods build a parameter map and hand it to RequestExecutor.makeRequestInBackground
 * for playerachievements/update, then forward the outcome to an optional PACallback. After the
 * server reports success, the batch form also records each ID as posted in OffLineDB for the
 * current player. getPropertyClass describes the bean to the property framework, pairing each key
 * with a typed accessor over one public field.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gc.DGCInternal;
import com.talvetro.gc.offline.OffLineDB;
import com.talvetro.gc.property.AbstractProperty;
import com.talvetro.gc.property.DateProperty;
import com.talvetro.gc.property.FloatProperty;
import com.talvetro.gc.property.NestedProperty;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestExecutor;
import com.talvetro.lib.internal.ServerError;
import com.talvetro.lib.utils.DGCUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

//player achievement
public class PlayerAchievement extends Property {

    private static final long serialVersionUID = -5644309840931094540L;

    public static final String CLASS_NAME = "PlayerAchievement";

    /**
     * Public because it serves both as a request parameter name in the post methods and as the key
     * of the percentage field in getPropertyClass.
     */
    public static final String PERCENTAGE = "percentage";
    
    private static final String PLAYER = "player";
    public static final String ACHIEVEMENT = "achievement";
    private static final String CREATED = "created";
    private static final String UPDATED = "updated";

    @Override
    public String getRegisterName() {
        return CLASS_NAME;
    }

    /**
     * request callback
     */
    public static interface PACallback extends RequestCallback {
        /**
         * after successfully posted achievement information to gamecenter server
         */
        public void onSuccess();
    }


    /**
     * Posts the completion percentage of one achievement.
     * 
     * @param achievementID
     *            the achievement ID.
     * @param percentage
     *            the completion, between 0 and 1.
     * @param cb
     *            the result callback.
     */
    public static final void postAchievementPercentage(String achievementID, float percentage, final PACallback cb) {
        // Both bounds are inclusive: 0.0 and 1.0 pass, while 1.01 or -0.5 throw before any request
        // is made.
        if (percentage > 1.0f || percentage < 0.0f) {
        	throw new IllegalArgumentException("percentage should between 0 and 1");
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("achievement_id", achievementID);
        // The percentage travels as text from String.valueOf, so 0.5f is sent as "0.5" and 1.0f as
        // "1.0".
        params.put(PERCENTAGE, String.valueOf(percentage));

        // The request runs in the background and this method returns at once. The result arrives
        // later through the anonymous callback, which only forwards to cb and drops the response
        // object.
        RequestExecutor.makeRequestInBackground("POST",
                "playerachievements/update", params, 4353,
                -1, new RequestCallback() {

                    @Override
                    public void onSuccess(Object object) {
                        // A null cb is allowed; the request is still sent and its outcome is
                        // ignored.
                        if (cb != null)
                            cb.onSuccess();
                        
                    }

                    @Override
                    public void onFail(ServerError error) {
                        if (cb != null)
                            cb.onFail(error);
                    }
                });
    }


    /**
     * Posts the completion percentages of several achievements and marks them as posted in the offline store.
     * @param cb
     *            the result callback.
     */
    public static final void postAchievementPercentage(final List<String> achievementIDs, List<Float> percentages,
            final PACallback cb) {
        // Each list is turned into a JSON array, so an ID and its percentage are tied only by
        // sharing the same position in the two arrays.
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("achievement_id", DGCUtils.listToJsonArray(achievementIDs));

        params.put(PERCENTAGE, DGCUtils.listToJsonArray(percentages));

        RequestExecutor.makeRequestInBackground("POST",
                "playerachievements/update", params, 4353,
                -1, new RequestCallback() {

                    @Override
                    public void onSuccess(Object object) {
                        if (cb != null)
                            cb.onSuccess();
                    	// Runs after cb.onSuccess returns and reads achievementIDs at that moment,
                    	// so the list passed in should not change while the request is pending.
                    	// The player ID is likewise taken from the current player at callback
                    	// time, not when the request was made.
                    	for (int i = 0; i < achievementIDs.size(); i++){
                            OffLineDB.getInstance(DGCInternal.getInstance().getApplicationConext()).achievementIsPost(
                                    DGCInternal.getInstance().getCurrentPlayer().id, achievementIDs.get(i));
                    	}
                    }

                    @Override
                    public void onFail(ServerError error) {
                        // On failure nothing is marked in OffLineDB, so the IDs keep whatever
                        // offline state they had.
                        if (cb != null)
                            cb.onFail(error);
                    }
                });
    }
    
    

    /**
     * Filled through the accessors in getPropertyClass; achievement and player are nested beans,
     * and created and updated are dates.
     */
    public Achievement achievement;
    public Player player;
    public float percentage;
    public Date created;
    public Date updated;


    public static final PropertyClass getPropertyClass() {
        // factory returns an empty PlayerAchievement for the accessors below to fill.
        PropertyClass klass = new PropertyClass(PlayerAchievement.class, CLASS_NAME) {

            @Override
            public Property factory() {
                return new PlayerAchievement();
            }
        };

        HashMap<String, AbstractProperty> props = klass.properties;

        // The map keys are the constants above, so code using the public ACHIEVEMENT and
        // PERCENTAGE names reaches these entries.
        props.put(ACHIEVEMENT, new NestedProperty(Achievement.class) {

            @Override
            public void set(Property obj, Property val) {
                ((PlayerAchievement) obj).achievement = (Achievement) val;
            }


            @Override
            public Property get(Property obj) {
                return ((PlayerAchievement) obj).achievement;
            }

        });

        props.put(PLAYER, new NestedProperty(Player.class) {

            @Override
            public void set(Property obj, Property val) {
                ((PlayerAchievement) obj).player = (Player) val;
            }


            @Override
            public Property get(Property obj) {
                return ((PlayerAchievement) obj).player;
            }

        });

        props.put(PERCENTAGE, new FloatProperty(PERCENTAGE) {

            @Override
            public void set(Property obj, float val) {
                ((PlayerAchievement) obj).percentage = val;
            }


            @Override
            public float get(Property obj) {
                return ((PlayerAchievement) obj).percentage;
            }

        });

        // created and updated use DateProperty, so their accessors exchange Date objects rather
        // than strings.
        props.put(CREATED, new DateProperty(CREATED) {

            @Override
            public void set(Property obj, Date val) {
                ((PlayerAchievement) obj).created = val;
            }


            @Override
            public Date get(Property obj) {
                return ((PlayerAchievement) obj).created;
            }

        });

        props.put(UPDATED, new DateProperty(UPDATED) {

            @Override
            public void set(Property obj, Date val) {
                ((PlayerAchievement) obj).updated = val;
            }


            @Override
            public Date get(Property obj) {
                return ((PlayerAchievement) obj).updated;
            }

        });

        return klass;
    }
}
