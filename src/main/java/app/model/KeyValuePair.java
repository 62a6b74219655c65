/*
 * Holds one mutable string key and its value, both null by default.
 */
package app.model;

public class KeyValuePair {
	public String key = null;
	public String value = null;
	public KeyValuePair() {
	}
	public KeyValuePair(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
