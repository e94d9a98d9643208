/*
 * Reads one DICOM dataset from a file or from the first entry of a zip archive, joins its
 * encapsulated pixel-data fragments into one compressed byte stream, decodes that stream to an
 * image and shows it in a window. main passes the path to test, which calls collectBytes and then
 * showImage. Any failure along the way is printed as a stack trace.
 */
package com.dalvelia.decodertest;

import com.dalvelia.decoder.Decoder;

import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.io.DicomInputStream;

public class DecoderTest {
	public static void main( String[] args ) {
		try {
			Decoder.register();
			Decoder.info();
			String fileName = "D:\\dev\\workspace\\testdata\\images\\sample\\sample_JPG_01\\data.zip";
			// The first command-line argument, when given, replaces the default path, and any
			// further arguments are ignored.
			if ( args.length > 0 )
				fileName = args[ 0 ];
			test( fileName );
		} catch ( Throwable th ) {
			th.printStackTrace();
		}
	}

	private static void test( String path ) throws Exception {
		InputStream input = null;
		ZipFile zipFile = null;
		if ( path.endsWith( ".zip" ) ) {
			zipFile = new ZipFile( new File( path ) );
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			// Only the first entry is read, and an empty archive makes nextElement throw
			// NoSuchElementException.
			ZipEntry entry = entries.nextElement();
			System.out.println( entry.getName() );
			input = zipFile.getInputStream( entry );
		} else {
			input = new FileInputStream( path );
		}
		DicomInputStream dicomInput = new DicomInputStream( new BufferedInputStream( input ) );
		// The whole dataset is parsed before the streams are closed, so closing the zip file right
		// after does not lose the data.
		DicomObject dcm = dicomInput.readDicomObject();
		dicomInput.close();
		if ( zipFile != null )
			zipFile.close();

		System.out.println( dcm.getString( Tag.PatientName ) );

		byte[] bytes = collectBytes( dcm );

		BufferedImage image = null;
		try {
			image = ImageIO.read( new ByteArrayInputStream( bytes ) );
			// ImageIO.read returns null rather than throwing when no registered reader accepts the
			// bytes, so null is turned into an IIOException that takes the same fallback.
			if ( image == null )
				throw new IIOException( "No reader" );
		} catch ( IIOException e ) {
			// fall back to the lossless JPEG reader
			ImageReader reader = ImageIO.getImageReadersByFormatName( "JPEG-LL" ).next();
			reader.setInput( ImageIO.createImageInputStream( new ByteArrayInputStream( bytes ) ) );
			image = reader.read( 0 );
		}

		System.out.println( image.getWidth() + " " + image.getHeight() );
		showImage( image );
	}

	private static byte[] collectBytes( DicomObject dcm ) {
		DicomElement dicomElement = dcm.get( Tag.PixelData );
		int count = dicomElement.countItems();
		List<byte[]> frags = new ArrayList<byte[]>();
		// item 0 is the basic offset table, the rest carry the compressed data
		for ( int i = 1; i < count; i++ ) {
			frags.add(  dicomElement.getFragment( i ) );
		}
		// The total length is summed first so that one array of exact size can be filled; with
		// fragments of 100 and 50 bytes the array holds 150, and the second fragment is copied at
		// offset 100.
		int size = 0;
		for ( int i = 0; i < frags.size(); i++ ) {
			size += frags.get( i ).length;
		}
		byte[] compressed = new byte[ size ];
		int offset = 0;
		for ( int i = 0; i < frags.size(); i++ ) {
			byte[] frag = frags.get( i );
			System.arraycopy( frag, 0, compressed, offset, frag.length );
			offset += frag.length;
		}
		return compressed;
	}

	private static void showImage( BufferedImage image ) {
		// The display width is fixed at 512 and the height follows the aspect ratio, so a 1024 by
		// 768 image is shown at 512 by 384.
		double aspect = ( double ) image.getHeight() / image.getWidth();
		int width  = 512;
		int height = ( int ) ( width * aspect );
		Image scaled = image.getScaledInstance( width, height, Image.SCALE_FAST );
		JFrame frame = new JFrame();
		frame.setLayout( new FlowLayout() );
		frame.setSize( width, height );
		JLabel label = new JLabel();
		label.setIcon( new ImageIcon( scaled ) );
		frame.add( label );
		frame.setVisible( true );
		frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
	}
}
