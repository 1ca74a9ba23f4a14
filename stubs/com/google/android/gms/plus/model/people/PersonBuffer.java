// Stand-in for Google Play services' PersonBuffer, used by GoogleSignInActivity; not the real SDK.
package com.google.android.gms.plus.model.people;

public class PersonBuffer {
	Person[] People;

	public PersonBuffer(Person... people) {
		People = people;
	}

	public Person get(int i) {
		return People[i];
	}

	public void close() {
		People = null;
	}
}
