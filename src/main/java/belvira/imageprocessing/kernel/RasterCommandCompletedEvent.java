package belvira.imageprocessing.kernel;

import belvira.LeadEvent;
import belvira.imageprocessing.IRasterCommand;

/**
 * Sent after each command of a {@link RasterCommandsList} has run; a listener can stop the run.
 */
public class RasterCommandCompletedEvent extends LeadEvent
{
	private final IRasterCommand _command;
	private boolean _stop;

	/**
	 * Creates the event for a command that has completed.
	 */
	public RasterCommandCompletedEvent(Object sender, IRasterCommand command)
	{
		super(sender);
		_command = command;
	}

	/**
	 * Returns the command that has completed.
	 */
	public IRasterCommand getCommand()
	{
		return _command;
	}

	/**
	 * True when a listener asked to stop the run.
	 */
	public boolean getStop()
	{
		return _stop;
	}

	/**
	 * Set to true to run no further command.
	 */
	public void setStop(boolean value)
	{
		_stop = value;
	}
}
