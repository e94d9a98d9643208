// Stand-in for dcm4che2's Tag.
package org.dcm4che2.data;

public class Tag {
	public static final int PatientName = 0x00100010;
	public static final int PixelData = 0x7FE00010;
}
