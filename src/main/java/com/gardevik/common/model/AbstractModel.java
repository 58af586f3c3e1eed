/*
 * Base for model objects whose table name, columns, field types, setters and string-based field
 * assignment come from the cached ModelSchema of the object's runtime class. Subclasses supply
 * only the primary key name and value.
 */
package com.gardevik.common.model;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class AbstractModel implements Comparable<AbstractModel> {
	
	public enum ProviderType { pt_database, pt_xml, pt_json }
	
	// 批量更新时如果属于多对一的对象关联，定义父对象: eg. Catalog属于Norm,则belongsTo(Norm.class)
	public static Class<AbstractModel> parentModel = null;
	/**
	 * parentModel is a single static shared by the whole hierarchy, so the most recent belongsTo
	 * call from any subclass decides its value.
	 */
	protected static void belongsTo(Class<AbstractModel> other_clazz){ parentModel = other_clazz; }
	public static Class<AbstractModel> getParentModel(){ return parentModel; }
	
	public String getTableName(){
		return ModelSchema.instance(this).getTableName();
	}
	
	abstract public String getPrimaryKeyName();
	abstract public String getPrimaryKeyValue();
	
	public String[] getColumnNames(){
		return ModelSchema.instance(this).getColumns();
	}
	public String[] getColumnTypes(){
		return ModelSchema.instance(this).getFieldTypes();
	}
	public String[] getFieldNames(){
		return ModelSchema.instance(this).getFieldNames();
	}
	public Method[] getFieldSetters(){
		return ModelSchema.instance(this).getFieldSetters();
	}

	public void setFieldStringValue(String f_name, String value)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		ModelSchema.FieldSchema schema = ModelSchema.instance(this).getFieldSchema(f_name);
		// An unknown field name, matched without regard to case, is ignored without error.
		if (schema != null){
			schema.setStringValue(this, value);
		}
	}
	
	@Override
	public int compareTo(AbstractModel another) {
		return -1;
	}
	
	// Name of the calling class, taken from the stack frame right below this method
	protected static String getCurrentClassName(){
		// Index 0 is this method's own frame, so index 1 is the method that called it.
		return new Throwable().getStackTrace()[1].getClassName();
	}
	
}
