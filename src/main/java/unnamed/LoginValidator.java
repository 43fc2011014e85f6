package unnamed;

/**
 * Whether the sign-in form can be sent: a valid e-mail address and a password.
 */
public class LoginValidator {

    public boolean isValid(String email, String password) {
        return EmailValidator.validate(email) == EmailValidator.Result.VALID && password != null && password.length() > 0;
    }
}
