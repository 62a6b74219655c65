/*
 * Carries the signed-in user as a plain value object: the constructor copies its arguments
 * straight into same-named public fields, checking and defaulting nothing. keyid is the one
 * number, and HomeAddToCartListener sends it as user_id text.
 */
package app.model;

/**
 * The signed-in user as ProfileStore keeps it; each field is named after its preferences key.
 * keystatus is the account status ("user" or "delivery_boy"), keytype the address type.
 */
public class UserProfile {
	public int keyid;
	public String keyusername;
	public String keyemail;
	public String keycontact;
	public String keyhouseno;
	public String keystreetaddress;
	public String keytype;
	public String keyshippingaddress;
	public String keypincode;
	public String keyarea;
	public String keycity;
	public String keystate;
	public String keyprofile;
	public String keystatus;
	public String keyemailverified;

	/**
	 * Arguments are positional and all but the first are strings, so two swapped ones still
	 * compile and each lands in the other's field; callers must keep this exact order.
	 */
	public UserProfile(int keyid, String keyusername, String keyemail, String keycontact,
			String keyhouseno, String keystreetaddress, String keytype, String keyshippingaddress,
			String keypincode, String keyarea, String keycity, String keystate, String keyprofile,
			String keystatus, String keyemailverified) {
		this.keyid = keyid;
		this.keyusername = keyusername;
		this.keyemail = keyemail;
		this.keycontact = keycontact;
		this.keyhouseno = keyhouseno;
		this.keystreetaddress = keystreetaddress;
		this.keytype = keytype;
		this.keyshippingaddress = keyshippingaddress;
		this.keypincode = keypincode;
		this.keyarea = keyarea;
		this.keycity = keycity;
		this.keystate = keystate;
		this.keyprofile = keyprofile;
		this.keystatus = keystatus;
		this.keyemailverified = keyemailverified;
	}
}
