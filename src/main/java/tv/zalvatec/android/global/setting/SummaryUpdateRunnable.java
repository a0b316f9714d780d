/*
 * UI-thread step that shows the email found by AccountInfoLoader as the summary of the activity's
 * email preference.
 */
package tv.zalvatec.android.global.setting;

class SummaryUpdateRunnable implements Runnable {
	final AccountInfoLoader loader;

	private final String email;

	SummaryUpdateRunnable(AccountInfoLoader loader, String email) {
		super();
		this.loader = loader;
		this.email = email;
	}

	@Override
	public void run() {
		loader.activity.emailPreference.setSummary(email);
	}

}
