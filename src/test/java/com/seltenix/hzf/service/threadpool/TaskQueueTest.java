package com.seltenix.hzf.service.threadpool;

import static com.seltenix.hzf.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {
	private final List<Job> started = Collections.synchronizedList(new ArrayList<Job>());

	/** A task that runs until its gate opens; like ConnectionTask it does not stop when interrupted. */
	class Job implements TaskObject {
		final CountDownLatch gate;
		volatile int response = -1;
		volatile boolean cancelled;

		Job(CountDownLatch gate) {
			this.gate = gate;
		}

		public void runTask() {
			started.add(this);
			while (true) {
				try {
					gate.await();
					return;
				} catch (InterruptedException e) {
				}
			}
		}

		public void onTaskResponse(int response) {
			this.response = response;
		}

		public void onCancelTask() {
			cancelled = true;
		}
	}

	/** Waits until this many tasks have started, and a while longer to see that no more do. */
	private void waitUntil(final int count) throws InterruptedException {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return started.size() >= count;
			}
		});
		Thread.sleep(200);
		assertEquals(count, started.size());
	}

	private static void answered(final Job job) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return job.response != -1;
			}
		});
	}

	@Test
	public void runsFiveAtOnceInArrivalOrder() throws Exception {
		CountDownLatch gate = new CountDownLatch(1);
		Job[] jobs = new Job[8];
		TaskHandle[] handles = new TaskHandle[8];
		for (int i = 0; i < jobs.length; i++) {
			jobs[i] = new Job(gate);
			handles[i] = TaskQueue.getInstance().addTask(jobs[i]);
		}
		waitUntil(5);
		assertTrue(started.containsAll(Arrays.asList(jobs).subList(0, 5)));
		assertEquals(TaskHandle.TASK_STATE_RUNNING, handles[0].getState());
		assertEquals(TaskHandle.TASK_STATE_WAITING, handles[5].getState());
		gate.countDown();
		waitUntil(8);
		assertEquals(Arrays.asList(jobs).subList(5, 8), started.subList(5, 8));
		for (Job job : jobs) {
			answered(job);
		}
		for (int i = 0; i < jobs.length; i++) {
			assertEquals(TaskObject.RESPONSE_SUCCESS, jobs[i].response);
			assertEquals(TaskHandle.TASK_STATE_FINISHED, handles[i].getState());
		}
	}

	@Test
	public void cancelAndTimeoutStopWaitingAndRunningTasks() throws Exception {
		CountDownLatch gate = new CountDownLatch(1);
		Job[] jobs = new Job[5];
		TaskHandle[] running = new TaskHandle[5];
		for (int i = 0; i < 5; i++) {
			jobs[i] = new Job(gate);
			running[i] = TaskQueue.getInstance().addTask(jobs[i]);
		}
		waitUntil(5);
		Job waiting = new Job(gate);
		Job late = new Job(gate);
		TaskHandle waitingHandle = TaskQueue.getInstance().addTask(waiting);
		TaskHandle lateHandle = TaskQueue.getInstance().addTask(late, 300);
		assertTrue(waitingHandle.cancel());
		assertEquals(TaskHandle.TASK_STATE_CANCEL, waitingHandle.getState());
		assertTrue(waiting.cancelled);
		assertTrue(running[0].cancel());
		assertEquals(TaskHandle.TASK_STATE_CANCELRUNNING, running[0].getState());
		assertTrue(jobs[0].cancelled);
		answered(late);
		assertEquals(TaskObject.RESPONSE_TIMEOUT_ONRUN, late.response);
		assertEquals(TaskHandle.TASK_STATE_CANCEL, lateHandle.getState());
		gate.countDown();
		for (int i = 1; i < 5; i++) {
			answered(jobs[i]);
		}

		// a running task past its time is ended; one done in time hears nothing more; the pool goes on
		CountDownLatch gate2 = new CountDownLatch(1);
		Job slow = new Job(gate2);
		TaskHandle slowHandle = TaskQueue.getInstance().addTask(slow, 300);
		Job quick = new Job(gate);
		TaskQueue.getInstance().addTask(quick, 300);
		answered(slow);
		Thread.sleep(300);
		assertEquals(TaskObject.RESPONSE_TIMEOUT_RUNNING, slow.response);
		assertEquals(TaskHandle.TASK_STATE_CANCELRUNNING, slowHandle.getState());
		assertEquals(TaskObject.RESPONSE_SUCCESS, quick.response);
		gate2.countDown();
		Job after = new Job(gate);
		TaskQueue.getInstance().addTask(after);
		answered(after);
		assertEquals(8, started.size());
		assertFalse(started.contains(waiting) || started.contains(late));
	}
}
