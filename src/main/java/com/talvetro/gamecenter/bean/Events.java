/*
 * Holds a batch of Event records and a timestamp, filled by the property mapper through the
 * descriptor that getResourceClass builds. The "events" entry is an array whose items are built
 * from the class registered as "Event". Its setter stores the list it is given as the field.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.AbstractProperty;
import com.talvetro.gc.property.ArrayProperty;
import com.talvetro.gc.property.LongProperty;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;

import java.util.HashMap;
import java.util.List;

public class Events extends Property {
    
    public static final String CLASS_NAME = "Events";
    
    public List<Event> eventList;
    
    public long timestamp;
    
    private static final long serialVersionUID = 2327545795593882750L;

    @Override
    public String getRegisterName() {
        return CLASS_NAME;
    }
    
    public static PropertyClass getResourceClass(){
        PropertyClass propertyClass = new PropertyClass(Events.class, CLASS_NAME) {
            
            @Override
            public Property factory() {
                return new Events();
            }
        };
        
        HashMap<String, AbstractProperty> properties = propertyClass.properties;
        // The setter's cast is unchecked, so items are taken to be Event. This holds only when the
        // mapper builds them from the "Event" registration.
        properties.put("events", new ArrayProperty("Event") {
            
            @Override
            public void set(Property obj, List<?> list) {
                ((Events) obj).eventList = (List<Event>) list;
            }
            
            @Override
            public List<?> get(Property obj) {
                return ((Events) obj).eventList;
            }
        });
        
        // The "timestamp" wire key maps straight to the long field, with no unit conversion here.
        properties.put("timestamp", new LongProperty("timestamp") {
            
            @Override
            public void set(Property obj, long value) {
                ((Events) obj).timestamp = value;
            }
            
            @Override
            public long get(Property obj) {
                return ((Events) obj).timestamp;
            }
        });
        
        return propertyClass;
    }

}
