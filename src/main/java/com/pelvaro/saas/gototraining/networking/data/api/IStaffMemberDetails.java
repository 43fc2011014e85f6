/*
 * Serializable read-only view of one staff member of a session: key, name, email, join link and
 * role.
 */
package com.pelvaro.saas.gototraining.networking.data.api;

import java.io.Serializable;

public interface IStaffMemberDetails extends Serializable {
	public enum Role {
		MAIN_ORGANIZER("Main Organizer"),
		INTERNAL_COORGANIZER("Internal Organizer"),
		EXTERNAL_COORGANIZER("External Organizer"),
		PANELIST("Panelist");

		String name;

		private Role(String name) {
			this.name = name;
		}

		/**
		 * Returns the readable label given at construction, such as "Main Organizer", instead of
		 * the constant's name.
		 */
		@Override
		public String toString() {
			return name;
		}
	}

	public Long getKey();

	public String getName();

	public String getEmail();

	public String getJoinLink();

	public Role getRole();
}
