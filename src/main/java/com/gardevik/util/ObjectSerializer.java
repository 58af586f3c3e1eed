/*
 * Converts objects to and from Base64 text using Java serialization. serialize writes the object
 * with ObjectOutputStream and encodes the bytes with Base64.DEFAULT. deserialize decodes them the
 * same way, reads the object back and casts it to ArrayList<String>. A read failure yields an
 * empty list, while serialize returns null for a null object or a write failure.
 */
package com.gardevik.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ObjectSerializer {
	public static Object deserialize(String base64) {
		/*
		 * 取得Base64字符串的字节
		 */
		byte[] base64Bytes = null;
		try {
			base64Bytes = base64.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		/*
		 * 将解码后的结果反序列化为ArrayList
		 */
		ObjectInputStream oiis = null;
		ArrayList<String> list = null;
		try {
			oiis = new ObjectInputStream(new ByteArrayInputStream(
					Base64.decode(base64Bytes, Base64.DEFAULT)));
			// The element type is not checked by this cast, and a stored object that is not an
			// ArrayList throws ClassCastException, which none of the catches handles.
			list = (ArrayList<String>) oiis.readObject();
		} catch (StreamCorruptedException e) {
			list = new ArrayList<String>();
			e.printStackTrace();
		} catch (IOException e) {
			list = new ArrayList<String>();
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			list = new ArrayList<String>();
			e.printStackTrace();
		} finally {
			try {
				if (oiis != null) {
					oiis.close();
				}
			} catch (IOException e) {
				// A failing close replaces any list already read with an empty one.
				list = new ArrayList<String>();
				e.printStackTrace();
			}
		}
		return list;
	}

	public static String serialize(Object object) {
		String strArrayList = null;
		if (object != null) {
			ObjectOutputStream oos = null;
			ByteArrayOutputStream baos = null;
			/*
			 * 将object序列化
			 */
			try {
				baos = new ByteArrayOutputStream();
				oos = new ObjectOutputStream(baos);
				oos.writeObject(object);
				// Base64.DEFAULT inserts line breaks into long output, and deserialize decodes
				// with the same flag.
				strArrayList = Base64.encodeToString(baos.toByteArray(),
						Base64.DEFAULT);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					oos.flush();
					if (baos != null) {
						baos.close();
					}
					if (oos != null) {
						oos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return strArrayList;
	}
}
