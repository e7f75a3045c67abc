/*
 * Defines the byte layouts of the messages exchanged with the device. Outgoing classes take field
 * values and serialize them with toBytes into parameter arrays. Incoming classes parse a received
 * parameter array in their constructor into public fields. The static helpers at the bottom do the
 * shared decoding, building little-endian 32-bit and signed 16-bit integers at byte offsets and
 * rendering bytes as hex text. Parsing constructors mostly index the array directly, so a shorter
 * array than the layout needs throws ArrayIndexOutOfBoundsException.
 */
package com.alnovel.android.smoothcam.protocol;

public class CommProtocolCmd {  	
	public static class RotatePointPush {

		public int pointX;
		public int state;
		public int timestamp;
		
		public RotatePointPush(byte[] parameters)
		{
			// Java bytes are signed, so a received 0xFF yields pointX -1 rather than 255; the same
			// holds for state. The timestamp comes from bytes 2..5, so the array needs at least 6
			// bytes.
			this.pointX = (int)(parameters[0]);
			this.state = (int)(parameters[1]);
			this.timestamp = readInt32At(parameters,2);
		}
	}
	
	public static class RotatePointAck {

		public int cmd;
		public int status;
		
		public RotatePointAck(byte[] parameters)
		{
			// Both fields are signed byte values, so 0x80 and above read as negative numbers.
			this.cmd = (int)(parameters[0]);
			this.status = (int)(parameters[1]);
		}
	}
	
	/**
	 * Each constant carries its ordinal meaning as a number from 1 to 10, returned by getValue.
	 */
	public enum INDEX_NUMBER
	{
		INDEX_ONE(1),
		INDEX_TWO(2),
		INDEX_THR(3),
		INDEX_FOU(4),
		INDEX_FIV(5),
		INDEX_SIX(6),
		INDEX_SEV(7),
		INDEX_EIG(8),
		INDEX_NIN(9),
		INDEX_TEN(10);
		
		public int value = 0;
		private INDEX_NUMBER(int value) {
			this.value = value;
		}
		public int getValue()
		{
			return this.value;
		}
	}
	
	/**
	 * These codes match the mode switch in RotatePointCustom.toBytes: codes 1 to 3 are sent alone,
	 * while 4 and 5 carry extra 16-bit values.
	 */
	public enum CMD_TO_DEVICE
	{
		CMD_ROTATE_POINTS_START(1),
		CMD_ROTATE_POINTS_STOP(2),
		CMD_ROTATE_POINTS_CLEAR(3),
		CMD_ROTATE_POINTS_RECORD(4),
		CMD_ROTATE_POINTS_RECORD_CUSTOM(5);
		
		public int value = 0;
		private CMD_TO_DEVICE(int value) {
			this.value = value;
		}
		public int getValue()
		{
			return this.value;
		}
	}
	
	/*
	 * mode: command code (see CMD_TO_DEVICE); modes 4 and 5 append 16-bit little-endian values
	 * */
	public static class RotatePointCustom {

		int mode;
		int value1;
		int value2;
		int value3;
		int value4;
		int value5;
		
		/**
		 * Only mode is set and every value field stays 0, so using this constructor with mode 4 or
		 * 5 encodes zeros.
		 */
		public RotatePointCustom(int mode)
		{
			this.mode = mode;
		}
		
		/**
		 * Fits mode 4, which sends only value3 to value5; value1 and value2 stay 0.
		 */
		public RotatePointCustom(int mode, int value3, int value4, int value5)
		{
			this.value3 = value3;
			this.value4 = value4;
			this.value5 = value5;
			this.mode = mode;
		}
		
		public RotatePointCustom(int mode, int value1,int value2, int value3, int value4, int value5)
		{
			this.value1 = value1;
			this.value2 = value2;
			this.value3 = value3;
			this.value4 = value4;
			this.value5 = value5;
			this.mode = mode;
		}
		
