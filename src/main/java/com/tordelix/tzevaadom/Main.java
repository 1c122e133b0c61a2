/*
 * Runs the main alert-history screen. At startup it chooses one of three paths: the tutorial, a
 * first sync behind a progress dialog, or a normal start that fetches the messaging token and
 * starts the monitor. It then builds the list, search box, filter chips and mute sheet. History
 * arrives as JSON through loadHistory, which refills alertList, instructionList and systemMessages
 * and passes them to AlertListAdapter. The adapter's filterMode, hideExpired and search fields
 * decide which items are visible, and updateEmptyState and updateIndicator show that state in the
 * views. The filter mode and hide-expired flag are kept in default shared preferences and read
 * back in onCreate and onResume, while a Handler and a Timer drive the delayed refresh and the end
 * of a mute period.
 */
package com.tordelix.tzevaadom;

import text.StringUtils;

import app.common.AppHelpers;
import app.common.FilterHolder;

import sheet.BottomSheetTouchListener;

import com.google.android.ump.ConsentRequestParameters;

import app.prefs.AppSettings;

import androidx.core.view.MenuItemCompat;
import androidx.core.view.ViewCompat;

import insets.InsetsListener;

import window.WindowStyler;

import androidx.core.internal.view.SupportMenuItem;

import anim.FadeEndAction;

import scroll.ScrollListener;

import app.locale.AppLocale;

import dialogs.AlertDialogHelper;

import work.WorkRequests;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tordelix.tzevaadom.SSE.Monitor;
import com.tordelix.tzevaadom.Settings.LocationSettings;
import com.tordelix.tzevaadom.UI.Elements.FilterRow;

import androidx.appcompat.app.AppCompatActivity;

import app.alerts.ui.AlertListAdapter;
import app.alerts.ui.SpacingDecoration;
import app.listeners.TextChangeWatcher;
import app.sound.SoundPlayer;
import com.google.android.gms.ads.MobileAds;
import app.handlers.ClickHandler;
import handlers.DataLoadTask;
import app.handlers.FcmTokenListener;
import app.handlers.MainConsentPair;
import app.handlers.MainHolder;
import app.handlers.MainTask;
import app.handlers.MenuItemNavigator;
import app.handlers.MuteOptionClickListener;
import app.handlers.PaddingUpdater;
import app.handlers.RefreshRunnable;
import app.handlers.RefreshTimerTask;
import app.handlers.RequestCodes;
import app.handlers.SettingsDialogListener;
import app.handlers.SheetToggleMenuListener;

import app.net.NetworkHelper;


import com.google.android.gms.tasks.Task;

import alerts.AlertGroup;
import alerts.PushNotification;

