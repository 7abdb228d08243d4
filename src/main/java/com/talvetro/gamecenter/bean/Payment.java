/*
 * Describes a payment order and the two server calls around it. create gathers the order arguments
 * into a parameter map, leaving out optional ones by null or by a -1 sentinel, and posts it to
 * payments/create. checkOrder posts the ids of the given orders to payments/check. Both run in the
 * background and pass the parsed response to the caller's callback, cast to the type each callback
 * expects. getPropertyClass registers the factory and wire keys by which a response becomes a
 * Payment with a nested Product.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gamecenter.resource.Product;
import com.talvetro.gc.DGCInternal;
import com.talvetro.gc.property.AbstractProperty;
import com.talvetro.gc.property.BooleanProperty;
import com.talvetro.gc.property.FloatProperty;
import com.talvetro.gc.property.IntProperty;
import com.talvetro.gc.property.LongProperty;
import com.talvetro.gc.property.NestedProperty;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.StringProperty;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestExecutor;
import com.talvetro.lib.internal.ServerError;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class Payment extends Property {

    /**
     * Order type codes passed as create's type argument and sent as a string. create itself only
     * treats TYPE_PURCHASE_CHECKPOINT_GROUP (12) differently.
     */
    public static final int TYPE_PURCHASE_VIRTUAL_MONEY = 8;
    public static final int TYPE_PURCHASE_CHECKPOINT = 9;

    public static final int TYPE_PAY_LEDOU = 1;
    public static final int TYPE_PURCHASE_PRODUCT_SDK = 2;
    public static final int TYPE_PAY_AND_PURCHASE = 3;

    public static final int TYPE_PURCHASE_PRODUCT_WITH_LEDOU = 0;

    public static final int TYPE_PURCHASE_CHECKPOINT_GROUP = 12;

    /**
     * Receives checkOrder's result list; failures arrive through the onFail inherited from
     * RequestCallback.
     */
    public static interface CheckOrderCallback extends RequestCallback {
        void onSuccess(List<PaymentResult> resultList);
    }

    /**
     * Receives the Payment parsed from the payments/create response.
     */
    public static interface PaymentCallback extends RequestCallback {
        void onSuccess(Payment payment);
    }

    /**
     * 查询订单.
     * 
     * @param orderList
     *            当前订单列表.
     * @param cb
     *            回调处理.
     */
    public static void checkOrder(List<Payment> orderList, final CheckOrderCallback cb) {
        // Builds {"order_id": [id1, id2, ...]} in list order. Duplicates are sent as they are, and
        // an empty list still sends an empty array. A null orderList throws before any request is
        // made.
        HashMap<String, Object> map = new HashMap<String, Object>();
        JSONArray ordes = new JSONArray();
        for (int i = 0, len = orderList.size(); i < len; i++) {
            Payment order = orderList.get(i);
            ordes.put(order.id);
        }
        map.put("order_id", ordes);
        RequestExecutor.makeRequestInBackground("POST", "payments/check", map,
                4353, 133, new RequestCallback() {

                    // The cast relies on the response for this request having been parsed into a
                    // List of PaymentResult. With a null cb, both the result and the error are
                    // dropped.
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(Object msg) {
                        if (cb != null) {
                            cb.onSuccess((List<PaymentResult>) msg);
                        }
                    }

                    @Override
                    public void onFail(ServerError error) {
                        if (cb != null) {
                            cb.onFail(error);
                        }
                    }

                });
    }

    /**
     * create payment
     * 
     * @param type
     *            1: 乐豆充值 2: 虚拟产品/道具消费
     * @param quantity
     *            虚拟产品/道具数量*
     * @param productID
     *            虚拟产品/道具ID
     * @param productName
     *            虚拟产品/道具名称*
     * @param price
     *            虚拟产品/道具单价*
     * @param extraInfo
     *            支付的补充信息
     */
    public static final void create(int payMethod, int type, final float wapMoney,
            float quantity, String productID, float price, String productName, String extraInfo,
            String cpid, String cp_group_id, final PaymentCallback cb) {
        // type and price are sent as strings through String.valueOf, so 5f becomes "5.0", while
        // quantity goes in as a Float object. Example: create(-1, 2, -1, 1, "p1", 5f, null, null,
        // null, null, cb) sends type "2", quantity 1.0, channel_id, product_id "p1" and price
        // "5.0". recharge, paymethod, product_name, the extra info and cp_id are left out.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", String.valueOf(type));
        // Only exactly -1 means there is no recharge amount; because this is a float equality
        // test, any other value, such as -1.5, is sent.
        if (wapMoney != -1) {
            params.put("recharge", String.valueOf(wapMoney));
        }
        params.put("quantity", quantity);
        params.put("channel_id", DGCInternal.getInstance().getChannelId());

        // payMethod also uses -1 as its absent marker; any other int is sent as a string.
        if (-1 != payMethod) {
            params.put("paymethod", String.valueOf(payMethod));
        }

        if (productID != null) {
            params.put("product_id", productID);
        }

        if (productName != null) {
            params.put("product_name", productName);
        }
        params.put("price", String.valueOf(price));

        if (extraInfo != null) {
            // extraInfo is sent under the key spelled as it appears here.
            params.put("extral_info", extraInfo);
        }

        if (cpid != null) {
            params.put("cp_id", cpid);
        }

        // For group purchases, cp_group_id is always put, even when null, and cp_id is put again
        // with the same value. Other types leave out a null cpid.
        if (type == TYPE_PURCHASE_CHECKPOINT_GROUP) {
            params.put("cp_group_id", cp_group_id);
            params.put("cp_id", cpid);
        }

        // The cast relies on the response having been parsed through the Payment registration. A
        // null cb drops the outcome.
        RequestExecutor.makeRequestInBackground("POST", "payments/create", params,
                4353, 121, new RequestCallback() {

                    @Override
                    public void onSuccess(Object msg) {
                        if (cb != null) {
                            cb.onSuccess((Payment) msg);
                        }
                    }

                    @Override
                    public void onFail(ServerError error) {
                        if (cb != null) {
                            cb.onFail(error);
                        }
                    }

                });
    }

    /**
     * Wire keys for the response; getPropertyClass binds each one to exactly one field.
     */
    public static final String CLASS_NAME = "Payment";

    private static final String KEY_ID = "id";

    private static final String KEY_TYPE = "type";

    private static final String KEY_PRICE = "price";

    private static final String KEY_QUANTITY = "quantity";

    private static final String KEY_AMOUNT = "amount";

    private static final String KEY_ORDERSTATE = "orderstate";

    private static final String KEY_PAYMENTSTATE = "paymentstate";

    private static final String KEY_BUYCOINSSTATE = "buycoinstate";

    private static final String KEY_DECUTCOINSTATE = "decutcoinstate";

    private static final String KEY_PRODUCTSTATE = "productstate";

    private static final String KEY_CREATED = "created";

    private static final String KEY_UPDATED = "updated";

    private static final String KEY_PAYMENT_URL = "payment_url";

    private static final String KEY_PLAYERCOINS = "playercoins";

    private static final String KEY_PRODUCT = "product";
    
    private static final String KEY_GAMEID = "game_id";
    
    private static final String KEY_CODE = "code";
    
    private static final String KEY_PAYMETHOD = "paymethod";

    private static final String KEY_PLAYID = "player_id";
    
    private static final String DISCOUNT_AMOUNT = "discount_amount";

    private static final long serialVersionUID = -4903670005770847323L;

    /**
     * Fields filled from a server response. quantity is an int here, although create sends it as a
     * float.
     */
    public String id;
    public int type;
    public int code;
    
    public int paymethod;
    
    public float price;
    
    public float discountAmount;

    public int quantity;

    public float amount;

    public String gameId;
    
    public String playId;

    public boolean orderState;

    public boolean paymentState;

    public boolean buyCoinState;

    public boolean decutCoinState;

    public boolean productState;

    public long created;

    public long updated;
    
    public String paymentUrl;

    public int playerCoins;

    public Product product;

    /**
     * Each call builds a new descriptor: the factory yields a blank Payment, and each entry binds
     * one wire key to one field. Setters store values as given, without range or null checks.
     */
    public static final PropertyClass getPropertyClass() {
        PropertyClass propertyClass = new PropertyClass(Payment.class, CLASS_NAME) {
            @Override
            public Property factory() {
                return new Payment();
            }
        };

        HashMap<String, AbstractProperty> properties = propertyClass.properties;

        properties.put(KEY_ID, new StringProperty(KEY_ID) {

            @Override
            public void set(Property obj, String string) {
                ((Payment) obj).id = string;

            }

            @Override
            public String get(Property obj) {
                return ((Payment) obj).id;
            }
        });

        properties.put(KEY_TYPE, new IntProperty(KEY_TYPE) {

            @Override
            public void set(Property obj, int value) {
                ((Payment) obj).type = value;

            }

            @Override
            public int get(Property obj) {
                return ((Payment) obj).type;
            }
        });

        properties.put(KEY_PRICE, new FloatProperty(KEY_PRICE) {

            @Override
            public void set(Property obj, float value) {
                ((Payment) obj).price = value;

            }

            @Override
            public float get(Property obj) {
                return ((Payment) obj).price;
            }
        });

        properties.put(KEY_QUANTITY, new IntProperty(KEY_QUANTITY) {

            @Override
            public void set(Property obj, int value) {
                ((Payment) obj).quantity = value;

            }

            @Override
            public int get(Property obj) {
                return ((Payment) obj).quantity;
            }
        });

        properties.put(KEY_AMOUNT, new FloatProperty(KEY_AMOUNT) {

            @Override
            public void set(Property obj, float value) {
                ((Payment) obj).amount = value;

            }

            @Override
            public float get(Property obj) {
                return ((Payment) obj).amount;
            }
        });

        properties.put(KEY_ORDERSTATE, new BooleanProperty(KEY_ORDERSTATE) {

            @Override
            public void set(Property obj, boolean value) {
                ((Payment) obj).orderState = value;

            }

            @Override
            public boolean get(Property obj) {
                return ((Payment) obj).orderState;
            }
        });

        properties.put(KEY_PAYMENTSTATE, new BooleanProperty(KEY_PAYMENTSTATE) {

            @Override
            public void set(Property obj, boolean value) {
                ((Payment) obj).paymentState = value;

            }

            @Override
            public boolean get(Property obj) {
                return ((Payment) obj).paymentState;
            }
        });

        properties.put(KEY_BUYCOINSSTATE, new BooleanProperty(KEY_BUYCOINSSTATE) {

            @Override
            public void set(Property obj, boolean value) {
                ((Payment) obj).buyCoinState = value;

            }

            @Override
            public boolean get(Property obj) {
                return ((Payment) obj).buyCoinState;
            }
        });

        properties.put(KEY_DECUTCOINSTATE, new BooleanProperty(KEY_DECUTCOINSTATE) {

            @Override
            public void set(Property obj, boolean value) {
                ((Payment) obj).decutCoinState = value;

            }

            @Override
            public boolean get(Property obj) {
                return ((Payment) obj).decutCoinState;
            }
        });

        properties.put(KEY_PRODUCTSTATE, new BooleanProperty(KEY_PRODUCTSTATE) {

            @Override
            public void set(Property obj, boolean value) {
                ((Payment) obj).productState = value;

            }

            @Override
            public boolean get(Property obj) {
                return ((Payment) obj).productState;
            }
        });

        properties.put(KEY_CREATED, new LongProperty(KEY_CREATED) {

            @Override
            public void set(Property obj, long value) {
                ((Payment) obj).created = value;

            }

            @Override
            public long get(Property obj) {
                return ((Payment) obj).created;
            }
        });

        properties.put(KEY_UPDATED, new LongProperty(KEY_UPDATED) {

            @Override
            public void set(Property obj, long value) {
                ((Payment) obj).updated = value;

            }

            @Override
            public long get(Property obj) {
                return ((Payment) obj).updated;
            }
        });

        properties.put(KEY_PAYMENT_URL, new StringProperty(KEY_PAYMENT_URL) {

            @Override
            public void set(Property obj, String value) {
                ((Payment) obj).paymentUrl = value;

            }

            @Override
            public String get(Property obj) {
                return ((Payment) obj).paymentUrl;
            }
        });

        properties.put(KEY_PLAYERCOINS, new IntProperty(KEY_PLAYERCOINS) {

            @Override
            public void set(Property obj, int value) {
                ((Payment) obj).playerCoins = value;

            }

            @Override
            public int get(Property obj) {
                return ((Payment) obj).playerCoins;
            }
        });
        
        // The nested "product" object is built through the Product class registration and stored
        // by cast.
        properties.put(KEY_PRODUCT, new NestedProperty(Product.class) {
            
            @Override
            public void set(Property obj, Property value) {
                ((Payment) obj).product = (Product) value;
            }
            
            @Override
            public Property get(Property obj) {
                return ((Payment) obj).product;
            }
        });
        
        // code and paymethod are plain ints from the response; this class defines no meaning for
        // their values.
        properties.put(KEY_CODE, new IntProperty(KEY_CODE) {
            
            @Override
            public void set(Property obj, int value) {
                ((Payment) obj).code = value;
            }
            
            @Override
            public int get(Property obj) {
                return ((Payment) obj).code;
            }
        });
        
        properties.put(KEY_PAYMETHOD, new IntProperty(KEY_PAYMETHOD) {
            
            @Override
            public void set(Property Obj, int value) {
                ((Payment)Obj).paymethod = value;
            }
            
            @Override
            public int get(Property Obj) {
                return ((Payment)Obj).paymethod;
            }
        });
        
        properties.put(KEY_GAMEID, new StringProperty(KEY_GAMEID) {
            
            @Override
            public void set(Property Obj, String value) {
                ((Payment)Obj).gameId = value;
            }
            
            @Override
            public String get(Property Obj) {
                return ((Payment)Obj).gameId;
            }
        });
        
        properties.put(KEY_PLAYID, new StringProperty(KEY_PLAYID) {
            
            @Override
            public void set(Property Obj, String value) {
                ((Payment)Obj).playId = value;
            }
            
            @Override
            public String get(Property Obj) {
                return ((Payment)Obj).playId;
            }
        });
        
        // discount_amount maps to discountAmount. No value is derived between price, amount and
        // discountAmount anywhere in this class.
        properties.put(DISCOUNT_AMOUNT, new FloatProperty(DISCOUNT_AMOUNT) {
            
            @Override
            public void set(Property Obj, float value) {
                ((Payment)Obj).discountAmount = value;
            }
            
            @Override
            public float get(Property Obj) {
                return ((Payment)Obj).discountAmount;
            }
        });

        return propertyClass;
    }

    /**
     * Register name matching the CLASS_NAME given to the descriptor in getPropertyClass.
     */
    @Override
    public String getRegisterName() {
        return CLASS_NAME;
    }

}