		/**
		 * Any mode outside 1 to 5 returns an empty array. Values keep only their low 16 bits, low
		 * byte first. For example, mode 4 with value3 = 300 (0x012C) starts 04 2C 01, and 70000
		 * (0x11170) would be sent as 70 11.
		 */
		public byte[] toBytes()
		{
			byte[] parameters = new byte[0];
			switch (this.mode)
			{
				case 1:
				case 2:
				case 3:
				{
					parameters = new byte[1];
					parameters[0] = (byte)(mode & 0xff);
					break;
				}
				case 4:
				{
					parameters = new byte[7];
					parameters[0] = (byte)(mode & 0xff);
					parameters[1] = (byte)(value3 & 0xff);
					parameters[2] = (byte)((value3 >> 8) & 0xff);
					parameters[3] = (byte)(value4 & 0xff);
					parameters[4] = (byte)((value4 >> 8) & 0xff);
					parameters[5] = (byte)(value5 & 0xff);
					parameters[6] = (byte)((value5 >> 8) & 0xff);
					break;
				}
				case 5:
				{

					parameters = new byte[11];
					parameters[0] = (byte)(mode & 0xff);
					parameters[1] = (byte)(value1 & 0xff);
					parameters[2] = (byte)((value1 >> 8) & 0xff);
					parameters[3] = (byte)(value2 & 0xff);
					parameters[4] = (byte)((value2 >> 8) & 0xff);
					parameters[5] = (byte)(value3 & 0xff);
					parameters[6] = (byte)((value3 >> 8) & 0xff);
					parameters[7] = (byte)(value4 & 0xff);
					parameters[8] = (byte)((value4 >> 8) & 0xff);
					parameters[9] = (byte)(value5 & 0xff);
					parameters[10] = (byte)((value5 >> 8) & 0xff);
					break;
				}
			}

			return parameters;
		}
			
	}
	
	/**
	 * Uses the same layout as RotatePointPush: two signed bytes, then a 32-bit little-endian
	 * timestamp from bytes 2..5.
	 */
	public static class customControlPush {

		public int pointX;
		public int state;
		public int timestamp;
		
		public customControlPush(byte[] parameters)
		{
			this.pointX = (int)(parameters[0]);
			this.state = (int)(parameters[1]);
			this.timestamp = readInt32At(parameters,2);
		}
	}
	
	public static class customControl {

		int first;
		int second;
		int third;
		int mode;
		
		public customControl(int first, int second, int third, int mode)
		{
			this.first = first;
			this.second = second;
			this.third = third;
			this.mode = mode;
		}
		
		/**
		 * Builds a fixed 7-byte message: the low byte of mode, then first, second and third as
		 * 16-bit little-endian values.
		 */
		public byte[] toBytes()
		{
			byte[] parameters = new byte[7];
			parameters[0] = (byte)mode;
			parameters[1] = (byte)(first & 0xff);
			parameters[2] = (byte)((first >> 8) & 0xff);
			parameters[3] = (byte)(second & 0xff);
			parameters[4] = (byte)((second >> 8) & 0xff);
			parameters[5] = (byte)(third & 0xff);
			parameters[6] = (byte)((third >> 8) & 0xff);
			return parameters;
		}
	}
	
	public static class joystickControl {

	}
	
	public static class trackingControl {

		int pan;
		int tilt;
		
		public trackingControl(int pan, int tilt)
		{
			this.pan = pan;
			this.tilt = tilt;
		}
		
		public byte[] toBytes()
		{
			// Pan and tilt go out as 16-bit little-endian values. For example, pan -1 becomes FF
			// FF, which readSignedShort turns back into -1.
			byte[] parameters = new byte[4];
			parameters[0] = (byte)(pan & 0xff);
			parameters[1] = (byte)((pan >> 8) & 0xff);
			parameters[2] = (byte)(tilt & 0xff);
			parameters[3] = (byte)((tilt >> 8) & 0xff);
			return parameters;
		}
		
	}
	public static class factoryControl {

		int flag1 = 0;
		int flag2 = 0;
		int flag3 = 0;
		
		int param = 0;

		byte[] array;
		
		public factoryControl(int flag1, int flag2, int flag3, int param, byte[] parameters)
		{
			this.flag1 = flag1;
			this.flag2 = flag2;
			this.flag3 = flag3;
			this.param = param;

			// Copies the array so later changes to the caller's array do not alter what toBytes
			// sends.
			if (parameters != null)
			{
				this.array = new byte[parameters.length];
				System.arraycopy(parameters, 0, this.array, 0, parameters.length);
			}
			else
				this.array = null;
		}
		