import app.host.MainHost;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class Main extends AppCompatActivity {
    /**
     * Progress dialog for the first-sync path in onCreate; it is created only there, so it stays
     * null when that path is not taken, and nothing in this class dismisses it.
     */
    public static ProgressDialog pd;
    public boolean consentRequested = false; // flag to avoid repeat
    /**
     * Initialises Mobile Ads (MainHolder then loads the banner) at most once per activity instance,
     * since nothing here ever clears the flag again.
     */
    public final void initializeAds() {
        if (consentRequested) return; // skip if already requested
        consentRequested = true;

        MainHolder callbacks = new MainHolder(this);
        MobileAds.initialize(this, callbacks);

    }

    public RecyclerView recyclerView;
    /** True between onStop and onStart. */
    public boolean stopped = false;
    /** Read by AlertListAdapter; nothing sets it, so each filtering posts an indicator update. */
    public boolean filtersReady = false;
    public SwipeRefreshLayout swipeRefresh;
    public TextView emptyText;
    public AlertListAdapter adapter;
    public ViewGroup rootView;
    public LinearLayout systemMessagesContainer;
    public LinearLayout systemMessagesList;
    public View headerView; // inflated system message item
    public EditText searchInput;
    public ImageView searchIcon;
    /**
     * Set to true only while setMode runs applyFilter and reset right after, so it is false at
     * every other moment.
     */
    public boolean ignoreFilterChange = false;
    /**
     * Holds at most one pending end-of-mute task, because scheduleMuteUpdate cancels the previous
     * timer before it creates another; onDestroy cancels it as well.
     */
    public Timer muteTimer;
    public TextView filterChip;
    public View indicator;
    public View filterBar;
    public TextView allChip;
    public TextView myAreasChip;
    public FilterRow filterRow;
    public AdView adView;
    public Handler handler;
    public RefreshRunnable refreshRunnable;

    /**
     * These three lists are final and keep the same instance; loadHistory clears and refills their
     * contents instead of replacing them.
     */
    public final ArrayList<AlertGroup> alertList = new ArrayList<>();
    public final ArrayList<PushNotification> instructionList = new ArrayList<>();
    public final ArrayList<PushNotification> systemMessages = new ArrayList<>();

    /**
     * Closes the search box only when it is open and its text is empty or only whitespace; an open
     * box that still holds a query stays open.
     */
    public static void hideSearchIfEmpty(Main activity) {
        if (activity.searchInput.getVisibility() == View.VISIBLE &&
                activity.searchInput.getText().toString().trim().isEmpty()) {
            activity.toggleSearch();
        }
    }

    /**
     * Flips between search mode and filter mode; on close it also clears the query and refilters,
     * so closing always brings back the unfiltered-by-text list.
     */
    public final void toggleSearch() {
        // The transition starts before any visibility change, so all of the following changes are
        // animated together inside rootView.
        TransitionManager.beginDelayedTransition(rootView);
        if (searchInput.getVisibility() == View.VISIBLE) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden while the field is still shown, because the window token
            // comes from searchInput; the null check covers a missing input service.
            if (imm != null)
                imm.hideSoftInputFromWindow(
                        searchInput.getWindowToken(), 0);
            searchInput.clearFocus();
            searchInput.setVisibility(View.GONE);
            searchInput.setText("");
            // reset the adapter's search query and its normalized form
            adapter.searchQuery = "";
            // The empty query goes through the same lower-casing and NORMALIZE_PATTERN step as a
            // typed query, so searchQuery and searchOptions are reset together.
            adapter.searchOptions = StringUtils.NORMALIZE_PATTERN
                    .matcher("".toLowerCase(Locale.ROOT)).replaceAll("");
            adapter.applyFilter();
            filterBar.setVisibility(View.VISIBLE);
            filterChip.setVisibility(View.VISIBLE);
            filterRow.setSearching(false);
            searchIcon.setImageResource(R.drawable.ic_search_24);
            searchIcon.setContentDescription(getString(R.string.search));
            updateEmptyState();
        } else {
            filterBar.setVisibility(View.GONE);
            filterChip.setVisibility(View.GONE);
            filterRow.setSearching(true);
            searchInput.setVisibility(View.VISIBLE);
            searchInput.requestFocus();
            // Posted so the cursor moves to the end only after the focus request and the
            // visibility change have taken effect.
            searchInput.post(() ->
                    searchInput.setSelection(searchInput.getText().length()));
            searchIcon.setImageResource(R.drawable.ic_close_24);
            searchIcon.setContentDescription(getString(R.string.close));
        }
    }
    /**
     * Shows whether the hide-expired filter is on by swapping the chip's background and text
     * colour; it returns early when called before filterChip is bound.
     */
    public final void setFilterChipState(boolean active, boolean animate) {
        if (filterChip == null) return;
        filterChip.setSelected(active);

        Drawable target = getResources().getDrawable(active
                ? R.drawable.bg_chip_semi_checked
                : R.drawable.bg_chip_unchecked);
        int textColor = getResources().getColor(active
                ? R.color.text_on_primary
                : R.color.text_chip_inactive);

        // With animation, the chip fades to zero alpha over 100 ms and then hands the chosen
        // drawable and colour to FadeEndAction; nothing here sets the alpha back, so that is left
        // to FadeEndAction.
        if (animate) {
            filterChip.animate()
                    .alpha(0f)
                    .setDuration(100)
                    .withEndAction(new FadeEndAction(this,target, textColor))
                    .start();
        } else {
            filterChip.setBackground(target);
            filterChip.setTextColor(textColor);
        }
    }


    /**
     * Parses a history JSON string into alert groups, instructions and system messages and pushes
     * them to the adapter and the header. If parseHistory throws, nothing is changed. A later
     * failure keeps the steps already done, and the outer catch swallows every error.
     */
    public final void loadHistory(String json) {
        try {
            ArrayList<AlertGroup> groups =
                    AlertGroup.parseHistory(this, json, false);
            // The list is cleared only after parsing has succeeded, so bad JSON never empties a
            // list that is already shown.
            alertList.clear();
            alertList.addAll(groups);
            instructionList.clear();
            instructionList.addAll(
                    PushNotification.parseList(json, "instructions"));
            adapter.setItems(alertList, instructionList);
            updateEmptyState();

            // getInt throws when a key is missing or is not a number; a missing citiesVersion
            // therefore also skips the polygons check, but this inner catch still lets the system
            // messages below be parsed.
            try {
                JSONObject fullObject = new JSONObject(json);
                int citiesVersion = fullObject.getInt("citiesVersion");
                AppHelpers.checkCitiesVersion(this, citiesVersion);
                int polygonsVersion = fullObject.getInt("polygonsVersion");
                AppHelpers.checkPolygonsVersion(this, polygonsVersion);
            } catch (JSONException ignored) {
            }
            systemMessages.clear();
            systemMessages.addAll(
                    PushNotification.parseList(json, "systemMessages"));
            showSystemMessages(systemMessages);
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes the "muted until" label into the versionNumber view; any failure, such as a missing
     * view or formatting error, is ignored and leaves the old text.
     */
    public final void updateMuteStatus(){
        try {
            String timeString = SoundPlayer.formatMuteUntil(this);
            String versionText = getString(R.string.tooltip_muted_until) + " " + timeString;
            TextView versionNumber = findViewById(R.id.versionNumber);
            versionNumber.setText(versionText);
        }
        catch (Exception e){}
    }

    /**
     * Rebuilds the system-message header from scratch each time, removing old rows first so
     * repeated calls never duplicate entries.
     */
    public final void showSystemMessages(ArrayList<PushNotification> messages) {
        try {
            systemMessagesList.removeAllViews();
            for (PushNotification n : messages) {
                // Inflated without a parent, so layout attributes on the item's root are not
                // applied and addView uses the container's default parameters.
                View item = LayoutInflater.from(
                        this).inflate(R.layout.history_system_message, null);
                TextView citiesText = item.findViewById(R.id.sysCities);
                citiesText.setText(
                        n.getCitiesText(this));
                TextView titleText = item.findViewById(R.id.sysTitle);
                titleText.setText(n.getTitle(this));
                TextView bodyText = item.findViewById(R.id.sysBody);
                // Turns *text* into bold HTML. The match is non-greedy, so "*Stay* in *place*"
                // gives two bold words, and an unpaired asterisk stays as it is.
                String html = n.getBody(this).replaceAll(
                        "\\*(.*?)\\*", "<b>$1</b>");
                // The flag form of fromHtml exists from API 24; older versions fall back to the
                // single-argument call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    bodyText.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    bodyText.setText(Html.fromHtml(html));
                }
                TextView dateText = item.findViewById(R.id.sysDate);
                dateText.setText(
                        getString(R.string.system_messages));
                item.setOnClickListener(
                        new AlertDialogHelper(this, n));
                systemMessagesList.addView(item);
            }
            // The whole header container is hidden when there are no messages, so no empty frame
            // is left above the list.
            if (messages.isEmpty()) {
                systemMessagesContainer.setVisibility(View.GONE);
            } else {
                systemMessagesContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Shows or hides the empty-list text from the adapter's visible items and chooses a message by
     * priority: an active search, then my-areas mode, then plain empty history.
     */
    public final void updateEmptyState() {
        try {
            boolean hasItems = adapter.visibleItems.size() > 0;
            if (!hasItems) {
                emptyText.setVisibility(View.VISIBLE);
                String query = searchInput != null ? searchInput
                        .getText()
                        .toString()
                        .trim() : "";
                String msg;
                // A non-blank query wins over the filter mode; for example, query "x" in mode 2
                // with no match shows no_search_results, not no_my_areas_alerts.
                if (!query.isEmpty()) {
                    msg = getString(R.string.no_search_results);
                } else if (adapter.filterMode == 2) {
                    msg = getString(R.string.no_my_areas_alerts);
                } else {
                    msg = getString(R.string.no_alert_history);
                }
                // The text is set only when it differs, so an unchanged message does not cause
                // another setText.
                if (!msg.contentEquals(emptyText.getText())) {
                    emptyText.setText(msg);
                }
            } else {
                emptyText.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The app locale is applied again after each configuration change so strings loaded later
        // use the chosen language.
        AppLocale.applyLocale(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean tutorialFinished = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).getBoolean("tutorial", false);
        // When the tutorial flag is unset, Tutorial is launched, but this activity still builds
        // its whole layout below; only the start-up and sync branch is skipped.
        if(!tutorialFinished){
            AppSettings.initDefaults(this);
            AppSettings.initChannels(this);
            AppSettings.initSettings(this);
            Intent tutorialIntent = new Intent(this,Tutorial.class);
            this.startActivity(tutorialIntent);
        }
        else {
            // Normal start needs both cached cities and polygons data; if either is missing, the
            // else branch runs a first sync instead.
            if (WorkRequests.getCitiesData(this) != null && WorkRequests
                    .getPolygonsData(this) != null) {
                RequestCodes.checkPending(this);

                try {
                    // The Task returned here is not kept; the token result is handled by the
                    // second getToken call below, which has FcmTokenListener attached.
                    FirebaseMessaging.getInstance().getToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // canScheduleExactAlarms exists only from API 31, so the version test must come
                // first and short-circuit on older devices.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
                    // App does not have exact alarm permission. Prompt user to enable it.
                    AppLocale.applyLocale(this);
                    String name = getString(R.string.permission_not_enabled);

                    String exactAlarmPermissionText = getString(R.string.exact_alarm_permission);
                    new AlertDialog.Builder(this).
                            setTitle(name)
                            .setMessage(exactAlarmPermissionText).
                            setPositiveButton(getString(R.string.go_to_settings), new SettingsDialogListener(this,0))
                            .create().show();
                }
                // request the FCM token on the messaging executor
                FirebaseMessaging mFCM = FirebaseMessaging.getInstance();

                Task<String> fcmTokenTask = mFCM.getToken();
                fcmTokenTask.addOnCompleteListener(new FcmTokenListener(this));
                NetworkHelper.maybeSyncActivity(this);
                try{
                    // getAction can be null; the null equals call then throws and the catch below
                    // starts the monitor, so any action other than "HIDE", null included, starts
                    // Monitor.
                    String action = getIntent().getAction();
                    if (action.equals("HIDE")){
                        Log.d("HIDE","action received");
                        AppLocale.applyLocale(this);
                        String warnTitle = getString(R.string.hide_warn);
                        String warnMessage = getString(R.string.hide_warn_msg);
                        String okText = getString(R.string.ok);
                        new AlertDialog.Builder(this).
                                setTitle(warnTitle).
                                setMessage(warnMessage)
                                .setPositiveButton(okText, new SettingsDialogListener(this,1))
                                .create().show();
                    }
                    else {
                        Monitor.start(this, false);
                    }
                }
                catch (Exception e){
                    Monitor.start(this, false);
                }
            } else {
                // Non-cancelable, so the user cannot dismiss the sync message with back or an
                // outside tap.
                pd = new ProgressDialog(this);
                pd.setCancelable(false);
                pd.setMessage(getString(R.string.sync_list));
                pd.show();
                try {
                    WorkRequests.startSync(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // From here on the code runs on every start-up path, including the tutorial one.
        AppLocale.applyLocale(this);
        setTitle(R.string.title_red_alert_history);
        setContentView(R.layout.main);
        LinearLayout systemMessages = findViewById(R.id.systemMessages);
        ViewCompat.setOnApplyWindowInsetsListener(systemMessages, new InsetsListener(24));
        WindowStyler.applyInsets(findViewById(R.id.main));
        WindowStyler.setBarColor(this,R.color.background_translucent);
        try {
            // The same listener class serves as both the success and failure callback of the
            // consent update, as two separate instances.
            ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
            consentInformation.requestConsentInfoUpdate(
                    this,
                    new ConsentRequestParameters.Builder().build(),
                    new MainConsentPair(this,consentInformation),
                    new MainConsentPair(this,consentInformation));
            // canRequestAds reads consent state already stored on the device and is checked at
            // once, not after the update; initializeAds' flag keeps a repeat call from
            // initialising twice.
            if (consentInformation.canRequestAds()) initializeAds();
        } catch (Exception e) {

        }
        recyclerView = findViewById(R.id.historyList);
        emptyText = findViewById(R.id.emptyText);
        systemMessagesContainer = findViewById(R.id.systemMessagesContainer);
        systemMessagesList = findViewById(R.id.systemMessagesList);
        LayoutInflater inflater = LayoutInflater.from(this);
        headerView = inflater.inflate(R.layout.history_system_message, null);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new FcmTokenListener(this));
        adapter = new AlertListAdapter(this, new MainHost(this));
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Converts 5.5 dp to pixels, and the int cast truncates; at density 2.0 this gives 11 px,
        // and at 1.5 it gives 8.25, cut to 8 px.
        int spacingPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5.5F,
                getResources().getDisplayMetrics());
        recyclerView.addItemDecoration(new SpacingDecoration(spacingPx));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ScrollListener(1, this));
        searchInput = findViewById(R.id.searchInput);
        searchInput.addTextChangedListener(new TextChangeWatcher(3,this));
        searchInput.setOnClickListener(new ClickHandler(this,0));
        searchIcon = findViewById(R.id.searchIcon);
        searchIcon.setOnClickListener(new ClickHandler(this,1));
        allChip = findViewById(R.id.chipAll);
        myAreasChip = findViewById(R.id.chipMyAreas);
        filterChip = findViewById(R.id.chipFilter);
        filterBar = findViewById(R.id.filterBar);
        filterRow = findViewById(R.id.filterRow);
        int rowPaddingLeft = emptyText.getPaddingLeft();
        float density = getResources().getDisplayMetrics().density;
        // Right padding is 10 dp in pixels, truncated; at density 2.75 it gives 27.5, so 27 px.
        // The left padding is copied from emptyText so the row lines up with it.
        int rowPaddingRight = (int) (10 * density);
        filterRow.setOnResponsiveChanged(new PaddingUpdater(this,rowPaddingLeft, rowPaddingRight));

        indicator = findViewById(R.id.chipIndicator);
        rootView = findViewById(R.id.root);
        String allChipText = allChip.getText().toString();
        String myAreasChipText = myAreasChip.getText().toString();
        // FilterHolder is given the chip labels as they read at this moment, after the layout has
        // been inflated.
        adapter.filterHolder = new FilterHolder(7,this,allChipText,myAreasChipText);

        String savedFilter = PreferenceManager.
                getDefaultSharedPreferences(getApplicationContext())
                .getString(getString(R.string.filter_mode),
                        "ALL");

        // 1 = all alerts, 2 = my areas
        int selectedMode;
        try {
            // A null or any string other than the two names reaches the catch and falls back to
            // mode 1; the thrown exceptions only route control to that fallback.
            if (savedFilter == null) {
                throw new NullPointerException("Name is null");
            }
            if (savedFilter.equals("ALL")) {
                selectedMode = 1;
            } else if (savedFilter.equals("MY_AREAS")) {
                selectedMode = 2;
            } else {
                throw new IllegalArgumentException("No enum constant com.tordelix.tzevaadom.UI.Adapters.HistoryAlertsAdapter.FilterMode."
                        .concat(savedFilter));
            }

        } catch (Exception ignored) {
            // fall back to default on any unexpected value
            selectedMode = 1;

        }
        // Mode 1 marks the all chip active and mode 2 marks the my-areas chip active; the colours
        // and selected flags below always move as a pair.
        boolean allSelected = selectedMode == 1;

        if(allSelected) {
            allChip.setTextColor(
                    getResources().getColor(R.color.text_chip_active));
            myAreasChip.setTextColor(
                    getResources().getColor(R.color.text_chip_inactive));
        }else{
            myAreasChip.setTextColor(
                    getResources().getColor(R.color.text_chip_active));
            allChip.setTextColor(
                    getResources().getColor(R.color.text_chip_inactive));
        }

        allChip.setSelected(allSelected);
        myAreasChip.setSelected(!allSelected);
        adapter.filterMode = selectedMode;
        // applyFilter runs twice at startup, once after the mode is set and once after hideExpired
        // is set; the second call is the one that reflects both settings.
        adapter.applyFilter();
        boolean hideExpired = PreferenceManager.
                getDefaultSharedPreferences(getApplicationContext())
                .getBoolean(getString(R.string.hide_expired_alerts), false);
        adapter.hideExpired = hideExpired;
        adapter.applyFilter();

        // Not animated at startup, so the chip shows its saved state at once.
        setFilterChipState(hideExpired, false);
        // Posted to filterBar so the task runs after the current layout pass, when chip sizes are
        // known.
        filterBar.post(
                new MainTask(this,6));
        allChip.setOnClickListener(new ClickHandler(this,2));
        myAreasChip.setOnClickListener(new ClickHandler(this,3));
        filterChip.setOnClickListener(new ClickHandler(this,4));
        // If the monitor state check throws, the error is logged and the monitor is restarted
        // rather than left in an unknown state.
        try {
            Monitor.checkState(this);
        } catch (Exception e) {
            Log.e("Main-Monitor", e.toString());
            Monitor.restart(this);
        }
        if (AppSettings.isLocationEnabled(this)) {
            LocationSettings.checkLocationPermissions(this);
        }

        // display the spinner and schedule a refresh
        try {
            // The spinner shows at once; RefreshRunnable(this, 0) runs half a second later on the
            // main thread, since this Handler binds to the looper of the thread running onCreate.
            swipeRefresh.setRefreshing(true);
            new Handler().
                    postDelayed(new RefreshRunnable(this,0), 500);
        } catch (Exception e) {

        }

        // Last saved history JSON is shown right away through the same loadHistory path; an empty
        // saved value skips it.
        try {
            SharedPreferences prefs =
                    getSharedPreferences("last_history", MODE_PRIVATE);
            String saved = prefs.getString("HistoryAlerts", "");
            if (!saved.isEmpty()) loadHistory(saved);
        } catch (Exception ignored) {

        }

        // periodic refresh runnable, posted in onResume
        refreshData();
        // Created after the first refreshData call; onResume, which follows onCreate, posts
        // refreshRunnable after 15 seconds, and onPause and onDestroy remove it.
        handler = new Handler();
        refreshRunnable = new RefreshRunnable(this,1);
        // While this activity is in front, the hardware volume keys change the alarm stream.
        setVolumeControlStream(AudioManager.STREAM_ALARM);

        try {
            RequestCodes.requestNotifications(this);
            RequestCodes.requestExactAlarms(this);
            RequestCodes.requestBatteryExemption(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        try {
            // add a mute/unmute entry
            MenuItem muteItem = menu.add(0, 0, 0, getString(R.string.tooltip_mute));
            if (SoundPlayer.isMuted(this)) {
                updateMuteIcon(muteItem, true); // muted
            } else {
                updateMuteIcon(muteItem, false); // unmuted
            }
            muteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            // configure the bottom sheet
            // get bottom sheet view and behavior
            LinearLayout bottomMuteSheet =
                    findViewById(R.id.details_sheet_mute);
            // BottomSheetBehavior.from throws when the view has no bottom-sheet behaviour; the
            // catch then skips the rest of the mute setup, but the other two menu items are still
            // added.
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomMuteSheet);
            // The state is set to hidden before the view is made visible, so becoming visible
            // leaves the sheet off-screen.
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            bottomMuteSheet.setVisibility(View.VISIBLE);

            // forward touches on the list to the bottom sheet listener
            RecyclerView listView = findViewById(R.id.historyList);
            listView.setOnTouchListener(new BottomSheetTouchListener(behavior, bottomMuteSheet));
            LinearLayout titleBar = findViewById(R.id.title_bar_sheet);
            LinearLayout muteOption0 = findViewById(R.id.mute_option_0);
            LinearLayout muteOption1 = findViewById(R.id.mute_option_1);
            LinearLayout muteOption2 = findViewById(R.id.mute_option_2);
            LinearLayout muteOption3 = findViewById(R.id.mute_option_3);
            LinearLayout muteCountdown = findViewById(R.id.mute_timer);
            LinearLayout muteOption4 = findViewById(R.id.mute_option_4);
            // Every mute row shares the same countdown, title bar and menu item; they differ only
            // in the last integer passed to MuteOptionClickListener.
            muteOption4.setOnClickListener(
                    new MuteOptionClickListener(this, muteCountdown, titleBar, muteItem,0));

            muteItem.setOnMenuItemClickListener(new SheetToggleMenuListener(this, behavior, muteCountdown, titleBar, muteItem));
            muteOption0.setOnClickListener(new MuteOptionClickListener(this, muteCountdown, titleBar, muteItem,1));
            muteOption1.setOnClickListener(new MuteOptionClickListener(this, muteCountdown, titleBar, muteItem,2));
            muteOption2.setOnClickListener(new MuteOptionClickListener(this, muteCountdown, titleBar, muteItem,3));
            muteOption3.setOnClickListener(new MuteOptionClickListener(this, muteCountdown, titleBar, muteItem,4));

            // schedule a task for when the current mute period ends
            scheduleMuteUpdate(muteItem, muteCountdown, titleBar);
        }
        catch (Exception e){}

        // Added outside the try, so this item and the settings item appear even when mute setup
        // fails.
        MenuItem districts = menu.add(0, 0, 0, getString(R.string.districts_settings));

        districts.setIcon(R.drawable.ic_controls_24);
        districts.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        districts.setOnMenuItemClickListener(
                new MenuItemNavigator(this,1));

        MenuItem settings = menu.add(0, 0, 0, getString(R.string.settings));

        settings.setIcon(R.drawable.ic_settings_24);
        settings.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        settings.setOnMenuItemClickListener(
                new MenuItemNavigator(this,0));
        return true;
    }



    @Override
    public final void onStart() {
        super.onStart();
        // Cleared on every start so the flag reads true only while the activity is not visible.
        stopped = false;
    }

    @Override
    public final void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drops any pending periodic refresh and mute timer so they cannot run after the activity
        // is gone.
        handler.removeCallbacks(refreshRunnable);
        if (muteTimer != null) muteTimer.cancel();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLocale.applyLocale(this);

    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the postDelayed in onResume, so no periodic refresh is pending while the
        // activity is paused.
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public final void onResume() {
        Log.d("OnResume", "dd");
        super.onResume();
        AppLocale.applyLocale(this);
        RequestCodes.checkPending(this);
        // The hide-expired preference is read again on every resume so a value changed elsewhere
        // takes effect; the chip updates without animation.
        boolean hideExpired = PreferenceManager.
                getDefaultSharedPreferences(getApplicationContext()).
                getBoolean(getString(R.string.hide_expired_alerts), false);
        adapter.hideExpired = hideExpired;
        adapter.applyFilter();
        setFilterChipState(hideExpired, false);
        updateEmptyState();
        refreshData();

        // Posts one run of refreshRunnable 15 000 ms after resume; the null check covers resuming
        // before onCreate has created either field.
        if (handler != null && refreshRunnable != null) {
            handler.postDelayed(refreshRunnable, 15000);
        }
    }
    /**
     * Runs DataLoadTask, then refreshes the titles of visible rows and redraws the header from the
     * current systemMessages; any exception is swallowed and leaves the screen as it was.
     */
    public final void refreshData() {
        try {
            DataLoadTask task = new DataLoadTask(this);
            task.execute();
            adapter.refreshVisibleTitles(recyclerView);
            showSystemMessages(systemMessages);
        }
        catch (Exception e){}

    }

    /**
     * Moves the highlight view to cover the chip of the current filter mode, copying that chip's
     * size and left edge, and optionally animates the move.
     */
    public final void updateIndicator(boolean animate) {
        if (indicator == null || filterBar == null) return;

        // Mode 1 targets the all chip, and every other mode targets the my-areas chip.
        View target = adapter.filterMode == 1 ? allChip : myAreasChip;

        if(animate){
            // ChangeBounds runs for 220 ms with deceleration on the indicator's parent, so the
            // next layout change slides instead of jumping.
            Transition transition = new ChangeBounds();
            transition.setDuration(220);
            transition.setInterpolator(new DecelerateInterpolator());
            TransitionManager.beginDelayedTransition((ViewGroup) indicator.getParent(),transition);
        }

        // Assumes the indicator sits in a FrameLayout; with NO_GRAVITY, leftMargin is measured
        // from the parent's left, so a chip at left 120 px and width 200 px gives margin 120 and
        // width 200.
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) indicator.getLayoutParams();
        params.width = target.getWidth();
        params.height = target.getHeight();
        params.leftMargin = target.getLeft();
        params.gravity = Gravity.NO_GRAVITY;
        indicator.setLayoutParams(params);
    }

    /**
     * Keeps a single timer that fires when the stored mute period ends; any earlier timer is
     * cancelled first, so calling this again replaces the pending update.
     */
    public final void scheduleMuteUpdate(MenuItem muteItem, LinearLayout muteCountdown, LinearLayout titleBar) {
        if (muteTimer != null) {
            muteTimer.cancel();
            muteTimer = null;
        }

        if (SoundPlayer.isMuted(this)) {
            // muteAlerts holds the mute end as epoch seconds, with a default of 0, which counts as
            // already ended.
            int muteSeconds = getApplicationContext().getSharedPreferences("runtime_state", Context.MODE_PRIVATE).getInt("muteAlerts", 0);
            long now = System.currentTimeMillis() / 1000;
            int remaining = muteSeconds - (int) now;
            // Only a future end time schedules a task; for example, an end 90 s ahead gives
            // remaining 90 and a delay of 90 000 ms, while 0 or a past value schedules nothing.
            if (remaining > 0) {
                muteTimer = new Timer();
                // The multiply uses 1000L so a long delay is computed in long and does not
                // overflow int.
                muteTimer.schedule(new RefreshTimerTask(this, muteCountdown, titleBar, muteItem), remaining * 1000L);
            }
        }
    }

    /**
     * Applies a filter mode, saves it, and updates the chips; only modes 1 and 2 are accepted.
     */
    public final void setMode(int mode) {
        ignoreFilterChange = true; // set while the adapter filter is being updated
        adapter.filterMode = mode;
        adapter.applyFilter();
        ignoreFilterChange = false;

        // persist selected mode
        String modeName;
        if (mode == 1) {
            modeName = "ALL";
        } else if (mode == 2) {
            modeName = "MY_AREAS";
        } else {
            // throw null raises a NullPointerException; by this point the adapter has already been
            // filtered with the bad mode, but nothing is saved and the chips are unchanged.
            throw null;
        }
        // commit writes synchronously, so the saved mode is on disk before the chips change; its
        // boolean result is not checked.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .edit()
                .putString(
                        getString(R.string.filter_mode),
                        modeName)
                .commit();

        // The chip for the chosen mode gets the active colour and selected state, and the other
        // chip gets the inactive ones.
        TextView selected = mode == 1 ? allChip : myAreasChip;
        TextView unselected = mode == 1 ? myAreasChip : allChip;

        selected.setTextColor(getResources().getColor(R.color.text_chip_active));
        unselected.setTextColor(getResources().getColor(R.color.text_chip_inactive));
        selected.setSelected(true);
        unselected.setSelected(false);

        // The task is posted so it runs after layout, then the empty-state message is updated for
        // the new mode.
        filterBar.post(new MainTask(this,0));
        updateEmptyState();
    }

    /**
     * The icon shows the action a tap would take, so a muted state shows the unmute icon; the
     * description gains the mute end time when that can be formatted.
     */
    public final void updateMuteIcon(MenuItem item, boolean muted) {
        item.setIcon(muted ?
                R.drawable.ic_unmute_24 :
                R.drawable.ic_mute_24);
        String desc = getString(R.string.tooltip_mute);
        if (muted) {
            // include the mute end time in the description
            try {
                desc = getString(R.string.tooltip_muted_until) + " " + SoundPlayer.formatMuteUntil(this);
            } catch (Exception ignored) {}
        }
        // The description is set through SupportMenuItem when possible, otherwise through
        // MenuItemCompat on API 26 and up; on older platforms with a framework item it is left
        // unchanged.
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem) item)
                    .setContentDescription(desc);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MenuItemCompat.setContentDescription(item, desc);
        }
    }

}
