/*
 * getProject returns null when the answer lacks a project field.
 */
package com.elmeno.app.musicplayer.imean.api.model;

/**
 * Answer of Project/GetProjectById.
 */
public class ProjectResponse {
    private ProjectDetails project;

    public ProjectDetails getProject() {
        return project;
    }
}
