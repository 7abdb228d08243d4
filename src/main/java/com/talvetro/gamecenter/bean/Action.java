/*
 * Defines the Action record and the table that maps its wire keys onto its five public fields.
 * getPropertyClass builds a PropertyClass whose factory makes an empty Action and whose map holds
 * one typed accessor per key. Each accessor casts the given Property to Action and reads or writes
 * a single field, so code holding only a key can set or get that field on any Action.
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
 * Until an accessor fills them, instances hold Java defaults: null strings, type 0 and isAchieve
 * false.
 */
public class Action extends Property {

    private static final long serialVersionUID = 1514714866507465438L;

    // CLASS
    public static final String CLASS_NAME = "Action";

    // constants
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String TYPE = "type";
    /**
     * Key and field names differ here: the key "is_achieve" is bound to the field isAchieve only
     * by the BooleanProperty registered under it below.
     */
    public static final String IS_ACHIEVE = "is_achieve";
    public static final String EXTRA = "extra";

    // properties
    /**
     * id
     */
    public String id;
    /**
     * 名称
     */
    public String name;

    /**
     * 类型
     */
    public int type;
    /**
     * 是否成就
     */
    public boolean isAchieve;

    /**
     * 附加信息
     */
    public String extra;

    /**
     * Returns CLASS_NAME, the same name handed to the PropertyClass constructor, so an instance
     * and its table report the same name.
     */
    @Override
    public String getRegisterName() {
        return CLASS_NAME;
    }

    /**
     * Each call creates a new PropertyClass and new accessor objects; nothing is cached between
     * calls.
     */
    public static final PropertyClass getPropertyClass() {
        PropertyClass cls = new PropertyClass(Action.class, CLASS_NAME) {
            @Override
            public Property factory() {
                return new Action();
            }
        };

        // Accessors go straight into the returned object's own properties map. A second put under
        // an existing key would replace the earlier accessor.
        HashMap<String, AbstractProperty> params = cls.properties;
        // Every accessor casts p to Action, so passing a Property of another class throws
        // ClassCastException.
        params.put(ID, new StringProperty(ID) {
            @Override
            public void set(Property p, String v) {
                ((Action) p).id = v;
            }

            @Override
            public String get(Property p) {
                return ((Action) p).id;
            }
        });
        params.put(NAME, new StringProperty(NAME) {
            @Override
            public void set(Property p, String v) {
                ((Action) p).name = v;
            }

            @Override
            public String get(Property p) {
                return ((Action) p).name;
            }
        });
        // IntProperty works with a primitive int, so this field can never hold null.
        params.put(TYPE, new IntProperty(TYPE) {
            @Override
            public void set(Property p, int v) {
                ((Action) p).type = v;
            }

            @Override
            public int get(Property p) {
                return ((Action) p).type;
            }
        });
        params.put(IS_ACHIEVE, new BooleanProperty(IS_ACHIEVE) {
            @Override
            public void set(Property p, boolean v) {
                ((Action) p).isAchieve = v;
            }

            @Override
            public boolean get(Property p) {
                return ((Action) p).isAchieve;
            }
        });
        params.put(EXTRA, new StringProperty(EXTRA) {
            @Override
            public void set(Property p, String v) {
                ((Action) p).extra = v;
            }

            @Override
            public String get(Property p) {
                return ((Action) p).extra;
            }
        });
        return cls;
    }
}
