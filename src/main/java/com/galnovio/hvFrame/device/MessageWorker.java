package com.galnovio.hvFrame.device;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Environment;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Thread that feeds queued Map tasks to one callback, only while the network, sdcard and pause
 * conditions allow. Workers are kept per key in a map held by the shared instance.
 */
public final class MessageWorker extends Thread {
	// worker singleton for shared instance
	private static MessageWorker instance;
	// target of thread
	Object target;
	// the task callback method
	Method callback;
	// params of callback method
	Map params;
	// internet access required or not
	boolean networkRequired;
	// sdcard access required or not
	boolean sdcardRequired;
	// set when the worker is released, ends the run loop
	private boolean stopped = false;
	// set by enqueue and wakeUp, so a signal sent while the worker holds the lock is not lost
	private volatile boolean pending = false;
	// thread lock
	final Lock lock = new ReentrantLock();
	final Condition condition = lock.newCondition();

	final Vector queue = new Vector();

	// if paused, then process no more task.
	boolean paused = false;
	// wait interval in seconds while the app is in the foreground, if < 1 then manual trigger only
	int intervalMinutes;

	// wait interval in seconds while the app is not in the foreground, defaults to 60 times the foreground interval
	int intervalSeconds;

	// 管理多个MessageWorker对象
	private Map instances;
	private String key;

	/**
	 * The same key returns the same worker until release() removes it; after that a new worker is
	 * created.
	 */
	public static MessageWorker getByKey(String key) {
		return sharedInstance().getOrCreate(key);
	}

	public static void notifyAllWorkers() {
		MessageWorker self = sharedInstance();
		if (null == self.instances)
			self.instances = new HashMap();
		synchronized (self.instances) {
			Iterator it = self.instances.values().iterator();
			while (it.hasNext()) {
				MessageWorker wt = (MessageWorker) it.next();
				Logger.debug(self.getClass(), "notify thread:" + wt.key);
				wt.wakeUp();
			}
		}
	}

	/**
	 * Lookup and insertion share one synchronized block, so two callers with the same key get one
	 * worker.
	 */
	private MessageWorker getOrCreate(String key) {
		if (null == this.instances) {
			this.instances = new HashMap();
		}
		MessageWorker worker;
		synchronized (instances) {
			worker = (MessageWorker) instances.get(key);
			if (null == worker) {
				worker = new MessageWorker();
				worker.key = key;
				instances.put(key, worker);
			}
		}
		return worker;
	}

	/**
	 * we simulate singleton behavior, for Message is very likely to run in
	 * static/global mode.
	 */
	private static MessageWorker sharedInstance() {

		if (null == instance) {
			instance = new MessageWorker();
		}

		return instance;
	}

