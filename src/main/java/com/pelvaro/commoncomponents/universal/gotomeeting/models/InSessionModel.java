/*
 * Holds the current session user's id, role, first-organizer flag and legacy-session flag in one
 * process-wide instance. getInSessionModel creates that instance lazily and returns it to every
 * caller. Until a setter runs, the id and role read null and both flags read false.
 */
package com.pelvaro.commoncomponents.universal.gotomeeting.models;

public class InSessionModel implements IInSessionModel
{
	private String _userId;
	private UserRole _userRole;
    private boolean _isFirstOrganizer;
    private boolean _isLegacySession;
    private static IInSessionModel _model;

    /**
     * Synchronized on the class so concurrent first calls cannot create two instances; the getters
     * and setters themselves are not synchronized.
     */
    public static synchronized IInSessionModel getInSessionModel()
	{
		if (_model == null)
		{
			_model = new InSessionModel();
		}
		return _model;
	}
	
	private InSessionModel()
	{
		
	}
	
	public void setUserId(String userId)
	{
		_userId = userId;
	}

	public String getUserId(){
		return _userId;
	}

	@Override
	public void setUserRole(UserRole userRole) {
		if (_userRole != userRole)
		{
			_userRole = userRole;
		}
	}

    @Override
    public boolean isFirstOrganizer() {
        return _isFirstOrganizer;
    }

    @Override
    public void setIsFirstOrganizer(boolean isFirstOrganizer) {
        _isFirstOrganizer = isFirstOrganizer;
    }

    @Override
    public boolean isLegacySession() {
        return _isLegacySession;
    }

    @Override
    public void setIsLegacySession(boolean isLegacySession) {
        _isLegacySession = isLegacySession;
    }

	@Override
	public UserRole getUserRole() {
		return _userRole;
	}

}
