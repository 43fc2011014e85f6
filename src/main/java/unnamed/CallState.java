package unnamed;

import com.seltaren.universal.networking.rest.meeting.audio.AudioInfo;
import com.seltaren.universal.networking.rest.meeting.audio.PhoneNumber;

import java.util.List;

/**
 * The meeting's audio conference as the user dials in: its type (VoIP, phone or the organizer's own conference) and
 * what to dial. It follows the meeting's audio settings.
 */
public class CallState {

    public enum ConferenceType { eVoip, ePstn, eHybrid, eCustom }

    public interface Listener {
        void onCallStateChanged();
    }

    private final ListenerList<Listener> listeners = new ListenerList<Listener>();

    public void addListener(Listener l) { listeners.add(l); }
    public void removeListener(Listener l) { listeners.remove(l); }

    private AudioInfo audio() {
        return MeetingManager.getInstance().getAudioInfo();
    }

    public ConferenceType getConferenceType() {
        AudioInfo audio = audio();
        if (audio == null || audio.isVoip() && !audio.isPstn()) {
            return ConferenceType.eVoip;
        }
        if (audio.isPrivate()) {
            return ConferenceType.eCustom;
        }
        return audio.isVoip() ? ConferenceType.eHybrid : ConferenceType.ePstn;
    }

    public boolean isCustomConference() {
        return getConferenceType() == ConferenceType.eCustom;
    }

    public boolean isPhoneAudioEnabled() {
        ConferenceType type = getConferenceType();
        return type == ConferenceType.ePstn || type == ConferenceType.eHybrid;
    }

    /** The organizer's own conference details. */
    public String getCustomDialString() {
        AudioInfo audio = audio();
        return audio == null ? null : audio.getPrivateMessage();
    }

    /** The default dial-in number, with the access code. */
    public String getDialString() {
        AudioInfo audio = audio();
        if (audio == null || audio.getPhoneNumbers() == null) {
            return "";
        }
        List<PhoneNumber> numbers = audio.getPhoneNumbers();
        PhoneNumber number = numbers.isEmpty() ? null : numbers.get(0);
        for (PhoneNumber n : numbers) {
            if (n.isDefault()) {
                number = n;
            }
        }
        if (number == null) {
            return "";
        }
        return audio.getAccessCode() == null ? number.getNumber() : number.getNumber() + ",," + audio.getAccessCode() + "#";
    }
}
