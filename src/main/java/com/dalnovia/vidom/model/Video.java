/*
 * Serializable video record that FragmentPlaylist lists and passes to ActivityPlaylistDetail.
 */
package com.dalnovia.vidom.model;

import java.io.Serializable;

public class Video implements Serializable {

    public String id;
    public Snippet snippet;
    public ContentDetails contentDetails;

}
