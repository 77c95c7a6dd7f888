/*
 * Serializable single thumbnail entry giving its height, width and image URL.
 */
package com.dalnovia.vidom.model;

import java.io.Serializable;

public class TypeThumbnail implements Serializable {
    public int height;
    public int width;
    public String url;
}
