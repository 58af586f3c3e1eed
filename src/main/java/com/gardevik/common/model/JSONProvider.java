package com.gardevik.common.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/* 从JSONObject/JSONArray对象创建相应Model对象
 * JSONArray -> Model[]
 * JSONObject -> Model
 */
public class JSONProvider<T extends AbstractModel> {

	protected final Class<T> mClass;

	public JSONProvider(Class<T> clazz){
		mClass = clazz;
	}
	
	public List<T> getObjectList(JSONArray json_array){
		// Only elements whose model could be instantiated are kept; the result may be shorter than
		// the array.
		List<T> ret = new ArrayList<T>();
		T this_object;
		for ( int i = 0; i < json_array.size(); i++ ){ 
			JSONObject json = json_array.getJSONObject(i);
			this_object = getObject(json);
			if (this_object != null){
				ret.add(this_object);
			}
		}
		return ret;		
	}

	public JSONObject toJSONObject(T t){
		String[] json_fields = ModelSchema.instance(mClass).getJSONFields();
		// Names and getters come from the same schema, so their indexes line up.
		Method[] methods = ModelSchema.instance(mClass).getFieldGetters();
		JSONObject json = new JSONObject();

		try {
			for (int i = 0; i < json_fields.length; i++){
				Method method = methods[i];
				// Fields without a public getter and null values are left out, and every other
				// value is written as its toString, so numbers become strings.
				if(method != null && method.invoke(t) != null){				
					json.put(json_fields[i], methods[i].invoke(t).toString());
				}		
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return json;
	}

	public T getObject(JSONObject json){
		String[] json_fields = ModelSchema.instance(mClass).getJSONFields();
		Method[] methods = ModelSchema.instance(mClass).getFieldSetters();
		String[] c_types = ModelSchema.instance(mClass).getFieldTypes();
		T t = null;

		try {
			// Needs an accessible no-arg constructor; if this fails, null is returned.
			t = mClass.newInstance();
			for(int i = 0; i < json_fields.length; i++)
			{
				// Keys missing from the JSON, and fields without a public setter, leave the field at
				// its constructor default.
				if(methods[i] != null && json.containsKey(json_fields[i]))
				{
					// Compared by reference, so a type string that is not the MFT constant itself
					// matches no branch and is skipped. Integer and String also cover long, short
					// and char fields, so their values take the setter's own parameter type.
					if(c_types[i] == ModelSchema.MFT_INTEGER){
						methods[i].invoke(t, json.getObject(json_fields[i], methods[i].getParameterTypes()[0]));
					}
					else if(c_types[i] == ModelSchema.MFT_STRING){
						methods[i].invoke(t, json.getObject(json_fields[i], methods[i].getParameterTypes()[0]));
					}
					else if(c_types[i] == ModelSchema.MFT_FLOAT){
						methods[i].invoke(t, json.getFloat(json_fields[i]));
					}
					else if(c_types[i] == ModelSchema.MFT_DATE){
						methods[i].invoke(t, json.getDate(json_fields[i]));
					}
					else if(c_types[i] == ModelSchema.MFT_BOOLEAN){
						methods[i].invoke(t, json.getBoolean(json_fields[i]));
					}							
				}
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return t;
	}
}
