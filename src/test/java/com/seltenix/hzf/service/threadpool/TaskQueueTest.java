/*
 * Drives the TaskQueue singleton with Job tasks that block on a latch, so each test decides
 * exactly when a task may finish. A test fills the five running slots with fill, adds more tasks
 * that must wait, and then cancels, releases or times them out. It then checks the TaskHandle
 * states and the response codes each Job recorded. The helpers running and heard poll through
 * AppRun.waitFor, because tasks run on the queue's own threads. Every Job registers itself in
 * jobs, and letAllGo releases them all after each test, so no queue thread stays blocked into the
 * next test on the same singleton.
 */
package com.seltenix.hzf.service.threadpool;

import static com.seltenix.hzf.AppRun.waitFor;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {
	/**
	 * Holds every Job made by this test instance, in creation order. fill relies on its first five
	 * entries being the jobs it adds.
	 */
	private final List<Job> jobs = new ArrayList<Job>();

	/** A task that works until it is let go; an interrupt ends it as TaskObject allows. Notes what it hears. */
	class Job implements TaskObject {
		/**
		 * Counted down once to let runTask return normally. Until then the task holds its queue
		 * thread.
		 */
		final CountDownLatch go = new CountDownLatch(1);
		/**
		 * Synchronized because onTaskResponse may run on a queue thread while the test thread
		 * reads the list.
		 */
		final List<Integer> heard = Collections.synchronizedList(new ArrayList<Integer>());
		/**
		 * Volatile so the test thread sees these flags when a queue thread writes them, without
		 * any other locking.
		 */
		volatile boolean running, done, cancelled;

		Job() {
			jobs.add(this);
		}

		public void runTask() throws InterruptedException {
			running = true;
			try {
				// An interrupt while blocked here throws InterruptedException, so done stays false
				// and the finally still clears running.
				go.await();
				done = true;
			} finally {
				running = false;
			}
		}

		public void onTaskResponse(int response) {
			heard.add(response);
		}

		public void onCancelTask() {
			cancelled = true;
		}
	}

	/**
	 * Releases every job left blocked after each test, so the singleton's threads are free for the
	 * next test.
	 */
	@After
	public void letAllGo() {
		for (Job j : jobs) {
			j.go.countDown();
		}
	}

	/**
	 * Returns once every given job has entered runTask, as checked through waitFor.
	 */
	private void running(final Job... js) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Job j : js) {
					if (!j.running) {
						return false;
					}
				}
				return true;
			}
		});
	}

	private void heard(final Job j, final int response) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return j.heard.contains(response);
			}
		});
	}

	/**
	 * Adds five blocking jobs and waits until all five run, so every slot is busy and the next
	 * task added must wait. It passes the first five entries of jobs to running, so it must be
	 * called before any other Job is made in the test.
	 */
	private TaskHandle[] fill(TaskQueue q) {
		TaskHandle[] h = new TaskHandle[5];
		for (int i = 0; i < 5; i++) {
			h[i] = q.addTask(new Job());
		}
		running(jobs.toArray(new Job[5]));
		return h;
	}

	/** Five run at once, the rest wait in turn; a cancelled waiting task never runs, a cancelled running one frees its thread. */
	@Test
	public void tasksWaitRunAndCancel() {
		TaskQueue q = TaskQueue.getInstance();
		TaskHandle[] h = fill(q);
		Job sixth = new Job(), seventh = new Job();
		// All five slots are busy, so the sixth task is expected to queue rather than start.
		TaskHandle waiting = q.addTask(sixth);
		q.addTask(seventh);
		assertEquals(TaskHandle.TASK_STATE_WAITING, waiting.getState());
		assertFalse(sixth.running);

		// Cancelling a waiting task is expected to call its onCancelTask at once, before it ever
		// runs.
		assertTrue(waiting.cancel());
		assertEquals(TaskHandle.TASK_STATE_CANCEL, waiting.getState());
		assertTrue(sixth.cancelled);
		// a running task is stopped; its thread ends and a new one takes the next waiting task
		assertTrue(h[0].cancel());
		assertEquals(TaskHandle.TASK_STATE_CANCELRUNNING, h[0].getState());
		// Cancelling h[0] frees one slot, and seventh must take it because sixth was already
		// cancelled.
		running(seventh);
		// The cancelled running job got onCancelTask and no response, and it never reached done.
		assertTrue(jobs.get(0).cancelled && jobs.get(0).heard.isEmpty() && !jobs.get(0).done);

		// a finished task answers success and frees its thread for the next one
		Job eighth = new Job();
		q.addTask(eighth);
		// seventh now holds the slot h[0] gave up, so all five are busy again and eighth must
		// wait.
		assertFalse(eighth.running);
		jobs.get(1).go.countDown();
		heard(jobs.get(1), TaskObject.RESPONSE_SUCCESS);
		running(eighth);
		assertEquals(TaskHandle.TASK_STATE_FINISHED, h[1].getState());
		// A finished handle is expected to let go of its task object.
		assertNull(h[1].getTaskObject());
		// Slots have come free since sixth was cancelled, yet it never ran.
		assertFalse(sixth.done || sixth.running);
	}

	/** Tasks that fail with an unchecked error free their threads as finished ones do: the task after them still runs. */
	@Test
	public void failedTasksFreeTheirThreads() {
		TaskQueue q = TaskQueue.getInstance();
		// Six failing tasks: five take every slot and one more waits. after can only start if the
		// threads of the failed tasks come back into use.
		for (int i = 0; i < 6; i++) {
			q.addTask(new TaskObject() {
				public void runTask() {
					throw new IllegalStateException("failed");
				}

				public void onTaskResponse(int response) {
				}

				public void onCancelTask() {
				}
			});
		}
		Job after = new Job();
		q.addTask(after);
		running(after);
	}

	/** A task still waiting or still running when its time is up is ended and told which. */
	@Test
	public void tasksTimeOutWaitingOrRunning() {
		TaskQueue q = TaskQueue.getInstance();
		TaskHandle[] h = fill(q);
		Job late = new Job();
		// The limit is 100 ms while every slot is busy, so time runs out before the task starts;
		// RESPONSE_TIMEOUT_ONRUN is the code for that case.
		TaskHandle waiting = q.addTask(late, 100);
		heard(late, TaskObject.RESPONSE_TIMEOUT_ONRUN);
		assertEquals(TaskHandle.TASK_STATE_CANCEL, waiting.getState());

		// Releasing jobs.get(0) frees a slot, so slow can start within its 2000 ms limit and then
		// time out while running.
		jobs.get(0).go.countDown();
		heard(jobs.get(0), TaskObject.RESPONSE_SUCCESS);
		final Job slow = new Job();
		TaskHandle running = q.addTask(slow, 2000);
		running(slow);
		heard(slow, TaskObject.RESPONSE_TIMEOUT_RUNNING);
		assertEquals(TaskHandle.TASK_STATE_CANCELRUNNING, running.getState());
		// Waits for the stop to reach runTask, whose finally clears running.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !slow.running;
			}
		});
		assertFalse(slow.done || late.running || late.done);
		// Timeouts touched only their own tasks: h[1] is still blocked and counted as running.
		assertEquals(TaskHandle.TASK_STATE_RUNNING, h[1].getState());
	}
}
