/*
 * Runs the image-processing kernel commands on small synthetic images whose pixels encode their
 * own coordinates, so each assertion shows which source pixel landed where. The coordinates helper
 * builds such an image, and at reads one pixel back as a 0xYYXX value. Each test calls run(image)
 * on a command and then reads either the same image, which the command changed in place, or the
 * command's destination image, which leaves the source unchanged. Two more tests chain commands
 * through a list that a completion listener can stop, and turn raw BGR and YUV buffers into
 * images.
 */
package belvira.imageprocessing.kernel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.nio.ByteBuffer;

import org.junit.Test;

import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.RasterImage;
import belvira.YUVImage;
import belvira.imageprocessing.IRasterCommand;

public class KernelCommandsTest
{
	/** A width x height image whose pixel (x, y) is 0xFF000000 | y << 8 | x. */
	static RasterImage coordinates(int width, int height)
	{
		RasterImage image = RasterImage.create(width, height, 24, 96, null);
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = 0xFF000000 | (i / width) << 8 | (i % width);
		image.setPixels(pixels);
		return image;
	}

	static int at(RasterImage image, int x, int y)
	{
		// Masking with 0xFFFF drops the alpha byte and the byte above y, leaving y in the high
		// byte and x in the low one, so 0x0102 reads as x 2, y 1.
		return image.getPixels()[y * image.getWidth() + x] & 0xFFFF;
	}

	@Test
	public void rotateFlipMovesPixelsAsTheTypeSays()
	{
		RasterImage image = coordinates(3, 2);
		new RotateFlipCommand(RotateFlipType.ROTATE_90_FLIP_NONE).run(image);
		assertEquals(2, image.getWidth());
		assertEquals(3, image.getHeight());
		// clockwise: the bottom-left source pixel (0, 1) comes to the top-left
		assertEquals(0x0100, at(image, 0, 0));
		assertEquals(0x0000, at(image, 1, 0));
		// Result (1, 2) holds source (2, 0): the right end of the old top row ends up at the
		// bottom of the new right column.
		assertEquals(0x0002, at(image, 1, 2));

		image = coordinates(3, 2);
		// The next three commands act in turn on the same image. FLIP_X swaps the two rows, so (0,
		// 0) holds source (0, 1). FLIP_Y then swaps the columns of that result, bringing source
		// (2, 1) there. A half turn equals both flips together, so it restores 0x0000.
		new RotateFlipCommand(RotateFlipType.ROTATE_NONE_FLIP_X).run(image);
		assertEquals(0x0100, at(image, 0, 0));
		new RotateFlipCommand(RotateFlipType.ROTATE_NONE_FLIP_Y).run(image);
		assertEquals(0x0102, at(image, 0, 0));
		new RotateFlipCommand(RotateFlipType.ROTATE_180_FLIP_NONE).run(image);
		assertEquals(0x0000, at(image, 0, 0));
	}

	@Test
	public void copyGivesEqualPixelsAndLeavesTheSource()
	{
		RasterImage source = coordinates(4, 3);
		CopyImageCommand copy = new CopyImageCommand();
		copy.run(source);
		RasterImage destination = copy.getDestinationImage();
		assertNotSame(source, destination);
		assertArrayEquals(source.getPixels(), destination.getPixels());

		// The source's corner must still read 0x0000 after the copy is flipped, so the copy must
		// not share pixel storage with its source.
		new RotateFlipCommand(RotateFlipType.ROTATE_NONE_FLIP_Y).run(destination);
		assertEquals(0x0000, at(source, 0, 0));
	}

	@Test
	public void signalToNoiseRatioIsMeanOverDeviation()
	{
		RasterImage image = RasterImage.create(4, 1, 24, 96, null);
		image.setPixels(new int[] { 0xFF646464, 0xFFC8C8C8, 0xFF646464, 0xFFC8C8C8 });
		SignalToNoiseRatioCommand command = new SignalToNoiseRatioCommand();
		command.run(image);
		// gray 100 and 200: mean 150, deviation 50
		assertEquals(3.0, command.getRatio(), 1e-9);
	}

