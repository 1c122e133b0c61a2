package app.listeners;

import android.os.AsyncTask;

import com.tordelix.tzevaadom.R;
import com.tordelix.tzevaadom.Settings.Contact;

import org.json.JSONObject;

import api.Endpoints;
import app.net.NetworkHelper;

/**
 * Posts the contact form to the server. On success a dialog tells so and its OK closes the
 * screen; on failure an error dialog shows and the send button is enabled again.
 */
public final class RequestTask extends AsyncTask<String, Void, Boolean> {
    public final Contact owner;
    public final int kind;
    public final JSONObject body;

    public RequestTask(Contact owner, int kind, JSONObject body) {
        this.owner = owner;
        this.kind = kind;
        this.body = body;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            String answer = NetworkHelper.httpPost(owner, Endpoints.url(owner, Endpoints.CONTACT), body.toString());
            return new JSONObject(answer).optBoolean("ok");
        } catch (Exception unused) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (ok) {
            AppUtils.showAlertDialog(owner.getString(R.string.contact_sent_title), owner.getString(R.string.contact_sent), owner, new DialogClickListener(0, this));
            return;
        }
        owner.sendButton.setText(R.string.send);
        owner.sendButton.setEnabled(true);
        AppUtils.showAlertDialog(owner.getString(R.string.response_error), owner.getString(R.string.conn_error), owner, null);
    }
}
