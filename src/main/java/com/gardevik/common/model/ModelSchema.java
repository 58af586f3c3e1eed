/*
 * Reflects once over an AbstractModel subclass to learn its table, JSON and XML names. For each
 * @ModelField field it also records the column, JSON key, XML name, model type and get/set
 * methods, then caches the result by class name. The constructor reads the class annotation, then
 * the field annotations, and then binds public get/set methods to those fields, in that order. The
 * array getters walk one list, so index i in getColumns, getFieldTypes and getFieldSetters
 * describes the same field. Static helpers map Java type names to the five model types and turn
 * strings into values of those types.
 */
package com.gardevik.common.model;

import com.gardevik.common.model.annotation.Model;
import com.gardevik.common.model.annotation.ModelField;
import com.gardevik.common.util.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ModelSchema {

	/**
	 * JSONProvider compares these by reference; string literals are interned, so an interned
	 * annotation type equal to one of them is the same object.
	 */
	public static final String MFT_INTEGER = "Integer";
	public static final String MFT_STRING = "String";
	public static final String MFT_FLOAT = "Float";
	public static final String MFT_BOOLEAN = "Boolean";
	public static final String MFT_DATE = "Date";

	/**
	 * Names as Class.getName reports them, with primitives by keyword; a long or short field maps
	 * to Integer.
	 */
	public static final String[] INTEGER_JAVA_TYPES = { "int", "java.lang.Integer",
			"long", "java.lang.Long", "short", "java.lang.Short" };

	public static final String[] STRING_JAVA_TYPES = { 
		"java.lang.String", "char", "java.lang.Character" };
	public static final String[] FLOAT_JAVA_TYPES = { 
		"java.lang.Float", "float", "double", "java.lang.Double" };
	public static final String[] BOOLEAN_JAVA_TYPES = { "boolean", "java.lang.Boolean" };
	public static final String[] DATE_JAVA_TYPES = { "java.util.Date" };
	/**
	 * SQL column type for each model type; Boolean and Date values are stored as text.
	 */
	public static final Map<String, String> Type4SQL = new HashMap<String, String>();
	static {
		Type4SQL.put(MFT_INTEGER, "integer");
		Type4SQL.put(MFT_FLOAT, "real");
		Type4SQL.put(MFT_STRING, "text");
		Type4SQL.put(MFT_BOOLEAN, "text");
		Type4SQL.put(MFT_DATE, "text");
	}
	
	private static final String TAG = "ModelSchema";

	/**
	 * Non-static inner class, so buildFieldInfo creates instances with this.new on a ModelSchema.
	 */
	public class FieldSchema {
		private Field _field;
		private String field_name;
		private String column;
		private String json;
		private String _xml;
		private String type;

		/**
		 * Filled later by bundleSetters and left null when no public method is named set or get
		 * plus the field name.
		 */
		private Method setter;		
		private Method getter;
		
		public FieldSchema(Field field, String field_name, String type, String column, String json, String xml){
			this._field = field;
			this.field_name = field_name;
			this.column = column;
			this.json = json;
			this._xml = xml;
			this.type = type;
		}

		protected void setSetter(Method setter){
			this.setter = setter;
		}
		protected void setGetter(Method getter){
			this.getter = getter;
		}

		public Field getField(){
			return this._field;
		}
		public String getFieldName(){
			return this.field_name;
		}
		public String getColumn(){
			return this.column;
		}
		public String getJSON(){
			return this.json;
		}
		public String getXML(){
			return this._xml;
		}
		public String getType(){
			return this.type;
		}
		public Method getSetter(){
			return this.setter;
		}
		public Method getGetter(){
			return this.getter;
		}
		/**
		 * With no setter or a null object this does nothing. A bad number throws
		 * NumberFormatException, an IllegalArgumentException, which reaches the caller as the
		 * reflection errors do.
		 */
		public void setStringValue(AbstractModel obj, String value)
				throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
			if (obj != null && this.setter != null){
				this.setter.invoke(obj, ModelSchema.sv2ModelTypeValue(type, value));
			}			
		}
	}

	/**
	 * These hold defaults only until buildClassInfo runs in the constructor.
	 */
	private String table_name = "";
	private String json_name = "";
	private String xml_node = "";
	private boolean field_in_node = true;

	private void buildClassInfo(Class<? extends AbstractModel> model_clazz){
		Model model_desc = model_clazz.getAnnotation(Model.class);
		// With no annotation or an empty table value, the name is Utils.camel2underline applied to
		// Utils.lastCName of the class name.
		this.table_name = (model_desc == null || Utils.isEmpty(model_desc.table())) ? 
				Utils.camel2underline( Utils.lastCName(model_clazz.getName()) ) : model_desc.table();
		this.json_name = (model_desc == null || Utils.isEmpty(model_desc.json())) ? 
				Utils.lastCName(model_clazz.getName()) : model_desc.json();
		this.xml_node = (model_desc == null || Utils.isEmpty(model_desc.xml_node())) ? 
				Utils.lastCName(model_clazz.getName()) : model_desc.xml_node();
		// With no annotation, fields are treated as inside the XML node; with an annotation, its
		// xml_field_in_node value is used.
		this.field_in_node = (model_desc == null) ? true :
			model_desc.xml_field_in_node();
	}

	private void buildFieldInfo(Class<? extends AbstractModel> model_clazz){
		this.fields.clear();
		// getDeclaredFields leaves out inherited fields, so annotated fields of a superclass get
		// no entry.
		Field[] fields = model_clazz.getDeclaredFields();
		for (Field field : fields){
			ModelField annotation = field.getAnnotation(ModelField.class);
			String field_name = field.getName();
			if (annotation != null){
				// An explicit type is interned to keep the reference matches with the MFT
				// constants; an inferred type throws ModelException for unsupported Java types,
				// which stops the whole schema build.
				String type = Utils.isEmpty(annotation.type()) ?
						ModelSchema.transJava2ModelType(field.getType().getName()) : annotation.type().intern();
				String column = Utils.isEmpty(annotation.column()) ?
						Utils.camel2underline(field_name) : annotation.column();
				String json = Utils.isEmpty(annotation.json()) ?
						field_name : annotation.json();
				String xml = Utils.isEmpty(annotation.xml()) ?
						field_name : annotation.xml();
				this.fields.add( this.new FieldSchema(field, field_name, type, column, json, xml) );
			}
		}
	}

	private void bundleSetters(Class<? extends AbstractModel> model_clazz){
		if (this.fields.size() <= 0){ return; }
		
		// Only public methods are considered, inherited ones included.
		Method[] methods = model_clazz.getMethods();
		for (Method method : methods){
			String m_name = method.getName();
			int m_t = 0;
			if (m_name.startsWith("set")){ m_t = 1; }
			else if (m_name.startsWith("get")){ m_t = 2; }
			if (m_t > 0){
				// Drops the three-letter prefix and compares without case, so setUserName binds to
				// field userName. Parameters are not checked, and when several methods share one
				// name, the last one in getMethods order wins.
				final String field_name = m_name.substring(3);
				for (FieldSchema schema : this.fields){
					if (field_name.equalsIgnoreCase(schema.getFieldName())){
						if (m_t == 1){ schema.setSetter(method); }
						else if (m_t == 2) { schema.setGetter(method); }
						// Each method binds to the first matching field only, so fields whose
						// names differ only in case share nothing after the first.
						break;
					}
				}
			}
		}

	}
	
	public String getTableName(){ return this.table_name; }
	public String getJsonName(){ return this.json_name; }
	public String getXMLNodeName(){ return this.xml_node; }
	public boolean fiedlInXMLNode(){ return this.field_in_node; }
	
	/**
	 * Built fresh on each call, with one entry per field in list order.
	 */
	public String[] getColumns(){
		String[] result = new String[ this.fields.size() ];
		int idx = 0;
		for (FieldSchema field : this.fields){
			result[idx++] = field.getColumn();
		}
		return result;
	}

	public String[] getFieldNames() {
		String[] result = new String[ this.fields.size() ];
		int idx = 0;
		for (FieldSchema field : this.fields){
			result[idx++] = field.getFieldName();
		}
		return result;
	}
	
	public String[] getJSONFields(){
		String[] result = new String[ this.fields.size() ];
		int idx = 0;
		for (FieldSchema field : this.fields){
			result[idx++] = field.getJSON();
		}
		return result;
	}

	public String[] getFieldTypes(){
		String[] result = new String[ this.fields.size() ];
		int idx = 0;
		for (FieldSchema field : this.fields){
			result[idx++] = field.getType();
		}
		return result;
	}

	public Method[] getFieldSetters(){
		Method[] result = new Method[ this.fields.size() ];
		int idx = 0;
		for (FieldSchema field : this.fields){
			result[idx++] = field.getSetter();
		}
		return result;
	}
	public Method[] getFieldGetters(){
		Method[] result = new Method[ this.fields.size() ];
		int idx = 0;
		for (FieldSchema field : this.fields){
			result[idx++] = field.getGetter();
		}
		return result;
	}

	public FieldSchema getFieldSchema(String field_name){
		FieldSchema result = null;
		if ( !Utils.isEmpty(field_name) ){
			for (FieldSchema field_schema : this.fields){
				// Compared without case; the result is null when Utils.isEmpty is true for the
				// name or when no field matches.
				if (field_name.equalsIgnoreCase( field_schema.getFieldName() )){
					result = field_schema;
					break;
				}
			}
		}
		return result;
	}

	public ArrayList<FieldSchema> getFields() { return fields; }
	/**
	 * Returned without copying, so any change made through it alters the cached schema for this
	 * class.
	 */
	public ArrayList<FieldSchema> fields = new ArrayList<FieldSchema>();

	public static String transJava2ModelType(String type){
		String result = null;
		// Groups are checked in this order; for example "double" gives MFT_FLOAT and
		// "java.math.BigDecimal" throws ModelException.
		if (Utils.isInStrArray(type, INTEGER_JAVA_TYPES)) {
			result = MFT_INTEGER;
		} else if (Utils.isInStrArray(type, STRING_JAVA_TYPES)) {
			result = MFT_STRING;
		} else if (Utils.isInStrArray(type, FLOAT_JAVA_TYPES)) {
			result = MFT_FLOAT;
		} else if (Utils.isInStrArray(type, BOOLEAN_JAVA_TYPES)) {
			result = MFT_BOOLEAN;
		} else if (Utils.isInStrArray(type, DATE_JAVA_TYPES)){
			result = MFT_DATE;
		} else {
			throw new ModelException(String.format("Cann't translate type: %s", type));
		}

		return result;
	}
	
	public static Object sv2ModelTypeValue(final String type, String s_value){
		Object value = s_value;
		// Types are matched without case, and an unrecognised type leaves the string as it is. For
		// example "42" with Integer becomes Integer 42 and "abc" throws NumberFormatException;
		// Boolean is true only for "true" in any case, so "1" gives false.
		if (!MFT_STRING.equalsIgnoreCase(type)){
			if (MFT_INTEGER.equalsIgnoreCase(type)){
				value = new Integer(s_value);
			} else if (MFT_FLOAT.equalsIgnoreCase(type)){
				value = new Float(s_value);
			} else if (MFT_DATE.equalsIgnoreCase(type)){
				value = Utils.toDate(s_value);
			} else if (MFT_BOOLEAN.equalsIgnoreCase(type)){
				value = new Boolean("true".equalsIgnoreCase(s_value));
			}
		}
		
		return value;
	}

	public static Method getFieldGetMethod(Class<?> clazz, String field_name) {
        // Declared methods only: field "name" looks up "getName" with no parameters.
        String mn = "get" + Character.toUpperCase(field_name.charAt(0)) + field_name.substring(1);
        try {
                // Finds only methods declared on clazz itself; when none exists, this prints the
                // trace and returns null.
                return clazz.getDeclaredMethod(mn);
        } catch (SecurityException e) {
                e.printStackTrace();
        } catch (NoSuchMethodException e) {
                e.printStackTrace();
        }
        return null;
	}

	public static Method getFieldSetMethod(Class<?> clazz, Field f) {
		String mn = "set" + Character.toUpperCase(f.getName().charAt(0)) + f.getName().substring(1);
		try {
			// Needs a method declared on clazz with exactly one parameter of the field's exact
			// type; an inherited setter or one taking another type is not found, and the result is
			// null.
			return clazz.getDeclaredMethod(mn, new Class[] { f.getType() });
		} catch (NoSuchMethodException e) {
		}
		return null;
	}
	
	public static Method getFieldSetMethod(Class<?> clazz, String field_name) {
		try {
			// An unknown field name prints a trace and returns null.
			return getFieldSetMethod(clazz, clazz.getDeclaredField(field_name));
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Keyed by class name and touched only inside the synchronized instance method.
	 */
	private static Map<String, ModelSchema> schema_service = new HashMap<String, ModelSchema>();	
	private ModelSchema(Class<? extends AbstractModel> model_clazz){
		// Order matters: bundleSetters needs the list built by buildFieldInfo and returns at once
		// if it is empty.
		this.buildClassInfo(model_clazz);
		this.buildFieldInfo(model_clazz);
		this.bundleSetters(model_clazz);
	}
	
	/**
	 * The first call for a class does the reflection and later calls return the same object;
	 * synchronized guards the plain HashMap.
	 */
	public static synchronized ModelSchema instance(Class<? extends AbstractModel> model_clazz){
		ModelSchema schema = null;
		final String key = model_clazz.getName();
		if (schema_service.containsKey(key)){
			schema = schema_service.get(key);
		} else {
			schema = new ModelSchema(model_clazz);
			schema_service.put(key, schema);
		}
		return schema;
	}
	
	public static synchronized ModelSchema instance(AbstractModel model){
		// Uses the runtime class, so a subclass object gets the subclass schema rather than the
		// schema of its declared type.
		return instance(model.getClass());
	}
}
