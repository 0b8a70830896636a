package com.galnovio.hvFrame.net;

import com.galnovio.hvFrame.exception.ListenerException;
import com.galnovio.hvFrame.logging.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Turns requests into responses on its own thread, in the order they came, and hands each to the
 * listener given with it (the registered one when none is given): onPrepare, onSuccess,
 * onComplete. hvApp registers itself and posts every response on to the main thread.
 */
public final class DispatcherManager implements Runnable {
	private static DispatcherManager instance;
	private final BlockingQueue<Object[]> queue = new LinkedBlockingQueue<Object[]>();
	private ResponseListener registered;
	private Thread worker;

	public static synchronized DispatcherManager getInstance() {
		if (instance == null) {
			instance = new DispatcherManager();
		}
		return instance;
	}

	public void register(ResponseListener listener) {
		registered = listener;
	}

	public synchronized void start() {
		if (worker == null) {
			worker = new Thread(this, "DispatcherManager");
			worker.setDaemon(true);
			worker.start();
		}
	}

	/**
	 * type 1 is a request to open an activity, the only kind there is.
	 */
	public void dispatch(int type, Request request, ResponseListener listener) {
		queue.add(new Object[] { request, listener });
	}

	@Override
	public void run() {
		while (true) {
			Object[] job;
			try {
				job = queue.take();
			} catch (InterruptedException e) {
				return;
			}
			Request request = (Request) job[0];
			ResponseListener listener = job[1] != null ? (ResponseListener) job[1] : registered;
			Logger.info(getClass(), request.getAction() + " to " + request.getRequestCode());
			Response response = new Response(request.getRequestCode(), request.getParam(),
					request.getRequestCode(), request.getTag());
			if (listener != null) {
				listener.onPrepare(response);
				try {
					listener.onSuccess(response);
					listener.onComplete(response);
				} catch (ListenerException e) {
					e.handle();
				}
			}
		}
	}
}
