/*
 * Runs DownloadUtil.downloadZip and ZipUtil.upZipFile, first with a skin the server lacks and then
 * with a PNG saved under the zip's name. The missing skin must give false and leave no file. The
 * PNG must download, but unpacking it must throw ZipException and leave the target folder empty or
 * absent. The listener does nothing, because the test checks downloadZip's return value.
 */
package com.seltenix.hzf.util;

import static org.junit.Assert.*;

import java.io.File;
import java.util.zip.ZipException;

import com.seltenix.hzf.download.DownloadInfo;
import com.seltenix.hzf.download.IDownloadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {
	/** A skin the server does not have fails to download and stores nothing; a package that is no zip fails to unpack as a zip error. */
	@Test
	public void aPackageThatIsNoZipIsRefused() throws Exception {
		DownloadInfo info = new DownloadInfo();
		info.setUrl("http://dataapi.example/skin/99.zip");
		info.setDst("skin99.zip");
		info.setListener(new IDownloadListener() {
			public void onDownloadFinished(boolean success, DownloadInfo info) {
			}

			public void onDownloadProgress(int current, long total, DownloadInfo info) {
			}

			public void onCancel() {
			}
		});
		File zip = new File(DownloadUtil.SKIN_PATH + "skin99.zip");
		assertFalse(DownloadUtil.downloadZip(info));
		assertFalse(zip.exists());
		// A real picture saved as skin99.zip gives a file that downloads but is not a zip.
		info.setUrl("http://dataapi.example/img/logo_1e88e5.png");
		assertTrue(DownloadUtil.downloadZip(info));
		assertTrue(zip.length() > 0);
		// The unpack target sits beside the download folder and is named after the package.
		String folder = new File(DownloadUtil.SKIN_PATH).getParent() + "/skin99/";
		try {
			ZipUtil.upZipFile(zip, folder);
			fail();
		} catch (ZipException e) {
			String[] unpacked = new File(folder).list();
			// File.list() returns null when the folder was never made, so both outcomes count as
			// nothing unpacked.
			assertTrue(unpacked == null || unpacked.length == 0);
		} finally {
			// the download folder is shared by the tests of this run
			zip.delete();
			FileHelper.delFolder(folder);
		}
	}
}
