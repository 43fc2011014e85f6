/*
 * Converts redirect modes between the builder's API enum and the protobuf enum, in both directions
 * and with one case for each mode.
 */
package com.pelvaro.auth.client.persist;

import com.pelvaro.auth.client.IOAuthCodeGrantAuthorizerBuilder;
import com.pelvaro.proto.comm.http.auth.AuthPersistence;

public final class RedirectMode 
{
	public static AuthPersistence.OAuthState.RedirectMode apiToProto
	(
		IOAuthCodeGrantAuthorizerBuilder.RedirectMode pApiRedirectMode
	)
	{
		AuthPersistence.OAuthState.RedirectMode result = null;
		// default is grouped with REDIRECT_NORMAL, so any unlisted value maps to eRedirectNormal.
		// A null argument throws NullPointerException at the switch.
		switch (pApiRedirectMode) {
			default:
			case REDIRECT_NORMAL: { 
				result = AuthPersistence.OAuthState.RedirectMode.eRedirectNormal; 
			} break;
			case REDIRECT_OOB: { 
				result = AuthPersistence.OAuthState.RedirectMode.eRedirectOob; 
			} break;
			case REDIRECT_OOB_AUTO: { 
				result = AuthPersistence.OAuthState.RedirectMode.eRedirectOobAuto; 
			} break;
		}
		return result;
	}
	
	public static IOAuthCodeGrantAuthorizerBuilder.RedirectMode protoToApi
	(
		AuthPersistence.OAuthState.RedirectMode pProtoRedirectMode
	)
	{
		IOAuthCodeGrantAuthorizerBuilder.RedirectMode result = null;
		// Unlisted proto values also fall back to REDIRECT_NORMAL, so an unknown stored mode comes
		// back as normal after a round trip.
		switch (pProtoRedirectMode) {
			default:
			case eRedirectNormal: { 
				result = IOAuthCodeGrantAuthorizerBuilder.RedirectMode.REDIRECT_NORMAL; 
			} break;
			case eRedirectOob: { 
				result = IOAuthCodeGrantAuthorizerBuilder.RedirectMode.REDIRECT_OOB; 
			} break;
			case eRedirectOobAuto: { 
				result = IOAuthCodeGrantAuthorizerBuilder.RedirectMode.REDIRECT_OOB_AUTO; 
			} break;
		}
		return result;
	}
	
	private RedirectMode() 
	{
		
	}
}
