package app.model;

/**
 * Plain field holder; every field starts null, and getUrl returns url as stored.
 */
public class StringTriple
{
	public String title = null;
	public String url = null;
	public String description = null;

	public String getUrl() {
		return url;
	}
}
