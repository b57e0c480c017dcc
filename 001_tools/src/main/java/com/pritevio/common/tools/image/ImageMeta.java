/*
 * Reads an image file into a map of its properties. The constructor decodes the pixels first,
 * because the width and height entries come from the decoded image. It then adds the file length
 * and every EXIF SubIFD and IFD0 tag, as description strings keyed by directory name plus tag
 * name. GPS latitude and longitude are added as numbers when present, and the constants name some
 * of these keys.
 */
package com.pritevio.common.tools.image;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.lang.GeoLocation;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.drew.metadata.exif.ExifSubIFDDirectory;
import com.drew.metadata.exif.GpsDirectory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.imageio.ImageIO;

public class ImageMeta extends HashMap<String, Object> {
	//-------------------------------------------------------------------------
	// SerialVersion
	private static final long serialVersionUID = -7066277718573734655L;
	
	//-------------------------------------------------------------------------------------------------------------------------------------------
	// Constants
	public static String 
			WIDTH = "Image Width", 
			HEIGHT = "Image Height", 
			SIZE = "Image Size", 
			LATITUDE = "GPS Latitude", 
			LONGITUDE = "GPS Longitude", 
			DATETIME = "Exif IFD0 Date/Time";
	
	//--------------------------------------------------------------------
	// Variables
	protected BufferedImage image = null;
		
	//--------------------------------------------------------------------
	// Building Blocks
	public ImageMeta(File file) throws IOException, ImageProcessingException {
		// If ImageIO cannot decode the file, this is null and filterMetaData fails at its first
		// getWidth call.
		this.image = ImageIO.read(file);
		filterMetaData(file);
	}
	
	public BufferedImage getBufferedImage() {
		return this.image;
	}
	
	protected void filterMetaData(File file) throws IOException, ImageProcessingException {
		this.put(WIDTH, image.getWidth());
		this.put(HEIGHT, image.getHeight());
		this.put(SIZE, file.length());				
			
		Metadata metadata = ImageMetadataReader.readMetadata(file);
		
		ExifSubIFDDirectory exifsub = metadata.getFirstDirectoryOfType(ExifSubIFDDirectory.class);
		
		if (exifsub != null) {

			for (Tag tag : exifsub.getTags()) {
				// Keys look like "Exif IFD0 Date/Time", which is the form DATETIME matches. The
				// two directories have different names, so their tags do not overwrite each other.
				this.put(exifsub.getName() + " " + tag.getTagName(), tag.getDescription());				
			}
		}
		
		ExifIFD0Directory exifd0 = metadata.getFirstDirectoryOfType(ExifIFD0Directory.class);
		
		if (exifd0 != null) {

			for (Tag tag : exifd0.getTags()) {
				this.put(exifd0.getName() + " " + tag.getTagName(), tag.getDescription());				
			}
		}
		
		//-- Try to take latitude and longitude
		GpsDirectory gps = metadata.getFirstDirectoryOfType(GpsDirectory.class);
		GeoLocation location = (gps == null) ? null : gps.getGeoLocation();
		
		// Both coordinates are added only when the GPS directory yields a location; otherwise
		// neither key exists.
		if (gps != null && location != null) {
			this.put(ImageMeta.LATITUDE, location.getLatitude());
			this.put(ImageMeta.LONGITUDE, location.getLongitude());
		}
	}
	
	//--------------------------------------------------------------------
	// Methods
	public static void main(String[] args) throws Exception {
		// Expects the image path as the first argument and prints the whole map.
		ImageMeta im = null;
		
		if (args.length == 0) {
			throw new Exception("File Path Parameter is not founded.");
		} else {
			im = new ImageMeta(new File(args[0]));
			System.out.println(im.toString());
		}
	}
}
