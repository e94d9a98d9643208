// Stand-in for dcm4che2's DicomInputStream: explicit VR little endian.
package org.dcm4che2.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;

public class DicomInputStream extends DataInputStream {
	public DicomInputStream( InputStream in ) {
		super( in );
	}

	/** Skips the preamble and "DICM", then reads all elements. */
	public DicomObject readDicomObject() throws IOException {
		bytes( 132 );
		return readElements( -1 );
	}

	/** Reads elements up to tag end, or the stream's end (-1). */
	private DicomObject readElements( int end ) throws IOException {
		DicomObject dcm = new DicomObject();
		for ( int tag = tag(); tag != end; tag = tag() ) {
			String vr = new String( bytes( 2 ), "US-ASCII" );
			int length = u16();
			// long VRs: 2 reserved bytes, then a 4-byte length
			if ( "OB OD OF OL OV OW SQ SV UC UN UR UT UV".contains( vr ) )
				length = u32();
			dcm.put( tag, length == -1 ? new DicomElement( null, items() ) : new DicomElement( bytes( length ), new ArrayList<byte[]>() ) );
		}
		if ( end != -1 )
			u32();
		return dcm;
	}

	/** Reads items, dropping those of undefined length. */
	private List<byte[]> items() throws IOException {
		List<byte[]> items = new ArrayList<byte[]>();
		while ( tag() != 0xFFFEE0DD ) {
			int length = u32();
			if ( length == -1 )
				readElements( 0xFFFEE00D );
			else
				items.add( bytes( length ) );
		}
		u32();
		return items;
	}

	private int tag() throws IOException {
		int first = read();
		return first < 0 ? -1 : ( first | readUnsignedByte() << 8 ) << 16 | u16();
	}

	private int u16() throws IOException {
		return readUnsignedByte() | readUnsignedByte() << 8;
	}

	private int u32() throws IOException {
		return u16() | u16() << 16;
	}

	private byte[] bytes( int length ) throws IOException {
		byte[] bytes = new byte[ length ];
		readFully( bytes );
		return bytes;
	}
}
