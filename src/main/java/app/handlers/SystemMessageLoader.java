/*
 * Background loader for a system message by id, used by two screens chosen by kind: 0 for
 * InstructionView, any other value for NewsContent. doInBackground fetches the endpoint URL with
 * the id appended, off the main thread. onPostExecute then parses the JSON on the main thread into
 * a PushNotification, stores it on the screen and refreshes that screen. The context's real type
 * must match the kind, since each branch casts to it.
 */
package app.handlers;

import android.content.Intent;
import android.os.AsyncTask;

import com.tordelix.tzevaadom.InstructionView;
import com.tordelix.tzevaadom.Main;
import com.tordelix.tzevaadom.NewsContent;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import alerts.PushNotification;
import api.Endpoints;
import app.net.NetworkHelper;
import androidx.appcompat.app.AppCompatActivity;

public final class SystemMessageLoader extends AsyncTask {

    public final int kind;
    public final AppCompatActivity context;
    public final int messageId;

    public SystemMessageLoader(AppCompatActivity context, int messageId, int i) {
        super();
        this.kind = i;
        this.context = context;
        this.messageId = messageId;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        switch (kind) {
            case 0:
                String response = "";
                try {
                    // The id is appended straight to the endpoint URL, so id 42 yields that URL
                    // ending in 42. An IOException leaves the empty string, which onPostExecute
                    // treats as a failed fetch.
                    response = NetworkHelper.httpGet((InstructionView) context, Endpoints.url(context, Endpoints.SYSTEM_MESSAGE) + messageId);
                } catch (IOException unused) {
                }
                return response;
            default:
                String response2 = "";
                try {
                    response2 = NetworkHelper.httpGet((NewsContent) context, Endpoints.url(context, Endpoints.SYSTEM_MESSAGE) + messageId);
                } catch (IOException unused) {
                }
                return response2;
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        JSONObject jSONObject;
        switch (kind) {
            case 0:
                String response = (String) obj;
                // For InstructionView an empty response, like unparsable JSON below, sends the
                // user to Main instead of showing a message.
                if (response.isEmpty()) {
                    InstructionView context = (InstructionView) this.context;
                    context.startActivity(new Intent(context, Main.class));
                } else {
                    try {
                        jSONObject = new JSONObject(response);
                        InstructionView context2 = (InstructionView) this.context;
                        PushNotification pushNotification = new PushNotification(jSONObject);
                        context2.message = pushNotification;
                        context2.showMessage();
                    } catch (JSONException unused) {
                        InstructionView context3 = (InstructionView) this.context;
                        context3.startActivity(new Intent(context3, Main.class));
                    }
                }
                break;
            default:
                String obj2 = (String) obj;
                // For NewsContent an empty response changes nothing and starts no screen; only a
                // parse failure starts Main.
                if (!obj2.isEmpty()) {
                    try {
                        jSONObject = new JSONObject(obj2);
                        NewsContent cam = (NewsContent) this.context;
                        PushNotification pushNotification2 = new PushNotification(jSONObject);
                        cam.message = pushNotification2;
                        cam.updateContent();
                    } catch (JSONException unused) {
                        NewsContent cam = (NewsContent) this.context;
                        cam.startActivity(new Intent(cam, Main.class));
                    }
                }
                break;
        }
    }
}
