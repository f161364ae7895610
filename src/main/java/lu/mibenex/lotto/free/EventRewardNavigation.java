/*
 * Static entry point that hands EventRewardActivity to ChatConnection.startActivityNewTask to be
 * launched.
 */
package lu.mibenex.lotto.free;

import lu.mibenex.lotto.free.similar.ChatConnection;

public abstract class EventRewardNavigation {

	public static void openEventReward() {
		ChatConnection.startActivityNewTask(EventRewardActivity.class);
	}
}