		/**
		 * A null or empty array gives a 5-byte message. Otherwise the array is appended from
		 * offset 5.
		 */
		public byte[] toBytes()
		{
			int length = 0;
			
			if (array != null)
				length = array.length;
			
			byte[] parameters = new byte[length + 5];
			// Packs the flags into bits 0, 1 and 2. For example, flag1 = 1, flag2 = 0, flag3 = 1
			// gives 0b101 = 5. Bytes 1 to 3 are always zero, and byte 4 holds the low byte of
			// param.
			parameters[0] = (byte)(flag1 << 0 | flag2 << 1 | flag3 << 2);
			parameters[1] = 0;
			parameters[2] = 0;
			parameters[3] = 0;
			parameters[4] = (byte)param;
			if (length != 0)
				System.arraycopy(array, 0, parameters, 5, length);
			return parameters;
		}
	}
	
	public static class exitUpgradeAck {

		public int status;

		public exitUpgradeAck(byte[] parameters)
		{
			this.status = (int)(parameters[0]);
		}
	}
	
	public static class enterUpgradeAck {

		public int status;

		public enterUpgradeAck(byte[] parameters)
		{
			this.status = (int)(parameters[0]);
		}
	}
	
	public static class firmwareTransmitingAck {

		public int status;
		public int offset;
		public int length;

		/**
		 * Reads offset from bytes 1-2 and length from bytes 3-4 as signed 16-bit values; bytes 10
		 * 27 give 10000. If the array is too short for either, that field is 0 rather than an
		 * exception, but byte 0 must exist.
		 */
		public firmwareTransmitingAck(byte[] parameters)
		{
			this.status = (int)(parameters[0]);
			this.offset = readSignedShortExact(parameters,1);
			this.length = readSignedShortExact(parameters,3);
		}
	}
	
	public static class transmitEndAck {

		public int status;
		

		public transmitEndAck(byte[] parameters)
		{
			this.status = (int)(parameters[0]);
		}
	}
	
	public static class firmwareTransmiting {

		public int offset;
		public int length;
		public byte[] data;

		public firmwareTransmiting(int offset, int length, byte[] data)
		{
			this.offset = offset;
			this.length = length;
			this.data = data;
		}
		
		/**
		 * Writes a 6-byte header of offset, length and the actual data.length, each as 16-bit
		 * little-endian, then the data itself. data must be non-null.
		 */
		public byte[] toBytes()
		{
			byte[] parameters = new byte[data.length + 2 * 3];
			parameters[0] = (byte)(offset & 0xff);
			parameters[1] = (byte)((offset >> 8) & 0xff);
			parameters[2] = (byte)(length & 0xff);
			parameters[3] = (byte)((length >> 8) & 0xff);
			parameters[4] = (byte)(data.length & 0xff);
			parameters[5] = (byte)((data.length >> 8) & 0xff);
			System.arraycopy(data, 0, parameters, 6, data.length);
			return parameters;
		}
	}
	
	public static class userParamAck {

		public int status;
		public int paramIndex;
		public byte[] value;
		

		/**
		 * Needs at least 2 bytes. Everything after the status and index bytes becomes value, which
		 * is an empty array when exactly 2 bytes arrive.
		 */
		public userParamAck(byte[] parameters)
		{
			this.status = (int)(parameters[0]);
			this.paramIndex = (int)(parameters[1]);
			this.value = new byte[parameters.length - 2];
			System.arraycopy(parameters, 2, value, 0, value.length);
		}
	}
	
	public static class userParam {

		public int paramType;
		public int paramIndex;
		public byte[] value;
		

		public userParam(int paramType, int paramIndex, byte[] value)
		{
			this.paramType = paramType;
			this.paramIndex = paramIndex;
			if (value == null)
				this.value = null;
			else
			{
				this.value = new byte[value.length];
				System.arraycopy(value, 0, this.value, 0, this.value.length);
			}
		}
		
		/**
		 * With a null value only the type and index bytes are sent. Otherwise the copied value
		 * follows them from offset 2.
		 */
		public byte[] toBytes()
		{
			byte[] parameters;
			if (value == null)
			{
				parameters = new byte[2];
				parameters[0] = (byte)(this.paramType & 0xff);
				parameters[1] = (byte)(this.paramIndex & 0xff);
			}
			else
			{
				parameters = new byte[2 + value.length];
				parameters[0] = (byte)(this.paramType & 0xff);
				parameters[1] = (byte)(this.paramIndex & 0xff);
				System.arraycopy(value, 0, parameters, 2, value.length);
			}
			
			return parameters;
		}
	}
	
	public static class acaProgressPush {

		public int state;
		public int progress;
		
		public acaProgressPush(byte[] parameters)
		{
			// Only the low two bits of byte 0 form state, giving 0 to 3. progress is the signed
			// byte 1.
			this.state = (int)(parameters[0] & 0x3);
			this.progress = (int)(parameters[1]);
		}
	}
	
