package helpers;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.tordelix.tzevaadom.Main;
import com.tordelix.tzevaadom.Settings.General;
import com.tordelix.tzevaadom.Tutorial;

import work.WorkRequests;

/**
 * The tutorial's buttons: 0 Back, 2 Next, 1 Done. Done stores the default-preferences boolean
 * "tutorial" and starts Main afresh, which downloads the cities data on its first start; when
 * that data is there already, the city choice (General with "citiesSelection") opens over it.
 */
public final class TutorialClickListener implements View.OnClickListener {
    public final Tutorial activity;
    public final int kind;

    public TutorialClickListener(Tutorial activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                activity.pager.setCurrentItem(activity.pager.getCurrentItem() - 1);
                return;
            case 1:
                PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().putBoolean("tutorial", true).commit();
                Intent main = new Intent(activity, Main.class);
                main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                if (WorkRequests.getCitiesData(activity) != null) {
                    Intent cities = new Intent(activity, General.class);
                    cities.putExtra("citiesSelection", true);
                    activity.startActivities(new Intent[]{main, cities});
                } else {
                    activity.startActivity(main);
                }
                activity.finish();
                return;
            default:
                activity.pager.setCurrentItem(activity.pager.getCurrentItem() + 1);
        }
    }
}
