package unnamed;

import com.seltaren.universal.networking.rest.meeting.audio.PhoneNumber;

import java.util.List;

/**
 * A meeting's audio settings as the screens read them; {@link AudioInfoContract} adds the rest of the REST model.
 */
public interface AudioInfo {

    String getAudioType();

    List<PhoneNumber> getPhoneNumbers();

    String getPrivateMessage();

    boolean isPstn();
}
