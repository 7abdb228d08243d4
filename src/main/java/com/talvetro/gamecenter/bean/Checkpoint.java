/*
 * Describes a checkpoint with id, name, description, price, completion flag, group id and two
 * nested Action records, and offers a network call that fetches checkpoints. getPropertyClass
 * builds the key-to-field table. The actions1 and actions2 entries are NestedProperty objects
 * typed by Action.class, so those values are Action instances rather than plain values.
 * retrieveCheckpoint starts a background GET for "checkpoint" with the id under "cp_id". It
 * returns at once and later passes the result or error to the caller's callback.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.AbstractProperty;
import com.talvetro.gc.property.BooleanProperty;
import com.talvetro.gc.property.FloatProperty;
import com.talvetro.gc.property.NestedProperty;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.StringProperty;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestExecutor;
import com.talvetro.lib.internal.ServerError;
import com.talvetro.lib.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 检查点
 * 
 */
public class Checkpoint extends Property {

    private static final long serialVersionUID = 7568863605473642749L;

    // CLASS
    public static final String CLASS_NAME = "Checkpoint";

    // constants
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String DESC = "desc";
    public static final String PRICE = "price";
    public static final String ACTIONS1 = "actions1";
    public static final String ACTIONS2 = "actions2";
    public static final String COMPLETE = "complete";
    /**
     * The key "group_id" sets groupId here. CpGroup uses the same key text for its own id field.
     */
    public static final String GROUP_ID = "group_id";

    // properties
    /**
     * id
     */
    public String id;
    /**
     * name
     */
    public String name;
    /**
     * desc
     */
    public String desc;
    /**
     * price
     */
    public float price;
    /**
     * actions1
     */
    public Action actions1;
    /**
     * actions2
     */
    public Action actions2;
    /**
     * completed
     */
    public boolean complete;
    /**
     * group ID
     */
    public String groupId;

    @Override
    public String getRegisterName() {
        return CLASS_NAME;
    }

    /**
     * Each call builds a fresh PropertyClass and fresh accessor objects.
     */
    public static final PropertyClass getPropertyClass() {
        PropertyClass cls = new PropertyClass(Checkpoint.class, CLASS_NAME) {
            @Override
            public Property factory() {
                return new Checkpoint();
            }
        };

        // All entries go into the returned object's properties map, keyed by the constants above.
        HashMap<String, AbstractProperty> params = cls.properties;
        params.put(ID, new StringProperty(ID) {
            @Override
            public void set(Property p, String v) {
                ((Checkpoint) p).id = v;
            }

            @Override
            public String get(Property p) {
                return ((Checkpoint) p).id;
            }
        });
        params.put(NAME, new StringProperty(NAME) {
            @Override
            public void set(Property p, String v) {
                ((Checkpoint) p).name = v;
            }

            @Override
            public String get(Property p) {
                return ((Checkpoint) p).name;
            }
        });
        params.put(DESC, new StringProperty(DESC) {
            @Override
            public void set(Property p, String v) {
                ((Checkpoint) p).desc = v;
            }

            @Override
            public String get(Property p) {
                return ((Checkpoint) p).desc;
            }
        });
        // Price is held as a float, so FloatProperty supplies and receives a primitive float.
        params.put(PRICE, new FloatProperty(PRICE) {
            @Override
            public void set(Property p, float v) {
                ((Checkpoint) p).price = v;
            }

            @Override
            public float get(Property p) {
                return ((Checkpoint) p).price;
            }
        });
        // NestedProperty is constructed with Action.class rather than a key string; only the map
        // key ACTIONS1 ties it to "actions1". The setter casts the value to Action, so a nested
        // value of any other Property class throws ClassCastException.
        params.put(ACTIONS1, new NestedProperty(Action.class) {
            @Override
            public void set(Property p, Property v) {
                ((Checkpoint) p).actions1 = (Action) v;
            }

            @Override
            public Property get(Property p) {
                return ((Checkpoint) p).actions1;
            }
        });
        // Same pattern as actions1, but written to and read from the separate field actions2.
        params.put(ACTIONS2, new NestedProperty(Action.class) {
            @Override
            public void set(Property p, Property v) {
                ((Checkpoint) p).actions2 = (Action) v;
            }

            @Override
            public Property get(Property p) {
                return ((Checkpoint) p).actions2;
            }
        });

        params.put(DESC, new StringProperty(DESC) {
            @Override
            public void set(Property p, String v) {
                ((Checkpoint) p).desc = v;
            }

            @Override
            public String get(Property p) {
                return ((Checkpoint) p).desc;
            }
        });
        // complete is false until this accessor sets it.
        params.put(COMPLETE, new BooleanProperty(COMPLETE) {
            @Override
            public void set(Property p, boolean v) {
                ((Checkpoint) p).complete = v;
            }

            @Override
            public boolean get(Property p) {
                return ((Checkpoint) p).complete;
            }
        });
        params.put(GROUP_ID, new StringProperty(GROUP_ID) {
            @Override
            public void set(Property p, String v) {
                ((Checkpoint) p).groupId = v;
            }

            @Override
            public String get(Property p) {
                return ((Checkpoint) p).groupId;
            }
        });

        return cls;
    }

    /**
     * 获取checkpoint，网络请求
     * 
     * @param cpid	checkpoint ID
     * @param rcb
     */
    public static void retrieveCheckpoint(String cpid, final RequestCallback rcb) {
        // The only request argument is the checkpoint id under "cp_id". HashMap accepts a null
        // value, so a null cpid is sent on as is.
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("cp_id", cpid);
        // The request runs in the background and this method returns immediately. Results arrive
        // only through the inner callback, which wraps the caller's rcb.
        RequestExecutor.makeRequestInBackground("GET", "checkpoint", args,
                257, 204, new RequestCallback() {

                    @Override
                    public void onSuccess(Object object) {
                    	LogUtil.e("Events", "list Checkpoints suc");
                        // The success object is cast to a list of Checkpoint without checking its
                        // elements and forwarded unchanged.
                        ArrayList<Checkpoint> cps = (ArrayList<Checkpoint>) object;
                        // rcb may be null. In that case a success is only logged and the result is
                        // dropped.
                        if(rcb != null) {
                        rcb.onSuccess(cps);
                        }
                    }

                    @Override
                    public void onFail(ServerError error) {
                    	// On failure the ServerError is handed on unchanged, and silently dropped
                    	// when rcb is null.
                    	if(rcb != null) {
                        rcb.onFail(error);
                    	}
                    }
                });
    }
}
