/*
 * Serializable title, description and thumbnails, used by Video and SearchItemModel.
 */
package com.dalnovia.vidom.model;

import java.io.Serializable;

public class Snippet implements Serializable {
    public String title;
    public String description;
    public Thumbnail thumbnails;
}
