/*
 * Turns a complete GIF byte stream into a list of Android bitmaps, one per image block. read loads
 * all bytes, parses the global header, then walks the blocks up to the 0x3B trailer, advancing
 * position by the length each block class computes. For each image block it writes a one-frame GIF
 * (header, latest graphic control extension, the block, trailer) and decodes it with
 * BitmapFactory, painting the result over the previous frame when one is kept. advanceFrame
 * carries pendingDisposal, frameDelay and previousFrame from one block to the next, so blocks must
 * be handled in stream order.
 */
package com.alnovel.android.smoothcam.function.welcome;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class GifImageDecoder
{
	private final GifImageDecoder self = this;

	// Global File Header
	private GifHeader header;
	/**
	 * Byte offset into the buffer of the next block to parse; each parsed block adds its own
	 * length to it.
	 */
	private int position;
	/**
	 * Logical screen size from the header; composite frames are created at this size.
	 */
	protected int frameWidth;
	protected int frameHeight;

	// Current Image Block
	private ImageBlock imageBlock;

	// Current Graphic Control Extention block
	private GraphicControlExtension graphicControl;

	// Disposal method for current frame
	protected int pendingDisposal;

	// Disposal method of previous frame
	protected int previousDisposal;

	// Delay time for current frame
	protected int frameDelay;

	// Number of image frames in the file
	protected int frameCount; 

	// Decoding status
	protected int status;

	// Image frame queue
	protected ArrayList<GifFrame> frames;

	// Actual image frame
	protected Bitmap currentFrame;

	// Previous image frame
	protected Bitmap previousFrame;

	public static String toPaddedHex(int value, int digits)
	{
		/** 
		    UTILITY METHOD
		    Convert an integer to a hex string, pad with leading 0 to reach string length,
		    and trim to a max of (digit) characters.
		    */
		String hexStr = Integer.toHexString(value).toUpperCase();
		// Worked examples: toPaddedHex(5, 2) gives "05", toPaddedHex(0x1D, 2) gives "1D", and
		// toPaddedHex(0x1FF, 2) keeps the last two digits, "FF".
		if (hexStr.length() < digits)
		{
			while (hexStr.length() < digits)
			{
				hexStr = "0" + hexStr;
			}
		}
		else if (hexStr.length() > digits)
		{
			hexStr = hexStr.substring(hexStr.length() - digits);
		}
		return hexStr;
	}

	public static byte[] readAllBytes(InputStream inputStream) throws IOException
{
    final int bufLen = 1024;
    byte[] buf = new byte[bufLen];
    int readLen;

    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    // Reads 1 KB chunks until read returns -1, so the whole stream is held in memory; the stream
    // is closed here, and a failed close is only printed.
    while ((readLen = inputStream.read(buf)) != -1)
        outputStream.write(buf, 0, readLen);

    try {
        inputStream.close();
    } catch (IOException e) {
        e.printStackTrace();
    }
    return outputStream.toByteArray();
}

	public GifImageDecoder()
	{
		pendingDisposal = 0;
		previousDisposal = 0;
		frameDelay = 0;
		position = 0;
	}

	// Draws the current frame onto a bitmap, blended over the previous frame if there is one
	@SuppressWarnings("resource")
	@SuppressLint("NewApi")
	private Bitmap buildFrame()
	{
		Bitmap decodedFrame;
		Canvas canvas;
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		try
		{
			// Write the header, control extension and image block as a single-frame GIF
			output.write(header.data);

			if (graphicControl != null)
			{
				// When the image block's size differs from the logical screen and its transparency
				// flag is clear, the flag is set on the shared extension object, so the change
				// also stays for any later frame written with it.
				if ((frameWidth != imageBlock.getWidth() || frameHeight != imageBlock.getHeight()) &&  graphicControl.hasTransparency() == 0)
				{
					graphicControl.enableTransparency();
				}
				output.write(graphicControl.data);
			}
			output.write(imageBlock.data);
			// 0x3B is the GIF trailer byte; appending it makes the buffer a complete one-frame
			// file for BitmapFactory.
			output.write(0x3B);
			output.flush();

			BitmapFactory.Options opts =new BitmapFactory.Options();
			opts.inMutable = true;
		//根据输出图片的色彩模式而合适设置解码模式 (ARGB_8888,RGB_565)
			opts.inPreferredConfig=Bitmap.Config.RGB_565;

			decodedFrame = BitmapFactory.decodeStream(new BufferedInputStream(new ByteArrayInputStream(output.toByteArray())));
			
			// If decoding fails, the previous bitmap is returned, so the frame list repeats the
			// last image; with no previous frame the entry is null.
			if (decodedFrame == null)
			{
				if (previousFrame != null)
				{
					return previousFrame;
				}
				else
				{
					return null;
				}
			}
			else
			{
				if (previousFrame == null)
				{
					return decodedFrame;
				}
				else
				{
					// Calculate current frame
					Bitmap frame = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.RGB_565);
					// The previous frame is drawn first and the new one over it at the origin, so
					// pixels the new bitmap leaves transparent keep the earlier image.
					canvas = new Canvas(frame);
					canvas.drawBitmap(previousFrame, 0, 0, null);
					canvas.drawBitmap(decodedFrame, 0, 0, null);
					return frame;
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}

		finally
		{
			try {
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public int getFrameCount()
	{
		return frameCount;
	}

	/**
	 * Returns 1 when the first three bytes are not "GIF", 2 when input is null, otherwise the
	 * status set by reset, which is 0; a block starting with an unknown byte or an unknown
	 * extension label throws IOException instead.
	 */
	public int read(InputStream input) throws IOException
	{
		// Read data from the InputStream

		reset();
		byte[] buffer;
		if (input != null)
		{
			buffer = readAllBytes(input);
			// The header length includes the global color table, so position lands on the first
			// block after it.
			header = new GifHeader(buffer, position);
			position += header.length;
			frameWidth = header.getWidth();
			frameHeight = header.getHeight();
			// Do the initial property check
			if (!header.getSignature().equals("GIF"))
			{
				// Format error
				return 1;
			}

			// Each pass starts at a block introducer: 0x2C is an image descriptor and 0x21 an
			// extension.
			while (buffer[position] != 0x3B)
			{
				// While not EOF
				if (buffer[position] == 0x2C)
				{
					//  Start of image block
					imageBlock = new ImageBlock(buffer, position);
					position += imageBlock.length;

					// Increment frame count
					frameCount++;

					if (previousDisposal > 0)
					{
						if (previousDisposal == 3)
						{
							// frameCount has already been incremented, so for the third frame
							// (frameCount 3) this picks stored frame 0; for the first two frames
							// the base becomes null.
							previousFrame = frameCount - 2 > 0 ? getFrame(frameCount - 3) : null;
						}
					}

					// buildFrame reads imageBlock, graphicControl and previousFrame, so all three
					// must be set before this call.
					currentFrame = buildFrame();

					// Add frame to the queue
					frames.add(new GifFrame(currentFrame, frameDelay));

					// Runs after the frame is queued, making this frame the base for the next one
					// and clearing the pending disposal and delay.
					advanceFrame();
				}
				else if (buffer[position] == 0x21)
				{
					// Start of extension
					if (buffer[position + 1] == (byte)0xf9)
					{
						// Graphic control extension
						graphicControl = new GraphicControlExtension(buffer, position);
						position += graphicControl.length;
						pendingDisposal = graphicControl.getDisposalMethod();
						if (pendingDisposal == 0)
						{
							// In case value not defined, most implementations show image anyway
							pendingDisposal = 1;
						}
						// The delay field counts hundredths of a second; multiplying by 10 gives
						// milliseconds, so a value of 5 becomes 50 ms.
						frameDelay = graphicControl.getDelayTime() * 10;
					}
					else if (buffer[position + 1] == (byte)0xff)
					{
						// Application, comment and plain text extensions are only measured and
						// skipped; their contents are not used.
						ApplicationExtension application = new ApplicationExtension(buffer, position);
						position += application.length;
					}
					else if (buffer[position + 1] == (byte)0xfe)
					{
						CommentExtension comment = new CommentExtension(buffer, position);
						position += comment.length;
					}
					else if (buffer[position + 1] == (byte)0x01)
					{
						PlainTextExtension plainText = new PlainTextExtension(buffer, position);
						position += plainText.length;
					}
					else
					{
						// Unknown extension type
						throw new IOException();
					}
				}
				else
				{
					// Not Start of block
					throw new IOException();
				}
			}
		}
		else
		{
			// Unable to open source
			status = 2;
		}
		return (status);
	}

	public Bitmap getFrame(int frameNumber) {
		// Get the bitmap for a specific frame
		if (frameCount <= 0)
		{
			return null;
		}
		// Indexes wrap around the frame count: with 5 frames, getFrame(7) returns frame 2. Entries
		// for frames that failed to decode can be null.
		int index = frameNumber % frameCount;
		return ((GifFrame) frames.get(index)).image;
	}

	protected void reset()
	{
		// Reset decoder for new read
		status = 0;
		frameCount = 0;
		// A fresh list per read, so frames from an earlier stream are dropped.
		frames = new ArrayList<GifFrame>();
	}

	protected void advanceFrame()
	{
		/**
			The disposal method indicates the way in which the graphic is to
			be treated after being displayed.
		*/

		previousDisposal = pendingDisposal;
		// currentFrame, which may already be a composite, becomes the base that buildFrame draws
		// the next image over.
		previousFrame = currentFrame;
		pendingDisposal = 0;
		frameDelay = 0;
	}

	// Data Blocks

	private class GifHeader
	{
		public byte[] data;
		public int length;

		public GifHeader(byte[] bytes, int startPos)
		{
			// Byte 10 of the header is the packed field: bit 7 flags a global color table and bits
			// 0-2 give its size.
			boolean hasGlobalColorTable = (0x80 & bytes[startPos + 10]) != 0;
			int globalColorTableSize = 7 & bytes[startPos + 10];

			length = 13;
			if (hasGlobalColorTable)
			{
				// A size field of n means 2^(n+1) RGB entries, so n = 7 adds 3 * 256 = 768 bytes
				// after the fixed 13-byte header.
				length += (int)(3 * Math.pow(2, (globalColorTableSize + 1)));
			}
			data = new byte[length];

			System.arraycopy(bytes, startPos, data, 0, length);
		}

		public String getSignature()
		{
			// GIF or not
			return new String(data, 0, 3);
		}

		public int getWidth()
		{
			// Width and height are little-endian 16-bit values; masking with 0xFF stops sign
			// extension of bytes above 127.
			return ((data[6] & 0xFF) + ((data[7] & 0xFF) << 8));
		}

		public int getHeight()
		{
			return ((data[8] & 0xFF) + ((data[9] & 0xFF) << 8));
		}
	}

	private class ImageBlock
	{
		public byte[] data;
		public int length;

		public ImageBlock(byte[] bytes, int startPos)
		{
			boolean hasLocalColorTable = (0x80 & bytes[startPos + 9]) != 0;
			int localColorTableSize = 7 & bytes[startPos + 9];

			// The image descriptor is 10 bytes; byte 9 is its packed field, with the same color
			// table layout as the header.
			length = 10;
			if (hasLocalColorTable)
			{
				length += (int)(3 * Math.pow(2, localColorTableSize + 1));
			}

			// Skips the one-byte LZW minimum code size that precedes the image data.
			length += 1;
			byte tmp = bytes[startPos + length];
			// Image data is a chain of sub-blocks, each a size byte followed by that many bytes
			// and ended by a zero size byte; sub-blocks of 255 and 100 bytes add 256 and 101.
			while ((tmp & 0xFF) != 0)
			{
				length += tmp & 0xFF;
				length += 1;
				tmp = bytes[startPos + length];
			}

			length += 1;
			data = new byte[length];
			System.arraycopy(bytes, startPos, data, 0, length);
		}

		public int getWidth()
		{
			return (data[5] & 0xFF) + ((data[6] & 0xFF) << 8);
		}

		public int getHeight()
		{
			return (data[7] & 0xFF) + ((data[8] & 0xFF) << 8);
		}
	}

	private class GraphicControlExtension
	{
		public byte[] data;
		public int length;

		public GraphicControlExtension(byte[] bytes, int startPos)
		{
			// Fixed at 8 bytes: introducer, label, block size, packed field, two delay bytes,
			// transparent color index and terminator.
			length = 8;
			data = new byte[length];
			System.arraycopy(bytes, startPos, data, 0, length);
		}

		public int getDelayTime()
		{
			return (data[4] & 0xFF) + ((data[5] & 0xFF) << 8);
		}

		public int getDisposalMethod()
		{
			// Bits 2-4 of the packed field hold the disposal method; for 0x09 this gives 0x08 >> 2
			// = 2.
			return (data[3] & 0x1C) >> 2;
		}

		public int getReservedBits()
		{
			return (data[3] & 0xE0) >> 5;
		}

		public int hasTransparency()
		{
			return data[3] & 1;
		}
		
		public int getUserInputFlag()
		{
			return (data[3] & 0x02) >> 1;
		}

		public void enableTransparency()
		{
			// Rebuilds the packed field from its parts with bit 0 set; disposal 2 and no other
			// flags give 0x09, and the hex round trip below yields that same byte.
			int newFlags = (getReservedBits() << 5) | (getDisposalMethod() << 2) | (getUserInputFlag() << 1) | 0x01;
			data[3] = (byte) Integer.parseInt(toPaddedHex(newFlags, 2), 16);
		}
	}

	private class ApplicationExtension
	{
		public byte[] data;
		public int length;

		public ApplicationExtension(byte[] bytes, int startPos)
		{
			// Introducer, label, block size and an 11-byte identifier make 14 fixed bytes before
			// the data sub-blocks.
			length = 14;
			byte tmp = bytes[startPos + length];
			while ((tmp & 0xFF) != 0)
			{
				length += tmp & 0xFF;
				length += 1;
				tmp = bytes[startPos + length];
			}

			length += 1;
			data = new byte[length];
			System.arraycopy(bytes, startPos, data, 0, length);
		}
	}

	private class CommentExtension
	{
		public byte[] data;
		public int length;

		public CommentExtension(byte[] bytes, int startPos)
		{
			// Only the introducer and label precede the comment sub-blocks.
			length = 2;
			byte tmp = bytes[startPos + length];
			while ((tmp & 0xFF) != 0)
			{
				length += tmp & 0xFF;
				length += 1;
				tmp = bytes[startPos + length];
			}

			length += 1;
			data = new byte[length];
			System.arraycopy(bytes, startPos, data, 0, length);
		}
	}

	private class PlainTextExtension
	{
		public byte[] data;
		public int length;

		public PlainTextExtension(byte[] bytes, int startPos)
		{
			// Introducer, label, block size and a 12-byte text header come before the text
			// sub-blocks.
			length = 15;
			byte tmp = bytes[startPos + length];
			while ((tmp & 0xFF) != 0)
			{
				length += tmp & 0xFF;
				length += 1;
				tmp = bytes[startPos + length];
			}

			length += 1;
			data = new byte[length];
			System.arraycopy(bytes, startPos, data, 0, length);
		}
	}

	// GIFFrame Inner Class

	private static class GifFrame
	{
		public Bitmap image;
		public int delay;

		public GifFrame(Bitmap im, int del)
		{
			image = im;
			delay = del;
		}
	}
}
