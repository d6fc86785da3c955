/*
 * Checks at run time that the installed package is signed with one expected certificate, and shows
 * a fatal-error dialog that cannot be cancelled. isSignatureValid compares the hex-character form
 * of the package's first signing certificate with a stored constant. showFatalDialog builds the
 * dialog and finishes the given activity; it does not run the check itself.
 */
package tallaria.android.finderbase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public final class AppSignatureChecker {
	/**
	 * Stored in the same hex-character form that Signature.toCharsString produces, so a plain
	 * string comparison is enough.
	 */
	private static String expectedSignature = "308201e53082014ea00302010202044db1187f"
		+ "300d06092a864886f70d01010505003037310b30090603"
		+ "550406130255533110300e060355040a13074"
		+ "16e64726f696431163014060355040313"
		+ "0d416e64726f6964204465627567301e1"
		+ "70d3131303432323035353631355a170d3"
		+ "132303432313035353631355a303731"
		+ "0b30090603550406130255533110300e06"
		+ "0355040a1307416e64726f696431163014"
		+ "0603550403130d416e64726f69642044"
		+ "6562756730819f300d06092a864886f7"
		+ "0d010101050003818d0030818902818100"
		+ "99f3aa59df9bbb7bf7aab395388f7495b5"
		+ "09967c8da32d38f176d339df5698b1ff4e"
		+ "d87b66cbfbfc0ae4182913390c90433b03"
		+ "36fd3621a9998693223da6abe492651f78"
		+ "13375a38752717ddd4dc49c513715b0fb2"
		+ "725d0a822c590333358f013c39a0c84fe1"
		+ "b41dc72968d1761b147391f83f2575e5ed"
		+ "a335732b82f5c13739020301000130"
		+ "0d06092a864886f70d01010505000381"
		+ "81006c5ffece3f3b3fcd645ceb50d887c5"
		+ "e67350cdd8235b619d784338ad5fb8a568"
		+ "45b1b5728b6b23c2292f723da265d5edb8"
		+ "35f6dde1e9cfb155aa025d63307e2ba2fd"
		+ "2dcb171d924e095ea513b9f8c043a49976"
		+ "466194604d98df5865c813e192f70feec0"
		+ "8bdf0332dc4262493d4c312111133ba5e7"
		+ "e9bdde86732aa2dbd9ad70";

	// Compares the first signing certificate of the installed package with the expected one.
	public static boolean isSignatureValid(Context context) {
		// Any failure lands in the catch and leaves this false, so the method reports "not valid"
		// instead of throwing. Failures include an unknown package, an empty signatures array, or
		// a null value.
		boolean result = false;

		try {
			String packageName = context.getPackageName();
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			// Only the first certificate is compared; any further signers are not looked at.
			Signature sig = info.signatures[0];
			String sigString = sig.toCharsString();
			if (expectedSignature.equals(sigString)) {
				result = true;
			}
		} catch (Exception ex) {
		}

		return result;
	}

	public static void showFatalDialog(Activity context, int msgId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(AppStrings.d);
		builder.setMessage(msgId);
		// Back press cannot dismiss the dialog. The only way out is the positive button, whose
		// listener adds nothing to the dialog's own dismissal.
		builder.setCancelable(false);
		// The activity is asked to finish before the dialog is built and shown on it.
		context.finish();
		builder.setPositiveButton(AppStrings.w, new EmptyClickListener());
		AlertDialog alert = builder.create();
		alert.show();
	}
}
