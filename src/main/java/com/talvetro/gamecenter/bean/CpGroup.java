/*
 * Describes a CpGroup record with id, name, description, price and a cpId, and builds the table
 * that maps its wire keys onto those fields. getPropertyClass returns a PropertyClass whose
 * factory makes an empty CpGroup. Each accessor casts the given Property to CpGroup and reads or
 * writes one field.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.AbstractProperty;
import com.talvetro.gc.property.FloatProperty;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.StringProperty;

import java.util.HashMap;

/**
 * Until the accessors fill them, the strings are null and price is 0.0.
 */
public class CpGroup extends Property {

    private static final long serialVersionUID = 8444133304348410183L;

    // CLASS
    public static final String CLASS_NAME = "CpGroup";

    // Constants
    public static final String GROUP_ID = "group_id";
    /**
     * Keys carry a group_ prefix that the fields drop: "group_id" sets id, "group_name" sets name,
     * "group_desc" sets desc and "group_price" sets price.
     */
    public static final String GROUP_NAME = "group_name";
    public static final String GROUP_DESC = "group_desc";
    public static final String GROUP_PRICE = "group_price";
    /**
     * "cp_id" sets cpId. The same key text is the request argument in
     * Checkpoint.retrieveCheckpoint.
     */
    public static final String CP_ID = "cp_id";

    // properties
    /**
     * 人物关卡分组ID
     */
    public String id;
    /**
     * 人物关卡分组名称
     */
    public String name;
    /***
     * 人物关卡的描述
     */
    public String desc;

    /***
     * 人物关卡的所需的金额
     */
    public float price;

    /***
     * 所需的CpID
     */
    public String cpId;

    @Override
    public String getRegisterName() {
        return CLASS_NAME;
    }

    /**
     * Each call creates a new PropertyClass with new accessors; nothing is shared between calls.
     */
    public static final PropertyClass getPropertyClass() {
        PropertyClass cls = new PropertyClass(CpGroup.class, CLASS_NAME) {
            @Override
            public Property factory() {
                return new CpGroup();
            }
        };

        // The five accessors go into the returned object's own properties map under the constants
        // above.
        HashMap<String, AbstractProperty> params = cls.properties;
        // The accessor casts p to CpGroup, so any other Property class throws ClassCastException.
        params.put(GROUP_ID, new StringProperty(GROUP_ID) {
            @Override
            public void set(Property p, String v) {
                ((CpGroup) p).id = v;
            }

            @Override
            public String get(Property p) {
                return ((CpGroup) p).id;
            }
        });
        params.put(GROUP_NAME, new StringProperty(GROUP_NAME) {
            @Override
            public void set(Property p, String v) {
                ((CpGroup) p).name = v;
            }

            @Override
            public String get(Property p) {
                return ((CpGroup) p).name;
            }
        });
        params.put(GROUP_DESC, new StringProperty(GROUP_DESC) {
            @Override
            public void set(Property p, String v) {
                ((CpGroup) p).desc = v;
            }

            @Override
            public String get(Property p) {
                return ((CpGroup) p).desc;
            }
        });
        // FloatProperty carries a primitive float, so price can never be null.
        params.put(GROUP_PRICE, new FloatProperty(GROUP_PRICE) {
            @Override
            public void set(Property p, float v) {
                ((CpGroup) p).price = v;
            }

            @Override
            public float get(Property p) {
                return ((CpGroup) p).price;
            }
        });
        params.put(CP_ID, new StringProperty(CP_ID) {
            @Override
            public void set(Property p, String v) {
                ((CpGroup) p).cpId = v;
            }

            @Override
            public String get(Property p) {
                return ((CpGroup) p).cpId;
            }
        });

        return cls;
    }

}
