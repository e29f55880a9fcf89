/*
 * Mutable holder of a category's name, visibility flag and icon with plain getters and setters;
 * LandmarkCategories builds list rows from it, filters on the flag and persists visibility under
 * the name.
 */
package net.selnedex.landmarks;

import javax.microedition.lcdui.Image;

public class LandmarkCategory
{
    private String name;

    private boolean visible;

    private Image image;

    public LandmarkCategory( String name, boolean visible, Image image )
    {
        this.name = name;
        this.visible = visible;
        this.image = image;
    }

    public Image getImage()
    {
        return image;
    }

    public void setImage( Image image )
    {
        this.image = image;
    }

    public String getName()
    {
        return name;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible( boolean visible )
    {
        this.visible = visible;
    }
}
