package com.seltenix.hzf.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import com.seltenix.hzf.AppRun;
import com.seltenix.hzf.util.DownloadUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreadPoolUtilTest {
	private final List<Integer> started = Collections.synchronizedList(new ArrayList<Integer>());
	private final long[] last = new long[2];
	private final Map<Integer, CountDownLatch> gates = new HashMap<Integer, CountDownLatch>();

	/** A download's first progress call waits until its gate opens. */
	private synchronized CountDownLatch gate(int index) {
		if (!gates.containsKey(index)) {
			gates.put(index, new CountDownLatch(1));
		}
		return gates.get(index);
	}

	private void open(int from, int to) {
		for (int i = from; i <= to; i++) {
			gate(i).countDown();
		}
	}

	/** What a skin screen hears. */
	class Listener implements IDownloadListener {
		final List<String> finished = Collections.synchronizedList(new ArrayList<String>());

		public void onDownloadProgress(int current, long total, DownloadInfo info) {
			if (!started.contains(info.getIndex())) {
				started.add(info.getIndex());
				while (true) {
					try {
						gate(info.getIndex()).await();
						break;
					} catch (InterruptedException e) {
					}
				}
			}
			last[0] = current;
			last[1] = total;
		}

		public void onDownloadFinished(boolean success, DownloadInfo info) {
			finished.add(info.getIndex() + ":" + success);
		}

		public void onCancel() {
		}
	}

	private static void add(int index, Listener listener) {
		DownloadInfo info = new DownloadInfo();
		info.setType(DownloadType.ZIP);
		info.setDownloadID(index);
		info.setUrl("http://dataapi.example/skin/2.zip");
		info.setDst("skin" + index + ".zip");
		info.setIndex(index);
		info.setListener(listener);
		ThreadPoolUtil.getInstance().addDownloadTask(info);
	}

	/** Waits until the list has this many entries, and a while longer to see that no more come. */
	private static void waitUntil(final List<?> list, final int count) throws InterruptedException {
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.size() >= count;
			}
		});
		Thread.sleep(200);
		assertEquals(list.toString(), count, list.size());
	}

	private static File zip(int index) {
		return new File(DownloadUtil.SKIN_PATH + "skin" + index + ".zip");
	}

	@Test
	public void threeAtOnceTheRestWaitInOrder() throws Exception {
		Listener first = new Listener();
		for (int i = 901; i <= 905; i++) {
			add(i, first);
		}
		waitUntil(started, 3);
		assertTrue(started.containsAll(Arrays.asList(901, 902, 903)));
		assertTrue(ThreadPoolUtil.getInstance().isExistThreadPool(905));
		// a reopened skin screen takes over every download
		Listener second = new Listener();
		ThreadPoolUtil.getInstance().setAllListener(second);
		// one ends: the first waiting one starts
		open(901, 901);
		waitUntil(started, 4);
		assertEquals(904, (int) started.get(3));
		open(902, 905);
		waitUntil(second.finished, 5);
		assertTrue(first.finished.isEmpty());
		assertTrue(second.finished.containsAll(Arrays.asList("901:true", "903:true", "905:true")));
		assertTrue(last[1] > 0);
		assertEquals(last[1], last[0]);
		assertEquals(last[1], zip(905).length());
		assertFalse(ThreadPoolUtil.getInstance().isExistThreadPool(905));
	}

	@Test
	public void cancelDropsWaitingAndDeletesRunning() throws Exception {
		Listener listener = new Listener();
		for (int i = 911; i <= 914; i++) {
			add(i, listener);
		}
		waitUntil(started, 3);
		assertTrue(zip(911).exists());
		ThreadPoolUtil.getInstance().cancelTasks();
		for (int i = 911; i <= 914; i++) {
			assertFalse(ThreadPoolUtil.getInstance().isExistThreadPool(i));
		}
		assertFalse(zip(911).exists() || zip(912).exists() || zip(913).exists());
		open(911, 915);
		Listener next = new Listener();
		add(915, next);
		waitUntil(next.finished, 1);
		assertEquals("915:true", next.finished.get(0));
		assertFalse(started.contains(914));
	}
}
