/*
 * Asks the server whether a client version is current and carries the answer as a Property bean.
 * getVersion sends the given version string in a background GET to version/checkresource and hands
 * the response, cast to Version, to an optional VersionCallback. getPropertyClass lets the
 * property framework create a Version and fill its next_version, url, is_latest and is_force
 * fields by key.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.ParserConstants;
import com.talvetro.gc.property.AbstractProperty;
import com.talvetro.gc.property.BooleanProperty;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.StringProperty;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestExecutor;
import com.talvetro.lib.internal.ServerError;

import java.util.HashMap;
import java.util.List;

public class Version extends Property {

    private static final long serialVersionUID = 6129430871545492866L;

    public static final String CLASS_NAME = "Version";

    private static final String KEY_NEXT_VERSION = "next_version";

    private static final String KEY_URL = "url";

    private static final String KEY_IS_LATEST = "is_latest";

    private static final String KEY_IS_FORCE = "is_force";

    @Override
    public String getRegisterName() {
        return CLASS_NAME;
    }

    /**
     * Filled by key through getPropertyClass. The two strings stay null until set, and the two
     * boolean fields default to false.
     */
    public String next_version;
    public String url;
    public boolean is_latest;
    public boolean is_force;

    /**
     * CALLBACK
     */
    public static interface ListCallback extends RequestCallback {
        /**
         * Declared for list results; getVersion in this class uses VersionCallback instead.
         */
        public void onSuccess(List<Version> list);
    }

    /**
     * CALLBACK
     */
    public static interface VersionCallback extends RequestCallback {
        public void onSuccess(Version version);
    }

    /**
     * check the client version against the server.
     * 
     * @param version
     *            the version of the client.
     * @param cb
     *            get the version from server.
     */
    public static final void getVersion(String version, final VersionCallback cb) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Sent under the "version" key; a null version is placed in the map unchanged.
        params.put("version", version);

        // ParserConstants.TYPE_VERSION is passed with the request, and the callback below casts
        // the response to Version, so any other object reaching onSuccess would throw
        // ClassCastException.
        RequestExecutor.makeRequestInBackground("GET",
                "version/checkresource", params, 257,
                ParserConstants.TYPE_VERSION, new RequestCallback() {

                    @Override
                    public void onSuccess(Object object) {
                        // A null cb is checked for in both branches, so the request still runs and
                        // its outcome is simply dropped.
                        if (cb != null)
                            cb.onSuccess((Version) object);
                    }

                    @Override
                    public void onFail(ServerError error) {
                        if (cb != null)
                            cb.onFail(error);
                    }
                });
    }

    /**
     * Property
     */
    public static final PropertyClass getPropertyClass() {
        // factory returns a fresh Version for the accessors below to fill.
        PropertyClass klass = new PropertyClass(Version.class, CLASS_NAME) {

            @Override
            public Property factory() {
                return new Version();
            }
        };
        HashMap<String, AbstractProperty> props = klass.properties;

        props.put(KEY_NEXT_VERSION, new StringProperty(KEY_NEXT_VERSION) {

            @Override
            public void set(Property obj, String val) {
                ((Version) obj).next_version = val;
            }


            @Override
            public String get(Property obj) {
                return ((Version) obj).next_version;
            }

        });

        props.put(KEY_URL, new StringProperty(KEY_URL) {

            @Override
            public void set(Property obj, String val) {
                ((Version) obj).url = val;
            }


            @Override
            public String get(Property obj) {
                return ((Version) obj).url;
            }

        });

        // The BooleanProperty accessors read and write the primitive flags directly, so a Version
        // that never receives is_force keeps false.
        props.put(KEY_IS_LATEST, new BooleanProperty(KEY_IS_LATEST) {

            @Override
            public void set(Property obj, boolean val) {
                ((Version) obj).is_latest = val;
            }


            @Override
            public boolean get(Property obj) {
                return ((Version) obj).is_latest;
            }

        });

        props.put(KEY_IS_FORCE, new BooleanProperty(KEY_IS_FORCE) {

            @Override
            public void set(Property obj, boolean val) {
                ((Version) obj).is_force = val;
            }


            @Override
            public boolean get(Property obj) {
                return ((Version) obj).is_force;
            }

        });
        return klass;
    }

}
