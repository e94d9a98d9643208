package com.dalvelia.decoder;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageReaderSpi;

import com.twelvemonkeys.imageio.plugins.jpeg.JPEGImageReaderSpi;

/** The "JPEG-LL" reader for lossless JPEG; TwelveMonkeys' JPEG reader decodes. */
public class Decoder extends ImageReaderSpi {
	private final ImageReaderSpi jpeg;

	private Decoder( ImageReaderSpi jpeg ) {
		this.jpeg = jpeg;
		names = new String[] { "JPEG-LL" };
	}

	/** Puts the "JPEG-LL" reader into ImageIO's default registry. */
	public static void register() {
		IIORegistry registry = IIORegistry.getDefaultInstance();
		registry.registerServiceProvider( new Decoder( registry.getServiceProviderByClass( JPEGImageReaderSpi.class ) ) );
	}

	/** Prints a line for each reader that ImageIO serves for "JPEG-LL". */
	public static void info() {
		for ( Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName( "JPEG-LL" ); readers.hasNext(); )
			System.out.println( "JPEG-LL: " + readers.next().getClass().getName() );
	}

	public String getDescription( Locale locale ) {
		return "Lossless JPEG reader";
	}

	public boolean canDecodeInput( Object source ) throws IOException {
		return jpeg.canDecodeInput( source );
	}

	public ImageReader createReaderInstance( Object extension ) throws IOException {
		return jpeg.createReaderInstance( extension );
	}
}
