/*
 * Supplies Swing icons for move icon images, one static accessor per PNG file name, by the same
 * scheme as LabelImageResource but with its own private ImageLoader, its own cache and
 * /images/icons/ as the directory. Accessors and the static preload go through tryGetImage, and
 * the loader reads each file at most once, first from the classpath, then from the file system.
 * The static block loads every listed file when the class initializes.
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

public final class MoveImageResource
{
  /**
   * Starts true and nothing here assigns it, so lookups use /images/icons/.
   */
  private static boolean isG5 = true;

  //
  // preload all icon images into the cache
  //
  static
  {
    // Results are dropped; these calls only fill the cache during class initialization.
    if(isG5)
    {
      tryGetImage("form-warning.png");
      tryGetImage("move-align.png");
      tryGetImage("play_icon.png");
      tryGetImage("step_icon.png");
      tryGetImage("stock-zoom-out.png");
      tryGetImage("gtk-cancel.png");
      tryGetImage("stop_black.png");
      tryGetImage("stock-zoom-fit.png");
      tryGetImage("auto_move_3pe.png");
      tryGetImage("cancel.png");
      tryGetImage("gtk-remove.png");
      tryGetImage("move_black.png");
      tryGetImage("metal-info.png");
      tryGetImage("stock-zoom-in.png");
      tryGetImage("gtk-add.png");
    }
  }

  private MoveImageResource( )
  {
  }

  /**
   * Returns the shared cached icon, so every caller of one accessor gets the same instance.
   */
  private static Icon tryGetImage( String fileName)
  {
    if(isG5)
    {
      return(ImageLoader.getIconImage("/images/icons/", fileName));
    }
    return(ImageLoader.getIconImage("<g3ImagesDir>", fileName));
  }

  @Key("form-warning.png")
  public static Icon formWarning( )
  {
    return(tryGetImage("form-warning.png"));
  }

  @Key("move-align.png")
  public static Icon moveAlign( )
  {
    return(tryGetImage("move-align.png"));
  }

  @Key("play_icon.png")
  public static Icon playIcon( )
  {
    return(tryGetImage("play_icon.png"));
  }

  @Key("step_icon.png")
  public static Icon stepIcon( )
  {
    return(tryGetImage("step_icon.png"));
  }

  @Key("stock-zoom-out.png")
  public static Icon stockZoomOut( )
  {
    return(tryGetImage("stock-zoom-out.png"));
  }

  @Key("gtk-cancel.png")
  public static Icon gtkCancel( )
  {
    return(tryGetImage("gtk-cancel.png"));
  }

  @Key("stop_black.png")
  public static Icon stopBlack( )
  {
    return(tryGetImage("stop_black.png"));
  }

  @Key("stock-zoom-fit.png")
  public static Icon stockZoomFit( )
  {
    return(tryGetImage("stock-zoom-fit.png"));
  }

  @Key("auto_move_3pe.png")
  public static Icon autoMove3pe( )
  {
    return(tryGetImage("auto_move_3pe.png"));
  }

  @Key("cancel.png")
  public static Icon cancel( )
  {
    return(tryGetImage("cancel.png"));
  }

  @Key("gtk-remove.png")
  public static Icon gtkRemove( )
  {
    return(tryGetImage("gtk-remove.png"));
  }

  @Key("move_black.png")
  public static Icon moveBlack( )
  {
    return(tryGetImage("move_black.png"));
  }

  @Key("metal-info.png")
  public static Icon metalInfo( )
  {
    return(tryGetImage("metal-info.png"));
  }

  @Key("stock-zoom-in.png")
  public static Icon stockZoomIn( )
  {
    return(tryGetImage("stock-zoom-in.png"));
  }

  @Key("gtk-add.png")
  public static Icon gtkAdd( )
  {
    return(tryGetImage("gtk-add.png"));
  }

  /**
   * Resolves the icon's description, e.g. "/images/icons/cancel.png", against the classpath root;
   * null if not found there, ClassCastException if the icon is not an ImageIcon.
   */
  public static URL asResource(Icon iconFromImageResource)
  {
    return MoveImageResource.class.getResource(((ImageIcon) iconFromImageResource).getDescription());
  }

  private static final class ImageLoader
  {
    /**
     * Separate from the label-image cache and keyed only by file name, so the first path cached
     * for a name is kept.
     */
    private static final HashMap<String, Icon> cachedIconResources = new HashMap<String, Icon>();

    static Icon getIconImage( String path, String resource)
    {
      // Failed loads are cached as empty icons and are not retried.
      if (!cachedIconResources.containsKey(resource))
      {
        final String resourcePath = path + resource;
        cachedIconResources.put(resource, new ImageIconWrapper(resourcePath, tryToLoadImage(resourcePath)));
      }
      return cachedIconResources.get(resource);
    }

    private static BufferedImage tryToLoadImage( String resource)
    {
      try
      {
        //
        // try to use File as bundle resources
        //
        URL url = ImageLoader.class.getResource(resource);
        // A null URL is turned into an IOException so the file fallback below runs.
        if (url == null)
        {
          throw new IOException("Bundle resource not found: " + resource);
        }
        return ImageIO.read(url);
      }
      catch (IOException e1)
      {
        Log.warning("Failed to load image as bundle resource", e1);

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
          // Null leaves the wrapper without an image instead of failing class initialization.
          return null;
        }
      }
    }

    private static class ImageIconWrapper extends ImageIcon
    {
      private final String name;
      private final String fullName;

      ImageIconWrapper( String fullPathToResource, BufferedImage image)
      {
        // An image that failed to load leaves this one icon empty instead of failing the class
        if (image != null)
        {
          setImage(image);
        }
        // Short name for toString, e.g. "cancel.png"; the whole string when there is no slash.
        name = fullPathToResource.substring(fullPathToResource.lastIndexOf('/') + 1);
        fullName = fullPathToResource;
      }

      /**
       * Full path, the value asResource resolves.
       */
      public String getDescription( )
      {
        return (fullName);
      }

      public String toString( )
      {
        return "ImageIcon '" + name + "'";
      }
    }
  }  // end ImageLoader

}
