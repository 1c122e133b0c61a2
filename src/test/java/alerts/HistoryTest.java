/*
 * Parses one fixed history JSON under Robolectric and checks the alert groups and their alerts,
 * threat types, area names and drill flags. It also checks the one-day cut-off for recent groups,
 * the defaults when fields are missing, the threat labels, and the language fallback of
 * instructions and system messages. Before each test, setUp stores the data served by a local
 * alerts server, and the Hebrew city names resolve against that data. The message language is
 * switched through the app language preference.
 */
package alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.TestEnv;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import androidx.appcompat.app.AppCompatActivity;
import prefs.PrefsUtil;
import server.AlertsServer;

/** The history JSON as the app reads it: alert groups, instructions, system messages. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Seconds since the epoch, taken once when the class loads. Every alert time in HISTORY is an
     * offset back from this moment.
     */
    static final int NOW = (int) (System.currentTimeMillis() / 1000);
    /** Two groups (the newer with a drill in Dan; the older a day old, threat 9), an instruction, a system message. */
    public static final String HISTORY = ("{'alertsHistory':["
            + "{'id':2,'description':'null','alerts':[{'time':" + (NOW - 90) + ",'cities':['שדרות','כפר עזה'],'threat':0},"
            + "{'time':" + (NOW - 60) + ",'cities':['תל אביב - יפו'],'threat':5,'isDrill':true},{'time':" + (NOW - 30) + ",'cities':['שדרות'],'threat':0}]},"
            + "{'id':1,'description':'Barrage','alerts':[{'time':" + (NOW - 90000) + ",'cities':['מטולה'],'threat':9,'isDrill':true}]}],"
            + "'instructions':[{'id':'7','time':" + (NOW - 10) + ",'titleHe':'הנחיה','titleEn':'Guidance','bodyHe':'גוף','bodyEn':'Stay *near* a shelter','instructionType':1,'citiesIds':[101]}],"
            + "'systemMessages':[{'id':8,'time':" + (NOW - 5) + ",'titleHe':'הודעה','titleEn':'null','bodyHe':'גוף ההודעה','bodyRu':'Текст'}],"
            + "'citiesVersion':1,'polygonsVersion':1}").replace('\'', '"');

    private Context context;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The server runs only long enough for storeData; the tests read the stored data with no
        // server running.
        AlertsServer server = TestEnv.startServer(context);
        TestEnv.storeData(context, server);
        server.stop();
        // Group parsing and name lookups get this activity, while the threat-label and language
        // tests use the application context.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void historyGroupsAndMessages() {
        // false keeps groups of any age, so both groups are returned, newest first.
        ArrayList<AlertGroup> groups = AlertGroup.parseHistory(activity, HISTORY, false);
        assertEquals(2, groups.size());
        AlertGroup group = groups.get(0);
        assertEquals(2, group.id);
        // The text "null" in the JSON reads back as a null description, while "Barrage" is kept as
        // written.
        assertNull(group.description);
        assertEquals("Barrage", groups.get(1).description);
        assertEquals(3, group.alerts.size());
        // Three alerts but two threat types, because threat 0 appears twice.
        assertEquals(2, group.threatTypes.size());
        // Sderot and Kfar Aza give Gaza Envelope once, and Tel Aviv gives Dan, in the order the
        // alerts come.
        assertEquals("Gaza Envelope, Dan", group.getAreaNames(activity));
        assertEquals("Sderot", group.alerts.get(0).alerts.get(0).getLocalizedName(activity));
        assertTrue(group.alerts.get(1).isDrill);

        ArrayList<PushNotification> instructions = PushNotification.parseList(HISTORY, "instructions");
        ArrayList<PushNotification> messages = PushNotification.parseList(HISTORY, "systemMessages");
        assertEquals(1, instructions.size());
        assertTrue(instructions.get(0).isInstruction());
        // The id is a string "7" in the JSON but is read as the number 7.
        assertEquals(7, instructions.get(0).id);
        assertEquals("Guidance", instructions.get(0).getTitle(activity));
        // citiesIds 101 resolves to Sderot through the stored city data.
        assertEquals("Sderot", instructions.get(0).getCities(activity).get(0).getLocalizedName(activity));
        assertFalse(messages.get(0).isInstruction());
        // "null" and a missing language fall back to the Hebrew text
        assertEquals("הודעה", messages.get(0).getTitle(activity));
        assertEquals("גוף ההודעה", messages.get(0).getBody(activity));
        // A missing key gives an empty list rather than null or an exception.
        assertTrue(PushNotification.parseList("{}", "instructions").isEmpty());
    }

    @Test
    public void recentOnlySkipsGroupsADayOld() {
        // With true, group 1 is left out, because its only alert is 90000 seconds (25 hours) old;
        // group 2's alerts are at most 90 seconds old.
        ArrayList<AlertGroup> groups = AlertGroup.parseHistory(activity, HISTORY, true);
        assertEquals(1, groups.size());
        assertEquals(2, groups.get(0).id);
    }

    @Test
    public void missingFieldsStopTheGroupAndTheMessage() throws Exception {
        // The JSON gives id 5, yet the group reports 0. The second alert has no time, so parsing
        // stops there, the first alert alone is kept, and the id is never set. The kept alert has
        // no threat and gets type 8.
        AlertGroup group = new AlertGroup(activity, new JSONObject("{\"id\":5,\"alerts\":[{\"time\":1,\"cities\":[\"שדרות\"]},{\"cities\":[\"שדרות\"]}]}"));
        assertEquals(1, group.alerts.size());
        assertEquals(8, group.alerts.get(0).threatLevel.threatType);
        assertEquals(0, group.id);
        PushNotification message = new PushNotification(new JSONObject("{\"titleHe\":\"a\",\"bodyHe\":\"b\",\"time\":5}"));
        // The message has no id field, so its id is -1.
        assertEquals(-1, message.id);
    }

    @Test
    public void drillOnlyGroups() {
        ArrayList<AlertGroup> groups = AlertGroup.parseHistory(activity, HISTORY, false);
        assertFalse(groups.get(0).isDrillOnly());
        assertTrue(groups.get(1).isDrillOnly());
        // An empty group has no alerts and does not count as drill-only.
        assertFalse(new AlertGroup(activity, new JSONObject()).isDrillOnly());
    }

    @Test
    public void threatLabels() {
        // Threat 0 uses the app's resource string and 9 gives the drill label. Both 8 and the
        // unlisted 12 give the general alert label.
        assertEquals(context.getString(R.string.red_alerts_1), new ThreatType(0).getThreatLabel(context));
        assertEquals("Home Front Command drill", new ThreatType(9).getThreatLabel(context));
        assertEquals("General alert", new ThreatType(8).getThreatLabel(context));
        assertEquals("General alert", new ThreatType(12).getThreatLabel(context));
    }

    @Test
    public void messageLanguage() {
        // With no language stored in this test, the English body is returned exactly, asterisks
        // kept.
        assertEquals("Stay *near* a shelter", first("instructions").getBody(context));
        // In Russian the body has its own text, but the title has none and falls back to Hebrew.
        language("ru");
        assertEquals("Текст", first("systemMessages").getBody(context));
        assertEquals("הודעה", first("systemMessages").getTitle(context));
        // French has no text in either message, so the Hebrew body is used.
        language("fr");
        assertEquals("גוף", first("instructions").getBody(context));
    }

    private void language(String code) {
        // commit writes synchronously, so the language is stored before the next getter reads it.
        PrefsUtil.getPrefs(context).edit().putString(context.getString(R.string.app_language_pref_internal), code).commit();
    }

    private static PushNotification first(String key) {
        // Parses HISTORY again on each call and returns the first entry under the key.
        return (PushNotification) PushNotification.parseList(HISTORY, key).get(0);
    }
}
