/*
 * Shows a one-item menu for a stranger. Picking the item opens ProfileActivity with the stranger's
 * data as extras, and the name is built only from the parts the stranger shows. For example, first
 * name A shown and last name B hidden gives "A " trimmed to "A", and both hidden gives "".
 */
package me.zenlalin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import me.zenlalin.profiles.ProfileActivity;
import me.zenlalin.profiles.StrangerData;

public class QuickDialog {

	public void showQuickDialog(final Context context, int who,
			final StrangerData stranger) {
		new AlertDialog.Builder(context).setItems(
				new String[] { "عرض الملف الشخصي" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(context, ProfileActivity.class);
						i.putExtra("ID", stranger.getStrangerId());
						i.putExtra("ShowPic", stranger.ShowPic());
						i.putExtra("Gender", stranger.getStrangerGender());
						i.putExtra("ShowGender", stranger.ShowGender());
						// only the name parts the stranger chose to show
						i.putExtra("Name", ((stranger.ShowFirstName() ? stranger
								.getStrangerFirstName() : "") + " " + (stranger
								.ShowLastName() ? stranger.getStrangerLastName()
								: "")).trim());
						// The "City" extra carries the value of getStrangerCountry().
						i.putExtra("City", stranger.getStrangerCountry());
						context.startActivity(i);
					}
				}).show();
	}
}
