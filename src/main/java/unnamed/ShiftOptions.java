package unnamed;

// Flags and values of a shift entry.
public class ShiftOptions
{
	/**
	 * counter is boxed and starts at 0. note starts empty, not null.
	 */
	public Integer counter = 0;
	public int number;
	public boolean isOpen;
	public boolean closed;
	public boolean deleted;
	public boolean locked;
	public boolean flagged;
	public String note = "";
	public boolean done;
	public boolean enabled = false;
}
