package contacts.codec;

import java.util.Map;

/** A contact's own settings and identifiers, apart from its fields; any of them may be null. */
public final class Contact {
    public final Boolean isFavorite;
    public final String customRingtone;
    public final Boolean sendToVoicemail;
    public final Long lastUpdatedTimestamp;
    public final Identifiers identifiers;
    public final Map<String, ?> debugData;

    public Contact(Boolean isFavorite, String customRingtone, Boolean sendToVoicemail, Long lastUpdatedTimestamp,
                   Identifiers identifiers, Map<String, ?> debugData) {
        this.isFavorite = isFavorite;
        this.customRingtone = customRingtone;
        this.sendToVoicemail = sendToVoicemail;
        this.lastUpdatedTimestamp = lastUpdatedTimestamp;
        this.identifiers = identifiers;
        this.debugData = debugData;
    }
}
