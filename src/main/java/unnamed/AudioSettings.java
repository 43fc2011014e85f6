package unnamed;

import com.seltaren.universal.networking.rest.meeting.audio.PhoneNumber;

import java.util.List;

/**
 * The audio types and dial-in numbers the organizer's account offers.
 */
public class AudioSettings {

    private final List<String> availableAudioTypes;
    private final List<String> defaultAudioTypes;
    private final List<PhoneNumber> phoneNumbers;

    public AudioSettings(List<String> availableAudioTypes, List<String> defaultAudioTypes, List<PhoneNumber> phoneNumbers) {
        this.availableAudioTypes = availableAudioTypes;
        this.defaultAudioTypes = defaultAudioTypes;
        this.phoneNumbers = phoneNumbers;
    }

    public List<String> getAvailableAudioTypes() { return availableAudioTypes; }
    public List<String> getDefaultAudioTypes() { return defaultAudioTypes; }
    public List<PhoneNumber> getPhoneNumbers() { return phoneNumbers; }
}