	public static class statusRequestAck {

		public byte[] dataA = new byte[4];
		public byte[] dataB = new byte[4];
		public byte[] productCode = new byte[4];
		public byte[] dataD = new byte[4];
		
		public boolean ready;
		public int sequence;
		public int crc;
		public int counter;
		
		public statusRequestAck(byte[] parameters)
		{
			// A null array leaves every field at its default: zero-filled arrays, zero ints and
			// ready false.
			if (parameters == null)
				return;
			
			// Needs at least 17 bytes. sequence and dataA both come from bytes 0-3, and counter
			// and dataB both come from bytes 4-7.
			this.sequence = readInt32At(parameters, 0);
			// crc is decoded only when exactly 22 bytes arrive, from bytes 17-20; any other length
			// leaves it 0.
			if (parameters.length == 22)
			{
				this.crc = readHexInt32LE(parameters); 
			}
			this.counter = readInt32At(parameters, 4);
			System.arraycopy(parameters, 0, dataA, 0, 4);
			System.arraycopy(parameters, 4, dataB, 0, 4);
			System.arraycopy(parameters, 8, productCode, 0, 4);
			System.arraycopy(parameters, 12, dataD, 0, 4);
		    this.ready = ((parameters[16] & 0x01) == 0x01);
		}
	}
	
	public static class transmitStart {

		public int size;
		
		public transmitStart(int size)
		{
			this.size = size;
		}
		
		/**
		 * Sends the full 32-bit size, low byte first. For example, 0x00012345 becomes 45 23 01 00.
		 */
		public byte[] toBytes()
		{
			byte[] array = new byte[4];
			array[0] = (byte)(size & 0xff);
			array[1] = (byte)((size >> 8) & 0xff);
			array[2] = (byte)((size >> 16) & 0xff);
			array[3] = (byte)((size >> 24) & 0xff);
			return array;
		}
		
	}
	
	public static class transmitStartAck {

		public int status;
		public int size;
		
		public transmitStartAck(byte[] parameters)
		{
			this.status = (int)(parameters[0]);
			// size is a signed 16-bit value from bytes 1-2 and is 0 if the array has fewer than 3
			// bytes.
			this.size = readSignedShortExact(parameters,1);
		}
	}
	
	public static class appPush {

		public int length;
		public int mode;
		public int speed;
		public int direction;
		public boolean bit0;
		public boolean bit1;
		public boolean bit2;
		public boolean bit3;
		public boolean bit4;
		public boolean bit5;
		public boolean bit6;
		public int command;
		public int sequence;
		public int sign;
		public int pulse;
		public boolean flag0;
		public boolean flag1;
		public boolean flag2;
		public boolean flag3;
		public int level;
		public int gear;
		public double angleA;
		public double angleB;
		public double angleC;

		public appPush(byte[] parameters)
		{
			this.length = parameters.length;
			// Byte 0 holds mode in bits 0-1, speed in bits 2-3 and direction in bits 4-5. For
			// example, 0x1D gives mode 1, speed 3 and direction 1.
			this.mode = (int)(parameters[0] & 0x3);
			this.speed = (int)(parameters[0] >> 2 & 0x3);
			this.direction = (int)(parameters[0] >> 4 & 0x3);
			this.bit0 = (((parameters[1] >> 0) & 0x01) == 0x01);
			this.bit1 = (((parameters[1] >> 1) & 0x01) == 0x01);
			this.bit2 = (((parameters[1] >> 2) & 0x01) == 0x01);
			this.bit3 = (((parameters[1] >> 3) & 0x01) == 0x01);
			this.bit4 = (((parameters[1] >> 4) & 0x01) == 0x01);
			this.bit5 = (((parameters[1] >> 5) & 0x01) == 0x01);
			this.bit6 = (((parameters[1] >> 6) & 0x01) == 0x01);
			this.command = (int)(parameters[2]);
			// The low seven bits of byte 3 form sequence, and the top bit forms sign; the mask
			// turns the sign-extended shift into 0 or 1.
			this.sequence = (int)(parameters[3] & 0x7f);
			this.sign = (int)(parameters[3] >> 7 & 0x01);
			// Byte 5 is not masked, so it is sign-extended. For example, bytes 10 FF give 0x10 |
			// 0xFFFFFF00 = -240.
			this.pulse = (int)((parameters[4] & 0xff) | (parameters[5]) << 8);
		
			// With at least 8 bytes, byte 5 is also read as flag bits 0-3, level from bits 4-5 and
			// gear from bits 6-7. With at least 15 bytes, the three angles come from bytes 9-14 as
			// signed 16-bit values. Bytes 6 to 8 are not read.
			if (parameters.length > 7)
			{
				this.flag0 = ((parameters[5] & 0x01) == 0x01);
				this.flag1 = (((parameters[5] >> 1) & 0x01) == 0x01);
				this.flag2 = (((parameters[5] >> 2) & 0x01) == 0x01);
				this.flag3 = (((parameters[5] >> 3) & 0x01) == 0x01);
				this.level = (int)(parameters[5] >> 4 & 0x3);
				this.gear = (int)(parameters[5] >> 6 & 0x3);
				if (parameters.length > 14)
				{
					this.angleA = (double)readSignedShort(parameters, 9);
					this.angleB = (double)readSignedShort(parameters, 11);
					this.angleC = (double)readSignedShort(parameters, 13);
				}
			}
		}
	}

