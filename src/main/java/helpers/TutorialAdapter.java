/*
 * Builds one view per tutorial page from a shared layout and removes it when the pager drops it;
 * the tutorial must set pages and activity before the pager asks for views. For a permission page
 * not yet granted, the page's button is shown and kept in page.view. Its click goes to
 * requestPermission, which picks a runtime prompt or a settings screen by the page's title and the
 * platform level.
 */
package helpers;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.SSE.Monitor;
import com.tordelix.tzevaadom.Tutorial;

import java.util.ArrayList;

import app.handlers.RequestCodes;

/**
 * The tutorial's pages: title and description, and on a permission page a button that asks for
 * it (notifications, or the missing location permission). The answer is read back by the
 * tutorial (onRequestPermissionsResult, onResume).
 */
public final class TutorialAdapter extends PagerAdapter {
    public Tutorial activity;
    public ArrayList<TutorialPage> pages;

    @Override
    public final int getCount() {
        // A null page list counts as no pages, so the pager shows nothing until pages is set.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // The view returned by instantiateItem is itself the key object the pager hands back.
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        final TutorialPage page = pages.get(position);
        View view = LayoutInflater.from(activity).inflate(R.layout.tutorial_page, container, false);
        TextView title = view.findViewById(R.id.page_title);
        // The untitled first page shows the app's name.
        title.setText(page.title.isEmpty() ? activity.getString(R.string.app_name) : page.title);
        TextView description = view.findViewById(R.id.page_description);
        description.setText(page.description);
        Button button = view.findViewById(R.id.page_button);
        // Plain pages and granted permission pages hide the button; GONE also frees its space in
        // the layout.
        if (page.needsPermission && !page.granted) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPermission(page);
                }
            });
            page.view = button;
        } else {
            button.setVisibility(View.GONE);
        }
        // The pager expects instantiateItem to add the view to the container itself.
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public final void requestPermission(TutorialPage page) {
        // Pages are told apart by title: the page titled with the notifications string asks for
        // notifications, and every other permission page asks for location.
        if (page.title.equals(activity.getString(R.string.notifications))) {
            // From API 33 on, notifications need a runtime permission; older levels have no such
            // prompt, so the app's notification settings screen opens instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, RequestCodes.notificationPermission);
            } else {
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                activity.startActivity(intent);
            }
        } else {
            String permission = Monitor.getMissingLocationPermission(activity);
            // Android 12+ ignores a request for precise location made without approximate location.
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                RequestCodes.requestLocationAccess(activity);
            } else if (permission != null) {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, RequestCodes.locationRequestCode);
            }
        }
    }
}