	/**
	 * pull head message from queue
	 */
	private Map pollMessage() {
		// Removes and returns the head task, or null when the queue is empty.
		Map q = null;
		synchronized (queue) {
			if (queue.size() != 0) {
				q = (Map) queue.firstElement();
				if (null != q) {
					try {
						queue.remove(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return q;
	}

	/**
	 * The background interval is set to 60 times this value only if it is still unset, e.g. 5
	 * gives 300. The run loop waits for both values in seconds.
	 */
	public final void setIntervalMinutes(int interval) {
		this.intervalMinutes = interval;
		if (intervalSeconds == 0)
			intervalSeconds = intervalMinutes * 60;
	}

	/**
	 * The callback must take a single Map. Clearing params keeps an old default task from running
	 * for the new callback.
	 */
	public final void setCallback(Object target, String methodName) {
		this.target = target;
		callback = FileUtils.findMethod(this.target.getClass(),
				methodName, new Class[] { Map.class });
		params = null;
	}

	public final void setParams(Map task) {
		this.params = task;
	}

	public final void requireNetwork() {
		this.networkRequired = true;
	}

	/**
	 * The signal is sent only if the lock is free within 50 microseconds. A task added while the
	 * worker holds the lock is taken by its next poll or after the wait times out.
	 */
	public final void enqueue(Map map) {
		queue.add(map);
		pending = true;
		try {
			if (lock.tryLock(50, TimeUnit.MICROSECONDS)) {
				try {
					Logger.info(getClass(), "notify");
					condition.signal();
				} catch (Exception e) {
					Logger.info(getClass(), "InterruptedException");
				} finally {
					Logger.info(getClass(), "notifyMsg unlock");
					lock.unlock();
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public final void requireSdcard() {
		this.sdcardRequired = true;
	}

	/**
	 * stopped is set before waking, so the loop ends after its current cycle. Removal from the map
	 * makes the next getByKey create a fresh worker.
	 */
	public final void release() {
		this.stopped = true;
		wakeUp();
		MessageWorker self = sharedInstance();
		String key = this.key;
		if (null == self.instances)
			self.instances = new HashMap();
		synchronized (self.instances) {
			self.instances.remove(key);
		}
	}

	public final void pause() {
		this.paused = true;
		wakeUp();
	}

	public final void resumeWork() {
		this.paused = false;
		wakeUp();
	}

	public final void wakeUp() {
		pending = true;
		try {
			if (lock.tryLock(50, TimeUnit.MICROSECONDS)) {
				try {
					Logger.info(getClass(), "notify");
					condition.signal();
				} catch (Exception e) {
					Logger.info(getClass(), "InterruptedException");
				} finally {
					Logger.info(getClass(), "notifyMsg unlock");
					lock.unlock();
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A Thread can be started only once; a later start throws IllegalThreadStateException, which
	 * is caught and printed here.
	 */
	public final void startWorker() {
		if (!this.isAlive()) {
			Logger.info(getClass(), "worker thread start");
			try {
				this.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Logger.info(getClass(), "worker thread already start");
		}
	}

	@Override
	public final void run() {
		
		if (this.intervalSeconds == 0) {
			this.intervalSeconds = this.intervalMinutes*60;
		}
		
		while (!this.stopped) {
			// lock, then at least only one message can be sent/received
			// at a time.
			lock.lock();
			pending = false;

			boolean requirementMeet = true;

			if (networkRequired && !DeviceUtils.isNetworkConnected()) {
				Logger.info(getClass(), "network not available, wait ");
				requirementMeet = false;
			}

			if (sdcardRequired) {
				boolean sdcardReady = Environment.getExternalStorageState()
						.equals(android.os.Environment.MEDIA_MOUNTED);
				if (!sdcardReady) {
					Logger.info(getClass(), "sdcard not available, wait ");
					requirementMeet = false;
				}
			}

			if (this.paused) {
				requirementMeet = false;
			}

			if (requirementMeet) {
				Map task = pollMessage();
				if (null == task) {
					// With an empty queue the default params task runs on every cycle, then the
					// loop drains anything queued meanwhile.
					task = this.params;
				}
				while (null != task) {
					Object[] args = { task };

					FileUtils.invokeMethod(callback,
							target, args);

					// if we pause during a loop run, making a break up.
					if (this.paused)
						break;

					task = pollMessage();

				}

			}

			// if in background, then make a larger interval

			int waitInterval = intervalMinutes;

			boolean topRunning = true;

			ActivityManager am = (ActivityManager) hvApp.getInstance()
					.getApplicationContext().getSystemService(
							Context.ACTIVITY_SERVICE);

			KeyguardManager keyguard = (KeyguardManager) hvApp.getInstance()
					.getApplicationContext().getSystemService(
							Context.KEYGUARD_SERVICE);

			// A locked screen counts as background. Otherwise the app counts as foreground only if
			// its package owns the top task.
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (keyguard.inKeyguardRestrictedInputMode()) {
				topRunning = false;
			} else if (tasks.isEmpty()) {
				// Since API 21 only the app's own tasks are listed: none means it is not in front.
				topRunning = false;
			} else {
				String runningActivity = tasks.get(0).topActivity
						.getPackageName();

				if (!runningActivity.equals(hvApp.getInstance()
						.getApplicationContext().getPackageName())) {
					topRunning = false;
				}

			}

			if (!topRunning) {
				waitInterval = intervalSeconds;
			}

			try {
				// If no more message to process, and no interval set,
				// it will block until a message arrived
				if (waitInterval == 0) {
					if (!pending)
						condition.await();
				} else {
					// block until a message arrived, or timeout
					condition.await(waitInterval, TimeUnit.SECONDS);
				}

			} catch (InterruptedException e) {
				Logger.info(getClass(), "InterruptedException");
			}
			lock.unlock();
		}
	}
}
