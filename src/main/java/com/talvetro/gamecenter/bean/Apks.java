/*
 * Holds a list of Apk objects and a timestamp, and builds the table that maps the keys "apks" and
 * "timestamp" onto those two fields. getResourceClass returns a PropertyClass whose factory makes
 * an empty Apks. Its two accessors cast the given Property to Apks and read or write one field.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.AbstractProperty;
import com.talvetro.gc.property.ArrayProperty;
import com.talvetro.gc.property.LongProperty;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;

import java.util.HashMap;
import java.util.List;

public class Apks extends Property {

    private static final long serialVersionUID = 5726513150523426260L;

    public static final String CLASS_NAME = "Apks";

    /**
     * apkList stays null until the "apks" accessor sets it.
     */
    public List<Apk> apkList;
    
    public long timestamp = 0;

    @Override
    public String getRegisterName() {
        return CLASS_NAME;
    }

    public static PropertyClass getResourceClass() {
        PropertyClass cls = new PropertyClass(Apks.class, CLASS_NAME) {

            @Override
            public Property factory() {
                return new Apks();
            }
        };
        HashMap<String, AbstractProperty> properties = cls.properties;
        // The ArrayProperty is built with "Apk", while the map key "apks" is what links it to
        // apkList.
        properties.put("apks", new ArrayProperty("Apk") {

            // The incoming list is cast without checking its elements and stored as the same
            // reference, so later changes to that list show through apkList.
            @Override
            public void set(Property p, List<?> v) {
                ((Apks) p).apkList = (List<Apk>) v;

            }

            @Override
            public List<?> get(Property p) {
                return ((Apks) p).apkList;
            }
        });
        
        properties.put("timestamp", new LongProperty("timestamp") {

            @Override
            public void set(Property p, long v) {
                ((Apks) p).timestamp = v;
            }

            @Override
            public long get(Property p) {
                return ((Apks) p).timestamp;
            }
        });

        return cls;
    }
}
