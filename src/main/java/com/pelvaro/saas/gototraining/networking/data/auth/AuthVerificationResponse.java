/*
 * Gson-mapped body of an authentication verification reply; annotations bind each field to its
 * JSON key, and the getters expose only the user key, the granted authorities and the expiration
 * value.
 */
package com.pelvaro.saas.gototraining.networking.data.auth;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AuthVerificationResponse {

	@SerializedName(value = "token")
	private String token;

	@SerializedName(value = "developerToken")
	private String developerToken;

	@SerializedName(value = "userKey")
	private long userKey;

	@SerializedName(value = "grantedAuthorities")
	private List<String> grantedAuthorities;

	@SerializedName(value = "expirationDate")
	private long expirationDate;

	/**
	 * Returns the JSON userKey value; the class has no separate organizer field.
	 */
	public long getOrganizerKey() {
		return userKey;
	}

	public List<String> getGrantedAuthorities() {
		return grantedAuthorities;
	}

	public long getExpirationDate() {
		return expirationDate;
	}
}
