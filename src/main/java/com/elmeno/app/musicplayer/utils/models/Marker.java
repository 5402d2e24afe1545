/*
 * An empty class: an instance carries no data, only its type.
 */
package com.elmeno.app.musicplayer.utils.models;

public class Marker {
}
