/*
 * Unchecked error raised when a model schema cannot be built, for example when a field's Java type
 * has no model type.
 */
package com.gardevik.common.model;

public class ModelException extends RuntimeException {
	private static final long serialVersionUID = -7041935285765920562L;
	
	public ModelException(String message){
		super(message);
	}
}
