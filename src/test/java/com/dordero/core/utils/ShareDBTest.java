/*
 * Checks ShareDB, the per-package table of share records: lookup by video id, rejection of a
 * repeated md5, update of a missing row, and getUnDoneList, which here returns the PREING,
 * PROGRESS and PREPARED rows but not FINISH ones. Seven rows, one per ShareType, go in order, and
 * the undone count is followed as one row finishes and another is deleted.
 */
package com.dordero.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.dordero.core.LYCore;
import com.dordero.core.share.ShareFileInfo;
import com.dordero.core.share.ShareType;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareDBTest {

	/**
	 * The md5 comes from the id, so two infos with the same id clash on md5.
	 */
	private static ShareFileInfo info(String id, ShareType state) {
		ShareFileInfo info = new ShareFileInfo();
		info.setVideoId(id);
		info.setMD5("md5-" + id);
		info.setStatus(state.value());
		return info;
	}

	@Test
	public void rowsAreFoundByVideoIdAndUnfinishedByState() {
		LYCore.init(RuntimeEnvironment.getApplication(), LYCore.GameType.UNITY3D);
		ShareDB db = new ShareDB(LYCore.PACKAGE_NAME);
		assertNull(db.select("a"));
		assertEquals(0, db.getUnDoneList().size());
		// update on a missing row returns false rather than adding it.
		assertFalse(db.update(info("a", ShareType.PREING)));

		ShareType[] states = { ShareType.PREING, ShareType.FINISH, ShareType.PROGRESS, ShareType.ERROR,
				ShareType.UNKNOW, ShareType.STARTUPLOAD, ShareType.PREPARED };
		for (int i = 0; i < states.length; i++) {
			// Row vi holds states[i], e.g. v2 is PROGRESS and v6 is PREPARED.
			db.insertOrUpdate("v" + i, info("v" + i, states[i]));
		}
		// the md5 is unique
		assertEquals(-1, db.insert(info("v0", ShareType.PREING)));
		assertEquals(ShareType.PROGRESS.value(), db.select("v2").getStatus());
		List<ShareFileInfo> undone = db.getUnDoneList();
		assertEquals(4, undone.size());
		// The undone list keeps insertion order here: v0 first, v6 last.
		assertEquals("v0", undone.get(0).getVideoId());
		assertEquals("v6", undone.get(3).getVideoId());

		db.insertOrUpdate("v0", info("v0", ShareType.FINISH));
		assertEquals(3, db.getUnDoneList().size());
		// delete is given a fresh info with the same id and md5 as row v2.
		db.delete(info("v2", ShareType.PROGRESS));
		assertNull(db.select("v2"));
		assertEquals(2, db.getUnDoneList().size());
	}
}
