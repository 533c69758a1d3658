/* The member profile (gender 1 male / 2 female, birthDate "yyyy-MM-dd"). */
package com.lorsato.club.model;

import java.io.Serializable;

public class UserProfile implements Serializable {
	String fullName;
	String email;
	/**
	 * A plain int code that stays 0 when unset. With getters only, values come from code in this
	 * package or from deserialization.
	 */
	int gender;
	String phoneNo;
	String memberId;
	String birthDate;

	public String getFullName() { return fullName; }
	public int getGender() { return gender; }
	public String getPhoneNo() { return phoneNo; }
	public String getMemberId() { return memberId; }
	public String getBirthDate() { return birthDate; }
}
