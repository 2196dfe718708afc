/*
 * Supplies Swing icons for label images, one static accessor per PNG file name. Every accessor and
 * the static preload go through tryGetImage, which adds a directory prefix and hands off to the
 * nested ImageLoader. ImageLoader keeps one shared map from file name to icon, so each file is
 * read at most once, first from the classpath and then from the file system. Each icon is an
 * ImageIconWrapper whose description is its full resource path, which asResource turns back into a
 * classpath URL. Because the static block fills the cache while the class initializes, the first
 * call into the class reads every listed file.
 */
package com.ur.move.resources;

import com.ur.lang.resources.Key;
import com.ur.util.logging.Log;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class LabelImageResource
{
  /**
   * Starts true and nothing in this class assigns it, so the preload runs and tryGetImage always
   * takes the /images/labels/ branch.
   */
  private static boolean isG5 = true;

  //
  // preload all label images into the cache
  //
  static
  {
    // Each call here only fills the cache and its result is dropped; the accessors below then get
    // the cached icons without reading the file again.
    if(isG5)
    {
      tryGetImage("y_plus_selected_label.png");
      tryGetImage("left_arrow3_selected.png");
      tryGetImage("rz_plus_selected.png");
      tryGetImage("y_plus_blue.png");
      tryGetImage("y_plus_green_label.png");
      tryGetImage("x_minus_yellow.png");
      tryGetImage("rx_minus_red_label.png");
      tryGetImage("ry_minus_selected_label.png");
      tryGetImage("ry_plus_selected_label.png");
      tryGetImage("ry_minus_green_label.png");
      tryGetImage("rx_plus_blue.png");
      tryGetImage("ry_minus_selected.png");
      tryGetImage("z_minus_blue.png");
      tryGetImage("x_plus_red_label.png");
      tryGetImage("rx_minus_yellow.png");
      tryGetImage("ry_plus_selected.png");
      tryGetImage("x_minus_selected.png");
      tryGetImage("ry_plus_yellow.png");
      tryGetImage("z_minus_selected.png");
      tryGetImage("z_minus_selected_label.png");
      tryGetImage("y_minus_green_label.png");
      tryGetImage("right_arrow3.png");
      tryGetImage("ry_plus_green_label.png");
      tryGetImage("z_plus_selected_label.png");
      tryGetImage("right_arrow3_yellow.png");
      tryGetImage("y_minus_yellow.png");
      tryGetImage("rz_minus_yellow.png");
      tryGetImage("z_plus_blue.png");
      tryGetImage("z_plus_yellow.png");
      tryGetImage("left_arrow3.png");
      tryGetImage("rx_plus_red_label.png");
      tryGetImage("y_plus_yellow.png");
      tryGetImage("rz_minus_selected_label.png");
      tryGetImage("z_minus_blue_label.png");
      tryGetImage("z_plus_selected.png");
      tryGetImage("rz_plus_blue.png");
      tryGetImage("rx_plus_yellow.png");
      tryGetImage("rz_minus_selected.png");
      tryGetImage("x_minus_red_label.png");
      tryGetImage("x_plus_selected_label.png");
      tryGetImage("rx_minus_selected.png");
      tryGetImage("right_arrow3_selected.png");
      tryGetImage("y_minus_selected.png");
      tryGetImage("rz_plus_selected_label.png");
      tryGetImage("left_arrow3_yellow.png");
      tryGetImage("y_minus_selected_label.png");
      tryGetImage("rx_minus_blue.png");
      tryGetImage("ry_minus_yellow.png");
      tryGetImage("z_plus_blue_lable.png");
      tryGetImage("rz_minus_blue_label.png");
      tryGetImage("rz_plus_blue_label.png");
      tryGetImage("y_minus_blue.png");
      tryGetImage("ry_plus_blue.png");
      tryGetImage("z_minus_yellow.png");
      tryGetImage("x_plus_blue.png");
      tryGetImage("x_minus_selected_label.png");
      tryGetImage("x_plus_selected.png");
      tryGetImage("x_plus_yellow.png");
      tryGetImage("rz_plus_yellow.png");
      tryGetImage("ry_minus_blue.png");
      tryGetImage("rx_minus_selected_label.png");
      tryGetImage("rx_plus_selected.png");
      tryGetImage("rx_plus_selected_label.png");
      tryGetImage("rz_minus_blue.png");
      tryGetImage("x_minus_blue.png");
      tryGetImage("y_plus_selected.png");
    }
  }

  /**
   * Private so the class is used only through its static methods.
   */
  private LabelImageResource( )
  {
  }

  /**
   * Returns the single cached icon for the name, so callers of the same accessor share one Icon
   * instance and any change to it is seen by all of them.
   */
  private static Icon tryGetImage( String fileName)
  {
    if(isG5)
    {
      // The directory ends in a slash because ImageLoader joins it to the name with plain
      // concatenation, e.g. "/images/labels/" + "x_plus_blue.png".
      return(ImageLoader.getIconImage("/images/labels/", fileName));
    }
    return(ImageLoader.getIconImage("<g3ImagesDir>", fileName));  
  }

  @Key("y_plus_selected_label.png")
  public static Icon yPlusSelectedLabel( )
  {
    return(tryGetImage("y_plus_selected_label.png"));
  }

  @Key("left_arrow3_selected.png")
  public static Icon leftArrow3Selected( )
  {
    return(tryGetImage("left_arrow3_selected.png"));
  }

  @Key("rz_plus_selected.png")
  public static Icon rzPlusSelected( )
  {
    return(tryGetImage("rz_plus_selected.png"));
  }

  @Key("y_plus_blue.png")
  public static Icon yPlusBlue( )
  {
    return(tryGetImage("y_plus_blue.png"));
  }

  @Key("y_plus_green_label.png")
  public static Icon yPlusGreenLabel( )
  {
    return(tryGetImage("y_plus_green_label.png"));
  }

  @Key("x_minus_yellow.png")
  public static Icon xMinusYellow( )
  {
    return(tryGetImage("x_minus_yellow.png"));
  }

  @Key("rx_minus_red_label.png")
  public static Icon rxMinusRedLabel( )
  {
    return(tryGetImage("rx_minus_red_label.png"));
  }

  @Key("ry_minus_selected_label.png")
  public static Icon ryMinusSelectedLabel( )
  {
    return(tryGetImage("ry_minus_selected_label.png"));
  }

  @Key("ry_plus_selected_label.png")
  public static Icon ryPlusSelectedLabel( )
  {
    return(tryGetImage("ry_plus_selected_label.png"));
  }

  @Key("ry_minus_green_label.png")
  public static Icon ryMinusGreenLabel( )
  {
    return(tryGetImage("ry_minus_green_label.png"));
  }

  @Key("rx_plus_blue.png")
  public static Icon rxPlusBlue( )
  {
    return(tryGetImage("rx_plus_blue.png"));
  }

  @Key("ry_minus_selected.png")
  public static Icon ryMinusSelected( )
  {
    return(tryGetImage("ry_minus_selected.png"));
  }

  @Key("z_minus_blue.png")
  public static Icon zMinusBlue( )
  {
    return(tryGetImage("z_minus_blue.png"));
  }

  @Key("x_plus_red_label.png")
  public static Icon xPlusRedLabel( )
  {
    return(tryGetImage("x_plus_red_label.png"));
  }

  @Key("rx_minus_yellow.png")
  public static Icon rxMinusYellow( )
  {
    return(tryGetImage("rx_minus_yellow.png"));
  }

  @Key("ry_plus_selected.png")
  public static Icon ryPlusSelected( )
  {
    return(tryGetImage("ry_plus_selected.png"));
  }

  @Key("x_minus_selected.png")
  public static Icon xMinusSelected( )
  {
    return(tryGetImage("x_minus_selected.png"));
  }

  @Key("ry_plus_yellow.png")
  public static Icon ryPlusYellow( )
  {
    return(tryGetImage("ry_plus_yellow.png"));
  }

  @Key("z_minus_selected.png")
  public static Icon zMinusSelected( )
  {
    return(tryGetImage("z_minus_selected.png"));
  }

  @Key("z_minus_selected_label.png")
  public static Icon zMinusSelectedLabel( )
  {
    return(tryGetImage("z_minus_selected_label.png"));
  }

  @Key("y_minus_green_label.png")
  public static Icon yMinusGreenLabel( )
  {
    return(tryGetImage("y_minus_green_label.png"));
  }

  @Key("right_arrow3.png")
  public static Icon rightArrow3( )
  {
    return(tryGetImage("right_arrow3.png"));
  }

  @Key("ry_plus_green_label.png")
  public static Icon ryPlusGreenLabel( )
  {
    return(tryGetImage("ry_plus_green_label.png"));
  }

  @Key("z_plus_selected_label.png")
  public static Icon zPlusSelectedLabel( )
  {
    return(tryGetImage("z_plus_selected_label.png"));
  }

  @Key("right_arrow3_yellow.png")
  public static Icon rightArrow3Yellow( )
  {
    return(tryGetImage("right_arrow3_yellow.png"));
  }

  @Key("y_minus_yellow.png")
  public static Icon yMinusYellow( )
  {
    return(tryGetImage("y_minus_yellow.png"));
  }

  @Key("rz_minus_yellow.png")
  public static Icon rzMinusYellow( )
  {
    return(tryGetImage("rz_minus_yellow.png"));
  }

  @Key("z_plus_blue.png")
  public static Icon zPlusBlue( )
  {
    return(tryGetImage("z_plus_blue.png"));
  }

  @Key("z_plus_yellow.png")
  public static Icon zPlusYellow( )
  {
    return(tryGetImage("z_plus_yellow.png"));
  }

  @Key("left_arrow3.png")
  public static Icon leftArrow3( )
  {
    return(tryGetImage("left_arrow3.png"));
  }

  @Key("rx_plus_red_label.png")
  public static Icon rxPlusRedLabel( )
  {
    return(tryGetImage("rx_plus_red_label.png"));
  }

  @Key("y_plus_yellow.png")
  public static Icon yPlusYellow( )
  {
    return(tryGetImage("y_plus_yellow.png"));
  }

  @Key("rz_minus_selected_label.png")
  public static Icon rzMinusSelectedLabel( )
  {
    return(tryGetImage("rz_minus_selected_label.png"));
  }

  @Key("z_minus_blue_label.png")
  public static Icon zMinusBlueLabel( )
  {
    return(tryGetImage("z_minus_blue_label.png"));
  }

  @Key("z_plus_selected.png")
  public static Icon zPlusSelected( )
  {
    return(tryGetImage("z_plus_selected.png"));
  }

  @Key("rz_plus_blue.png")
  public static Icon rzPlusBlue( )
  {
    return(tryGetImage("rz_plus_blue.png"));
  }

  @Key("rx_plus_yellow.png")
  public static Icon rxPlusYellow( )
  {
    return(tryGetImage("rx_plus_yellow.png"));
  }

  @Key("rz_minus_selected.png")
  public static Icon rzMinusSelected( )
  {
    return(tryGetImage("rz_minus_selected.png"));
  }

  @Key("x_minus_red_label.png")
  public static Icon xMinusRedLabel( )
  {
    return(tryGetImage("x_minus_red_label.png"));
  }

  @Key("x_plus_selected_label.png")
  public static Icon xPlusSelectedLabel( )
  {
    return(tryGetImage("x_plus_selected_label.png"));
  }

  @Key("rx_minus_selected.png")
  public static Icon rxMinusSelected( )
  {
    return(tryGetImage("rx_minus_selected.png"));
  }

  @Key("right_arrow3_selected.png")
  public static Icon rightArrow3Selected( )
  {
    return(tryGetImage("right_arrow3_selected.png"));
  }

  @Key("y_minus_selected.png")
  public static Icon yMinusSelected( )
  {
    return(tryGetImage("y_minus_selected.png"));
  }

  @Key("rz_plus_selected_label.png")
  public static Icon rzPlusSelectedLabel( )
  {
    return(tryGetImage("rz_plus_selected_label.png"));
  }

  @Key("left_arrow3_yellow.png")
  public static Icon leftArrow3Yellow( )
  {
    return(tryGetImage("left_arrow3_yellow.png"));
  }

  @Key("y_minus_selected_label.png")
  public static Icon yMinusSelectedLabel( )
  {
    return(tryGetImage("y_minus_selected_label.png"));
  }

  @Key("rx_minus_blue.png")
  public static Icon rxMinusBlue( )
  {
    return(tryGetImage("rx_minus_blue.png"));
  }

  @Key("ry_minus_yellow.png")
  public static Icon ryMinusYellow( )
  {
    return(tryGetImage("ry_minus_yellow.png"));
  }

  @Key("z_plus_blue_lable.png")
  public static Icon zPlusBlueLable( )
  {
    return(tryGetImage("z_plus_blue_lable.png"));
  }

  @Key("rz_minus_blue_label.png")
  public static Icon rzMinusBlueLabel( )
  {
    return(tryGetImage("rz_minus_blue_label.png"));
  }

  @Key("rz_plus_blue_label.png")
  public static Icon rzPlusBlueLabel( )
  {
    return(tryGetImage("rz_plus_blue_label.png"));
  }

  @Key("y_minus_blue.png")
  public static Icon yMinusBlue( )
  {
    return(tryGetImage("y_minus_blue.png"));
  }

  @Key("ry_plus_blue.png")
  public static Icon ryPlusBlue( )
  {
    return(tryGetImage("ry_plus_blue.png"));
  }

  @Key("z_minus_yellow.png")
  public static Icon zMinusYellow( )
  {
    return(tryGetImage("z_minus_yellow.png"));
  }

  @Key("x_plus_blue.png")
  public static Icon xPlusBlue( )
  {
    return(tryGetImage("x_plus_blue.png"));
  }

  @Key("x_minus_selected_label.png")
  public static Icon xMinusSelectedLabel( )
  {
    return(tryGetImage("x_minus_selected_label.png"));
  }

  @Key("x_plus_selected.png")
  public static Icon xPlusSelected( )
  {
    return(tryGetImage("x_plus_selected.png"));
  }

  @Key("x_plus_yellow.png")
  public static Icon xPlusYellow( )
  {
    return(tryGetImage("x_plus_yellow.png"));
  }

  @Key("rz_plus_yellow.png")
  public static Icon rzPlusYellow( )
  {
    return(tryGetImage("rz_plus_yellow.png"));
  }

  @Key("ry_minus_blue.png")
  public static Icon ryMinusBlue( )
  {
    return(tryGetImage("ry_minus_blue.png"));
  }

  @Key("rx_minus_selected_label.png")
  public static Icon rxMinusSelectedLabel( )
  {
    return(tryGetImage("rx_minus_selected_label.png"));
  }

  @Key("rx_plus_selected.png")
  public static Icon rxPlusSelected( )
  {
    return(tryGetImage("rx_plus_selected.png"));
  }

  @Key("rx_plus_selected_label.png")
  public static Icon rxPlusSelectedLabel( )
  {
    return(tryGetImage("rx_plus_selected_label.png"));
  }

  @Key("rz_minus_blue.png")
  public static Icon rzMinusBlue( )
  {
    return(tryGetImage("rz_minus_blue.png"));
  }

  @Key("x_minus_blue.png")
  public static Icon xMinusBlue( )
  {
    return(tryGetImage("x_minus_blue.png"));
  }

  @Key("y_plus_selected.png")
  public static Icon yPlusSelected( )
  {
    return(tryGetImage("y_plus_selected.png"));
  }

  /**
   * Maps an icon back to the classpath URL of its image, e.g. the icon from xPlusBlue has the
   * description "/images/labels/x_plus_blue.png" and is resolved from the classpath root because
   * of the leading slash.
   */
  public static URL asResource(Icon iconFromImageResource)
  {
    // The cast throws ClassCastException for an Icon that is not an ImageIcon, and getResource
    // returns null when the path is not on the classpath, such as when the image was only found as
    // a file.
    return LabelImageResource.class.getResource(((ImageIcon) iconFromImageResource).getDescription());  
  }

  /**
   * Holds the cache and the loading steps; it is the only place images are read.
   */
  private static final class ImageLoader
  {
    /**
     * Keyed by bare file name without the directory, so once a name is cached a later lookup with
     * a different path prefix still returns the first icon.
     */
    private static final HashMap<String, Icon> cachedIconResources = new HashMap<String, Icon>();

    /**
     * Builds the icon on the first request for a name and returns the stored one on every later
     * request.
     */
    static Icon getIconImage( String path, String resource)
    {
      // A failed load is still stored (as an empty icon), so containsKey is true afterwards and
      // the file is never tried again.
      if (!cachedIconResources.containsKey(resource))
      {
        final String resourcePath = path + resource;
        // The loader may return null; the wrapper is still created so the map always holds a
        // usable Icon for the name.
        cachedIconResources.put(resource, new ImageIconWrapper(resourcePath, tryToLoadImage(resourcePath)));
      }
      return cachedIconResources.get(resource);
    }

    /**
     * Tries the path as a classpath resource, then as a file system path, logging each failure;
     * returns null only when both attempts fail.
     */
    private static BufferedImage tryToLoadImage( String resource)
    {
      try
      {
        //
        // try to use File as bundle resources
        //
        URL url = ImageLoader.class.getResource(resource);
        // getResource signals a missing resource with null rather than an exception, so one is
        // thrown here to reach the file fallback in the catch block.
        if (url == null)
        {
          throw new IOException("Bundle resource not found: " + resource);
        }
        // ImageIO.read returns null when no installed reader handles the data, and that null
        // reaches the wrapper just as a failed load would.
        return ImageIO.read(url);
      }
      catch (IOException e1)
      {
        // Only a warning, since the same path is tried again as a file right after.
        Log.warning("Failed to load image as bundle resource", e1);

        // The path is used unchanged, so "/images/labels/x.png" is read as an absolute path on the
        // local file system.
        try
        {
          //
          // try to use File as a File,
          // resources in the /images directory, for example.
          //
          return ImageIO.read(new File(resource));
        }
        catch (IOException e2)
        {
          Log.warning("Failed to load image as file '" + resource + "'.", e2);
          // Null tells the wrapper to leave the icon without an image.
          return null;
        }
      }
    }

    /**
     * Extends ImageIcon so the description carries the full path that asResource needs and
     * toString shows the short name.
     */
    private static class ImageIconWrapper extends ImageIcon
    {
      /**
       * Short name used only in toString.
       */
      private final String name;
      /**
       * Full path as passed to getIconImage, returned as the description.
       */
      private final String fullName;

      ImageIconWrapper( String fullPathToResource, BufferedImage image)
      {
        // An image that failed to load leaves this one icon empty instead of failing the class
        if (image != null)
        {
          setImage(image);
        }
        // Keeps the text after the last slash, e.g. "/images/labels/x_plus_blue.png" gives
        // "x_plus_blue.png"; with no slash, lastIndexOf returns -1 and the whole string is kept.
        name = fullPathToResource.substring(fullPathToResource.lastIndexOf('/') + 1);
        fullName = fullPathToResource;
      }

      /**
       * Overrides ImageIcon's description with the full resource path, the value asResource
       * resolves.
       */
      public String getDescription( )
      {
        return (fullName); 
      }
      
      /**
       * Gives a readable name in logs and debuggers, e.g. "ImageIcon 'x_plus_blue.png'".
       */
      public String toString( )
      {
        return "ImageIcon '" + name + "'";
      }
    }
  }  // end ImageLoader
  
}
