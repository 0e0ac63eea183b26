package belvira.imageprocessing.kernel;

import belvira.imageprocessing.IRasterCommand;

/**
 * A command that changes its image's data in place.
 */
public interface IInPlaceDataCommand extends IRasterCommand
{
}
