// Stand-in for Play Games' leaderboards: no game server. Each leaderboard keeps the best score
// submitted to it, and its intent names it.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class Games {
	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

	public static final class LeaderboardsApi {
		public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
		public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";

		private final Map<String, Long> bestScores = new HashMap<>();

		public synchronized void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
			bestScores.merge(leaderboardId, score, Math::max);
		}

		public synchronized Long getBestScore(String leaderboardId) {
			return bestScores.get(leaderboardId);
		}

		public Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId) {
			return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
		}
	}
}
