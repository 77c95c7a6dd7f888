/*
 * Serializable page of Video items; FragmentHome keeps its nextPageToken to ask for the following
 * page.
 */
package com.dalnovia.vidom.connection.responses;

import com.dalnovia.vidom.model.Video;

import java.io.Serializable;
import java.util.List;

public class ResponseVideos implements Serializable {
    public String nextPageToken;
    public List<Video> items;
}
