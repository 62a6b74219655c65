package app.model;

/**
 * A notification's title, message and photo; all start null until callers assign them.
 */
public class ClientRecord
{
	public String title = null;
	public String message = null;
	public String photo = null;
	public String getPhoto() {
		return photo;
	}
}
