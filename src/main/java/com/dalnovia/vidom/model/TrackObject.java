/*
 * Holds one media-store video row and turns it into a Video that carries only the title and the
 * local path.
 */
package com.dalnovia.vidom.model;

/**
 * A downloaded video found in the media store.
 */
public class TrackObject {
    private long id;
    private String path;
    private String title;
    private String artist;
    private String cover;

    public TrackObject(long id, String path, String title, String artist, String cover) {
        this.id = id;
        this.path = path;
        this.title = title;
        this.artist = artist;
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getPath() {
        return path;
    }

    /**
     * A Video whose videoId is the local path, so it plays as a file.
     */
    public static Video getVideo(TrackObject track) {
        // Only snippet.title and contentDetails.videoId are filled; every other Video field stays
        // as the Video constructor leaves it.
        Video video = new Video();
        video.snippet = new Snippet();
        video.snippet.title = track.title;
        video.contentDetails = new ContentDetails();
        video.contentDetails.videoId = track.path;
        return video;
    }
}
