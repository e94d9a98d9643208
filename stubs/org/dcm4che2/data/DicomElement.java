// Stand-in for dcm4che2's DicomElement.
package org.dcm4che2.data;

import java.util.List;

/**
 * A class with a public constructor here, whereas in dcm4che2 DicomElement is an interface.
 */
public class DicomElement {
	final byte[] value;
	private final List<byte[]> items;

	public DicomElement( byte[] value, List<byte[]> items ) {
		this.value = value;
		this.items = items;
	}

	public int countItems() {
		return items.size();
	}

	public byte[] getFragment( int index ) {
		return items.get( index );
	}
}
