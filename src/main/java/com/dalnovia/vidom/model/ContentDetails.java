/*
 * Serializable holder for an item count and a video id, held by Video.
 */
package com.dalnovia.vidom.model;

import java.io.Serializable;

public class ContentDetails implements Serializable {
    public int itemCount;
    public String videoId;
}
