package belvira.imageprocessing.kernel;

import belvira.imageprocessing.IRasterCommand;

/**
 * A command that reads information from its image and changes nothing.
 */
public interface IInformationCommand extends IRasterCommand
{
}
