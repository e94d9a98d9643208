/*
 * Runs DecoderTest.main on fixtures under src/test/resources and compares all it prints, stdout
 * and stderr together, with fixed text cut at the first stack frame. Each expected text starts
 * with INFO, then the patient name, the image size and the exception that ends the run. The last
 * test calls collectBytes by reflection and checks that the JPEG-LL reader's samples equal
 * lossless.raw.
 */
package com.dalvelia.decodertest;

import static org.junit.Assert.assertEquals;

import com.dalvelia.decoder.Decoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.io.DicomInputStream;
import org.junit.Test;

public class DecoderTestTest {
	static {
		// Set in a static initializer so it holds before any test, which is why the expected
		// output ends in java.awt.HeadlessException.
		System.setProperty( "java.awt.headless", "true" );
	}

	private static final String INFO = "JPEG-LL: com.twelvemonkeys.imageio.plugins.jpeg.JPEGImageReader\n";

	/** What a run prints, stack frames cut. */
	private static String run( String fixture ) throws Exception {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut( new PrintStream( printed ) );
		// Sends stderr into the same capture as stdout, so printed exceptions land after the lines
		// printed before them.
		System.setErr( System.out );
		DecoderTest.main( new String[] { "src/test/resources/" + fixture } );
		System.setOut( out );
		System.setErr( err );
		// Keeps only text before the first stack frame, e.g. "Doe^Jane\njava.io.EOFException\n\tat
		// ..." becomes "Doe^Jane\njava.io.EOFException\n".
		return printed.toString().split( "\tat " )[ 0 ];
	}

	@Test
	public void zipShowsFirstEntry() throws Exception {
		assertEquals( INFO + "baseline.dcm\nDoe^Jane\n64 48\njava.awt.HeadlessException\n", run( "baseline.zip" ) );
	}

	@Test
	public void losslessFileInFragments() throws Exception {
		assertEquals( INFO + "Roe^Richard\n32 24\njava.awt.HeadlessException\n", run( "lossless.dcm" ) );
	}

	@Test
	public void nativePixelDataFallsBack() throws Exception {
		assertEquals( INFO + "Doe^Jane\njava.io.EOFException\n", run( "native.dcm" ) );
	}

	@Test
	public void jpegLlReaderDecodesExactly() throws Exception {
		Decoder.register();
		DicomObject dcm = new DicomInputStream( new FileInputStream( "src/test/resources/lossless.dcm" ) ).readDicomObject();
		// collectBytes is static, since invoke passes null as the target, and returns the bytes
		// handed to the reader.
		Method collectBytes = DecoderTest.class.getDeclaredMethod( "collectBytes", DicomObject.class );
		collectBytes.setAccessible( true );
		ImageReader reader = ImageIO.getImageReadersByFormatName( "JPEG-LL" ).next();
		reader.setInput( ImageIO.createImageInputStream( new ByteArrayInputStream( ( byte[] ) collectBytes.invoke( null, dcm ) ) ) );
		byte[] raw = Files.readAllBytes( Paths.get( "src/test/resources/lossless.raw" ) );
		// The array must hold 32*24 samples per band, or getPixels throws, and raw bytes are
		// masked because Java bytes are signed: byte -56 compares as 200.
		int[] samples = reader.read( 0 ).getRaster().getPixels( 0, 0, 32, 24, new int[ raw.length ] );
		for ( int i = 0; i < raw.length; i++ )
			assertEquals( raw[ i ] & 0xFF, samples[ i ] );
	}
}
