/*
 * Checks that a logger obtained for DaoAdapter writes each message to Android's log under the
 * class's fully qualified name, at the level of the method called, and passes the cause along when
 * one is given.
 */
package com.ixsanor.word.log;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import com.ixsanor.word.dao.DaoAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

	@Test
	public void messagesAreLoggedUnderTheClassesFullNameAtTheirLevel() {
		BaseLogger logger = Logger.getLogger(DaoAdapter.class);
		Exception cause = new Exception("cause");
		logger.error("e1");
		logger.error("e2", cause);
		logger.warn("w");
		logger.info("i");
		logger.debug("d");

		// ShadowLog keeps the entries for a tag in call order, so index i matches the i-th logging
		// call above.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("com.ixsanor.word.dao.DaoAdapter");
		int[] levels = {Log.ERROR, Log.ERROR, Log.WARN, Log.INFO, Log.DEBUG};
		String[] messages = {"e1", "e2", "w", "i", "d"};
		assertEquals(5, logs.size());
		for (int i = 0; i < 5; i++) {
			assertEquals(levels[i], logs.get(i).type);
			assertEquals(messages[i], logs.get(i).msg);
		}
		assertEquals(cause, logs.get(1).throwable);
	}
}
