/*
 * Registers a second ImageIO reader provider under the format name "JPEG-LL". That provider hands
 * each input check and each reader creation to TwelveMonkeys' JPEG provider. register() finds that
 * provider in the default registry, wraps it and adds the wrapper. Only after that can info() or
 * an ImageIO lookup of "JPEG-LL" find it. Before it, info() calls next() on an empty iterator and
 * throws NoSuchElementException.
 */
package com.dalvelia.decoder;

import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageReaderSpi;

import com.twelvemonkeys.imageio.plugins.jpeg.JPEGImageReaderSpi;

/** The "JPEG-LL" reader: TwelveMonkeys' JPEG reader. */
public class Decoder extends ImageReaderSpi {
	/**
	 * The TwelveMonkeys provider found in the default registry, or null when the registry holds
	 * none.
	 */
	private final ImageReaderSpi jpeg;

	private Decoder( ImageReaderSpi jpeg ) {
		this.jpeg = jpeg;
		// ImageIO matches getImageReadersByFormatName against this inherited names field, so this
		// format name is what makes the provider findable.
		names = new String[] { "JPEG-LL" };
	}

	/** Registers the "JPEG-LL" reader with ImageIO. */
	public static void register() {
		IIORegistry registry = IIORegistry.getDefaultInstance();
		registry.registerServiceProvider( new Decoder( registry.getServiceProviderByClass( JPEGImageReaderSpi.class ) ) );
	}

	/** Prints the reader that ImageIO serves for "JPEG-LL". */
	public static void info() {
		System.out.println( "JPEG-LL: " + ImageIO.getImageReadersByFormatName( "JPEG-LL" ).next().getClass().getName() );
	}

	public String getDescription( Locale locale ) {
		return "JPEG-LL reader";
	}

	public boolean canDecodeInput( Object source ) throws IOException {
		return jpeg.canDecodeInput( source );
	}

	public ImageReader createReaderInstance( Object extension ) throws IOException {
		// This returns TwelveMonkeys' own reader, so info() prints JPEGImageReader's class, not
		// this class.
		return jpeg.createReaderInstance( extension );
	}
}