    /**
     * Returns 0 for any length other than 4, which cannot be told apart from a real zero. The
     * shifted bytes never overlap, so += acts like OR, and a top byte of 0x80 or more gives a
     * negative result.
     */
    public static int readInt32Exact(byte[] parameters)
    {
        if (parameters.length != 4)
            return 0;

        int packetsize = 0;
        for (int i = 0; i < 4; i++)
            packetsize += ((parameters[i] & 0xff) << (8 * (i)));

        return packetsize;
    }

    /**
     * Does no bounds check, so it needs offset + 4 bytes.
     */
    public static int readInt32At(byte[] parameters, int offset)
    {
        int packetsize = 0;
        for (int i = 0; i < 4; i++)
            packetsize += ((parameters[i + offset] & 0xff) << (8 * (i)));
        return packetsize;
    }

    // Reads the four bytes at offset 17 as a little-endian value by reversing their hex digits
    public static int readHexInt32LE(byte[] parameters)
    {
        // Each byte becomes two hex characters, so characters 34 to 41 are bytes 17 to 20.
        // Swapping the character pairs reverses the byte order. Fewer than 21 bytes makes
        // substring throw.
        String value = toHexString(parameters);
        value = value.substring(34, 42);
        value = value.substring(6, 8) + value.substring(4, 6) + value.substring(2, 4) + value.substring(0, 2);

        int number = 0;
        try {
            // Eight hex digits always fit a long; the cast keeps all 32 bits, so 80000000 or
            // higher comes back negative.
            number = (int)Long.parseLong(value, 16);
        } catch(Exception e) {

        }
        return number;
    }

    /**
     * Returns 0 when fewer than offset + 2 bytes exist. For example, bytes FE FF assemble to
     * 65534, which becomes -2.
     */
    public static int readSignedShortExact(byte[] parameters, int offset)
    {
        if (parameters.length < offset + 2)
            return 0;

        int packetsize = 0;
        for (int i = 0; i < 2; i++)
            packetsize += ((parameters[i + offset] & 0xff) << (8 * (i)));

        // Convert the unsigned 16-bit value to signed
        if (packetsize > 32767)
            packetsize -= 65536;
        return packetsize;
    }

    /**
     * Works like readSignedShortExact but has no length check, so it needs offset + 2 bytes.
     */
    public static int readSignedShort(byte[] parameters, int offset)
    {
        int packetsize = 0;
        for (int i = 0; i < 2; i++)
            packetsize += ((parameters[i + offset] & 0xff) << (8 * (i)));
        
        // Convert the unsigned 16-bit value to signed
        if (packetsize > 32767)
            packetsize -= 65536;
        return packetsize;
    }

    public static String toHexString(byte[] byteterm)
  	{
  		StringBuffer buf = new StringBuffer();
  		// Each byte becomes exactly two uppercase hex digits, padded with a leading zero. For
  		// example, {0x0A, 0xFF} gives "0AFF". readHexInt32LE relies on this fixed width to find
  		// bytes by character position.
  		for (int offset = 0; offset < byteterm.length; offset++) {
  			int i = ((int)byteterm[offset]) & 0xFF;
  			String s = Integer.toHexString(i);
  			if (s.length() == 1)
  				s = "0" + s;
  			buf.append(s.toUpperCase());
  		}
  		return buf.toString();
  	}
}
