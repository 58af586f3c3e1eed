package com.gardevik.frame.net;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * The requests one activity has started; cancelRequest drops their replies.
 */
public class RequestManager {
	private final List<Future<?>> requests = new ArrayList<Future<?>>();

	public synchronized void addRequest(Future<?> request) {
		requests.add(request);
	}

	public synchronized void cancelRequest() {
		for (Future<?> request : requests) {
			request.cancel(true);
		}
		requests.clear();
	}
}