	@Test
	public void perspectiveCorrectionMapsTheQuadOntoTheRectangle()
	{
		RasterImage image = coordinates(40, 40);
		ManualPerspectiveCorrectionCommand command = new ManualPerspectiveCorrectionCommand();
		int[][] quad = { { 10, 10 }, { 30, 10 }, { 30, 30 }, { 10, 30 } };
		int[][] rect = { { 0, 0 }, { 20, 0 }, { 20, 10 }, { 0, 10 } };
		// Both corner lists run top-left, top-right, bottom-right, bottom-left, so input corner i
		// is sent to mapping corner i.
		for (int i = 0; i < 4; i++)
		{
			command.getInputPoints()[i].setX(quad[i][0]);
			command.getInputPoints()[i].setY(quad[i][1]);
			command.getMappingPoints()[i].setX(rect[i][0]);
			command.getMappingPoints()[i].setY(rect[i][1]);
		}
		command.run(image);
		RasterImage result = command.getDestinationImage();
		assertEquals(20, result.getWidth());
		assertEquals(10, result.getHeight());
		// x is kept, y is squeezed by half
		assertEquals(0x0A0A, at(result, 0, 0));
		assertEquals(0x0E0F, at(result, 5, 2));
		assertEquals(0x1C1D, at(result, 19, 9));
		assertEquals(0x0000, at(image, 0, 0));
	}

	@Test
	public void commandsListChainsStopsAndRefuses()
	{
		RasterImage image = coordinates(3, 2);
		RasterCommandsList list = new RasterCommandsList();
		list.add(new CopyImageCommand());
		list.add(new RotateFlipCommand(RotateFlipType.ROTATE_90_FLIP_NONE));
		list.run(image);
		// The rotation acts on the copy's destination, so the result is 3 high while the input
		// image stays 2 high.
		RasterImage result = list.getResultImage();
		assertEquals(3, result.getHeight());
		assertEquals(0x0100, at(result, 0, 0));
		assertEquals(2, image.getHeight());

		// a listener that stops after the copy keeps the copy, not rotated
		list.addCommandCompletedListener(event -> event.setStop(event.getCommand() instanceof CopyImageCommand));
		list.run(image);
		assertEquals(2, list.getResultImage().getHeight());

		try
		{
			// add refuses this bare lambda implementation of IRasterCommand and reports
			// INVALID_PARAMETER as the exception code.
			list.add((IRasterCommand) img -> { });
			fail("unsupported command added");
		}
		catch (RasterException ex)
		{
			assertSame(RasterExceptionCode.INVALID_PARAMETER, ex.getCode());
		}
	}

	@Test
	public void kernelFactoryMakesImagesFromKernelAndYUVImages()
	{
		// two rows of BGR, bottom-up: the first stored row is the bottom one
		byte[] bgr = { 0, 0, (byte) 255, 0, (byte) 255, 0, 0, (byte) 255, 0, 0, 0, 0, 0, 0 };
		RasterImage image = KernelFactory.createImage(new KernelImage(2, 2, 24, 7, bgr), true);
		// The expected array lists the top row first, so the first stored row, BGR (0, 0, 255)
		// then (0, 255, 0), shows up as red and green in its last two entries.
		assertArrayEquals(new int[] { 0xFF0000FF, 0xFF000000, 0xFFFF0000, 0xFF00FF00 }, image.getPixels());

		// 2x2 YUV 4:2:0, one chroma sample: Y 0 and 255, U = V = 128 gives gray
		byte[] y = { 0, (byte) 255, (byte) 255, 0 };
		byte[] c = { (byte) 128 };
		YUVImage indirect = new YUVImage(YUVImage.Format.YUV_420_888, 2, 2, new YUVImage.Plane[] {
				new YUVImage.Plane(y, 2, 1), new YUVImage.Plane(c, 1, 1), new YUVImage.Plane(c, 1, 1) });
		int[] gray = { 0xFF000000, 0xFFFFFFFF, 0xFFFFFFFF, 0xFF000000 };
		// With U = V = 128 the chroma adds no colour, so each pixel is the gray of its Y value: 0
		// is black and 255 is white, in the same order as y.
		assertArrayEquals(gray, KernelFactory.createImage(indirect, false).getPixels());

		// direct NV21, bottom-up: Y rows, then V U; V = 255 makes black red and white pink
		ByteBuffer nv21 = ByteBuffer.allocateDirect(6).put(new byte[] { 0, (byte) 255, (byte) 255, 0, (byte) 255, (byte) 128 });
		// flip sets the limit to the six bytes written and the position back to 0; without it the
		// buffer would have no remaining bytes to read.
		nv21.flip();
		YUVImage direct = new YUVImage(YUVImage.Format.NV21, 2, 2, new YUVImage.Plane[] { new YUVImage.Plane(nv21, 2, 1) });
		int[] pixels = KernelFactory.createImage(direct, true).getPixels();
		// Read bottom-up, the output's top row comes from the second Y row (255, 0), so pixel 0 is
		// the tinted white and pixel 1 the tinted black.
		assertEquals(0xFFFFA4FF, pixels[0]);
		assertEquals(0xFFB20000, pixels[1]);
	}
}
