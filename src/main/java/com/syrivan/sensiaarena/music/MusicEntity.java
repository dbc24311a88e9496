/*
 * Holds one track's details as public strings; MusicController.play hands data to
 * MediaPlayer.setDataSource, so data must be a path or URL the player can open.
 */
package com.syrivan.sensiaarena.music;

import java.io.Serializable;

/**
 * Information of A music file.
 */
public class MusicEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    
    public String audio_id;
    public String track;
    public String title;
    public String artist;
    public String album;
    public String data;
    public String play_order;
    public String play_name;
}
