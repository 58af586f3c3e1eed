package com.gardevik.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 转化.
 */
public class SerializationUtil {

    /**
     * This method serializes the specified object into its equivalent
     * representation as a sequence of bytes
     * 
     * @param list
     *            The object to be serialized
     * @return The string containing the serialized representation of object
     */
    public static String objectToSerializableString(Object list) {
		// A null object yields null rather than an encoded null.
		if (list == null) {
            return null;
        }
        String encodedList = null;
        ByteArrayOutputStream bOutStream = null;
        ObjectOutputStream oOutStream = null;
        try {
            bOutStream = new ByteArrayOutputStream();
            oOutStream = new ObjectOutputStream(bOutStream);
            oOutStream.writeObject(list);
            byte[] bytes = bOutStream.toByteArray();
            // DEFAULT wraps output in lines with a trailing newline; decoding with DEFAULT in
            // stringToList accepts that form.
            encodedList = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (IOException e) {
            // On a write failure encodedList stays null, so callers get null.
            e.printStackTrace();
        } finally {
            try {
                oOutStream.flush();
                if (bOutStream != null)
                    bOutStream.close();
                if (oOutStream != null)
                    oOutStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return encodedList;
    }

    /**
     * This method returns the object corresponding to the specified string
     * representation
     * 
     * @param list
     *            Serialized String
     * @return The list object corresponding to specified string representation.
     *         If reading or closing the stream fails with an I/O or class
     *         lookup error, returns an empty list.
     */
    public static Object stringToList(String list) {
    	byte[] bytes = null;
        try {
            // Base64 text is ASCII, so the UTF-8 bytes equal the characters; a null string throws
            // here.
            bytes = list.getBytes("utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    
        ArrayList<Object> lists = new ArrayList<Object>();
        ObjectInputStream oInStream = null;
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, which is not
            // caught and reaches the caller.
            oInStream = new ObjectInputStream(new ByteArrayInputStream(
                    Base64.decode(bytes, Base64.DEFAULT)));
            // Only ArrayList payloads are accepted; any other type throws ClassCastException to
            // the caller.
            lists = (ArrayList<Object>) oInStream.readObject();
        } catch (StreamCorruptedException e) {
            // Every failure path returns a fresh empty list, so callers cannot tell a failure from
            // a stored empty list.
            lists = new ArrayList<Object>();
            e.printStackTrace();
        } catch (IOException e) {
            lists = new ArrayList<Object>();
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            lists = new ArrayList<Object>();
            e.printStackTrace();
        } finally {
            try {
                if (oInStream != null)
                    oInStream.close();
            } catch (IOException e) {
                // A close failure discards a list that was already read.
                lists = new ArrayList<Object>();
                e.printStackTrace();
            }
        }
        return lists;   
    }
}
