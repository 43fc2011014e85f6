package unnamed;

import com.pelvaro.commoncomponents.utils.ValidationUtil;

/**
 * Checks an e-mail address (commoncomponents' {@link ValidationUtil}); an empty address is not valid here.
 */
public class EmailValidator {

    public enum Result { VALID, INVALID_DOMAIN, ILLEGAL_CHARS, ILLEGAL_FORMAT }

    public static Result validate(String email) {
        if (email == null || email.trim().length() == 0) {
            return Result.ILLEGAL_FORMAT;
        }
        return Result.valueOf(ValidationUtil.validateEmail(email).name());
    }
}
