package lambdas;

import app.contacts2.ActionTask;
import app.contacts2.ContactChange;
import app.contacts2.ContactMonitor;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Kind 6 sends a ContactMonitor's list of changes to its sink: encoded as a JSON array of
 * {"type": label, "contactId": id}, emitted by ActionTask kind 1 on the monitor's handler.
 */
public final class ChangeHandler {
    public final int kind;
    public final Object owner;

    public ChangeHandler(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    public void handle(List<?> changes) {
        ContactMonitor monitor = (ContactMonitor) owner;
        JSONArray array = new JSONArray();
        try {
            for (Object item : changes) {
                ContactChange change = (ContactChange) item;
                array.put(new JSONObject().put("type", change.type.label).put("contactId", change.contactId));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        monitor.handler.post(new ActionTask(1, monitor, array.toString()));
    }
}
