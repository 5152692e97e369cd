/*
 * Bridges a Unity game to Google Play Games through one GoogleApiClient. Init stores the activity
 * and builds the client, and Connect starts the connection. The connection callbacks then report
 * "Connected" or "ConnectFailed" to the Unity object "GoogleService" through UnitySendMessage.
 * SubmitEvent, ShowQuest, SubmitScore, ShowLeaderBoard and UnlockAchieve act only while
 * IsConnected is true, and do nothing otherwise. A failed connection right after Connect starts a
 * resolution flow with RC_SIGN_IN, and the host activity must pass its results to onActivityResult
 * so the client reconnects or reports failure.
 */
package com.solbelor.cgoogleplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestUpdateListener;
import com.unity3d.player.UnityPlayer;

public class ZF3DGooglePlay implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	final String isSigned = "C_isSigned";
	/**
	 * Shared handle that Create sets; each call to Create replaces it with a new, uninitialised
	 * object.
	 */
	public static ZF3DGooglePlay INSTANCE;

	/**
	 * Adds step to the event's count when connected; any exception here is swallowed without
	 * logging, unlike the other calls.
	 */
	public void SubmitEvent(String id, int step) {
		try {
			if (IsConnected()) {
				Games.Events.increment(mGoogleApiClient, id, step);
			}
		} catch (Exception ex) {

		}
	}

	public void ShowQuest(Activity act) {
		try {
			if (IsConnected()) {
				// The status list is passed as-is to choose which quests the screen lists; request
				// code 0 is not matched by onActivityResult below.
				final int acceptedStatuses[] = new int[] { 3, 2, 1, 4, };
				act.startActivityForResult(Games.Quests.getQuestsIntent(
						mGoogleApiClient, acceptedStatuses), 0);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Request code for the sign-in resolution screen; onActivityResult only reacts to results that
	 * carry this code.
	 */
	public static int RC_SIGN_IN = 9001;

	public void SetLeaderBoardID(String id) {

		this.leaderBoardID = id;
	}

	/**
	 * Blank means unset: SubmitScore and ShowLeaderBoard skip when the trimmed id is empty, so "
	 * " counts as unset too.
	 */
	public String leaderBoardID = "";

	public static ZF3DGooglePlay Create() {

		INSTANCE = new ZF3DGooglePlay();
		return INSTANCE;
	}

	public void SubmitScore(int score) {
		try {

			if (IsConnected() && !leaderBoardID.trim().equals("")) {

				Games.Leaderboards.submitScore(mGoogleApiClient,
						leaderBoardID, score);
			}
		} catch (Exception exc) {
			Log.e("xxx", Log.getStackTraceString(exc));
		}
	}

	public static int REQUEST_LEADERBOARD = 99991;

	public void ShowLeaderBoard() {

		try {

			if (IsConnected() && !leaderBoardID.trim().equals("")) {
				act.startActivityForResult(Games.Leaderboards
						.getLeaderboardIntent(mGoogleApiClient,
								leaderBoardID), REQUEST_LEADERBOARD);

			}
		} catch (Exception exc) {
			Log.e("xxx", Log.getStackTraceString(exc));
		}
	}

	public void UnlockAchieve(String achievementId) {

		try {

			if (IsConnected()) {
				Games.Achievements.unlock(mGoogleApiClient, achievementId);
			}
		} catch (Exception exc) {
			Log.e("xxx", Log.getStackTraceString(exc));
		}
	}

	/**
	 * The null check covers calls made before Init, so such calls are skipped instead of throwing.
	 */
	public boolean IsConnected() {

		return mGoogleApiClient != null && mGoogleApiClient.isConnected();
	}

	public ZF3DGooglePlay() {

	}

	Activity act;

	/**
	 * Call before Connect, because CreateClient builds from act. Since the client is built only
	 * once, a later Init with another activity keeps the first client.
	 */
	public void Init(Activity act2) {

		this.act = act2;
		CreateClient();
	}

	void CreateClient() {

		if (mGoogleApiClient == null) {
			this.mGoogleApiClient = new GoogleApiClient.Builder(act)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).addApi(Games.API)
					.addScope(Games.SCOPE_GAMES).build();
		}
	}

	GoogleApiClient mGoogleApiClient;

	/**
	 * Set to true when a resolution screen is launched and cleared when its result comes back.
	 */
	public boolean mResolvingConnectionFailure = false;

	public void Connect() {
		try {

			CreateClient();

			if (mGoogleApiClient != null) {
				// connect GooglePlay service
				mGoogleApiClient.connect();
				// Arms onConnectionFailed: only a failure after this flag is set gets handled.
				mSignInClicked = true;
			}

		} catch (Error err) {

			Log.e("xxx", Log.getStackTraceString(err));

		} catch (Exception exc) {
			Log.e("xxx", Log.getStackTraceString(exc));
		}

	}

	public void DisConnect() {

		try {

			if (mGoogleApiClient != null) {

				mGoogleApiClient.disconnect();
			}

		} catch (Error err) {

			Log.e("xxx", Log.getStackTraceString(err));

		} catch (Exception exc) {
			Log.e("xxx", Log.getStackTraceString(exc));
		}

	}

	public void SignOut() {

		try {

			Games.signOut(mGoogleApiClient);
			mGoogleApiClient.disconnect();

		} catch (Error err) {

			Log.e("xxx", Log.getStackTraceString(err));

		} catch (Exception exc) {
			Log.e("xxx", Log.getStackTraceString(exc));
		}

	}

	/**
	 * Cleared by the first handled failure, so further failures from internal reconnects are
	 * ignored until Connect is called again.
	 */
	public boolean mSignInClicked = false;

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

		if (mSignInClicked) {

			mSignInClicked = false;
			// The error cannot be fixed by the user, so Unity is told the connection failed and a
			// dialog is shown.
			mResolvingConnectionFailure = true;

			if (!connectionResult.hasResolution()) {

				UnityPlayer.UnitySendMessage("GoogleService", "ConnectFailed",
						"");

				new AlertDialog.Builder(act)
						.setTitle("")
						.setMessage("Are you sure you want to delete this entry?")
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {

									}
								})
						.setIcon(android.R.drawable.ic_dialog_alert).show();

			} else {

				try {

					// The user's choice comes back through onActivityResult with RC_SIGN_IN, which
					// reconnects on RESULT_OK.
					connectionResult.startResolutionForResult(act,
							RC_SIGN_IN);
				} catch (IntentSender.SendIntentException e) {

					// If the resolution screen cannot be sent, connect is retried; the flag is
					// already cleared, so a second failure is not resolved again.
					mGoogleApiClient.connect();
				}
			}

		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {

		 UnityPlayer.UnitySendMessage("GoogleService",
		 "Connected", "");

		// Every onConnected registers another listener on the client, so reconnects add more
		// listeners.
		Games.Quests.registerQuestUpdateListener(mGoogleApiClient,
				new QuestUpdateListener() {

					@Override
					public void onQuestCompleted(Quest quest) {
						// Claims the milestone, then sends its reward bytes to Unity as a string
						// built by openFileToString.
						Games.Quests.claim(mGoogleApiClient, quest.getQuestId(),
								quest.getCurrentMilestone().getMilestoneId());

						UnityPlayer.UnitySendMessage("GoogleService",
								"QuestCompleted", ZF3DGooglePlay.this.openFileToString(quest.getCurrentMilestone()
										.getCompletionRewardData()));
					}
				});
	}
	
	/**
	 * Returns the player id, or "" when any exception occurs, for example before the client
	 * exists.
	 */
	public String getGoogleAccount(){
		String account = "";
		try
		{
			account = Games.Players.getCurrentPlayer(mGoogleApiClient).getPlayerId();
		}
		catch(Exception e)
		{
		
		}
		return account;
	}

	/**
	 * Maps each byte to the char with the same unsigned value, so byte -1 becomes 0xFF, that is
	 * 'ÿ'. A null array throws.
	 */
	public String openFileToString(byte[] fileBytes) {
		  String out = "";
		  for( int i = 0; i < fileBytes.length; i++ ) {
		       out += (char)(fileBytes[i] & 0xFF);
		  }
		  return out;
	}
	
	/**
	 * Reconnects on any suspension; the cause is not examined.
	 */
	@Override
	public void onConnectionSuspended(int cause) {

		mGoogleApiClient.connect();
	}

	/**
	 * Unlike the other screens, this has no IsConnected check; any exception is only logged.
	 */
	public void ShowAchievements() {
		try {

			act.startActivityForResult(
					Games.Achievements.getAchievementsIntent(mGoogleApiClient),
					REQUEST_ACHIEVEMENTS);

		} catch (Exception ex) {
			Log.e("xxx", Log.getStackTraceString(ex));
		}
	}

	final int REQUEST_ACHIEVEMENTS = 10001;

	/**
	 * The host activity must forward its results here. Only RC_SIGN_IN is handled: on success it
	 * reconnects, otherwise it reports ConnectFailed and shows a dialog.
	 */
	public void onActivityResult(int requestCode, int responseCode,
                                 Intent intent) {

		if (requestCode == RC_SIGN_IN) {

			mSignInClicked = false;
			mResolvingConnectionFailure = false;

			if (responseCode == Activity.RESULT_OK) {
				mGoogleApiClient.connect();
			} else {

				UnityPlayer.UnitySendMessage("GoogleService", "ConnectFailed",
						"");

				new AlertDialog.Builder(act)
						.setTitle("")
						.setMessage(
								"Failed to sign in. Please check your network connection and try again.")
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {

									}
								})
						.setIcon(android.R.drawable.ic_dialog_alert).show();
			}
		}
	}
}
