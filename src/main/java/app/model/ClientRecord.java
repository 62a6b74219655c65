package app.model;

/**
 * Same three public fields as StringTriple; all start null until callers assign them.
 */
public class ClientRecord
{
	public String title = null;
	public String url = null;
	public String description = null;
	public String getDescription() {
		return description;
	}
}
