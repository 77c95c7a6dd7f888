/*
 * Serializable search item whose id field is itself a SearchItemModel.
 */
package com.dalnovia.vidom.model;

import java.io.Serializable;

public class SearchItemModel implements Serializable {
    public SearchItemModel id;
    public String videoId;
    public Snippet snippet;
}
