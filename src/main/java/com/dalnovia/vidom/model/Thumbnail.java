/*
 * Serializable group of four named thumbnail sizes, each one described by a TypeThumbnail.
 */
package com.dalnovia.vidom.model;

import java.io.Serializable;

public class Thumbnail implements Serializable {
    public TypeThumbnail standard;
    public TypeThumbnail maxres;
    public TypeThumbnail high;
    public TypeThumbnail medium;
}
