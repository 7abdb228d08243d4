/*
 * Holds the outcome of a payment as a Property bean and describes how its fields map to keys.
 * getPropertyClass builds a PropertyClass whose factory returns an empty PaymentResult and whose
 * properties map pairs each key with an accessor that casts the target to PaymentResult and reads
 * or writes one public field. Code holding that PropertyClass can then create an instance and fill
 * or read it by key.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gamecenter.resource.Product;
import com.talvetro.gc.property.AbstractProperty;
import com.talvetro.gc.property.IntProperty;
import com.talvetro.gc.property.NestedProperty;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.StringProperty;
import com.talvetro.lib.internal.RequestCallback;

import java.util.HashMap;
import java.util.List;

public class PaymentResult extends Property {

	private static final long serialVersionUID = 5412152933423619012L;
	private static final String KEY_PRODUCT = "product";
	private static final String KEY_ORDER_ID = "order_id";
	/**
	 * The key is "status" even though the constant is named for success; it feeds the int status
	 * field, so code reading results by key must use "status".
	 */
	private static final String KEY_IS_SUCCESS = "status";
	private static final String KEY_PAYMETHOD = "paymethod";
	private static final String KEY_CP_ID = "cp_id";
	private static final String KEY_GROUP_ID = "cp_group_id";
	
	public static final String CLASS_NAME = "PaymentResult";
	/**
	 * Returns CLASS_NAME, the same name passed to the PropertyClass built below, so an instance
	 * and its class description report one name.
	 */
	@Override
	public String getRegisterName() {
		return CLASS_NAME;
	}

	public Product product;
	public String order_id;
	/**
	 * Filled from the "status" key through the KEY_IS_SUCCESS accessor.
	 */
	public int status;
	public int paymethod;
	public String cp_id;
	public String group_id;
	/**
	 * CALLBACK
	 */
	public static interface ListCallback extends RequestCallback{
		public void onSuccess(List<PaymentResult> list);
	}
	
	/**
	 * Property
	 */
	public static PropertyClass getPropertyClass() {
		// A new PropertyClass is built on every call. Its factory gives an empty instance whose
		// fields stay null or 0 until set through the accessors below.
		PropertyClass klass = new PropertyClass(PaymentResult.class, CLASS_NAME) {

			@Override
			public Property factory() {
				return new PaymentResult();
			}
		};
		// Each accessor is stored under its key; putting a second accessor with the same key would
		// replace the first.
		HashMap<String, AbstractProperty> props = klass.properties;
		
	    {
	        // Built from Product.class rather than a key name, unlike the accessors below, but
	        // still stored under "product".
	        AbstractProperty prop = new NestedProperty(Product.class) {

	            @Override 
	            public void set(Property obj, Property val) {
	                ((PaymentResult)obj).product = (Product)val;
	            }

	            @Override 
	            public Property get(Property obj) {
	                return ((PaymentResult)obj).product;
	            }
	        };
	        props.put(KEY_PRODUCT, prop);
	    }
	    
	    {
	        // These accessors cast obj without checking, so passing a Property of another class
	        // throws ClassCastException.
	        AbstractProperty prop = new StringProperty(KEY_ORDER_ID){
	            @Override
	            public void set(Property obj, String val)
	            {
	                ((PaymentResult)obj).order_id = val;
	            }
	            
	            @Override
	            public String get(Property obj)
	            {
	                return ((PaymentResult)obj).order_id;
	            }
	        };
	        props.put(KEY_ORDER_ID, prop);
	    }
	    
	    {
	        AbstractProperty prop = new IntProperty(KEY_IS_SUCCESS){
	            @Override
	            public void set(Property obj, int val)
	            {
	                ((PaymentResult)obj).status = val;
	            }
	            
	            @Override
	            public int get(Property obj)
	            {
	                return ((PaymentResult)obj).status;
	            }
	        };
	        props.put(KEY_IS_SUCCESS, prop);
	    }
	    
	    {
	        AbstractProperty prop = new IntProperty(KEY_PAYMETHOD){
	            @Override
	            public void set(Property obj, int val)
	            {
	                ((PaymentResult)obj).paymethod = val;
	            }
	            
	            @Override
	            public int get(Property obj)
	            {
	                return ((PaymentResult)obj).paymethod;
	            }
	        };
	        props.put(KEY_PAYMETHOD, prop);
	    }
	    
	    {
	        AbstractProperty prop = new StringProperty(KEY_CP_ID){
	            @Override
	            public void set(Property obj, String val)
	            {
	                ((PaymentResult)obj).cp_id = val;
	            }
	            
	            @Override
	            public String get(Property obj)
	            {
	                return ((PaymentResult)obj).cp_id;
	            }
	        };
	        props.put(KEY_CP_ID, prop);
	    }
	    
	    {
	        AbstractProperty prop = new StringProperty(KEY_GROUP_ID){
	            @Override
	            public void set(Property obj, String val)
	            {
	                ((PaymentResult)obj).group_id = val;
	            }
	            
	            @Override
	            public String get(Property obj)
	            {
	                return ((PaymentResult)obj).group_id;
	            }
	        };
	        props.put(KEY_GROUP_ID, prop);
	    }
		return klass;
	}
}
