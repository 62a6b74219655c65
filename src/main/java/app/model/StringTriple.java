package app.model;

/**
 * Plain field holder; every field starts null, and getName returns name as stored.
 */
public class StringTriple
{
	public String id = null;
	public String name = null;
	public String icon = null;

	public String getName() {
		return name;
	}
}
