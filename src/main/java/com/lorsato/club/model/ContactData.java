/* Feed payload, type 8. */
package com.lorsato.club.model;

import java.io.Serializable;

/**
 * A read-only holder: four package-private strings, each with a getter, and none of them set in
 * this class.
 */
public class ContactData implements Serializable {
	String name;
	String role;
	String phone;
	String email;

	public String getName() { return name; }
	public String getRole() { return role; }
	public String getPhone() { return phone; }
	public String getEmail() { return email; }
}
