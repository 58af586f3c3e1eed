/*
 * Base for controllers that, at construction, take the application's provider of type T into
 * db_provider for subclasses; init does nothing unless overridden.
 */
package com.gardevik.common.controller;

import com.gardevik.common.model.DataBaseUtil;
import com.gardevik.applcation.NormApplication;

public abstract class AbstractController<T extends DataBaseUtil<?>> {
	protected T db_provider;

	protected AbstractController(Class<T> clazz) {
		db_provider = 
			NormApplication.getInstance().getProvider(clazz);
	}
	
	public void init(){ }
}
