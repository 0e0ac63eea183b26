package belvira.imageprocessing.kernel;

/**
 * Listens for the completion of each command of a {@link RasterCommandsList}.
 */
public interface RasterCommandCompletedEventListener
{
	void onCompleted(RasterCommandCompletedEvent event);
}
